/*
 * Builds lookup tables for map tiles from tileset images, keyed by GID, which is a tileset's start
 * GID plus the tile's index in its sheet. The constructor registers the three terrain tilesets at
 * starts 1, 101 and 201. When checkAndloadTileset meets a tile from a block it has not loaded yet,
 * it calls loadTerrain. That method cuts the base sheet into tile images and scans the data,
 * collision and particle sheets. Each scan reads pixel colours per tile and stores flags or
 * per-pixel code grids in maps that the getters then expose, and every sheet is split using the
 * MapModule's tile width and height.
 */
package rpc.map;

import gnu.trove.map.hash.THashMap;
import gnu.trove.map.hash.TIntByteHashMap;
import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.InputStream;
import java.util.Properties;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

import rpc.ImageLoader;
import rpc.map.tileSets.TileSetBase;
import rpc.map.tileSets.TileSetBase.TileSet;
import rpc.map.tileSets.terrain.Floor;
import rpc.map.tileSets.terrain.UnbreakableWall;
import rpc.map.tileSets.terrain.Wall;
import rpc.states.StateBase;

public class MapTilesLoader {

	/**
	 * Read once at construction. Its tile width and height set the grid each sprite sheet is cut
	 * into and the pixel offsets used in every scan, so the map module must exist before this
	 * loader is built.
	 */
	private MapModule map = StateBase.getMapModule();

	InputStream input;

	/**
	 * Keyed by GID and filled only by loadTerrain, so a GID from a tileset not yet loaded has no
	 * entry.
	 */
	private TIntObjectHashMap<Image> tiles = new TIntObjectHashMap<Image>();
	/**
	 * Maps a GID to an [x][y] grid of collision codes 0-15, stored only for tiles whose collision
	 * sheet had at least one visible pixel.
	 */
	private TIntObjectHashMap<byte[][]> collisionTiles = new TIntObjectHashMap<byte[][]>();
	private TIntObjectHashMap<byte[][]> depthTiles = new TIntObjectHashMap<byte[][]>();
	/**
	 * Maps a GID to an [x][y] grid of particle codes 0-47 from getParticleInt, stored only for
	 * tiles with a visible particle pixel.
	 */
	private TIntObjectHashMap<byte[][]> particleTiles = new TIntObjectHashMap<byte[][]>();

	/**
	 * Filled by addTileSetToDatabase, and the two maps are inverses of each other over the
	 * registered start GIDs.
	 */
	private THashMap<TileSet, Integer> tileSetToGID = new THashMap<TileSet, Integer>();
	private TIntObjectHashMap<TileSet> GIDToTileSet = new TIntObjectHashMap<TileSet>();
	/**
	 * Maps a start GID to the tileset loaded there; a missing entry is what makes
	 * checkAndloadTileset load a set.
	 */
	private THashMap<Integer, TileSet> isLoaded = new THashMap<Integer, TileSet>();

	private Properties properties = new Properties();

	private TIntObjectHashMap<String> tileName = new TIntObjectHashMap<String>();
	/**
	 * These byte maps hold 1 for a set flag, except tileLight, which holds a level. A tile with no
	 * entry reads back as the map's no-entry value, which is 0 by default in Trove.
	 */
	private TIntByteHashMap tileBlocked = new TIntByteHashMap();
	private TIntByteHashMap tileBlockLight = new TIntByteHashMap();
	private TIntByteHashMap tileParticles = new TIntByteHashMap();
	private TIntByteHashMap tileLight = new TIntByteHashMap();
	private TIntByteHashMap tileLayer = new TIntByteHashMap();
	private TIntByteHashMap tileCollision = new TIntByteHashMap();
	private TIntByteHashMap tileInvulnerable = new TIntByteHashMap();
	
	/**
	 * Expected collision pixel colours for each direction, indexed 0, 1 and 2 for low, medium and
	 * high. A pixel must match one exactly, alpha included.
	 */
	private Color[] colorNorth;
	private Color[] colorEast;
	private Color[] colorSouth;
	private Color[] colorWest;
	private Color[] colorAll;

