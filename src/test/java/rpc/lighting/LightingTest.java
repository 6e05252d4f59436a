/*
 * Checks the lighting module on the shared play map: where light reaches, how walls stop it and
 * how the shown values move over time. The setup clears a 60-tile square at (100, 300) and runs
 * 100 lighting updates, so the shown map starts settled on that empty ground. Single lights are
 * built directly and their 9 by 9 light maps read. Whole-map results are read from
 * getLightValueMap after runs of update.
 */
package rpc.lighting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import rpc.map.MapModule;
import rpc.map.tileSets.TileSetBase.TileSet;
import rpc.snake.SnakeModule;
import rpc.states.GameFixture;
import rpc.states.StateBase;

public class LightingTest {

	private LightingModule lighting;
	private MapModule map;

	@Before
	public void setUp() throws Exception {
		GameFixture.play();
		lighting = StateBase.getLightingModule();
		map = StateBase.getMapModule();
		GameFixture.clearArea(100, 300, 60);
		// The shown map steps toward the cleared ground one unit an update.
		for (int i = 0; i < 100; i++) {
			lighting.update();
		}
	}

	@Test
	public void theSnakeIsLitAndTheMapAwayFromLightsStaysDark() throws Exception {
		SnakeModule snake = StateBase.getSnakeModule();
		GameFixture.placeSnake(110, 310);
		GameFixture.stepSnake();
		for (int i = 0; i < 40; i++) {
			lighting.update();
		}
		// The light map is indexed [x][y] in tiles over the whole map.
		int[][] light = lighting.getLightValueMap();
		int[] ahead = GameFixture.step(snake.getDirection(), 1);
		// The tile just ahead of the head must reach at least 30.
		assertTrue(light[snake.getHeadX() + ahead[0]][snake.getHeadY() + ahead[1]] >= 30);
		// (140, 340) lies inside the cleared square, away from the snake and from any light.
		assertEquals(0, light[140][340]);
	}

	@Test
	public void lightStopsAtWallsAndDoesNotSlipPastTheirCorners() throws Exception {
		for (int y = 315; y <= 325; y++) {
			// A wall column at x 141 from y 315 to 325 stands right beside a light placed at (140,
			// 320).
			map.addTile(141, y, TileSet.WALL);
		}
		// The light map puts the light's own tile at [4][4], so [5][4] is the wall at (141, 320)
		// and [6][4] the tile behind it.
		byte[][] lit = new Light(140, 320, (byte) 4, (byte) 8).getLightMap();
		// Centre [4][4], the light's own tile, gets 8 + 4; one straight step costs 10, so a
		// neighbour gets 8 + 4 - 1.
		assertEquals(12, lit[4][4]);
		assertEquals(11, lit[3][4]);
		assertEquals(0, lit[5][4]);
		assertEquals(0, lit[6][4]);

		// Walls at (121, 340) and (120, 341) close the two straight ways to the diagonal (121,
		// 341), which is [5][5] from a light at (120, 340).
		map.addTile(121, 340, TileSet.WALL);
		map.addTile(120, 341, TileSet.WALL);
		lit = new Light(120, 340, (byte) 4, (byte) 8).getLightMap();
		// The open diagonal on the other side still gets one step's cost: 12 - 1 = 11.
		assertEquals(11, lit[3][3]);
		assertEquals(0, lit[5][5]);
	}

	@Test
	public void aTileLightOnTheMapsLastColumnLightsItsTile() throws Exception {
		// No shipped tile gives light, so one is set where buildInitialMap would keep it. Apples
		// nearby may light the tile already, so it is read before and after.
		Field field = LightingModule.class.getDeclaredField("lightArray");
		field.setAccessible(true);
		Light[][] tileLights = (Light[][]) field.get(lighting);
		for (int i = 0; i < 40; i++) {
			lighting.update();
		}
		int unlit = lighting.getLightValueMap()[511][300];
		// Column 511 is the last of the 512-wide map, so the light sits on the very edge.
		tileLights[511][300] = new Light(511, 300, (byte) 4, (byte) 8);
		try {
			for (int i = 0; i < 40; i++) {
				lighting.update();
			}
			assertTrue(lighting.getLightValueMap()[511][300] > unlit);
		} finally {
			// The light is cleared in finally, so later tests never see it even if the assertion
			// fails.
			tileLights[511][300] = null;
		}
	}

	@Test
	public void aShortTermLightExpiresAndTheShownMapStepsOneUnitAnUpdate() throws Exception {
		// Before it expires, the light lifts the neighbour (131, 350); the shown value rises one
		// unit an update to 3 and then falls one unit an update to 0 by the sixth.
		lighting.addShortTermLight(130, 350, (byte) 4, (byte) 8, 3);
		int[] shown = new int[6];
		for (int i = 0; i < 6; i++) {
			lighting.update();
			shown[i] = lighting.getLightValueMap()[131][350];
		}
		assertArrayEquals(new int[] { 1, 2, 3, 2, 1, 0 }, shown);
	}
}
