/*
 * Checks what eating an apple or grass and hitting a barrel do to the shared game. Each test
 * starts from the loaded play state, clears the 30-tile square at (200, 100) and puts the snake's
 * head at (215, 115) in its middle. The eating tests lay an item one step ahead of the head, read
 * score, hunger, size and particle count, step the snake and compare. The barrel test drives the
 * barrel's own update and then reads the block map and the score.
 */
package rpc.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import rpc.ScoreModule;
import rpc.map.MapModule;
import rpc.map.tileSets.TileSetBase.TileSet;
import rpc.snake.SnakeModule;
import rpc.states.GameFixture;
import rpc.states.StateBase;

public class ItemTest {

	private ItemModule item;
	private SnakeModule snake;
	private ScoreModule score;
	private MapModule map;

	@Before
	public void setUp() throws Exception {
		GameFixture.play();
		item = StateBase.getItemModule();
		snake = StateBase.getSnakeModule();
		score = StateBase.getScoreModule();
		map = StateBase.getMapModule();
		// The square spans tiles 200 to 229 and 100 to 129, so the head and the tile ahead start
		// with no generated wall or item that could stop the step.
		GameFixture.clearArea(200, 100, 30);
		GameFixture.placeSnake(215, 115);
	}

	@Test
	public void eatingAnAppleScoresFeedsGrowsAndSplashes() throws Exception {
		// The one-step offset in the current direction: facing DOWN it is {0, 1}, so the apple
		// goes on (215, 116).
		int[] ahead = GameFixture.step(snake.getDirection(), 1);
		item.addItem(215 + ahead[0], 115 + ahead[1], ItemModule.ItemType.APPLE);
		int added = score.getAddedScore();
		int hunger = snake.getSnakeHunger();
		int size = snake.getSnakeSize();
		int particles = StateBase.getParticleModule().getParticleCount();
		GameFixture.stepSnake();
		assertNull(item.getItem(215 + ahead[0], 115 + ahead[1]));
		// An apple adds 100 scaled by the multiplier: at a multiplier of 2 the added score rises
		// by 200.
		assertEquals(added + 100 * score.getCurrentMultiplier(), score.getAddedScore());
		// Hunger is capped at 100: from 95 the expected value is 100, not 105.
		assertEquals(Math.min(100, hunger + 10), snake.getSnakeHunger());
		assertTrue(StateBase.getParticleModule().getParticleCount() >= particles + 50);
		// Growth is not seen on the eating step; the extra piece shows only after the next step.
		GameFixture.stepSnake();
		assertEquals(size + 1, snake.getSnakeSize());
	}

	@Test
	public void eatingGrassScoresAndFeedsWithoutGrowing() throws Exception {
		int[] ahead = GameFixture.step(snake.getDirection(), 1);
		item.addItem(215 + ahead[0], 115 + ahead[1], ItemModule.ItemType.GRASS);
		int added = score.getAddedScore();
		int hunger = snake.getSnakeHunger();
		int size = snake.getSnakeSize();
		GameFixture.stepSnake();
		// A second step is taken so that any growth would have shown before the size is compared.
		GameFixture.stepSnake();
		assertNull(item.getItem(215 + ahead[0], 115 + ahead[1]));
		assertEquals(added + 10 * score.getCurrentMultiplier(), score.getAddedScore());
		assertEquals(Math.min(100, hunger + 1), snake.getSnakeHunger());
		assertEquals(size, snake.getSnakeSize());
	}

	@Test
	public void aHitBarrelBurnsThenExplodesBreakingWallsAndLightingItsNeighbours() throws Exception {
		// Moving the head to (205, 105), still inside the cleared square, keeps it off the
		// barrel's tile.
		GameFixture.placeSnake(205, 105);
		item.addItem(215, 115, ItemModule.ItemType.EXPLODING_BARREL);
		// This second barrel, three tiles to the right, is the neighbour the blast must set hit.
		item.addItem(218, 115, ItemModule.ItemType.EXPLODING_BARREL);
		// The breakable wall must be removed by the blast, while the unbreakable one beside it
		// must stay.
		map.addTile(217, 117, TileSet.WALL);
		map.addTile(216, 113, TileSet.UNBREAKABLE_WALL);
		ItemBase barrel = item.getItem(215, 115);
		// Unhit, it only smoulders.
		for (int i = 0; i < 120; i++) {
			barrel.update();
		}
		assertNotNull(item.getItem(215, 115));

		int added = score.getAddedScore();
		barrel.takeHit();
		// At most 120 updates, stopping as soon as the barrel is gone, so a barrel that never
		// explodes fails at the assertNull instead of looping.
		for (int i = 0; i < 120 && item.getItem(215, 115) != null; i++) {
			barrel.update();
		}
		assertNull(item.getItem(215, 115));
		assertTrue(item.getItem(218, 115).hit);
		// A block value of 0 means the wall tile was removed; the 1 checked next means the
		// unbreakable wall still stands.
		assertEquals(0, map.getBlockMap()[217][117]);
		assertEquals(1, map.getBlockMap()[216][113]);
		// 100 for the barrel and 1 for the wall; the unbreakable wall scores nothing.
		assertEquals(added + 101 * score.getCurrentMultiplier(), score.getAddedScore());
		// The lit neighbour is removed so that it cannot explode later in the game the other tests
		// share.
		item.removeItem(218, 115);
	}
}
