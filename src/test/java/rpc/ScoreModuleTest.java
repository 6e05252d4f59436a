/*
 * Tests ScoreModule taken from the shared play state. Each setUp first brings the multiplier back
 * to 1, then runs updates until the pending points and the multiplier tick are both zero. The
 * tests then follow points from addScore into the score, and the multiplier as it rises, falls and
 * stays within its bounds.
 */
package rpc;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import rpc.states.GameFixture;
import rpc.states.StateBase;

public class ScoreModuleTest {

	private ScoreModule score;

	@Before
	public void setUp() throws Exception {
		GameFixture.play();
		score = StateBase.getScoreModule();
		while (score.getCurrentMultiplier() > 1) {
			score.decreaseCurrentMultiplier();
		}
		// The cap of 5000 updates keeps setUp from looping forever if the values never settle.
		for (int i = 0; i < 5000 && (score.getAddedScore() > 0 || score.getNextMultiplierTick() > 0); i++) {
			score.update();
		}
	}

	@Test
	public void pointsDrainIntoTheScoreOneUpdateAtATime() {
		int current = score.getCurrentScore();
		// Points wait in the added score and move over one per update, so 100 points take 100
		// updates.
		score.addScore(10, 10, 100);
		assertEquals(100, score.getAddedScore());
		score.update();
		assertEquals(current + 1, score.getCurrentScore());
		for (int i = 0; i < 99; i++) {
			score.update();
		}
		assertEquals(current + 100, score.getCurrentScore());
		assertEquals(0, score.getAddedScore());
	}

	@Test
	public void multiplierRisesAtTheTickThresholdAndFallsWhenTheTickDrains() {
		score.increaseCurrentMultiplier();
		int current = score.getCurrentScore();
		score.addScore(10, 10, 1000);
		// The added amount is scaled by the multiplier: 1000 points at x2 wait as 2000.
		assertEquals(2000, score.getAddedScore());
		// At x2 the tick gains 2 and loses 1 each update, so it reaches 1000 after 1000 updates.
		for (int i = 0; i < 999; i++) {
			score.update();
		}
		assertEquals(2, score.getCurrentMultiplier());
		// The thousandth update lifts the multiplier to 3 and empties the tick, and by then all
		// 2000 points have been added.
		score.update();
		assertEquals(3, score.getCurrentMultiplier());
		assertEquals(0, score.getNextMultiplierTick());
		assertEquals(current + 2000, score.getCurrentScore());
		// With the tick empty, the next update drops the multiplier back to 2 and refills the tick
		// to the next threshold amount.
		score.update();
		assertEquals(2, score.getCurrentMultiplier());
		assertEquals(score.getNextMultiplierAmount(), score.getNextMultiplierTick());
	}

	@Test
	public void multiplierStaysWithinOneAndThirtyTwo() {
		score.decreaseCurrentMultiplier();
		assertEquals(1, score.getCurrentMultiplier());
		for (int i = 0; i < 40; i++) {
			score.increaseCurrentMultiplier();
		}
		assertEquals(32, score.getCurrentMultiplier());
		// Lowering it back to 1 leaves the shared module as the other tests expect to find it.
		while (score.getCurrentMultiplier() > 1) {
			score.decreaseCurrentMultiplier();
		}
	}
}
