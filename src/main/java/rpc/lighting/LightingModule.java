package rpc.lighting;

import java.util.ArrayList;
import java.util.Arrays;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rpc.ImageLoader;
import rpc.ModuleBase;
import rpc.item.ItemBase;
import rpc.missile.Missile;
import rpc.snake.SnakePiece;
import rpc.states.StateBase;
import rpc.system.ScaleControl;

public class LightingModule extends ModuleBase {

	// =========================== light level variables
	private static final int colorRangeAmount = 75;
	private Color lightLevel;
	private Color lightColorCurrent;
	private Color lightColorSet;
	private Image light;
	private float lightAlpha;
	private float lightAdjust;

	private Light[][] lightArray;
	private ArrayList<Light> shortTermLights = new ArrayList<Light>();

	private int[][] lightValueMap;
	private int[][] lightValueMapNew;

	private Color[] colorRange;

	private int mapWidth;
	private int mapHeight;
	private int mapLayers;

	private ArrayList<LightNode> resettableLightNodes = new ArrayList<LightNode>();
	private LightNode[][] lightNodes;

	private boolean debug = false;

	@Override
	public void initModule(StateBase state) throws SlickException {
		super.initModule(state);
		if (light == null) {
			light = ImageLoader.getImage("res/lightSources/light.png");
		}

		mapWidth = map.getMapWidth();
		mapHeight = map.getMapHeight();
		mapLayers = map.getMapLayers();

		// init light structures
		// light array set in initLoadSync() since it depends on the tiles which
		// aren't loaded until then
		lightNodes = new LightNode[mapWidth][mapHeight];
		for (int x = 0; x < lightNodes.length; x++) {
			for (int y = 0; y < lightNodes[x].length; y++) {
				lightNodes[x][y] = new LightNode(x, y);
			}
		}

		if (colorRange == null) {
			colorRange = new Color[colorRangeAmount];
			for (int x = 0; x < colorRange.length; x++) {
				colorRange[x] = new Color(1f, 1f, 1f, x * 0.005f);
				if (x <= 50) {
					// For indices up to 50, alpha is index * 0.02: index 25 gives 0.5 and index 50
					// gives 1.0.
					colorRange[x] = new Color(1f, 1f, 1f, x * 0.02f);
				} else if (x <= 100) {
					colorRange[x] = new Color(1f, 1f, 1f, x * 0.03f);
				} else if (x <= 200) {
					colorRange[x] = new Color(1f, 1f, 1f, x * 0.04f);
				}
			}
		}

		lightAlpha = 90f;
		lightLevel = new Color(0f, 0f, 0f, lightAlpha);
		lightColorCurrent = new Color(0, 0, 0, 255);
		lightColorSet = new Color(0, 0, 0, 255);

		setLightLevel();

		// force the alpha level and color
		forceLightAndColorLevels();
	}

	public void initLoadSync() throws SlickException {
		// Needs the map sizes set in initModule, and must run before update or render, because
		// those read the arrays built here.
		buildInitialMap();

		synced = true;
	}

	@Override
	public void resetModule() throws SlickException {
		super.resetModule();
		lightAlpha = 0;
		lightAdjust = 0;
		lightArray = null;
		lightColorCurrent = new Color(0, 0, 0, 255);
		lightColorSet = new Color(0, 0, 0, 255);

		this.shortTermLights.clear();

		// The value maps and lightArray are dropped and rebuilt at the next map's size on the next
		// buildInitialMap.
		lightValueMap = null;
		lightValueMapNew = null;

		mapWidth = 0;
		mapHeight = 0;
		mapLayers = 0;

		// Needs lightNodes from an earlier initModule.
		for (int x = 0; x < lightNodes.length; x++) {
			for (int y = 0; y < lightNodes[x].length; y++) {
				lightNodes[x][y].flagResettable();
			}
		}
	}

