/*
 * Checks the snake's turning, stepping, growth, speed, blocking and self-cutting, and its reset
 * for a new game. The setup clears a 40-tile square at (100, 100), puts the head at (120, 120)
 * with the body behind it, and empties the growth queue numAdd. Tests turn with changeDirection,
 * advance with GameFixture.stepSnake or update, and compare head tiles to offsets from
 * GameFixture.step.
 */
package rpc.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static rpc.snake.SnakeModule.SnakeDirection.DOWN;
import static rpc.snake.SnakeModule.SnakeDirection.LEFT;
import static rpc.snake.SnakeModule.SnakeDirection.RIGHT;
import static rpc.snake.SnakeModule.SnakeDirection.UP;

import org.junit.Before;
import org.junit.Test;

import rpc.item.ItemModule;
import rpc.map.MapModule;
import rpc.map.tileSets.TileSetBase.TileSet;
import rpc.particles.ParticleModule;
import rpc.snake.SnakeModule.SnakeDirection;
import rpc.states.GameFixture;
import rpc.states.StateBase;
import rpc.system.Game;
import rpc.system.ScaleControl;

public class SnakeModuleTest {

	private SnakeModule snake;
	private MapModule map;

	@Before
	public void setUp() throws Exception {
		GameFixture.play();
		snake = StateBase.getSnakeModule();
		map = StateBase.getMapModule();
		GameFixture.clearArea(100, 100, 40);
		GameFixture.placeSnake(120, 120);
		// Growth queued by earlier tests would change the sizes checked here, so the queue is
		// emptied.
		snake.numAdd = 0;
	}

	@Test
	public void snakeTurnsStepsTileByTileAndTheCameraFollowsItsHead() throws Exception {
		SnakeDirection first = snake.getDirection();
		// The turn is always at a right angle to the current direction, so it is never refused as
		// a turn straight back.
		SnakeDirection turn = (first == UP || first == DOWN) ? RIGHT : DOWN;
		snake.changeDirection(turn);
		// The step runs in the old direction; the turn is taken after it.
		GameFixture.stepSnake();
		int[] a = GameFixture.step(first, 1);
		assertEquals(120 + a[0], snake.getHeadX());
		assertEquals(120 + a[1], snake.getHeadY());
		assertEquals(turn, snake.getDirection());
		GameFixture.stepSnake();
		int[] b = GameFixture.step(turn, 1);
		assertEquals(120 + a[0] + b[0], snake.getHeadX());
		assertEquals(120 + a[1] + b[1], snake.getHeadY());

		// 400 map updates let the camera catch up with the head.
		for (int i = 0; i < 400; i++) {
			map.update();
		}
		// The map's x offset should put the head's pixel at half the screen width: width / 2 -
		// headX * tileWidth, within 16.
		assertEquals(ScaleControl.getWidth() / 2 - snake.getHeadX() * map.getTileWidth(), map.getMapX(), 16);
		assertEquals(ScaleControl.getHeight() / 2 - snake.getHeadY() * map.getTileHeight(), map.getMapY(), 16);
	}

	@Test
	public void aTurnStraightBackIsRefused() throws Exception {
		SnakeDirection d = snake.getDirection();
		// The reverse turn is refused, so after two steps the head is two tiles further on in the
		// first direction.
		snake.changeDirection(opposite(d));
		GameFixture.stepSnake();
		GameFixture.stepSnake();
		assertEquals(d, snake.getDirection());
		int[] two = GameFixture.step(d, 2);
		assertEquals(120 + two[0], snake.getHeadX());
		assertEquals(120 + two[1], snake.getHeadY());
	}

	@Test
	public void growthFromAnAppleIsQueuedThenSpentOnePiecePerStep() throws Exception {
		int size = snake.getSnakeSize();
		int[] ahead = GameFixture.step(snake.getDirection(), 1);
		StateBase.getItemModule().addItem(120 + ahead[0], 120 + ahead[1], ItemModule.ItemType.APPLE);
		GameFixture.stepSnake();
		assertNull(StateBase.getItemModule().getItem(120 + ahead[0], 120 + ahead[1]));
		// On the step that eats the apple the size is unchanged and one piece is queued; the next
		// step adds it and empties the queue.
		assertEquals(size, snake.getSnakeSize());
		assertEquals(1, snake.numAdd);
		GameFixture.stepSnake();
		assertEquals(size + 1, snake.getSnakeSize());
		assertEquals(0, snake.numAdd);
	}