	/**
	 * Collision codes come in threes by direction: north 1-3, east 4-6, south 7-9, west 10-12 and
	 * all sides 13-15, each rising from low to high.
	 */
	private static final byte COLLISION_NONE = 0;
	private static final byte COLLISION_NORTH_LOW = 1;
	private static final byte COLLISION_NORTH_MEDIUM = 2;
	private static final byte COLLISION_NORTH_HIGH = 3;
	private static final byte COLLISION_EAST_LOW = 4;
	private static final byte COLLISION_EAST_MEDIUM = 5;
	private static final byte COLLISION_EAST_HIGH = 6;
	private static final byte COLLISION_SOUTH_LOW = 7;
	private static final byte COLLISION_SOUTH_MEDIUM = 8;
	private static final byte COLLISION_SOUTH_HIGH = 9;
	private static final byte COLLISION_WEST_LOW = 10;
	private static final byte COLLISION_WEST_MEDIUM = 11;
	private static final byte COLLISION_WEST_HIGH = 12;
	private static final byte COLLISION_ALL_LOW = 13;
	private static final byte COLLISION_ALL_MEDIUM = 14;
	private static final byte COLLISION_ALL_HIGH = 15;
	
	/**
	 * Exact pixel colours recognised by getParticleInt. The three-argument Color constructor gives
	 * full alpha, so a sheet pixel must be fully opaque to match.
	 */
	private static final Color fireRedVeryLow = new Color(100, 50, 50);
	private static final Color fireRedLow = new Color(150, 50, 50);
	private static final Color fireRedMedium = new Color(200, 50, 50);
	private static final Color fireRedHigh = new Color(250, 50, 50);
	private static final Color fireGreenVeryLow = new Color(50, 100, 50);
	private static final Color fireGreenLow = new Color(50, 150, 50);
	private static final Color fireGreenMedium = new Color(50, 200, 50);
	private static final Color fireGreenHigh = new Color(50, 250, 50);
	private static final Color fireBlueVeryLow = new Color(50, 50, 100);
	private static final Color fireBlueLow = new Color(50, 50, 150);
	private static final Color fireBlueMedium = new Color(50, 50, 200);
	private static final Color fireBlueHigh = new Color(50, 50, 250);
	private static final Color firePurpleVeryLow = new Color(100, 50, 100);
	private static final Color firePurpleLow = new Color(150, 50, 150);
	private static final Color firePurpleMedium = new Color(200, 50, 200);
	private static final Color firePurpleHigh = new Color(250, 50, 250);
	private static final Color magicRedLow = new Color(250, 100, 100);
	private static final Color magicRedMedium = new Color(250, 150, 150);
	private static final Color magicRedHigh = new Color(250, 200, 200);
	private static final Color magicGreenLow = new Color(100, 250, 100);
	private static final Color magicGreenMedium = new Color(150, 250, 150);
	private static final Color magicGreenHigh = new Color(200, 250, 200);
	private static final Color magicBlueLow = new Color(100, 100, 250);
	private static final Color magicBlueMedium = new Color(150, 150, 250);
	private static final Color magicBlueHigh = new Color(200, 200, 250);
	private static final Color magicPurpleLow = new Color(250, 100, 250);
	private static final Color magicPurpleMedium = new Color(250, 150, 250);
	private static final Color magicPurpleHigh = new Color(250, 200, 250);
	private static final Color smokeLow = new Color(150, 150, 150);
	private static final Color smokeMedium = new Color(200, 200, 200);
	private static final Color smokeHigh = new Color(250, 250, 250);
	private static final Color redSparklesVeryLow = new Color(100, 0, 0);
	private static final Color redSparklesLow = new Color(150, 0, 0);
	private static final Color redSparklesMedium = new Color(200, 0, 0);
	private static final Color redSparklesHigh = new Color(250, 0, 0);
	private static final Color greenSparklesVeryLow = new Color(0, 100, 0);
	private static final Color greenSparklesLow = new Color(0, 150, 0);
	private static final Color greenSparklesMedium = new Color(0, 200, 0);
	private static final Color greenSparklesHigh = new Color(0, 250, 0);
	private static final Color blueSparklesVeryLow = new Color(0, 0, 100);
	private static final Color blueSparklesLow = new Color(0, 0, 150);
	private static final Color blueSparklesMedium = new Color(0, 0, 200);
	private static final Color blueSparklesHigh = new Color(0, 0, 250);
	private static final Color purpleSparklesVeryLow = new Color(100, 0, 100);
	private static final Color purpleSparklesLow = new Color(150, 0, 150);
	private static final Color purpleSparklesMedium = new Color(200, 0, 200);
	private static final Color purpleSparklesHigh = new Color(250, 0, 250);
	

