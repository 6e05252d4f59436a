package rpc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import rpc.states.GameFixture;
import rpc.states.StateBase;
import rpc.system.ScaleControl;

public class BackgroundModuleTest {

	@Test
	public void starsScrollBehindTheMapAndFlashOnExplosions() throws Exception {
		GameFixture.play();
		BackgroundModule background = StateBase.getBackgroundModule();
		GameFixture.Drawing stars = g -> {
			g.scale(ScaleControl.getScale(), ScaleControl.getScale());
			background.render(-200, -200, false);
		};
		for (int i = 0; i < 40; i++) {
			background.update();
		}
		byte[] before = GameFixture.screen(stars);
		int lit = GameFixture.lit(before, 0, 0, 1280, 720);
		assertTrue(lit > 0 && lit < 1280 * 720 / 4);
		for (int i = 0; i < 30; i++) {
			background.update();
		}
		assertFalse(Arrays.equals(before, GameFixture.screen(stars)));

		background.initFlash(0.5f);
		for (int i = 0; i < 8; i++) {
			background.update();
		}
		assertTrue(GameFixture.lit(GameFixture.screen(stars), 0, 0, 1280, 720) > 1280 * 720 * 9 / 10);
		for (int i = 0; i < 20; i++) {
			background.update();
		}
		assertTrue(GameFixture.lit(GameFixture.screen(stars), 0, 0, 1280, 720) < 1280 * 720 / 4);
	}
}
