package rpc.states;

import java.awt.Robot;
import java.lang.reflect.Field;

import org.newdawn.slick.SlickException;

import rpc.SettingsParser;
import rpc.stubs.AppGameContainer;
import rpc.system.Game;
import rpc.system.ScaleControl;

/**
 * The real game, opened once per test run as Game.launchGame opens it, but driven frame by frame
 * by the tests. A Robot presses keys and buttons in its window as a player would.
 */
public class GameFixture extends AppGameContainer {

	private static GameFixture container;
	private static Robot robot;

	private GameFixture() throws SlickException {
		super(new Game("Snake Race InDev 1"), ScaleControl.getMinWidth(), ScaleControl.getMinHeight());
	}

	/**
	 * The container with its window open and the splash state entered.
	 */
	public static GameFixture open() throws Exception {
		if (container == null) {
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
			container.setMaximumLogicUpdateInterval(20);
			container.setup();
			container.getDelta();
			robot = new Robot();
			robot.setAutoDelay(20);
		}
		return container;
	}

	/**
	 * The play state with every module loaded, reached through the splash's own fade.
	 */
	public static GameFixture play() throws Exception {
		open();
		PlayState play = Game.getPlayState();
		if (Game.getCS() != play) {
			StateBase.getTransitionModule().startTransition(play);
		}
		long deadline = System.currentTimeMillis() + 60000;
		while ((!play.modulesLoaded || play.loadingRequired || StateBase.getTransitionModule().getControlLockout()) && System.currentTimeMillis() < deadline) {
			container.frames(1);
		}
		return container;
	}

	public void frames(int count) throws SlickException {
		for (int i = 0; i < count; i++) {
			gameLoop();
		}
	}

	/**
	 * Presses and releases a key (java.awt.event.KeyEvent code) in the window, with frames run
	 * while it is held and after, so the game reads it.
	 */
	public void press(int keyEvent) throws SlickException {
		robot.mouseMove(640, 360);
		robot.keyPress(keyEvent);
		frames(3);
		robot.keyRelease(keyEvent);
		frames(3);
	}

	public void click(int buttonMask) throws SlickException {
		robot.mouseMove(640, 360);
		robot.mousePress(buttonMask);
		frames(3);
		robot.mouseRelease(buttonMask);
		frames(3);
	}
}