	/**
	 * Fills the five collision colour tables and registers the tilesets but loads no images; that
	 * waits for checkAndloadTileset.
	 */
	MapTilesLoader() throws SlickException {

		if( colorNorth == null ) {
			colorNorth = new Color[3];
			colorNorth[0] = new Color(50, 0, 0, 255);
			colorNorth[1] = new Color(150, 0, 0, 255);
			colorNorth[2] = new Color(250, 0, 0, 255);
		}
		
		if( colorEast == null ) {
			colorEast = new Color[3];
			colorEast[0] = new Color(50, 50, 0, 255);
			colorEast[1] = new Color(150, 150, 0, 255);
			colorEast[2] = new Color(250, 250, 0, 255);
		}
		
		if( colorSouth == null ) {
			colorSouth = new Color[3];
			colorSouth[0] = new Color(0, 50, 0, 255);
			colorSouth[1] = new Color(0, 150, 0, 255);
			colorSouth[2] = new Color(0, 250, 0, 255);
		}
		
		if( colorWest == null ) {
			colorWest = new Color[3];
			colorWest[0] = new Color(0, 0, 50, 255);
			colorWest[1] = new Color(0, 0, 150, 255);
			colorWest[2] = new Color(0, 0, 250, 255);
		}
		
		if( colorAll == null ) {
			colorAll = new Color[3];
			colorAll[0] = new Color(50, 50, 50, 255);
			colorAll[1] = new Color(150, 150, 150, 255);
			colorAll[2] = new Color(250, 250, 250, 255);
		}		
		
		// Add Tilesets to the Database
		addTileSetToDatabase(TileSet.WALL, 1); // 1-100
		addTileSetToDatabase(TileSet.UNBREAKABLE_WALL, 101); // 101-200
		addTileSetToDatabase(TileSet.FLOOR, 201); // 201-300
		
		
	}

	/**
	 * Records the pairing both ways; calling again with the same tileset or start GID overwrites
	 * the earlier entry.
	 */
	private void addTileSetToDatabase(TileSet tileSet, int startGID) {

		tileSetToGID.put(tileSet, startGID);
		GIDToTileSet.put(startGID, tileSet);

	}

	/**
	 * Reduces any tile ID to its block start with getTileSetGID and loads that tileset on first
	 * use. For example, tile 150 gives 101, so UnbreakableWall loads once and later tiles 101-200
	 * skip the load. Tile 0, or a start with no case below, loads nothing, and the log line then
	 * prints null.
	 */
	public void checkAndloadTileset(int tileID) throws SlickException {


		int globalID = getTileSetGID(tileID);
		if (isLoaded.get(globalID) == null) {

			// Each case passes the start it matched, so the stored GIDs line up with the blocks
			// getTileSetGID computes.
			switch (globalID) {
			case 1:
				loadTerrain(new Wall(), 1);
				break;
			case 101:			
				loadTerrain(new UnbreakableWall(), 101);
				break;
			case 201:
				loadTerrain(new Floor(), 201);
				break;
			}

			System.out.println("Loaded Tileset: " + isLoaded.get(globalID) + " (" + globalID + ")");

		}

		

	}

