package rpc.states;

import java.awt.Robot;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

import rpc.SettingsParser;
import rpc.snake.SnakeModule;
import rpc.snake.SnakeModule.SnakeDirection;
import rpc.snake.SnakePiece;
import rpc.stubs.AppGameContainer;
import rpc.system.Game;
import rpc.system.ScaleControl;

/**
 * The real game, opened once per test run as Game.launchGame opens it, but driven frame by frame
 * by the tests. A Robot presses keys and buttons in its window as a player would.
 */
public class GameFixture extends AppGameContainer {

	public interface Drawing {
		void draw(Graphics g) throws SlickException;
	}

	private static GameFixture container;
	private static Robot robot;
	private static ByteArrayOutputStream captured = new ByteArrayOutputStream();

	private GameFixture() throws SlickException {
		super(new Game("Snake Race " + Game.getVersion()), ScaleControl.getMinWidth(), ScaleControl.getMinHeight());
	}

	/**
	 * The container with its window open and the splash state entered.
	 */
	public static GameFixture open() throws Exception {
		if (container == null) {
			// Standard output is kept as well as shown, so tests can read what the game printed.
			final PrintStream out = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b) {
					out.write(b);
					captured.write(b);
				}
			}, true));
			SettingsParser.loadBaseSettings();
			ScaleControl.initDisplay();
			container = new GameFixture();
			// Game.setModeLoad and setModeGame reach the container through this field.
			Field appgc = Game.class.getDeclaredField("appgc");
			appgc.setAccessible(true);
			appgc.set(null, container);
			// The settings Game.launchGame gives its container.
			container.setIcon("res/icon.png");
			container.setVSync(SettingsParser.getVSync());
			container.setTargetFrameRate(60);
			container.setClearEachFrame(false);
			container.setAlwaysRender(true);
			container.setMultiSample(0);
			Game.setModeGame();
			container.setup();
			container.getDelta();
			robot = new Robot();
			robot.setAutoDelay(20);
		}
		// The time spent between two tests is not game time.
		container.getDelta();
		return container;
	}

	/**
	 * The play state with every module loaded, reached through the splash's own click.
	 */
	public static GameFixture play() throws Exception {
		open();
		PlayState play = Game.getPlayState();
		if (Game.getCS() != play) {
			container.frames(40);
			container.click(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		}
		long deadline = System.currentTimeMillis() + 60000;
		while ((!play.modulesLoaded || play.loadingRequired || StateBase.getTransitionModule().getControlLockout())
				&& System.currentTimeMillis() < deadline) {
			container.frames(1);
		}
		return container;
	}

	/**
	 * True once the game has asked its container to exit.
	 */
	public boolean exited() {
		return !running();
	}

	public void frames(int count) throws SlickException {
		for (int i = 0; i < count; i++) {
			gameLoop();
		}
	}

	/**
	 * Presses and releases a key (java.awt.event.KeyEvent code) in the window, with a frame run
	 * while it is held (short of the key's repeat) and frames after, so the game reads it.
	 */
	public void press(int keyEvent) throws SlickException {
		robot.mouseMove(Display.getX() + 640, Display.getY() + 360);
		robot.keyPress(keyEvent);
		frames(1);
		robot.keyRelease(keyEvent);
		frames(3);
	}

	public void click(int buttonMask) throws SlickException {
		robot.mouseMove(Display.getX() + 640, Display.getY() + 360);
		robot.mousePress(buttonMask);
		frames(3);
		robot.mouseRelease(buttonMask);
		frames(3);
	}

	/**
	 * What the game has printed since the last call.
	 */
	public static String printed() {
		String text = captured.toString();
		captured.reset();
		return text;
	}

	/**
	 * Draws on a cleared screen and reads the window back, RGB from the bottom row up.
	 */
	public static byte[] screen(Drawing drawing) throws SlickException {
		Graphics g = container.getGraphics();
		g.resetTransform();
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		drawing.draw(g);
		g.resetTransform();
		ByteBuffer pixels = BufferUtils.createByteBuffer(Display.getWidth() * Display.getHeight() * 3);
		GL11.glReadPixels(0, 0, Display.getWidth(), Display.getHeight(), GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, pixels);
		byte[] rgb = new byte[pixels.capacity()];
		pixels.get(rgb);
		return rgb;
	}

	/**
	 * How many pixels are not black in a rectangle of the window (top-left origin).
	 */
	public static int lit(byte[] screen, int x, int y, int width, int height) {
		int lit = 0;
		for (int row = Display.getHeight() - y - height; row < Display.getHeight() - y; row++) {
			for (int column = x; column < x + width; column++) {
				int i = (row * Display.getWidth() + column) * 3;
				if (screen[i] != 0 || screen[i + 1] != 0 || screen[i + 2] != 0) {
					lit++;
				}
			}
		}
		return lit;
	}

	/**
	 * Empties the tiles and items of a square of the map, so a test lays out its own ground.
	 */
	public static void clearArea(int x0, int y0, int size) throws SlickException {
		for (int x = x0; x < x0 + size; x++) {
			for (int y = y0; y < y0 + size; y++) {
				StateBase.getMapModule().removeTile(x, y);
				StateBase.getItemModule().removeItem(x, y);
			}
		}
	}

	/**
	 * Puts the snake's head on (x, y) and its body in a line behind it, against its direction.
	 */
	public static void placeSnake(int x, int y) {
		ArrayList<SnakePiece> pieces = StateBase.getSnakeModule().getSnakePieces();
		int[] behind = step(StateBase.getSnakeModule().getDirection(), -1);
		for (int i = 0; i < pieces.size(); i++) {
			pieces.get(i).setTileX(x + behind[0] * i);
			pieces.get(i).setTileY(y + behind[1] * i);
		}
	}

	/**
	 * The tile offset of n steps in a direction.
	 */
	public static int[] step(SnakeDirection d, int n) {
		switch (d) {
		case UP:
			return new int[] { 0, -n };
		case DOWN:
			return new int[] { 0, n };
		case LEFT:
			return new int[] { -n, 0 };
		default:
			return new int[] { n, 0 };
		}
	}

	/**
	 * Updates the snake until it takes its next step (or is held at a wall for 30 updates).
	 */
	public static void stepSnake() throws SlickException {
		SnakeModule snake = StateBase.getSnakeModule();
		for (int i = 0; i < 30; i++) {
			snake.update();
			if (snake.getPartialMovement() == 0) {
				return;
			}
		}
	}
}