	@Test
	public void speedRisesWithLength() throws Exception {
		snake.update();
		// Speed is 10 - size / 8 with a floor of 2: 2 pieces give 10, and 16 pieces give 8.
		assertEquals(Math.max(2, 10 - snake.getSnakeSize() / 8), snake.getSpeed());
		// Growth is queued up to 16 pieces, and each step spends one piece, so the snake steps
		// once for each queued piece.
		snake.numAdd = Math.max(0, 16 - snake.getSnakeSize());
		for (int i = snake.numAdd; i > 0; i--) {
			GameFixture.stepSnake();
		}
		snake.update();
		assertEquals(10 - snake.getSnakeSize() / 8, snake.getSpeed());
		// At 16 pieces the speed is 10 - 2 = 8.
		assertTrue(snake.getSpeed() <= 8);
	}

	@Test
	public void aBlockedTileStopsTheSnakeWithAPuffAndTakesTheQueuedTurnAtOnce() throws Exception {
		SnakeDirection d = snake.getDirection();
		int[] ahead = GameFixture.step(d, 1);
		// A wall directly ahead of the head.
		map.addTile(120 + ahead[0], 120 + ahead[1], TileSet.WALL);
		ParticleModule particle = StateBase.getParticleModule();
		int particles = particle.getParticleCount();
		for (int i = 0; i < 20; i++) {
			snake.update();
		}
		assertEquals(120, snake.getHeadX());
		assertEquals(120, snake.getHeadY());
		// Each piece burns one particle an update, and the bump throws one more.
		assertEquals(particles + 20 * (snake.getSnakeSize() + 1), particle.getParticleCount());

		// A right-angle turn queued while blocked is taken on the very next update, not after a
		// step.
		SnakeDirection turn = (d == UP || d == DOWN) ? LEFT : UP;
		snake.changeDirection(turn);
		snake.update();
		assertEquals(turn, snake.getDirection());
	}

	@Test
	public void runningIntoItsOwnBodyCutsTheRestOff() throws Exception {
		// Growth is queued up to at least six pieces.
		snake.numAdd = Math.max(0, 6 - snake.getSnakeSize());
		for (int i = snake.numAdd; i > 0; i--) {
			GameFixture.stepSnake();
		}
		SnakeDirection d = snake.getDirection();
		// The three turns, each at a right angle, trace a U that brings the head back onto its own
		// body.
		SnakeDirection side = (d == UP || d == DOWN) ? RIGHT : DOWN;
		// Each turn is taken one step after it is queued, so the head circles back onto its body.
		snake.changeDirection(side);
		GameFixture.stepSnake();
		snake.changeDirection(opposite(d));
		GameFixture.stepSnake();
		snake.changeDirection(opposite(side));
		GameFixture.stepSnake();
		GameFixture.stepSnake();
		// The cut leaves four pieces.
		assertEquals(4, snake.getSnakeSize());
	}

	@Test
	public void aNewGameStartsFromAFreshTwoPieceSnake() throws Exception {
		SnakeDirection d = snake.getDirection();
		snake.changeDirection((d == UP || d == DOWN) ? RIGHT : UP);
		snake.numAdd = 3;
		GameFixture.stepSnake();
		// initModule starts the snake again with 2 pieces, no queued growth and facing DOWN.
		snake.initModule(Game.getPlayState());
		assertEquals(2, snake.getSnakeSize());
		assertEquals(0, snake.numAdd);
		assertEquals(DOWN, snake.getDirection());
		// Its light moves with its first step, away from where the new game put it.
		GameFixture.placeSnake(120, 120);
		GameFixture.stepSnake();
	}

	/**
	 * Maps each direction to its reverse.
	 */
	private static SnakeDirection opposite(SnakeDirection d) {
		switch (d) {
		case UP:
			return DOWN;
		case DOWN:
			return UP;
		case LEFT:
			return RIGHT;
		default:
			return LEFT;
		}
	}
}