	public void render(Graphics g) throws SlickException {
		int displayWidth = ScaleControl.getWidth();
		int displayHeight = ScaleControl.getHeight();
		// A four-tile margin past the visible tiles, so lights just off screen whose sprite
		// reaches into view are still drawn.
		int startX = map.getMapRenderTileTopLeftX() - 4;
		int startY = map.getMapRenderTileTopLeftY() - 4;
		int endX = map.getMapRenderTileBottomRightX() + 4;
		int endY = map.getMapRenderTileBottomRightY() + 4;
		float mapX = map.getMapX();
		float mapY = map.getMapY();

		// tint the scene with the current light color
		GL11.glBlendFunc(GL11.GL_DST_COLOR, GL11.GL_SRC_ALPHA);

		g.setColor(lightColorCurrent);
		g.fillRect(0, 0, displayWidth + 16, displayHeight + 16);

		GL11.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_COLOR);

		g.setColor(lightColorCurrent.darker(0.7f));
		g.fillRect(0, 0, displayWidth + 16, displayHeight + 16);

		// Clears the alpha left by the color passes, so the alpha channel holds only the light
		// level and the light sprites drawn below.
		g.clearAlphaMap();

		// write the current light level into the alpha channel
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		g.setColor(lightLevel);
		g.fillRect(0, 0, displayWidth + 16, displayHeight + 16);

		light.startUse();

		for (int x = startX; x < endX; x++) {
			for (int y = startY; y < endY; y++) {
				// The margin can reach outside the map, so out-of-range tiles and unlit tiles are
				// skipped.
				if (x >= 0
						&& x <= mapWidth - 1
						&& y >= 0
						&& y <= mapHeight - 1
						&& lightValueMap[x][y] > 0) {
					// Values of 75 or more all use the last colorRange entry, since the table
					// holds only 75 entries (indices 0 to 74) and a raw value of 75 would index
					// past the end.
					if (lightValueMap[x][y] >= colorRangeAmount) {
						light.drawEmbedded(x * map.getTileWidth() + mapX
								- map.getTileWidth(), y * map.getTileHeight()
								+ mapY - map.getTileHeight(), x
								* map.getTileWidth() + mapX + 32, y
								* map.getTileWidth() + mapY + 32, 0, 0,
								light.getWidth(), light.getHeight(),
								colorRange[colorRangeAmount - 1]);
					} else {
						light.drawEmbedded(x * map.getTileWidth() + mapX
								- map.getTileWidth(), y * map.getTileHeight()
								+ mapY - map.getTileHeight(), x
								* map.getTileWidth() + mapX + 32, y
								* map.getTileWidth() + mapY + 32, 0, 0,
								light.getWidth(), light.getHeight(),
								colorRange[lightValueMap[x][y]]);
					}
				}
			}
		}
		light.endUse();

		// darken the scene according to the accumulated alpha
		GL11.glBlendFunc(GL11.GL_ONE, GL11.GL_DST_ALPHA);
		g.setColor(Color.black);
		g.fillRect(0, 0, displayWidth + 16, displayHeight + 16);
		g.setDrawMode(Graphics.MODE_NORMAL);

