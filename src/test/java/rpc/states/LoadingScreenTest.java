/*
 * Checks that the play state loads its modules behind the loading screen and that any state takes
 * controls once loaded. The first test runs frames one at a time from GameFixture.open, counting
 * initialised modules to allow at most one new module a frame, collecting each load label, and
 * reading the window once to see the loading text. The second test builds its own state, empties
 * its loading messages and updates it until its keyboard hook runs, then makes the play state
 * current again.
 */
package rpc.states;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import rpc.ModuleBase;
import rpc.system.Game;

public class LoadingScreenTest {

	@Test
	public void playStateLoadsOneModulePerFrameBehindTheLoadingScreen() throws Exception {
		GameFixture game = GameFixture.open();
		PlayState play = Game.getPlayState();
		Set<String> labels = new HashSet<String>();
		// Frames are run until loading begins or is already done, for at most 200, collecting the
		// labels shown on the way.
		for (int i = 0; i < 200 && !play.loadingRequired && !play.modulesLoaded; i++) {
			game.frames(1);
			labels.add(play.currentLoad);
		}
		ModuleBase[] modules = { StateBase.getFontModule(), StateBase.getLightingModule(), StateBase.getItemModule(),
				StateBase.getMapModule(), StateBase.getMiniMapModule(), StateBase.getMissileModule(),
				StateBase.getBackgroundModule(), StateBase.getParticleModule(), StateBase.getProjectileModule(),
				StateBase.getCollisionModule(), StateBase.getSnakeModule(), StateBase.getScoreModule(),
				StateBase.getTransitionModule() };
		boolean loadingSeen = false;
		int loaded = initialized(modules);
		for (int i = 0; i < 500 && !play.modulesLoaded; i++) {
			game.frames(1);
			int now = initialized(modules);
			// No frame may initialise more than one module.
			assertTrue(now - loaded <= 1);
			loaded = now;
			labels.add(play.currentLoad);
			// The screen is read only once, and only after the font module is ready to draw the
			// text.
			if (play.loadingRequired && StateBase.getFontModule().isInitialized() && !loadingSeen) {
				// "LOADING" is drawn in green 40 view pixels above the middle of the window.
				byte[] screen = GameFixture.screen(g -> play.render(game, null, g));
				// More than 100 non-black pixels in the 200 by 70 rectangle at (540, 230) counts
				// as the text being seen.
				loadingSeen = GameFixture.lit(screen, 540, 230, 200, 70) > 100;
			}
		}
		assertTrue(loadingSeen);
		assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Font Module", "Lighting Module", "Item Module", "Map Module",
				"Mini Map Module", "Missile Module", "Background Module", "Particle Module", "Projectile Module",
				"Collision Module", "Snake Module", "Score Module", "Transition Module")));
		// The chosen message must be one of the lines of res/loadingMessages.txt.
		assertTrue(Files.readAllLines(Paths.get("res/loadingMessages.txt")).contains(play.randomLoadingMessage));
		String printed = GameFixture.printed();
		// The game must have printed the map module's load time and the total.
		assertTrue(printed.contains("Map Module: ") && printed.contains("TOTAL TIME: "));
	}

	@Test
	public void aStateTakesControlsOnceLoadedEvenWithNoLoadingMessages() throws Exception {
		GameFixture game = GameFixture.play();
		final boolean[] controls = new boolean[1];
		// State id 9 with the keyboard hook replaced so it records that controls were taken.
		StateBase state = new StateBase(9) {
			protected void controlsKeyboard() {
				controls[0] = true;
			}
		};
		state.init(game, null);
		// As if res/loadingMessages.txt were missing.
		state.randomLoadingMessages.clear();
		state.enter(game, null);
		try {
			for (int i = 0; i < 5 && !controls[0]; i++) {
				// At most five updates of 20 ms each.
				state.update(game, null, 20);
			}
		} finally {
			// The play state is made current again in finally, so the tests that follow find it.
			Game.setCS(Game.getPlayState());
		}
		assertFalse(state.loadingRequired);
		assertTrue(controls[0]);
	}

	private static int initialized(ModuleBase[] modules) {
		int count = 0;
		for (ModuleBase m : modules) {
			if (m.isInitialized()) {
				count++;
			}
		}
		return count;
	}
}
