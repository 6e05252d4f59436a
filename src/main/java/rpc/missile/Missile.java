/*
 * A missile travels one tile at a time across the map grid, emitting smoke and fire each update
 * and exploding when the next tile is blocked or off the map. The owning MissileModule calls
 * update every frame. update draws effects at a pixel position shifted by getPartialMovement and
 * then calls move, which counts ticks and steps one tile once speedTick reaches speed. explode
 * damages tiles and items within spread, scores breakable hits, adds shake, flash and a short
 * light, and queues the missile for removal. Module handles are read from StateBase when the
 * missile is built, so those modules must already exist.
 */
package rpc.missile;

import java.util.ArrayList;

import org.newdawn.slick.SlickException;

import rpc.BackgroundModule;
import rpc.ScoreModule;
import rpc.item.ItemModule;
import rpc.lighting.Light;
import rpc.lighting.LightingModule;
import rpc.map.MapModule;
import rpc.particles.ParticleModule;
import rpc.particles.projectiles.ProjectileModule;
import rpc.states.StateBase;
import rpc.utilities.OrderedPair;
import rpc.utilities.Utilities;

public class Missile {

	/* Handles to other modules so they don't need to be passed in everywhere */
	private LightingModule   lighting   = StateBase.getLightingModule();
	private MapModule        map        = StateBase.getMapModule();
	private MissileModule    missile    = StateBase.getMissileModule();
	private ProjectileModule projectile = StateBase.getProjectileModule();
	private ParticleModule   particle   = StateBase.getParticleModule();
	private BackgroundModule background = StateBase.getBackgroundModule();
	private ItemModule       item       = StateBase.getItemModule();
	private ScoreModule      score      = StateBase.getScoreModule();
	
	/* Missile directions */
	public enum MissileDirection {
		UP,
		DOWN,
		LEFT,
		RIGHT,
	}
	
	/**
	 * Position in tile units; effects multiply it by the tile width and height to get pixels.
	 */
	private int tileX, tileY;
	/**
	 * Subtracted from each tile's distance in explode, so a higher power makes the random bound
	 * smaller for distant tiles.
	 */
	private int power;
	private int spread;
	/**
	 * Number of move calls per tile step; speedTick counts up to it and is reset after each step.
	 */
	private int speed;
	private int speedTick;
	private MissileDirection direction;
	private Light              light;
	
	public Missile(int tileX, int tileY, int power, int spread, int speed, MissileDirection direction) {
		this.tileX     = tileX;
		this.tileY     = tileY;
		this.power     = power;
		this.spread    = spread;
		this.speed     = speed;
		this.direction = direction;
		
		// The light starts on the launch tile and is moved to each new tile in move.
		light = new Light(tileX, tileY, (byte)16, (byte)16);
	}
	