	/**
	 * Loads one tileset in a fixed order: base images, names and layers first, then the data,
	 * collision and particle sheets. Every scan walks the tile grid counted from the base sheet,
	 * so the other three images must share its layout.
	 */
	private void loadTerrain(TileSetBase tileSetBase, int startGID) throws SlickException {
		properties.clear();

		// load GFX
		Image baseImage = ImageLoader.getImage("/res/maps/base/" + tileSetBase.getFileName() + ".png");
		SpriteSheet baseSheet = new SpriteSheet(baseImage, map.getTileWidth(), map.getTileHeight());

		int tileSheetH = baseSheet.getHorizontalCount();
		int tileSheetV = baseSheet.getVerticalCount();

		// Marks the set as loaded as soon as the base sheet is built, before any tile data is
		// stored. getSystemName supplies the TileSet value for the entry.
		isLoaded.put(startGID, tileSetBase.getSystemName());

		for (int y = 0; y < tileSheetV; y++) {
			for (int x = 0; x < tileSheetH; x++) {

				// Row-major index within the sheet. With 10 tiles per row, the tile at x 3, y 2 is
				// 23, and in the wall set its GID is 1 + 23 = 24. GIDs stay inside the set's block
				// of 100 only while a sheet holds at most 100 tiles.
				int tileID = (y * tileSheetH) + x;
				
				// Every tile in the sheet gets an image, a name and a layer, whether or not it has
				// data, collision or particle pixels.
				tiles.put(startGID + tileID, baseSheet.getSprite(x, y));
				tileName.put(startGID + tileID, tileSetBase.getName());
				tileLayer.put(startGID + tileID, tileSetBase.getLayer());

			}
		}

		// load Data
		Image dataImage = ImageLoader.getImage("/res/maps/data/" + tileSetBase.getFileName() + ".png");
		SpriteSheet dataSheet = new SpriteSheet(dataImage, map.getTileWidth(), map.getTileHeight());


		for (int y = 0; y < tileSheetV; y++) {
			for (int x = 0; x < tileSheetH; x++) {

				int tileID = (y * tileSheetH) + x;
				generateBasicTileData(tileSetBase, x, y, startGID, tileID, dataSheet);

			}
		}		
		
		// The data image is needed only for this scan, so its cached pixel data is flushed and
		// ImageLoader is asked to drop it. The collision and particle sheets follow the same
		// pattern.
		dataSheet.flushPixelData();
		ImageLoader.unloadImage("/res/maps/data/" + tileSetBase.getFileName() + ".png");
		
		// load Collision
		if (tileSetBase.hasCollision()) {
			Image collisionImage = ImageLoader.getImage("/res/maps/collision/" + tileSetBase.getFileName() + ".png");
			SpriteSheet collisionSheet = new SpriteSheet(collisionImage, map.getTileWidth(), map.getTileHeight());


			for (int y = 0; y < tileSheetV; y++) {
				for (int x = 0; x < tileSheetH; x++) {

					int tileID = (y * tileSheetH) + x;
					generateCollisionData(tileSetBase, x, y, startGID, tileID, collisionSheet);

				}
			}
			
			collisionSheet.flushPixelData();
			ImageLoader.unloadImage("/res/maps/collision/" + tileSetBase.getFileName() + ".png");

		}

		// load Particles
		if (tileSetBase.hasParticles()) {
			Image particleImage = ImageLoader.getImage("/res/maps/particles/" + tileSetBase.getFileName() + ".png");
			SpriteSheet particleSheet = new SpriteSheet(particleImage, map.getTileWidth(), map.getTileHeight());

			for (int y = 0; y < tileSheetV; y++) {
				for (int x = 0; x < tileSheetH; x++) {

					int tileID = (y * tileSheetH) + x;
					
					generateParticleData(tileSetBase, x, y, startGID, tileID, particleSheet);

				}
			}
			
			particleSheet.flushPixelData();
			ImageLoader.unloadImage("/res/maps/particles/" + tileSetBase.getFileName() + ".png");
		}

	}

	/**
	 * Reads four pixels along the top row of the tile's cell, at x offsets 0 to 3. Any non-zero
	 * alpha sets the matching flag, in order: blocked, blocks light, invulnerable and light. A
	 * fully transparent pixel leaves no entry.
	 */
	private void generateBasicTileData(TileSetBase tileSetBase, int x, int y, int startGID, int tileID, SpriteSheet dataSheet) {
		
		Color colorCheck = dataSheet.getColor(x * map.getTileWidth(), y * map.getTileHeight());
		if (colorCheck.getAlphaByte() > 0) {
			tileBlocked.put(startGID + tileID, (byte) 1);			
		}
		
		colorCheck = dataSheet.getColor(x * map.getTileWidth() + 1, y * map.getTileHeight());
		if (colorCheck.getAlphaByte() > 0) {
			tileBlockLight.put(startGID + tileID, (byte) 1);
		}
		
		colorCheck = dataSheet.getColor(x * map.getTileWidth() + 2, y * map.getTileHeight());
		if (colorCheck.getAlphaByte() > 0) {
			tileInvulnerable.put(startGID + tileID, (byte) 1);
		}
		
		colorCheck = dataSheet.getColor(x * map.getTileWidth() + 3, y * map.getTileHeight());
		if (colorCheck.getAlphaByte() > 0) {
			// The light level is the red channel divided by 10 with integer division. Red 255
			// gives 25, and red 9 gives 0 even though the pixel was visible.
			tileLight.put(startGID + tileID, (byte) (colorCheck.getRedByte()/10));
		}
	
	
	}

