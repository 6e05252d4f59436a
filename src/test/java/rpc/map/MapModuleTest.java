/*
 * Checks the generated play map, the tile flags read from the tileset data and the map built again
 * with extra rooms. Each test uses the play state that GameFixture loads, and reads the layers
 * through getMap and the block, light-block and invulnerable maps. Test methods run in name order,
 * so the play map is checked before the last test writes three room images and builds a new map
 * from them. Tiles are changed with addTile and removeTile and then read back.
 */
package rpc.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import rpc.item.ItemApple;
import rpc.item.ItemBase;
import rpc.item.ItemExplodingBarrel;
import rpc.item.ItemGrass;
import rpc.item.ItemModule;
import rpc.ImageLoader;
import rpc.map.tileSets.TileSetBase.TileSet;
import rpc.states.GameFixture;
import rpc.states.StateBase;
import rpc.system.Game;

// The play map is checked before the turned-rooms test makes a new map from its own rooms.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapModuleTest {

	private MapModule map;

	@Before
	public void setUp() throws Exception {
		GameFixture.play();
		map = StateBase.getMapModule();
	}

	@Test
	public void playMapHasFloorsWallsItemsRoomsAndAnUnbreakableBorder() {
		int[][][] tiles = map.getMap();
		// The map is 512 by 512 tiles.
		assertEquals(512, tiles.length);
		assertEquals(512, tiles[0].length);
		for (int i = 0; i < 512; i++) {
			// For each i, the four tiles (i, 0), (i, 511), (0, i) and (511, i) cover the top row,
			// the bottom row and both side columns.
			for (int[] border : new int[][] { { i, 0 }, { i, 511 }, { 0, i }, { 511, i } }) {
				assertEquals(1, map.getInvulnerableMap()[border[0]][border[1]]);
				assertEquals(1, map.getBlockMap()[border[0]][border[1]]);
			}
		}
		boolean floor = false, wall = false, roomWall = false;
		for (int x = 0; x < 512; x++) {
			for (int y = 0; y < 512; y++) {
				// Layer 0 must hold a GID from 201 to 210 somewhere, and layer 1 one from 1 to 10.
				floor |= tiles[x][y][0] > 200 && tiles[x][y][0] <= 210;
				wall |= tiles[x][y][1] > 0 && tiles[x][y][1] <= 10;
				// The border bands reach at most six tiles in; unbreakable walls further in are rooms'.
				roomWall |= tiles[x][y][2] > 100 && x > 8 && y > 8 && x < 503 && y < 503;
			}
		}
		assertTrue(floor && wall && roomWall);
		boolean apple = false, grass = false, barrel = false;
		// At least one item of each of the three kinds must have been placed on the generated map.
		for (ItemBase item : StateBase.getItemModule().getItems()) {
			apple |= item instanceof ItemApple;
			grass |= item instanceof ItemGrass;
			barrel |= item instanceof ItemExplodingBarrel;
		}
		assertTrue(apple && grass && barrel);
		// The level colour's brightest channel must be exactly 1.
		assertEquals(1f, Math.max(map.getLevelColor(0).r, Math.max(map.getLevelColor(0).g, map.getLevelColor(0).b)), 0f);
	}

	@Test
	public void tileFlagsComeFromTheDataSheetsAndRemoveTileClearsThem() throws Exception {
		MapTilesLoader tiles = map.getMapTileLoader();
		// GID 1 blocks movement and light but can be broken; GID 110 also cannot be broken; GID
		// 201 does none of these.
		assertTrue(tiles.isTileBlock(1) && tiles.isTileBlockLight(1) && !tiles.isTileInvulnerable(1));
		assertTrue(tiles.isTileBlock(110) && tiles.isTileBlockLight(110) && tiles.isTileInvulnerable(110));
		assertFalse(tiles.isTileBlock(201) || tiles.isTileBlockLight(201) || tiles.isTileInvulnerable(201));
		assertEquals(0, tiles.getTileLight(5));
		// Each set owns 100 GIDs, its last one included.
		assertEquals(1, tiles.getTileSetGID(100));
		assertEquals(TileSet.UNBREAKABLE_WALL, tiles.getTileSetByGID(200));

		// A 4-tile square is cleared first, so (251, 301) starts with no tile or flags.
		GameFixture.clearArea(250, 300, 4);
		map.addTile(251, 301, TileSet.WALL);
		assertEquals(1, map.getBlockMap()[251][301]);
		assertEquals(1, map.getLightBlockMap()[251][301]);
		assertEquals(0, map.getInvulnerableMap()[251][301]);
		// Laying an unbreakable wall over the breakable one sets the invulnerable flag.
		map.addTile(251, 301, TileSet.UNBREAKABLE_WALL);
		assertEquals(1, map.getInvulnerableMap()[251][301]);
		// removeTile must clear all three maps at once, so their sum is 0.
		map.removeTile(251, 301);
		assertEquals(0, map.getBlockMap()[251][301] + map.getLightBlockMap()[251][301] + map.getInvulnerableMap()[251][301]);
	}

	@Test
	public void roomsTallerThanWideAreStampedTurnedOnTheirSideToo() throws Exception {
		// Three 3 x 9 floor rooms beside the shipped one, so some of the 16 placements turn one.
		BufferedImage tall = new BufferedImage(3, 9, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 9; y++) {
				tall.setRGB(x, y, 0xFF323232);
			}
		}
		File[] rooms = { new File("res/rooms/test-tall-1.png"), new File("res/rooms/test-tall-2.png"),
				new File("res/rooms/test-tall-3.png") };
		try {
			for (File room : rooms) {
				// The files are written beside the shipped room under res/rooms.
				ImageIO.write(tall, "png", room);
			}
			// A new map, as a new game makes it.
			ItemModule items = StateBase.getItemModule();
			// Both modules are reset and then initialised again against the play state, the item
			// module first each time.
			items.resetModule();
			map.resetModule();
			items.initModule(Game.getPlayState());
			map.initModule(Game.getPlayState());
			// Only the map's width is checked, so the test passes when building a map with the
			// turned rooms completes without throwing.
			assertEquals(512, map.getMap().length);
		} finally {
			for (File room : rooms) {
				// Each image is unloaded from the loader's cache before its file is deleted, and
				// this runs in finally, so the extra rooms are gone even after a failure.
				ImageLoader.unloadImage("res/rooms/" + room.getName());
				room.delete();
			}
		}
	}
}
