/*
 * Each SnakePiece is one segment of the snake, linked to its neighbours toward the head (front)
 * and toward the tail (back) through setSegments. Each piece stores a tile position. update()
 * chooses its sprite from where those neighbours lie and from the snake-wide direction held in the
 * shared SnakeModule, and render() draws that sprite in map pixel coordinates.
 * updateSegmentPosition() copies the front neighbour's tile, so calling it from tail to head
 * shifts the body one step; calling it head first would stack every piece on the head's tile.
 */
package rpc.snake;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rpc.font.FontModule;
import rpc.lighting.Light;
import rpc.map.MapModule;
import rpc.particles.ParticleModule;
import rpc.particles.ParticleModule.ParticleSet;
import rpc.particles.ParticleModule.ParticleType;
import rpc.snake.SnakeModule.SnakeDirection;
import rpc.snake.SnakeModule.SnakePosition;
import rpc.states.StateBase;
import rpc.utilities.Utilities;

/**
 * A piece with no front neighbour acts as the head, one with no back neighbour as the tail, and
 * one with both as a body segment.
 */
public class SnakePiece {
	private MapModule		map;
	private FontModule		font;
	private SnakeModule		snake;
	private ParticleModule	particle;
	private int				tileX;
	private int				tileY;
	/**
	 * Set only by setDead; nothing here clears it, and while it is set render draws the plain
	 * red-tinted sprite and ignores any offset.
	 */
	private boolean			dead;
	/**
	 * Null marks this piece as the head; backSegment being null marks it as the tail. With both
	 * null, update leaves the sprite unchanged.
	 */
	private SnakePiece		frontSegment;
	private SnakePiece		backSegment;
	private Image			currentSprite;
	/**
	 * Only used when this piece is the head and render gets a positive offset; it is drawn on the
	 * tile to join the shifted head to the body behind it.
	 */
	private Image			headNeck;
	private Light			light;
	/**
	 * Chosen once per piece and passed to every getSprite call, so the piece keeps the same sprite
	 * variant whenever its shape changes.
	 */
	private int				randomImageRow;

	/**
	 * This method initializes member variables for handling each snake piece
	 * 
	 * @throws SlickException
	 * 
	 */
	public SnakePiece() throws SlickException {
		map = StateBase.getMapModule();
		font = StateBase.getFontModule();
		snake = StateBase.getSnakeModule();
		particle = StateBase.getParticleModule();
		randomImageRow = Utilities.randomInt(10);
		currentSprite = snake.getSprite(SnakePosition.HEAD_UP, randomImageRow);
		headNeck = snake.getSprite(SnakePosition.HEAD_UP, randomImageRow);
		// tileX and tileY are still their default 0 here, so the light starts at tile 0,0 until
		// updateSegmentPosition moves it.
		light = new Light(tileX, tileY, (byte) 4, (byte) 4);
	}

	public int getTileX() {
		return tileX;
	}

	public int getTileY() {
		return tileY;
	}

	/**
	 * The setters change only the tile; the light keeps its old position until
	 * updateSegmentPosition runs.
	 */
	public void setTileX(int x) {
		tileX = x;
	}

	public void setTileY(int y) {
		tileY = y;
	}

	public SnakePiece(int tX, int tY) throws SlickException {
		map = StateBase.getMapModule();
		font = StateBase.getFontModule();
		snake = StateBase.getSnakeModule();
		particle = StateBase.getParticleModule();
		randomImageRow = Utilities.randomInt(10);
		currentSprite = snake.getSprite(SnakePosition.HEAD_UP, randomImageRow);
		headNeck = snake.getSprite(SnakePosition.HEAD_UP, randomImageRow);
		tileX = tX;
		tileY = tY;
		light = new Light(tileX, tileY, (byte) 4, (byte) 4);
	}

	/**
	 * This method renders the snake piece at its tile position
	 * 
	 * @param g
	 * 
	 */
	public void render(Graphics g) {
		// An offset of 0 skips the neck drawing and the shift, so the sprite sits exactly on its
		// tile.
		render(g, 0);
	}