	/**
	 * Scans every pixel of the tile's cell and turns each visible colour into a direction and
	 * strength code. For example, (150, 150, 0, 255) matches colorEast[1] and becomes 5. The grid
	 * is indexed [x][y] within the tile.
	 */
	private void generateCollisionData(TileSetBase tileSetBase, int x, int y, int startGID, int tileID, SpriteSheet collisionSheet) {
		
		byte[][] tileOut = new byte[map.getTileWidth()][map.getTileHeight()];
		int startX = x * map.getTileWidth();
		int startY = y * map.getTileHeight();
		
		boolean foundCollision = false;

		for (int w = 0; w < map.getTileWidth(); w++) {
			for (int h = 0; h < map.getTileHeight(); h++) {

				Color colorCheck = collisionSheet.getColor(startX + w, startY + h);
				// A transparent pixel keeps the array default of 0. A visible pixel of an unknown
				// colour also stores 0, but it still counts as a collision for the whole tile.
				if (colorCheck.getAlpha() != 0) {
					foundCollision = true;
					if( colorCheck.equals(colorNorth[0]) ){
						tileOut[w][h] = COLLISION_NORTH_LOW;
					} else if( colorCheck.equals(colorNorth[1]) ) {
						tileOut[w][h] = COLLISION_NORTH_MEDIUM;
					} else if( colorCheck.equals(colorNorth[2]) ) {
						tileOut[w][h] = COLLISION_NORTH_HIGH;
					} else if( colorCheck.equals(colorEast[0]) ) {
						tileOut[w][h] = COLLISION_EAST_LOW;
					} else if( colorCheck.equals(colorEast[1]) ) {
						tileOut[w][h] = COLLISION_EAST_MEDIUM;
					} else if( colorCheck.equals(colorEast[2]) ) {
						tileOut[w][h] = COLLISION_EAST_HIGH;
					} else if( colorCheck.equals(colorSouth[0]) ) {
						tileOut[w][h] = COLLISION_SOUTH_LOW;
					} else if( colorCheck.equals(colorSouth[1]) ) {
						tileOut[w][h] = COLLISION_SOUTH_MEDIUM;
					} else if( colorCheck.equals(colorSouth[2]) ) {
						tileOut[w][h] = COLLISION_SOUTH_HIGH;
					} else if( colorCheck.equals(colorWest[0]) ) {
						tileOut[w][h] = COLLISION_WEST_LOW;
					} else if( colorCheck.equals(colorWest[1]) ) {
						tileOut[w][h] = COLLISION_WEST_MEDIUM;
					} else if( colorCheck.equals(colorWest[2]) ) {
						tileOut[w][h] = COLLISION_WEST_HIGH;
					} else if( colorCheck.equals(colorAll[0]) ) {
						tileOut[w][h] = COLLISION_ALL_LOW;
					} else if( colorCheck.equals(colorAll[1]) ) {
						tileOut[w][h] = COLLISION_ALL_MEDIUM;
					} else if( colorCheck.equals(colorAll[2]) ) {
						tileOut[w][h] = COLLISION_ALL_HIGH;
					} else {
						tileOut[w][h] = COLLISION_NONE;
					}
				}
			}
		}	
		
		// A grid is stored only for tiles with at least one visible pixel, so isTileCollision
		// returns false for an all-transparent tile.
		if( foundCollision ) {
			tileCollision.put(startGID + tileID, (byte) 1);
			collisionTiles.put(startGID + tileID, tileOut);			
		}
		
	}
	
