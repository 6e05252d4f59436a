/*
 * Drives the running game's play state through key presses and checks what each key changes:
 * pause, the debug display, screenshots and the switch between full screen and windowed. Before
 * each test, a GameFixture enters play, clears an area and places the snake. Results are read from
 * static state held by Game, StateBase, SettingsParser and the LWJGL Display, so each test also
 * depends on what earlier presses left behind.
 */
package rpc.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.opengl.Display;

import rpc.SettingsParser;
import rpc.snake.SnakeModule;
import rpc.system.Game;

public class PlayStateTest {

	private GameFixture game;
	private PlayState play;

	@Before
	public void setUp() throws Exception {
		game = GameFixture.play();
		play = Game.getPlayState();
		// Clearing comes before placing, so the snake starts on ground the fixture has just
		// emptied and can move during the frames stepped below.
		GameFixture.clearArea(280, 280, 80);
		GameFixture.placeSnake(320, 320);
	}

	@Test
	public void pauseKeyStopsTheWorldAndResumesIt() throws Exception {
		SnakeModule snake = StateBase.getSnakeModule();
		game.press(KeyEvent.VK_P);
		int x = snake.getHeadX(), y = snake.getHeadY();
		game.frames(40);
		assertEquals(x, snake.getHeadX());
		assertEquals(y, snake.getHeadY());
		game.press(KeyEvent.VK_P);
		game.frames(40);
		// Both coordinates are packed into one number, so a single check fails only if neither
		// moved; for example, head (5,7) gives 5007.
		assertNotEquals(x * 1000 + y, snake.getHeadX() * 1000 + snake.getHeadY());
	}

	@Test
	public void f3TogglesTheDebugDisplay() throws Exception {
		// The field is compared with its starting value, so the test holds whether debug starts on
		// or off.
		boolean shown = play.debug;
		game.press(KeyEvent.VK_F3);
		assertEquals(!shown, play.debug);
		game.press(KeyEvent.VK_F3);
		assertEquals(shown, play.debug);
	}

	@Test
	public void screenshotKeysWriteTheNextFreeNumber() throws Exception {
		String prefix = "screenShots/InDev-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-";
		new File("screenShots").mkdirs();
		// This finds today's first unused screenshot number; if files 1 and 2 exist, free is 3.
		int free = 1;
		while (new File(prefix + free + ".png").exists()) {
			free++;
		}
		File[] shots = new File[4];
		for (int i = 0; i < 4; i++) {
			shots[i] = new File(prefix + (free + i) + ".png");
		}
		try {
			// Two empty files take the next numbers, so the game's own search must skip them, and
			// F2 should write free+2 and F12 free+3.
			shots[0].createNewFile();
			shots[1].createNewFile();
			game.press(KeyEvent.VK_F2);
			assertTrue(shots[2].length() > 0);
			game.press(KeyEvent.VK_F12);
			assertTrue(shots[3].length() > 0);
		} finally {
			// All four files are deleted even when an assertion fails, including the two empty
			// placeholders.
			for (File shot : shots) {
				shot.delete();
			}
		}
	}

	@Test
	public void fullScreenKeySwitchesModesAndTellsThePlayer() throws Exception {
		GameFixture.printed();
		game.press(KeyEvent.VK_F11);
		assertTrue(SettingsParser.getFullScreen());
		assertTrue(Display.isFullscreen());
		assertTrue(GameFixture.printed().contains("Switching to Fullscreen mode."));
		game.press(KeyEvent.VK_F11);
		assertFalse(SettingsParser.getFullScreen());
		assertFalse(Display.isFullscreen());
		assertTrue(GameFixture.printed().contains("Switching to Windowed mode."));
		// Returning to windowed mode must restore a window 1280 pixels wide.
		assertEquals(1280, Display.getWidth());
	}
}