	public void render() {
	}
	public void update() throws SlickException {
		
		// Keeps speed at least 2, which also keeps the divisor in getPartialMovement positive;
		// MissileModule passes snake speed minus 8, which can be zero or negative.
		if ( speed < 2 ) {
			speed = 2;
		}
		
		// Two smoke and two fire particles per update, scattered at random inside the current
		// tile.
		for ( int x = 0; x < 2; x++ ) {
			particle.newParticle(tileX * map.getTileWidth()  + Utilities.randomInt(map.getTileWidth()), 
								 tileY * map.getTileHeight() + Utilities.randomInt(map.getTileHeight()), 
					             ParticleModule.ParticleType.SMOKE,
					             ParticleModule.ParticleSet.LIGHT_GRAY);
			particle.newParticle(tileX * map.getTileWidth()  + Utilities.randomInt(map.getTileWidth()), 
								 tileY * map.getTileHeight() + Utilities.randomInt(map.getTileHeight()), 
					             ParticleModule.ParticleType.FIRE,
					             ParticleModule.ParticleSet.FIRE_RED);
		}
		
		float drawX = (tileX * map.getTileWidth());
		float drawY = (tileY * map.getTileHeight());
		
		int angle = 0;
		
		int partialMovement = getPartialMovement();
		
		// Pushes the draw point toward the next tile by the elapsed fraction of a step; with speed
		// 4, speedTick 2 and tile width 16, it shifts 8 pixels.
		if ( partialMovement > 0 ) {
			if ( direction == MissileDirection.UP ) {
				drawY -= partialMovement;
			} else if ( direction == MissileDirection.DOWN ) {
				drawY += partialMovement;
			} else if ( direction == MissileDirection.LEFT ) {
				drawX -= partialMovement;
			} else if ( direction == MissileDirection.RIGHT ) {
				drawX += partialMovement;
			}
		}
		
		// Particle angle per direction: left 0, up 90, right 180, down 270.
		if ( direction == MissileDirection.UP ) {
			angle = 90;
		} else if ( direction == MissileDirection.DOWN ) {
			angle = 270;
		} else if ( direction == MissileDirection.LEFT ) {
			angle = 0;
		} else if ( direction == MissileDirection.RIGHT ) {
			angle = 180;
		}
		
		// Two bursts of 20 fast fire particles at the shifted point, the first over half a tile
		// offset by 2, the second over a quarter tile offset by 3.
		for ( int x = 0; x < 20; x++ ) {
			particle.newParticle(drawX + Utilities.randomInt(map.getTileWidth() / 2)  + 2, 
								 drawY + Utilities.randomInt(map.getTileHeight() / 2) + 2, 
					             angle,
					             ParticleModule.ParticleType.FIRE_FAST,
					             ParticleModule.ParticleSet.FIRE_RED);
		}
		
		for ( int x = 0; x < 20; x++ ) {
			particle.newParticle(drawX + Utilities.randomInt(map.getTileWidth() / 4)  + 3, 
								 drawY + Utilities.randomInt(map.getTileHeight() / 4) + 3, 
					             angle,
					             ParticleModule.ParticleType.FIRE_FAST,
					             ParticleModule.ParticleSet.FIRE_RED);
		}
		
		// A small blast spawns only on updates where randomInt(10) returns 0.
		if ( Utilities.randomInt(10) == 0 ) {
			projectile.newSmallBlast(tileX * map.getTileWidth()  + Utilities.randomInt(map.getTileWidth()), 
					                 tileY * map.getTileHeight() + Utilities.randomInt(map.getTileHeight()),
					                 ParticleModule.ParticleSet.FIRE_RED);
		}
		
		
		// Effects above use the position from before this call's tick or step.
		move();
	}
	/**
	 * Advances the tick count or explodes, then steps one tile once speedTick reaches speed; must
	 * not be used after the missile leaves the map, which the first check handles.
	 */
	public void move() throws SlickException {
		

		// A missile already off the map is queued for removal, and the return skips the array
		// lookups below that would index outside the block map.
		if ( Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), tileX, tileY) ) {
			missile.removeMissile(this);
			return;
		}
		
		// See if movement was blocked
		switch ( direction ) {
		// Off-map or a block value of 1 in the next tile explodes; any other value counts a tick.
		// Since speedTick is below speed on entry, a call that explodes never also steps.
		case UP:
			if ( Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), tileX, tileY - 1) || map.getBlockMap()[tileX][tileY - 1] == 1 ) {
				explode();
			} else {
				speedTick++;
			}
			break;
		case DOWN:
			if ( Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), tileX, tileY + 1) || map.getBlockMap()[tileX][tileY + 1] == 1 ) {
				explode();
			} else {
				speedTick++;
			}
			break;
		case LEFT:
			if ( Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), tileX - 1, tileY) || map.getBlockMap()[tileX - 1][tileY] == 1 ) {
				explode();
			} else {
				speedTick++;
			}
			break;
		case RIGHT:
			if ( Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), tileX + 1, tileY) || map.getBlockMap()[tileX + 1][tileY] == 1 ) {
				explode();
			} else {
				speedTick++;
			}
			break;
		}
		
		// Move 1 space closer if enough ticks have passed
		if ( speedTick >= speed ) {
			switch ( direction ) {
				case UP:
					// The next tile is checked again before stepping, so the missile never enters
					// a blocked tile.
					if ( map.getBlockMap()[tileX][tileY - 1] != 1 ) {
						tileY--;
					}
					break;
				case DOWN:
					if ( map.getBlockMap()[tileX][tileY + 1] != 1 ) {
						tileY++;
					}
					break;
				case LEFT:
					if ( map.getBlockMap()[tileX - 1][tileY] != 1 ) {
						tileX--;
					}
					break;
				case RIGHT:
					if ( map.getBlockMap()[tileX + 1][tileY] != 1 ) {
						tileX++;
					}
					break;
			}
			
			light.setLightX(tileX);
			light.setLightY(tileY);
			
			// Resetting here keeps getPartialMovement between zero and one tile width.
			speedTick = 0;
		}
	}
	
	/**
	 * Damages every coordinate within spread of the missile, scoring breakable hits, then adds
	 * screen shake, a flash and a short-lived light before queueing removal.
	 */
	private void explode() throws SlickException {
		ArrayList<OrderedPair> explosion = Utilities.getCoordinatesAround(tileX, tileY, spread);
		
		// Ten destruction projectiles at random points on the missile's own tile.
		for ( int x = 0; x < 10; x++ ) {
			projectile.newDestruction(tileX * map.getTileWidth()  + Utilities.randomInt(map.getTileWidth()), 
					                  tileY * map.getTileHeight() + Utilities.randomInt(map.getTileHeight()));
		}
		
		for ( OrderedPair o : explosion ) {
			
			// The random bound grows with distance beyond power and is clamped to at least 1;
			// distance 5 with power 2 gives 3, while distance 2 or less gives 1.
			int destructionChance = Utilities.distanceBetween(tileX, tileY, o.getX(), o.getY()) - power;
			
			if ( destructionChance <= 0 ) {
				destructionChance = 1;
			}
			
			if ( Utilities.randomInt(destructionChance) == 0 ) {
				
				/* Base particle amount */
				int pAmount = 10;
				
				/* Increase the particle amount if the tile is breakable and add to score*/
				if ( map.getBlockMap()[o.getX()][o.getY()] == 1 || ( item.getItem(o.getX(), o.getY()) != null && item.getItem(o.getX(), o.getY()).canTakeHit() ) ) {
					// Blocked tiles or items that can take a hit get 100 fire particles instead of
					// 10; score is added only where the invulnerable map is not 1.
					pAmount *= 10;
					
					// Make sure the wall can take damage
					if ( map.getInvulnerableMap()[o.getX()][o.getY()] != 1 ) {
						score.addScore(o.getX(), o.getY(), 1);
					}
				}
				
				for ( int x = 0; x < pAmount; x++ ) {
					particle.newParticle(o.getX() * map.getTileWidth()  + Utilities.randomInt(map.getTileWidth()), 
							             o.getY() * map.getTileHeight() + Utilities.randomInt(map.getTileHeight()),
							             ParticleModule.ParticleType.FIRE,
							             ParticleModule.ParticleSet.FIRE_RED);
				}
				
				// Smoke is one tenth of the fire count: 1 for plain tiles, 10 for breakable ones.
				for ( int x = 0; x < pAmount / 10; x++ ) {
	                particle.newParticle(o.getX() * map.getTileWidth()  + Utilities.randomInt(map.getTileWidth()), 
					                     o.getY() * map.getTileHeight() + Utilities.randomInt(map.getTileHeight()),
					                     ParticleModule.ParticleType.SMOKE,
					                     ParticleModule.ParticleSet.LIGHT_GRAY);
                }
				
				if ( map.getBlockMap()[o.getX()][o.getY()] == 1 ) {
					projectile.newDestruction(o.getX() * map.getTileWidth()  + Utilities.randomInt(map.getTileWidth()), 
				                              o.getY() * map.getTileHeight() + Utilities.randomInt(map.getTileHeight()));
				}
				
				// removeTile runs on every hit coordinate not marked invulnerable, including empty
				// floor; items below are hit whatever the invulnerable map says.
				if ( map.getInvulnerableMap()[o.getX()][o.getY()] != 1 ) {
					map.removeTile(o.getX(), o.getY());
				}
				
				if ( item.getItem(o.getX(), o.getY()) != null ) {
					item.getItem(o.getX(), o.getY()).takeHit();
				}
			}
		}
		
		map.initSreenShake(5);
		background.initFlash(0.5f);
		lighting.addShortTermLight(tileX, tileY, (byte)32, (byte)32, 32);
		// Removal is only queued; MissileModule applies it at its next update, so its list is not
		// changed while it is looping over it.
		missile.removeMissile(this);
	}
	
	/**
	 * Elapsed fraction of a step times the tile width, rounded up; the width is also used for up
	 * and down moves.
	 */
	public int getPartialMovement() {
		return (int)Math.ceil(((float)speedTick / speed) * map.getTileWidth());
	}
	
	public Light getLight() {
		return light;
	}
}
