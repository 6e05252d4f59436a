package rpc;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * The tests share one game window, so they run in one order: the splash and the loading screen
 * are seen first, once, and the exit last.
 */
@RunWith(Suite.class)
@SuiteClasses({
		rpc.states.SplashStateTest.class,
		rpc.states.LoadingScreenTest.class,
		SettingsParserTest.class,
		ImageLoaderTest.class,
		rpc.map.MapModuleTest.class,
		rpc.snake.SnakeModuleTest.class,
		rpc.item.ItemTest.class,
		ScoreModuleTest.class,
		rpc.missile.MissileTest.class,
		rpc.lighting.LightingTest.class,
		rpc.particles.ParticleModuleTest.class,
		BackgroundModuleTest.class,
		rpc.console.ConsoleTest.class,
		rpc.states.PlayStateTest.class,
		rpc.system.GameTest.class })
public class GameSuite {
}
