/*
 * Drives the BackgroundModule of a running play state through updates and renders its star field
 * into a 1280 by 720 capture with GameFixture, counting lit pixels rather than comparing images.
 * One test checks that the stars change between updates and that initFlash lights nearly the whole
 * view before fading back. The other opens the private star arrays through reflection to check
 * which stars get drawn, and that a field made again after a reset still draws.
 */
package rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.newdawn.slick.Color;

import rpc.states.GameFixture;
import rpc.states.StateBase;
import rpc.system.Game;
import rpc.system.ScaleControl;

public class BackgroundModuleTest {

	@Test
	public void starsScrollBehindTheMapAndFlashOnExplosions() throws Exception {
		GameFixture.play();
		BackgroundModule background = StateBase.getBackgroundModule();
		GameFixture.Drawing stars = stars(background, -200);
		for (int i = 0; i < 40; i++) {
			background.update();
		}
		byte[] before = GameFixture.screen(stars);
		int lit = GameFixture.lit(before, 0, 0, 1280, 720);
		// Some stars, but under a quarter of the view lit, rules out both a blank frame and a
		// flooded one.
		assertTrue(lit > 0 && lit < 1280 * 720 / 4);
		for (int i = 0; i < 30; i++) {
			background.update();
		}
		// Thirty more updates must change the picture, which shows the field moves.
		assertFalse(Arrays.equals(before, GameFixture.screen(stars)));

		background.initFlash(0.5f);
		for (int i = 0; i < 8; i++) {
			background.update();
		}
		// Eight updates after a flash of 0.5, more than nine tenths of the view is lit; after
		// twenty more it drops back under a quarter.
		assertTrue(GameFixture.lit(GameFixture.screen(stars), 0, 0, 1280, 720) > 1280 * 720 * 9 / 10);
		for (int i = 0; i < 20; i++) {
			background.update();
		}
		assertTrue(GameFixture.lit(GameFixture.screen(stars), 0, 0, 1280, 720) < 1280 * 720 / 4);
	}

	@Test
	public void eachStarIsDrawnOnceInItsOwnLayerAndAResetFieldIsMadeAgain() throws Exception {
		GameFixture.play();
		BackgroundModule background = new BackgroundModule();
		background.initModule(Game.getPlayState());
		float[] x = (float[]) field(background, "particleX");
		float[] y = (float[]) field(background, "particleY");
		Color[] colors = (Color[]) field(background, "particleColors");
		// Moving every star to x -1000 leaves the view blank, so any lit pixel after this comes
		// from a star placed on purpose.
		Arrays.fill(x, -1000);
		GameFixture.Drawing shifted = stars(background, 228);
		x[0] = y[0] = 100;
		colors[0] = Color.white;
		// One white star at (100, 100) gives the pixel count that a single drawn star makes.
		int onePoint = GameFixture.lit(GameFixture.screen(shifted), 0, 0, 1280, 720);
		assertTrue(onePoint > 0);
		x[0] = -1000;
		// Star 3000 is in the second layer alone; star 12000 has no colour and is never drawn.
		x[3000] = y[3000] = x[12000] = y[12000] = 100;
		colors[3000] = Color.white;
		// The count must not change, so the stars at 3000 and 12000 add nothing to the picture.
		assertEquals(onePoint, GameFixture.lit(GameFixture.screen(shifted), 0, 0, 1280, 720));

		// Reset followed by init must build a field that draws again, checked at the same -200
		// offset as the first test.
		background.resetModule(Game.getPlayState());
		background.initModule(Game.getPlayState());
		assertTrue(GameFixture.lit(GameFixture.screen(stars(background, -200)), 0, 0, 1280, 720) > 0);
	}

	/**
	 * The star field drawn at scale, for the map at (pos, pos).
	 */
	private static GameFixture.Drawing stars(BackgroundModule background, float pos) {
		return g -> {
			g.scale(ScaleControl.getScale(), ScaleControl.getScale());
			background.render(pos, pos, false);
		};
	}

	private static Object field(BackgroundModule background, String name) throws Exception {
		Field field = BackgroundModule.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(background);
	}
}