		if (debug) {
			for (int x = 0; x < mapWidth; x++) {
				for (int y = 0; y < mapHeight; y++) {
					if (x * 8 + mapX > -10
							&& x * 8 + mapX < displayWidth + 10) {
						if (y * 8 + mapY > -10
								&& y * 8 + mapY < displayHeight + 10) {
							if (lightValueMap[x][y] != 0) {
								font.drawString(x * 8 + 1 + mapX, y * 8 + 1
										+ mapY, lightValueMap[x][y] + "", 1);
							}
						}
					}
				}
			}
		}
	}

	public void update() throws SlickException {
		setLightLevel();
		adjustLightLevel();
		adjustLightColor();

		// The target map is rebuilt from scratch each update, because every source below adds into
		// it again.
		for (int i = 0; i < lightValueMapNew.length; i++) {
			Arrays.fill(lightValueMapNew[i], 0);
		}

		Light tileLight;
		for (int x = 0; x < mapWidth; x++) {
			for (int y = 0; y < mapHeight; y++) {
				tileLight = lightArray[x][y];
				if (tileLight != null) {
					byte[][] lightMap = tileLight.getLightMap();
					for (int x1 = 0; x1 < lightMap.length; x1++) {
						for (int y1 = 0; y1 < lightMap[x1].length; y1++) {
							// draw a light for the location minus the area of
							// spread
							// of the light, so the spread is outward from this
							// point
							// for all 4 directions
							int lightAddX = x1
									+ (tileLight.getLightX() - lightMap.length / 2);
							int lightAddY = y1
									+ (tileLight.getLightY() - lightMap[x1].length / 2);
							if (lightAddX <= map.getMapWidth() - 1
									&& lightAddX >= 0
									&& lightAddY <= map.getMapHeight() - 1
									&& lightAddY >= 0) {
								// Overlapping lights add together, so a tile can rise past 74;
								// render caps how much of that it draws.
								lightValueMapNew[lightAddX][lightAddY] += lightMap[x1][y1];
							}
						}
					}

				}
			}
		}

		Light snakeLight = snake.getLight();
		if (snakeLight != null) {
			byte[][] lightMap = snakeLight.getLightMap();
			for (int x1 = 0; x1 < lightMap.length; x1++) {
				for (int y1 = 0; y1 < lightMap[x1].length; y1++) {
					// draw a light for the location minus the area of spread
					// of the light, so the spread is outward from this point
					// for all 4 directions
					int lightAddX = x1
							+ (snakeLight.getLightX() - lightMap.length / 2);
					int lightAddY = y1
							+ (snakeLight.getLightY() - lightMap[x1].length / 2);
					if (lightAddX <= map.getMapWidth() - 1 && lightAddX >= 0
							&& lightAddY <= map.getMapHeight() - 1
							&& lightAddY >= 0) {
						lightValueMapNew[lightAddX][lightAddY] += lightMap[x1][y1];
					}
				}
			}
		}

		for (Missile m : missile.getActiveMissiles()) {
			Light l = m.getLight();
			if (l != null) {
				byte[][] lightMap = l.getLightMap();
				for (int x1 = 0; x1 < lightMap.length; x1++) {
					for (int y1 = 0; y1 < lightMap[x1].length; y1++) {
						// draw a light for the location minus the area of
						// spread
						// of the light, so the spread is outward from this
						// point
						// for all 4 directions
						int lightAddX = x1
								+ (l.getLightX() - lightMap.length / 2);
						int lightAddY = y1
								+ (l.getLightY() - lightMap[x1].length / 2);
						if (lightAddX <= map.getMapWidth() - 1
								&& lightAddX >= 0
								&& lightAddY <= map.getMapHeight() - 1
								&& lightAddY >= 0) {
							lightValueMapNew[lightAddX][lightAddY] += lightMap[x1][y1];
						}
					}
				}
			}
		}

		for (SnakePiece s : snake.getSnakePieces()) {
			Light l = s.getLight();
			if (l != null) {
				byte[][] lightMap = l.getLightMap();
				for (int x1 = 0; x1 < lightMap.length; x1++) {
					for (int y1 = 0; y1 < lightMap[x1].length; y1++) {
						// draw a light for the location minus the area of
						// spread
						// of the light, so the spread is outward from this
						// point
						// for all 4 directions
						int lightAddX = x1
								+ (l.getLightX() - lightMap.length / 2);
						int lightAddY = y1
								+ (l.getLightY() - lightMap[x1].length / 2);
						if (lightAddX <= map.getMapWidth() - 1
								&& lightAddX >= 0
								&& lightAddY <= map.getMapHeight() - 1
								&& lightAddY >= 0) {
							lightValueMapNew[lightAddX][lightAddY] += lightMap[x1][y1];
						}
					}
				}
			}
		}

		for (ItemBase i : item.getItems()) {
			Light l = i.getLight();
			if (l != null) {
				byte[][] lightMap = l.getLightMap();
				for (int x1 = 0; x1 < lightMap.length; x1++) {
					for (int y1 = 0; y1 < lightMap[x1].length; y1++) {
						// draw a light for the location minus the area of
						// spread
						// of the light, so the spread is outward from this
						// point
						// for all 4 directions
						int lightAddX = x1
								+ (l.getLightX() - lightMap.length / 2);
						int lightAddY = y1
								+ (l.getLightY() - lightMap[x1].length / 2);
						if (lightAddX <= map.getMapWidth() - 1
								&& lightAddX >= 0
								&& lightAddY <= map.getMapHeight() - 1
								&& lightAddY >= 0) {
							lightValueMapNew[lightAddX][lightAddY] += lightMap[x1][y1];
						}
					}
				}
			}
		}

		for (Light l : shortTermLights) {
			byte[][] lightMap = l.getLightMap();
			for (int x1 = 0; x1 < lightMap.length; x1++) {
				for (int y1 = 0; y1 < lightMap[x1].length; y1++) {
					// draw a light for the location minus the area of spread
					// of the light, so the spread is outward from this point
					// for all 4 directions
					int lightAddX = x1
							+ (l.getLightX() - lightMap.length / 2);
					int lightAddY = y1
							+ (l.getLightY() - lightMap[x1].length / 2);
					if (lightAddX <= map.getMapWidth() - 1 && lightAddX >= 0
							&& lightAddY <= map.getMapHeight() - 1
							&& lightAddY >= 0) {
						lightValueMapNew[lightAddX][lightAddY] += lightMap[x1][y1];
					}
				}
			}
			// Updated after its contribution is added, so a light still lights this update even if
			// its duration runs out here and it is removed just below.
			l.update();
		}

		// Expired lights are collected first and removed afterwards, since removing from the list
		// inside its own for-each loop throws ConcurrentModificationException.
		ArrayList<Light> shortTermLightsRemove = new ArrayList<Light>();
		// remove expired short term lights
		for (Light l : shortTermLights) {
			if (l.getLightDuration() <= 0) {
				shortTermLightsRemove.add(l);
			}
		}
		shortTermLights.removeAll(shortTermLightsRemove);

		// bring the old lighting value map to the new, one step per update
		for (int x = 0; x < mapWidth; x++) {
			for (int y = 0; y < mapHeight; y++) {
				// The shown map moves one unit per update toward the new target, so a tile going
				// from 0 to 20 brightens over 20 updates instead of jumping.
				if (lightValueMap[x][y] < lightValueMapNew[x][y]) {
					lightValueMap[x][y] += 1;
				} else if (lightValueMap[x][y] > lightValueMapNew[x][y]) {
					lightValueMap[x][y] -= 1;
				}
			}
		}

		if (debug) {
			// In debug, tile lights are rebuilt from the map every update.
			buildInitialMap();// for testing
			lightAlpha = 150;// for testing
		}
	}

	private void setLightLevel() {
		lightColorSet = new Color(0f, 0f, 0f, 1f);
		lightAdjust = 90f;

	}

	private void forceLightAndColorLevels() {
		// Sets the current level and color straight to their targets, skipping the gradual
		// stepping done in update.
		lightLevel = new Color(0, 0, 0, (int) lightAdjust);

		lightColorCurrent.r = lightColorSet.r;
		lightColorCurrent.g = lightColorSet.g;
		lightColorCurrent.b = lightColorSet.b;
		lightColorCurrent.a = lightColorSet.a;
	}

	private void adjustLightLevel() {
		// Only the integer parts are compared, so stepping stops once alpha reaches the target's
		// whole number. At 0.1 per update, going from 0 to 90 takes about 900 updates.
		if ((int) lightAlpha != (int) lightAdjust) {
			if (lightAlpha > lightAdjust) {
				lightAlpha -= 0.1f;
			} else {
				lightAlpha += 0.1f;
			}
		}
		lightLevel = new Color(0, 0, 0, (int) lightAlpha);
	}

	private void adjustLightColor() {
		// Each channel is compared in thousandths and moves 0.001 per update, so a full change
		// from 0 to 1 takes about 1000 updates.
		if ((int) (lightColorCurrent.r * 1000f) < (int) (lightColorSet.r * 1000f)) {
			lightColorCurrent.r += 0.001f;
		} else if ((int) (lightColorCurrent.r * 1000f) > (int) (lightColorSet.r * 1000f)) {
			lightColorCurrent.r -= 0.001f;
		}

		if ((int) (lightColorCurrent.g * 1000f) < (int) (lightColorSet.g * 1000f)) {
			lightColorCurrent.g += 0.001f;
		} else if ((int) (lightColorCurrent.g * 1000f) > (int) (lightColorSet.g * 1000f)) {
			lightColorCurrent.g -= 0.001f;
		}

		if ((int) (lightColorCurrent.b * 1000f) < (int) (lightColorSet.b * 1000f)) {
			lightColorCurrent.b += 0.001f;
		} else if ((int) (lightColorCurrent.b * 1000f) > (int) (lightColorSet.b * 1000f)) {
			lightColorCurrent.b -= 0.001f;
		}

		if ((int) (lightColorCurrent.a * 1000f) < (int) (lightColorSet.a * 1000f)) {
			lightColorCurrent.a += 0.001f;
		} else if ((int) (lightColorCurrent.a * 1000f) > (int) (lightColorSet.a * 1000f)) {
			lightColorCurrent.a -= 0.001f;
		}

	}

	// create the light value maps and a light for every tile whose
	// first lit layer has a light value
	private void buildInitialMap() throws SlickException {
		if (lightValueMap == null) {
			lightValueMap = new int[mapWidth][mapHeight];
		}
		if (lightValueMapNew == null) {
			lightValueMapNew = new int[mapWidth][mapHeight];
		}

		if (lightArray == null) {
			lightArray = new Light[mapWidth][mapHeight];
		}

		// initialize light array
		for (int x = 0; x < mapWidth; x++) {
			for (int y = 0; y < mapHeight; y++) {
				int tileID;
				// The lowest layer with a nonzero tile light decides the tile's light, and the
				// search stops there.
				for (int l = 0; l < mapLayers; l++) {
					tileID = map.getTileId(x, y, l);
					if (tileID != 0
							&& map.getMapTileLoader().getTileLight(tileID) != 0) {
						lightArray[x][y] = new Light(x, y, map
								.getMapTileLoader().getTileLight(tileID));
						break;
					}
				}
			}
		}
	}

	// reset the lights around a changed area and rebuild the lights
	// inside that area from the current tiles
	public void updateLightMap(int tileX, int tileY, int area)
			throws SlickException {
		// reset light tiles around the area in case they
		// were affected by the changed tiles
		for (int x = (tileX - area / 2) - 11; x < (tileX + area / 2) + 11; x++) {
			for (int y = (tileY - area / 2) - 11; y < (tileY + area / 2) + 11; y++) {
				if (x <= map.getMapWidth() - 1 && x >= 0
						&& y <= map.getMapHeight() - 1 && y >= 0) {
					if (lightArray[x][y] != null) {
						lightArray[x][y].resetLight();
					}
				}
			}
		}

		boolean foundLight = false;
		int tileID;
		// set light values in tiles of the area
		for (int x = (tileX - area / 2); x < (tileX + area / 2); x++) {
			for (int y = (tileY - area / 2); y < (tileY + area / 2); y++) {
				if (x <= map.getMapWidth() - 1 && x >= 0
						&& y <= map.getMapHeight() - 1 && y >= 0) {
					foundLight = false;
					for (int l = 0; l < mapLayers; l++) {
						tileID = map.getTileId(x, y, l);
						if (tileID != 0
								&& map.getMapTileLoader().getTileLight(tileID) != 0) {
							foundLight = true;
							// An existing light is kept unless the tile's light amount changed, so
							// only new or altered lights are rebuilt.
							if (lightArray[x][y] == null
									|| (lightArray[x][y].getLightAmount() != map
											.getMapTileLoader().getTileLight(
													tileID))) {
								lightArray[x][y] = new Light(x, y, map
										.getMapTileLoader().getTileLight(
												tileID));
							}

							break;
						}
					}
					// No layer gives light here, so any light left on this tile is dropped.
					if (!foundLight) {
						lightArray[x][y] = null;
					}
				}
			}
		}

	}

	/**
	 * The light is dropped once its duration reaches 0 or less during update.
	 */
	public void addShortTermLight(int x, int y, byte radius, byte intensity, int duration) {
		shortTermLights.add(new Light(x, y, radius, intensity, duration));
	}

	// ======================================= getters/setters

	public float getLightLevel() {
		return lightAlpha;
	}

	public LightNode[][] getLightNodes() {
		return lightNodes;
	}

	public ArrayList<LightNode> getResettableLightNodes() {
		return resettableLightNodes;
	}

	/**
	 * Flags every node collected since the last call, then empties the list so each node is
	 * flagged only once.
	 */
	public void resetOldLightNodes() {
		for (LightNode l : resettableLightNodes) {
			l.flagResettable();
		}
		resettableLightNodes.clear();
	}

	public int[][] getLightValueMap() {
		return this.lightValueMap;
	}

}
