/*
 * Sets up and runs the game window as a state-based game whose references are kept in static
 * fields. launchGame loads settings and display scaling, logs system details, then builds the
 * container and starts it with a full-screen or windowed layout taken from the settings. The
 * constructor registers the splash and play states, and initStatesList opens the splash state
 * first. Other code later reaches the shared container, states, current state and profile through
 * the static accessors, so those only work after launchGame has created the container and a Game
 * instance.
 */
package rpc.system;

import java.util.ArrayList;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import rpc.stubs.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

import rpc.SettingsParser;
import rpc.states.PlayState;
import rpc.states.SplashState;
import rpc.states.StateBase;

public class Game extends StateBasedGame {

	/**
	 * Set only by launchGame; setModeLoad and setModeGame dereference it, so calling them before
	 * launchGame throws a NullPointerException.
	 */
	private static AppGameContainer appgc;

	private static final String ICONS = "res/icon.png";
	private static final String GAME_VERSION = "InDev 1";
	private static final String SETTINGS_VERSION = "0";
	
	private static final String GAME_NAME = "Snake Race " + GAME_VERSION;

	// Maximum logic update interval (milliseconds) while playing
	private static final int GAME_LOOP_UPDATE_MAXIMUM = 20;

	// Maximum logic update interval (milliseconds) while loading
	private static final int LOADING_LOOP_UPDATE_MAXIMUM = 2000;

	// Holds the current state of the window
	private static StateBase currentState;

	// Holds all of the possible states the window can be in
	private static SplashState splashState;
	private static PlayState playState;

	private static int splashStateID = 0;
	private static int playStateID = 1;
	
	/**
	 * Starts at -1 and keeps that value until setActiveProfile is called.
	 */
	private static int activeProfile = -1;

	/**
	 * Rebuilt by each constructor call and filled with only the current GAME_VERSION.
	 */
	private static ArrayList<String> validGameVersions;

	/**
	 * Registers splash (ID 0) and play (ID 1) in that order, and overwrites the static state and
	 * version-list fields each time it runs.
	 */
	public Game(String gamename) {
		super(gamename);
		
		validGameVersions = new ArrayList<String>();
		validGameVersions.add(GAME_VERSION);
		
		splashState = new SplashState(splashStateID);
		addState(splashState);

		playState = new PlayState(playStateID);
		addState(playState);
	}

	@Override
	public void initStatesList(GameContainer gc) throws SlickException {
		enterState(splashStateID);
		gc.setShowFPS(false);
		

		Display.setResizable(true);
	}

	/**
	 * Registers the ShutdownHook before launching, so it is in place when the game loop exits.
	 */
	public static void main(String[] args) throws LWJGLException, SlickException {
		Runtime.getRuntime().addShutdownHook(new ShutdownHook());
		launchGame();
	}

	/**
	 * Settings must load before the display check below, because the full-screen and vsync choices
	 * are read from SettingsParser.
	 */
	public static void launchGame() throws LWJGLException, SlickException {
		SettingsParser.loadBaseSettings();
		// Takes the display size at this point and divides it by the scale factor; it is not
		// refreshed here after the window opens.
		ScaleControl.initDisplay();
		
		try {
			System.out.println(GAME_NAME);
			System.out.println("Operating System: " + System.getProperty("os.name"));
			System.out.println("GPU Drivers: " + Display.getAdapter());
			System.out.println("GPU Driver Version: " + Display.getVersion());
			System.out.println("Maximum JVM Memory: " + (Runtime.getRuntime().maxMemory() / 1024 / 1024) + "MB");
			
			if (SettingsParser.getFullScreen()) {
				System.out.println("Display Mode: Full Screen");
			} else {
				System.out.println("Display Mode: Windowed");
			}
			System.out.println();
			
			// Full screen is requested with the boolean constructor flag; windowed mode uses the
			// 1280x720 minimum size from ScaleControl.
			if (SettingsParser.getFullScreen()) {
				appgc = new AppGameContainer(new Game(GAME_NAME), true);
			} else {
				int width = ScaleControl.getMinWidth();
				int height = ScaleControl.getMinHeight();
				
				if (width  < ScaleControl.getMinWidth())  width  = ScaleControl.getMinWidth();
				if (height < ScaleControl.getMinHeight()) height = ScaleControl.getMinHeight();
				appgc = new AppGameContainer(new Game(GAME_NAME), width, height);
			}

			appgc.setIcon(ICONS);
			appgc.setVSync(SettingsParser.getVSync());
			
			// Caps rendering at 60 frames per second, keeps rendering when unfocused and skips the
			// automatic clear between frames.
			appgc.setTargetFrameRate(60);
			
			appgc.setClearEachFrame(false);
			appgc.setAlwaysRender(true);
			appgc.setMultiSample(0);

			// Starts in game mode with updates capped at 20 ms; setModeLoad raises the cap to 2000
			// ms while loading.
			appgc.setMaximumLogicUpdateInterval(GAME_LOOP_UPDATE_MAXIMUM);
			appgc.start();
		} catch (SlickException e) {
			e.printStackTrace();
		}
	}

	public static void setModeLoad() {
		appgc.setMaximumLogicUpdateInterval(LOADING_LOOP_UPDATE_MAXIMUM);
	}

	public static void setModeGame() {
		appgc.setMaximumLogicUpdateInterval(GAME_LOOP_UPDATE_MAXIMUM);
	}

	public static String getVersion() {
		return GAME_VERSION;
	}
	
	public static String getSettingsVersion() {
		return SETTINGS_VERSION;
	}
	
	public static int getActiveProfile() {
		return activeProfile;
	}
	
	public static void setActiveProfile(int profile) {
		activeProfile = profile;
	}

	/**
	 * Only records the reference for getCS and getCSID; it does not switch the Slick state.
	 */
	public static void setCS(StateBase state) {
		currentState = state;
		
	}

	public static StateBase getCS() {
		return currentState;
	}

	/**
	 * Throws a NullPointerException until setCS has been given a state.
	 */
	public static int getCSID() {
		return currentState.getID();
	}

	public static SplashState getSplashState() {
		return splashState;
	}

	public static PlayState getPlayState() {
		return playState;
	}
	
	/**
	 * Returns the live list, so any change a caller makes affects isValidGameVersion.
	 */
	public static ArrayList<String> getValidGameVersions() {
		return validGameVersions;
	}

	/**
	 * Uses equals on each stored version, so a null argument returns false; for example "InDev 1"
	 * matches and "InDev 2" does not.
	 */
	public static boolean isValidGameVersion(String s) {
		for (String v : validGameVersions) {
			if (v.equals(s)) {
				return true;
			}
		}
		
		return false;
	}

}