	public void render(Graphics g, int offset) {

		// The pixel position is the map origin plus tile index times tile size; for example, mapX
		// 32, tile width 16 and tileX 3 give drawX 80.
		float drawX = map.getMapX() + tileX * map.getTileWidth();
		float drawY = map.getMapY() + tileY * map.getTileHeight();
		if (dead) {
			currentSprite.drawEmbedded(drawX, drawY, drawX
					+ currentSprite.getWidth(), drawY
					+ currentSprite.getHeight(), 0, 0, currentSprite.getWidth(),
					currentSprite.getHeight(), new Color(250, 0, 0));
		} else {
			// With an offset, the neck stays on the tile and the sprite is shifted in the movement direction
			if (offset > 0) {
				// The neck is drawn before drawX and drawY are shifted, so it stays at the tile's
				// corner and the head is painted over it.
				headNeck.drawEmbedded(drawX, drawY, drawX + headNeck.getWidth(),
						drawY + headNeck.getHeight(), 0, 0,
						headNeck.getWidth(), headNeck.getHeight(), new Color(0,
								250, 0));
				// The shift follows the shared snake direction, not this piece's neighbours; for
				// example, RIGHT with offset 5 draws the head 5 pixels right of its tile.
				if (snake.getDirection() == SnakeDirection.UP)
					drawY -= offset;
				else if (snake.getDirection() == SnakeDirection.DOWN)
					drawY += offset;
				else if (snake.getDirection() == SnakeDirection.LEFT)
					drawX -= offset;
				else if (snake.getDirection() == SnakeDirection.RIGHT)
					drawX += offset;
			}
			currentSprite.drawEmbedded(drawX, drawY, drawX
					+ currentSprite.getWidth(), drawY
					+ currentSprite.getHeight(), 0, 0, currentSprite.getWidth(),
					currentSprite.getHeight(), new Color(0, 250, 0));

		}
	}

	/**
	 * The text starts 4 pixels right of and 4 pixels above the tile's top-left corner.
	 */
	public void renderDebug(int value) {
		font.drawString(
				map.getMapX() + tileX * map.getTileWidth() + 4,
				map.getMapY() + tileY * map.getTileHeight() - 4,
				"$BLA2" + value, 1);
	}