	/**
	 * Runs the same scan as generateCollisionData, but translates each visible pixel with
	 * getParticleInt.
	 */
	private void generateParticleData(TileSetBase tileSetBase, int x, int y, int startGID, int tileID, SpriteSheet particleSheet) {

		byte[][] tileOut = new byte[map.getTileWidth()][map.getTileHeight()];
		int startX = x * map.getTileWidth();
		int startY = y * map.getTileHeight();
		
		boolean foundParticle = false;

		for (int w = 0; w < map.getTileWidth(); w++) {
			for (int h = 0; h < map.getTileHeight(); h++) {

				Color colorCheck = particleSheet.getColor(startX + w, startY + h);
				if (colorCheck.getAlpha() != 0) {
					foundParticle = true;
					// A visible colour that matches no particle colour stores 0 but still marks
					// the tile as having particles.
					tileOut[w][h] = getParticleInt(colorCheck);
					
				}
				
			}
		}
		
		if( foundParticle ) {
			tileParticles.put(startGID + tileID, (byte) 1);
			particleTiles.put(startGID + tileID, tileOut);			
		}
	
	}

	/**
	 * Returns a particle code from 1 to 47 for an exact colour match and 0 otherwise. Codes follow
	 * the chain order, not the field order: fire red, green and blue, then smoke, red, green and
	 * blue sparkles, magic red, green and blue, purple sparkles, fire purple and magic purple. For
	 * example, (200, 200, 200) gives 14, (200, 50, 50) gives 3 and (200, 0, 0) gives 18.
	 */
	private byte getParticleInt(Color colorCheck) {
		if( colorCheck.equals(fireRedVeryLow) ) {
			return 1;
		} else if( colorCheck.equals(fireRedLow) ) {
			return 2;
		} else if( colorCheck.equals(fireRedMedium) ) {
			return 3;
		} else if( colorCheck.equals(fireRedHigh) ) {
			return 4;
		} else if( colorCheck.equals(fireGreenVeryLow) ) {
			return 5;
		} else if( colorCheck.equals(fireGreenLow) ) {
			return 6;
		} else if( colorCheck.equals(fireGreenMedium) ) {
			return 7;
		} else if( colorCheck.equals(fireGreenHigh) ) {
			return 8;
		} else if( colorCheck.equals(fireBlueVeryLow) ) {
			return 9;
		} else if( colorCheck.equals(fireBlueLow) ) {
			return 10;
		} else if( colorCheck.equals(fireBlueMedium) ) {
			return 11;
		} else if( colorCheck.equals(fireBlueHigh) ) {
			return 12;
		} else if( colorCheck.equals(smokeLow) ) {
			return 13;
		} else if( colorCheck.equals(smokeMedium) ) {
			return 14;
		} else if( colorCheck.equals(smokeHigh) ) {
			return 15;
		} else if( colorCheck.equals(redSparklesVeryLow) ) {
			return 16;
		} else if( colorCheck.equals(redSparklesLow) ) {
			return 17;
		} else if( colorCheck.equals(redSparklesMedium) ) {
			return 18;
		} else if( colorCheck.equals(redSparklesHigh) ) {
			return 19;
		} else if( colorCheck.equals(greenSparklesVeryLow) ) {
			return 20;
		} else if( colorCheck.equals(greenSparklesLow) ) {
			return 21;
		} else if( colorCheck.equals(greenSparklesMedium) ) {
			return 22;
		} else if( colorCheck.equals(greenSparklesHigh) ) {
			return 23;
		} else if( colorCheck.equals(blueSparklesVeryLow) ) {
			return 24;
		} else if( colorCheck.equals(blueSparklesLow) ) {
			return 25;
		} else if( colorCheck.equals(blueSparklesMedium) ) {
			return 26;
		} else if( colorCheck.equals(blueSparklesHigh) ) {
			return 27;
		} else if( colorCheck.equals(magicRedLow) ) {
			return 28;
		} else if( colorCheck.equals(magicRedMedium) ) {
			return 29;
		} else if( colorCheck.equals(magicRedHigh) ) {
			return 30;
		} else if( colorCheck.equals(magicGreenLow) ) {
			return 31;
		} else if( colorCheck.equals(magicGreenMedium) ) {
			return 32;
		} else if( colorCheck.equals(magicGreenHigh) ) {
			return 33;
		} else if( colorCheck.equals(magicBlueLow) ) {
			return 34;
		} else if( colorCheck.equals(magicBlueMedium) ) {
			return 35;
		} else if( colorCheck.equals(magicBlueHigh) ) {
			return 36;
		} else if( colorCheck.equals(purpleSparklesVeryLow) ) {
			return 37;
		} else if( colorCheck.equals(purpleSparklesLow) ) {
			return 38;
		} else if( colorCheck.equals(purpleSparklesMedium) ) {
			return 39;
		} else if( colorCheck.equals(purpleSparklesHigh) ) {
			return 40;
		} else if( colorCheck.equals(firePurpleVeryLow) ) {
			return 41;
		} else if( colorCheck.equals(firePurpleLow) ) {
			return 42;
		} else if( colorCheck.equals(firePurpleMedium) ) {
			return 43;
		} else if( colorCheck.equals(firePurpleHigh) ) {
			return 44;
		} else if( colorCheck.equals(magicPurpleLow) ) {
			return 45;
		} else if( colorCheck.equals(magicPurpleMedium) ) {
			return 46;
		} else if( colorCheck.equals(magicPurpleHigh) ) {
			return 47;
		} else {
			return 0;
		}
	
	}


