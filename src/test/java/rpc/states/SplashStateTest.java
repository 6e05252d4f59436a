/*
 * Opens the game at its splash state, checks after the fade-in that a block at the window centre
 * is fully lit, and then clicks and steps frames until control passes to the play state.
 */
package rpc.states;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;

import org.junit.Test;

import rpc.system.Game;
import rpc.system.ScaleControl;

public class SplashStateTest {

	@Test
	public void splashShowsItsImageAndAClickFadesToThePlayState() throws Exception {
		GameFixture game = GameFixture.open();
		assertSame(Game.getSplashState(), Game.getCS());
		game.frames(40);

		// The splash image sits in the middle of the window once the fade-in is over.
		byte[] screen = GameFixture.screen(g -> Game.getSplashState().render(game, null, g));
		// The 40 by 20 block holds 800 pixels, so every one of them must be lit.
		assertTrue(GameFixture.lit(screen, 620, 350, 40, 20) == 40 * 20);

		game.click(InputEvent.BUTTON3_DOWN_MASK);
		// Controls stay locked while the fade runs.
		assertTrue(StateBase.getTransitionModule().getControlLockout());
		// The loop stops after 100 frames, so a transition that never ends fails the assertion
		// rather than hanging.
		for (int i = 0; i < 100 && Game.getCS() != Game.getPlayState(); i++) {
			game.frames(1);
		}
		assertSame(Game.getPlayState(), Game.getCS());
		assertTrue(ScaleControl.getWidth() == 426 && ScaleControl.getHeight() == 240);
	}
}
