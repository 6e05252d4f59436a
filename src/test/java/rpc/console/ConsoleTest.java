/*
 * Checks that Console.out prints each message, that a player message also draws a banner that
 * later fades to nothing, and that a log line draws none. setUp first runs 500 updates, so any
 * banner left by an earlier test in the shared game has cleared.
 */
package rpc.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import rpc.states.GameFixture;
import rpc.system.ScaleControl;

public class ConsoleTest {

	/**
	 * Draws only the banner, at the game's scale, into the capture that the lit-pixel counts read.
	 */
	private final GameFixture.Drawing banner = g -> {
		g.scale(ScaleControl.getScale(), ScaleControl.getScale());
		Console.renderBanner(g);
	};

	@Before
	public void setUp() throws Exception {
		GameFixture.play();
		for (int i = 0; i < 500; i++) {
			Console.update();
		}
		GameFixture.printed();
	}

	@Test
	public void aPlayerMessageShowsAsABannerInTheViewThenFadesOut() throws Exception {
		Console.out("Switching to Windowed mode.", false);
		assertTrue(GameFixture.printed().contains("Switching to Windowed mode."));
		for (int i = 0; i < 30; i++) {
			Console.update();
		}
		// Thirty updates in, the banner lights more than 500 pixels.
		assertTrue(GameFixture.lit(GameFixture.screen(banner), 0, 0, 1280, 720) > 500);
		// It holds for about 350 updates, then fades out.
		for (int i = 0; i < 420; i++) {
			Console.update();
		}
		assertEquals(0, GameFixture.lit(GameFixture.screen(banner), 0, 0, 1280, 720));
	}

	@Test
	public void aLogLineIsOnlyPrinted() throws Exception {
		Console.out("Map Module: 12", true);
		assertTrue(GameFixture.printed().contains("Map Module: 12"));
		Console.update();
		// A log line makes no banner, so even after an update nothing is lit.
		assertEquals(0, GameFixture.lit(GameFixture.screen(banner), 0, 0, 1280, 720));
	}
}