	/**
	 * This method picks the sprite from the neighbouring segments and spawns a
	 * particle on the piece
	 * 
	 */
	public void update() {
		// Head case: the head sprite follows the current direction, and the neck sprite depends on
		// the side where the back segment lies and whether the snake has turned away from it.
		if (frontSegment == null && backSegment != null) {
			if (snake.getDirection() == SnakeDirection.UP) {
				currentSprite = snake
						.getSprite(SnakePosition.HEAD_UP, randomImageRow);
			} else if (snake.getDirection() == SnakeDirection.DOWN) {
				currentSprite = snake.getSprite(SnakePosition.HEAD_DOWN,
						randomImageRow);
			} else if (snake.getDirection() == SnakeDirection.LEFT) {
				currentSprite = snake.getSprite(SnakePosition.HEAD_LEFT,
						randomImageRow);
			} else if (snake.getDirection() == SnakeDirection.RIGHT) {
				currentSprite = snake.getSprite(SnakePosition.HEAD_RIGHT,
						randomImageRow);
			}
			// For example, with the head at (5,5), the back segment at (6,5) and direction UP, the
			// neck becomes CORNER_LEFT_UP. With LEFT or RIGHT it stays the straight CENTER_LEFT.
			if (backSegment.getTileX() > tileX) {
				if (snake.getDirection() == SnakeDirection.UP) {
					headNeck = snake.getSprite(SnakePosition.CORNER_LEFT_UP,
							randomImageRow);
				} else if (snake.getDirection() == SnakeDirection.DOWN) {
					headNeck = snake.getSprite(SnakePosition.CORNER_LEFT_DOWN,
							randomImageRow);
				} else {
					headNeck = snake.getSprite(SnakePosition.CENTER_LEFT,
							randomImageRow);
				}
			} else {
				if (backSegment.getTileX() < tileX) {
					if (snake.getDirection() == SnakeDirection.UP) {
						headNeck = snake.getSprite(SnakePosition.CORNER_RIGHT_UP,
								randomImageRow);
					} else if (snake.getDirection() == SnakeDirection.DOWN) {
						headNeck = snake.getSprite(SnakePosition.CORNER_RIGHT_DOWN,
								randomImageRow);
					} else {
						headNeck = snake.getSprite(SnakePosition.CENTER_RIGHT,
								randomImageRow);
					}
				} else {
					// Reached only when the back segment is in the same column. If it also shares
					// the row, neither branch matches and the neck is left as it was.
					if (backSegment.getTileY() > tileY) {
						if (snake.getDirection() == SnakeDirection.LEFT) {
							headNeck = snake.getSprite(SnakePosition.CORNER_DOWN_LEFT,
									randomImageRow);
						} else if (snake.getDirection() == SnakeDirection.RIGHT) {
							headNeck = snake.getSprite(SnakePosition.CORNER_DOWN_RIGHT,
									randomImageRow);
						} else {
							headNeck = snake.getSprite(SnakePosition.CENTER_UP, randomImageRow);
						}
					} else if (backSegment.getTileY() < tileY) {
						if (snake.getDirection() == SnakeDirection.LEFT) {
							headNeck = snake.getSprite(SnakePosition.CORNER_UP_LEFT,
									randomImageRow);
						} else if (snake.getDirection() == SnakeDirection.RIGHT) {
							headNeck = snake.getSprite(SnakePosition.CORNER_UP_RIGHT,
									randomImageRow);
						} else {
							headNeck = snake.getSprite(SnakePosition.CENTER_DOWN,
									randomImageRow);
						}
					}
				}
			}
		}
		// Tail case: the sprite points toward the front neighbour. X is compared first, so a
		// neighbour that differs in both axes gets a horizontal tail.
		if (frontSegment != null && backSegment == null) {
			if (frontSegment.getTileX() > tileX) {
				currentSprite = snake
						.getSprite(SnakePosition.TAIL_RIGHT, randomImageRow);
			} else if (frontSegment.getTileX() < tileX) {
				currentSprite = snake.getSprite(SnakePosition.TAIL_LEFT,
						randomImageRow);
			} else if (frontSegment.getTileY() > tileY) {
				currentSprite = snake.getSprite(SnakePosition.TAIL_DOWN,
						randomImageRow);
			} else if (frontSegment.getTileY() < tileY) {
				currentSprite = snake
						.getSprite(SnakePosition.TAIL_UP, randomImageRow);
			}
		}

		// Body case: four straight and eight corner patterns, each requiring one neighbour in the
		// same row or column. Any other layout, such as a diagonal neighbour, keeps the previous
		// sprite.
		if (frontSegment != null && backSegment != null) {
			if (frontSegment.getTileX() > tileX
					&& frontSegment.getTileY() == tileY
					&& backSegment.getTileX() < tileX
					&& backSegment.getTileY() == tileY) {
				currentSprite = snake.getSprite(SnakePosition.CENTER_RIGHT,
						randomImageRow);
			} else if (frontSegment.getTileX() < tileX
					&& frontSegment.getTileY() == tileY
					&& backSegment.getTileX() > tileX
					&& backSegment.getTileY() == tileY) {
				currentSprite = snake.getSprite(SnakePosition.CENTER_LEFT,
						randomImageRow);
			} else if (frontSegment.getTileX() == tileX
					&& frontSegment.getTileY() > tileY
					&& backSegment.getTileX() == tileX
					&& backSegment.getTileY() < tileY) {
				currentSprite = snake.getSprite(SnakePosition.CENTER_DOWN,
						randomImageRow);
			} else if (frontSegment.getTileX() == tileX
					&& frontSegment.getTileY() < tileY
					&& backSegment.getTileX() == tileX
					&& backSegment.getTileY() > tileY) {
				currentSprite = snake.getSprite(SnakePosition.CENTER_UP,
						randomImageRow);
			} else if (frontSegment.getTileX() == tileX
					&& frontSegment.getTileY() < tileY
					&& backSegment.getTileX() > tileX
					&& backSegment.getTileY() == tileY) {
				// For example, with the piece at (4,4), the front at (4,3) and the back at (5,4),
				// the body turns from the right toward up, giving CORNER_LEFT_UP.
				currentSprite = snake.getSprite(SnakePosition.CORNER_LEFT_UP,
						randomImageRow);
			} else if (frontSegment.getTileX() < tileX
					&& frontSegment.getTileY() == tileY
					&& backSegment.getTileX() == tileX
					&& backSegment.getTileY() > tileY) {
				currentSprite = snake.getSprite(SnakePosition.CORNER_DOWN_LEFT,
						randomImageRow);
			} else if (frontSegment.getTileX() > tileX
					&& frontSegment.getTileY() == tileY
					&& backSegment.getTileX() == tileX
					&& backSegment.getTileY() < tileY) {
				currentSprite = snake.getSprite(SnakePosition.CORNER_UP_RIGHT,
						randomImageRow);
			} else if (frontSegment.getTileX() == tileX
					&& frontSegment.getTileY() > tileY
					&& backSegment.getTileX() < tileX
					&& backSegment.getTileY() == tileY) {
				currentSprite = snake.getSprite(SnakePosition.CORNER_RIGHT_DOWN,
						randomImageRow);
			} else if (frontSegment.getTileX() < tileX
					&& frontSegment.getTileY() == tileY
					&& backSegment.getTileX() == tileX
					&& backSegment.getTileY() < tileY) {
				currentSprite = snake.getSprite(SnakePosition.CORNER_UP_LEFT,
						randomImageRow);
			} else if (frontSegment.getTileX() > tileX
					&& frontSegment.getTileY() == tileY
					&& backSegment.getTileX() == tileX
					&& backSegment.getTileY() > tileY) {
				currentSprite = snake.getSprite(SnakePosition.CORNER_DOWN_RIGHT,
						randomImageRow);
			} else if (frontSegment.getTileX() == tileX
					&& frontSegment.getTileY() > tileY
					&& backSegment.getTileX() > tileX
					&& backSegment.getTileY() == tileY) {
				currentSprite = snake.getSprite(SnakePosition.CORNER_LEFT_DOWN,
						randomImageRow);
			} else if (frontSegment.getTileX() == tileX
					&& frontSegment.getTileY() < tileY
					&& backSegment.getTileX() < tileX
					&& backSegment.getTileY() == tileY) {
				currentSprite = snake.getSprite(SnakePosition.CORNER_RIGHT_UP,
						randomImageRow);
			}
		}

		// One particle is spawned per update call at a random point inside the tile, computed from
		// tile index times tile size without the getMapX/getMapY origin that render adds.
		particle.newParticle(
				(tileX * map.getTileWidth()) + Utilities.randomInt(map.getTileWidth()),
				tileY * map.getTileHeight() + Utilities.randomInt(map.getTileHeight()),
				ParticleType.FIRE, ParticleSet.FIRE_GREEN);
	}

	/**
	 * The head has no front neighbour, so it keeps its tile and only re-syncs its light; its new
	 * tile has to be set through setTileX and setTileY.
	 */
	public void updateSegmentPosition() {
		if (frontSegment != null) {
			tileX = frontSegment.getTileX();
			tileY = frontSegment.getTileY();
		}
		light.setLightX(tileX);
		light.setLightY(tileY);
	}

	/**
	 * Either argument may be null, and the null pattern decides which branch of update handles
	 * this piece.
	 */
	public void setSegments(SnakePiece front, SnakePiece back) {
		this.frontSegment = front;
		this.backSegment = back;
	}

	public void setDead() {
		this.dead = true;
	}

	public Light getLight() {
		return light;
	}
}
