/*
 * Checks firing missiles, where they explode and how far a blast reaches. The setup clears an
 * 80-tile square at (280, 80), puts the snake at (320, 120) and runs the missile module until no
 * missile is active. One test fires through a real Space key press in the window; the others call
 * fireMissile or the coordinate helper directly and read the block map and score.
 */
package rpc.missile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

import rpc.ScoreModule;
import rpc.map.MapModule;
import rpc.map.tileSets.TileSetBase.TileSet;
import rpc.states.GameFixture;
import rpc.states.StateBase;
import rpc.utilities.OrderedPair;
import rpc.utilities.Utilities;

public class MissileTest {

	private MissileModule missile;
	private MapModule map;

	@Before
	public void setUp() throws Exception {
		GameFixture.play();
		missile = StateBase.getMissileModule();
		map = StateBase.getMapModule();
		GameFixture.clearArea(280, 80, 80);
		GameFixture.placeSnake(320, 120);
		// Missiles left by earlier tests are run out first, for at most 200 updates, so the active
		// list starts empty.
		for (int i = 0; i < 200 && !missile.getActiveMissiles().isEmpty(); i++) {
			missile.update();
		}
	}

	@Test
	public void spaceFiresAMissileFromTheHead() throws Exception {
		GameFixture game = GameFixture.play();
		// The press runs frames while the key is held and after it, so the game reads the key
		// before the list is checked.
		game.press(KeyEvent.VK_SPACE);
		assertFalse(missile.getActiveMissiles().isEmpty());
	}

	@Test
	public void aMissileExplodesAtTheFirstBlockedTileAndBreaksWhatCanBreak() throws Exception {
		ScoreModule score = StateBase.getScoreModule();
		// Fired right from (305, 110), the missile's first blocked tile is (316, 110); (314, 111)
		// and (315, 112) lie within the blast around it.
		map.addTile(316, 110, TileSet.WALL);
		map.addTile(314, 111, TileSet.WALL);
		map.addTile(315, 112, TileSet.UNBREAKABLE_WALL);
		map.addTile(315, 125, TileSet.WALL);
		int added = score.getAddedScore();
		missile.fireMissile(305, 110, Missile.MissileDirection.RIGHT);
		// Updates stop once no missile is active, or after 200.
		for (int i = 0; i < 200 && !missile.getActiveMissiles().isEmpty(); i++) {
			missile.update();
		}
		assertEquals(0, missile.getActiveMissiles().size());
		assertEquals(0, map.getBlockMap()[316][110]);
		assertEquals(0, map.getBlockMap()[314][111]);
		assertEquals(1, map.getBlockMap()[315][112]);
		// Out of the blast's reach.
		assertEquals(1, map.getBlockMap()[315][125]);
		// Each breakable wall broken scores 1, so two walls add 2 times the multiplier; the
		// unbreakable wall adds nothing.
		assertEquals(added + 2 * score.getCurrentMultiplier(), score.getAddedScore());
	}

	@Test
	public void aBlastAtTheMapsEdgeReachesNoTileOnTheOtherSide() {
		// For (1, 200) with 8, each coordinate must have x at most 9 and y between 192 and 208, so
		// none lands at the far right of the map; the message shows any pair that breaks this.
		for (OrderedPair o : Utilities.getCoordinatesAround(1, 200, 8)) {
			assertTrue(o.getX() + " " + o.getY(), o.getX() <= 9 && o.getY() >= 192 && o.getY() <= 208);
		}
	}
}
