/*
 * Launches the game in a child JVM with the current java binary, library path and classpath. The
 * test reads its merged output until the splash reset line, ends the process from outside, and
 * checks the start-up banner and the hook's unsafe-shutdown message. A second test ends a running
 * game through a fade to no state, runs a fresh ShutdownHook with System.out captured, and expects
 * a safe report.
 */
package rpc.system;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import rpc.states.GameFixture;
import rpc.states.StateBase;

public class GameTest {

	@Test
	public void startPrintsTheGameAndSystemAndTheHookTellsOfAnExitTheGameDidNotAskFor() throws Exception {
		// Merging stderr into stdout lets one reader see all output in order.
		Process game = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.library.path=" + System.getProperty("java.library.path"), "-cp",
				System.getProperty("java.class.path"), "rpc.system.Game").redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		BufferedReader lines = new BufferedReader(new InputStreamReader(game.getInputStream()));
		String line;
		// The splash is left for a fresh entry on the first update, so this line means the loop runs.
		while ((line = lines.readLine()) != null && !line.equals("Resetting SPLASH")) {
			out.append(line).append('\n');
		}
		// A plain termination, as when the process is ended from outside.
		game.toHandle().destroy();
		// Reading on to end of stream after destroy collects what the shutdown hook prints while
		// the process terminates.
		while ((line = lines.readLine()) != null) {
			out.append(line).append('\n');
		}
		game.waitFor(30, TimeUnit.SECONDS);
		String printed = out.toString();
		assertTrue(printed, printed.startsWith("Snake Race InDev 1\nOperating System: "));
		assertTrue(printed, printed.contains("\nGPU Drivers: ") && printed.contains("\nGPU Driver Version: "));
		// (?s) lets .* span line breaks; the memory line must hold only digits before MB and be
		// followed directly by the windowed display mode.
		assertTrue(printed, printed.matches("(?s).*\nMaximum JVM Memory: \\d+MB\nDisplay Mode: Windowed\n.*"));
		assertTrue(printed, printed.contains("Unsafe shutdown: the game did not ask for the exit"));
	}

	@Test
	public void aFadeOutToNoStateExitsTheGameSafely() throws Exception {
		GameFixture game = GameFixture.play();
		// A transition with no target state is the game's own way to exit.
		StateBase.getTransitionModule().startTransition(null);
		game.frames(40);
		assertTrue(game.exited());
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		// System.out is restored in finally, so later tests print normally even if the hook
		// throws.
		PrintStream out = System.out;
		System.setOut(new PrintStream(report, true));
		try {
			new ShutdownHook().run();
		} finally {
			System.setOut(out);
		}
		assertTrue(report.toString().startsWith("Safe shutdown"));
	}
}