	/**
	 * Returns null for a GID from a tileset not yet loaded.
	 */
	public String getTileName(int tileID) {
		return tileName.get(tileID);
	}

	/**
	 * True only when the data sheet marked this GID; unknown or unloaded GIDs read 0 and give
	 * false.
	 */
	public boolean isTileBlock(int tileID) {

		byte check = tileBlocked.get(tileID);

		if (check == 1) {
			return true;
		}

		return false;
	}

	public boolean isTileInvulnerable(int tileID) {

		byte check = tileInvulnerable.get(tileID);

		if (check == 1) {
			return true;
		}

		return false;
	}

	public boolean isTileBlockLight(int tileID) {

		byte check = tileBlockLight.get(tileID);

		if (check == 1) {
			return true;
		}

		return false;
	}

	/**
	 * Set by the particle scan, not the data sheet, and true exactly when getParticleTiles holds a
	 * grid for this GID.
	 */
	public boolean isTileParticles(int tileID) {

		byte check = tileParticles.get(tileID);

		if (check == 1) {
			return true;
		}

		return false;
	}

	/**
	 * A level from 0 to 25 taken from the data sheet's fourth pixel. It is 0 both for unlit tiles
	 * and for GIDs with no entry.
	 */
	public byte getTileLight(int tileID) {

		return tileLight.get(tileID);

	}
	
	/**
	 * The tileset's layer, copied to every tile in its sheet; 0 for GIDs not yet loaded.
	 */
	public byte getTileLayer(int tileID) {

		return tileLayer.get(tileID);

	}
	
	/**
	 * True exactly when a collision grid was stored for this GID in getCollisionTiles.
	 */
	public boolean isTileCollision(int tileID) {

		byte check = tileCollision.get(tileID);

		if (check == 1) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the start GID registered for the tileset in the constructor: 1, 101 or 201.
	 */
	public int getTileSetGID(TileSet tileSet) {
		return tileSetToGID.get(tileSet);
	}

	/**
	 * Tile ID 0 is returned as 0 rather than mapped to a block.
	 */
	public int getTileSetGID(int tileId) {

		if (tileId == 0) {
			return 0;
		}

		else {
			// Maps a tile ID to the first GID of its block of 100. For example, 57 and 100 give 1,
			// 150 gives 101 and 250 gives 201.
			return (((tileId - 1) / 100) * 100) + 1;
		}
	}

	/**
	 * Returns the live map rather than a copy, so callers see tiles added by later loads.
	 */
	public TIntObjectHashMap<Image> getTiles() {
		return tiles;
	}

	public TIntObjectHashMap<byte[][]> getCollisionTiles() {
		return collisionTiles;
	}

	public TIntObjectHashMap<byte[][]> getDepthTiles() {
		return depthTiles;
	}

	public TIntObjectHashMap<byte[][]> getParticleTiles() {
		return particleTiles;
	}

	/**
	 * Finds a tile ID's registered tileset through its block start; null for 0 or for a block with
	 * no registered set.
	 */
	public TileSet getTileSetByGID(int tileId) {
		return GIDToTileSet.get(getTileSetGID(tileId));
	}

}
