/*
 * Runs one Slick2D game state on top of a set of game modules held in static fields, so every
 * state shares the same module instances. On each entry the state is marked as needing a load.
 * Later update ticks then call loadState, which initializes at most one flagged module per tick
 * and first spends a tick putting the module's name on the loading screen. Leaving the state
 * resets the flagged modules. Screenshots, the full-screen toggle, window-resize handling and a
 * debug overlay are shared helpers for the states built on this class.
 */
package rpc.states;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import rpc.stubs.AppGameContainer;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.imageout.ImageOut;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

import rpc.BackgroundModule;
import rpc.ImageLoader;
import rpc.ScoreModule;
import rpc.SettingsParser;
import rpc.TransitionModule;
import rpc.console.Console;
import rpc.font.FontModule;
import rpc.item.ItemModule;
import rpc.lighting.LightingModule;
import rpc.map.CollisionModule;
import rpc.map.MapModule;
import rpc.map.MiniMapModule;
import rpc.missile.MissileModule;
import rpc.particles.ParticleModule;
import rpc.particles.projectiles.ProjectileModule;
import rpc.snake.SnakeModule;
import rpc.system.Game;
import rpc.system.ScaleControl;
import rpc.utilities.Utilities;

/**
 * All load flags start false, so a state built on this class loads and resets nothing unless it
 * sets the flags it needs before enter() leads to loadState().
 */
public class StateBase extends BasicGameState {

	/**
	 * Each game mode carries a fixed text label, returned by getText().
	 */
	public enum GameMode {
		SPLASH("splash"), MAIN_MENU("mainMenu"), PLAY("play");

		private final String gameModeText;

		GameMode(String gameModeText) {
			this.gameModeText = gameModeText;
		}

		public String getText() {
			return this.gameModeText;
		}
	}

	/**
	 * Same pattern as GameMode: each game type carries a fixed text label, returned by getText().
	 */
	public enum GameType {
		WORLD_MAP("worldMap"), SKIRMISH("skirmish");

		private final String gameTypeText;

		GameType(String gameTypeText) {
			this.gameTypeText = gameTypeText;
		}

		public String getText() {
			return this.gameTypeText;
		}
	}
	
	/**
	 * Only printed by resetModules in this class; it stays null until setGameMode is called.
	 */
	protected GameMode gameMode;

	/**
	 * These modules are static, so every state sees the same instances. loadState skips any module
	 * whose isInitialized() is already true, so a module left initialized by an earlier state is
	 * not loaded again.
	 */
	protected static BackgroundModule background = new BackgroundModule();
	protected static FontModule font = new FontModule();
	protected static ItemModule item = new ItemModule();
	protected static LightingModule lighting = new LightingModule();
	protected static MapModule map = new MapModule();
	protected static MiniMapModule miniMap = new MiniMapModule();
	protected static MissileModule missile = new MissileModule();
	protected static ParticleModule particle = new ParticleModule();
	protected static ProjectileModule projectile = new ProjectileModule();
	protected static ScoreModule score = new ScoreModule();
	protected static CollisionModule collision = new CollisionModule();
	protected static SnakeModule snake = new SnakeModule();
	protected static TransitionModule transition = new TransitionModule();

	/**
	 * Each flag makes loadState initialize the matching module and makes resetModules reset it
	 * when the state is left.
	 */
	protected boolean loadBackground;
	protected boolean loadFont;
	protected boolean loadItem;
	protected boolean loadLighting;
	protected boolean loadMap;
	protected boolean loadMiniMap;
	protected boolean loadMissile;
	protected boolean loadParticle;
	protected boolean loadProjectile;
	protected boolean loadScore;
	protected boolean loadCollision;
	protected boolean loadSnake;
	protected boolean loadTransition;
	/**
	 * loadingRequired sends update() into loadState instead of keyboard handling. modulesLoaded
	 * makes loadState return at once. initLoad marks the first loading tick, which does the
	 * one-time setup.
	 */
	protected boolean loadingRequired;
	protected boolean modulesLoaded;
	protected boolean initLoad;

	public static BackgroundModule getBackgroundModule() {
		return background;
	}

	public static FontModule getFontModule() {
		return font;
	}

	public static ItemModule getItemModule() {
		return item;
	}

	public static LightingModule getLightingModule() {
		return lighting;
	}

	public static MapModule getMapModule() {
		return map;
	}

	public static MiniMapModule getMiniMapModule() {
		return miniMap;
	}

	public static MissileModule getMissileModule() {
		return missile;
	}

	public static ParticleModule getParticleModule() {
		return particle;
	}

	public static ProjectileModule getProjectileModule() {
		return projectile;
	}

	public static ScoreModule getScoreModule() {
		return score;
	}

	public static CollisionModule getCollisionModule() {
		return collision;
	}

	public static SnakeModule getSnakeModule() {
		return snake;
	}

	public static TransitionModule getTransitionModule() {
		return transition;
	}

	/**
	 * Holds the name of the module announced on the previous loading tick. loadState compares it
	 * to decide between announcing and initializing, and renderLoadScreen shows it in upper case.
	 */
	protected String currentLoad = "";
	/**
	 * Millisecond wall-clock stamps; the difference of a start/end pair is logged to the console
	 * for each module.
	 */
	protected long startTime, endTime;
	protected long startTimeTotal, endTimeTotal;
	protected Image loadingLogo;
	protected int stateID;

	protected GameContainer gc;
	protected StateBasedGame sbg;
	protected Graphics g;
	protected Input input;

	/**
	 * Used only for the memory figures in renderDebug.
	 */
	protected Runtime runtime = Runtime.getRuntime();

	/**
	 * Set elsewhere to request a capture; screenShotListener takes the shot and clears it.
	 */
	protected boolean takeScreenShot;

	/**
	 * Filled once in init() from the message file; loadState picks one entry per load.
	 */
	protected ArrayList<String> randomLoadingMessages = new ArrayList<String>();
	protected String randomLoadingMessage;
	protected boolean hideGUI;
	protected boolean debug;

	/**
	 * The id is returned from getID(), which StateBasedGame uses to tell states apart.
	 */
	public StateBase(int stateID) {
		this.stateID = stateID;
	}

	/**
	 * Keeps the container, game, graphics and input so later helpers can use them without
	 * parameters.
	 */
	public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
		this.gc = gc;
		this.sbg = sbg;
		this.g = gc.getGraphics();
		input = gc.getInput();
		// With key repeat on, a held key keeps producing key-pressed events.
		input.enableKeyRepeat();
		initLoad = true;
		// If the file is missing, only a stack trace is printed and the message list stays empty, so
		// the loading screen shows no message.
		File messageFile = new File("res/loadingMessages.txt");
		try {
			Scanner messageScanner = new Scanner(messageFile);
			while (messageScanner.hasNextLine()) {
				randomLoadingMessages.add(messageScanner.nextLine());
			}
			messageScanner.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		loadingLogo = ImageLoader.getImage("res/GUI/mainMenu/logo.png");
	}

	/**
	 * Resets only the flagged modules, in a fixed order that differs from the order loadState
	 * initializes them.
	 */
	private void resetModules() throws SlickException {
		System.out.println("Resetting " + gameMode);
		if (loadFont)
			font.resetModule();
		if (loadBackground)
			background.resetModule();
		if (loadItem)
			item.resetModule();
		if (loadLighting)
			lighting.resetModule();
		if (loadMap)
			map.resetModule();
		if (loadMiniMap)
			miniMap.resetModule();
		if (loadMissile)
			missile.resetModule();
		if (loadParticle)
			particle.resetModule();
		if (loadProjectile)
			projectile.resetModule();
		if (loadCollision)
			collision.resetModule();
		if (loadSnake)
			snake.resetModule();
		if (loadTransition)
			transition.resetModule();
	}

	/**
	 * Clears the frame, then scales the graphics context, so anything drawn afterwards on the same
	 * Graphics in this frame is in ScaleControl's viewport units.
	 */
	public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
		g.clear();
		g.setColor(Color.black);
		// The black fill runs 16 pixels past every edge; on a 1280x720 display it covers (-16,-16)
		// with size 1312x752.
		g.fillRect(-16.0F, -16.0F, Display.getWidth() + 32, Display.getHeight() + 32);
		// A resize is handled here, before scaling, so the new scale applies to this frame.
		if (Display.wasResized()) {
			setGUI();
		}
		g.scale(ScaleControl.getScale(), ScaleControl.getScale());
	}

	/**
	 * Text appears only once the font module is ready. Font is the first module loadState tries,
	 * so later modules are announced with text, while before that only the logo shows.
	 */
	protected void renderLoadScreen() {
		if (font.isInitialized()) {
			// 38 is the width argument passed to Utilities.wrapString for the chosen message.
			String message = Utilities.wrapString(randomLoadingMessage, 38);
			font.drawString(ScaleControl.getWidth() / 2, ScaleControl.getHeight() / 2 - 40, "$GRE" + 1 + "LOADING", 3,
					true);
			font.drawString(ScaleControl.getWidth() / 2, ScaleControl.getHeight() / 2 - 10,
					currentLoad.toUpperCase(), 3, true);
			font.drawString(ScaleControl.getWidth() / 2, ScaleControl.getHeight() / 2 + 50, "$YEL" + 1 + message, 2,
					true);
		}
		// The logo sits 110 units above the viewport centre, above the three text lines at -40,
		// -10 and +50.
		loadingLogo.drawCentered(ScaleControl.getWidth() / 2, ScaleControl.getHeight() / 2 - 110);
	}

	/**
	 * Draws a 220x250 translucent panel whose top-left corner is (x-5, y+5), then stacks text
	 * lines at fixed offsets below y.
	 */
	protected void renderDebug(float x, float y) {
		g.setColor(new Color(0, 0, 0, 200));
		g.fillRect(x - 5, y + 5, 220, 250);
		font.drawString(x, y + 15, "$GRE" + 1 + "FPS: " + gc.getFPS(), 1);
		font.drawString(x, y + 25, "$BLU" + 0 + "Map: " + map.getMapX() + " " + map.getMapY(), 1);
		font.drawString(x, y + 45, "$RED" + 0 + "Particle Count: " + particle.getParticleCount(), 1);
		font.drawString(x, y + 65, "Tile:" + snake.getHeadX() + " " + snake.getHeadY(), 1);
		// Byte counts are divided by 1048576 (2^20) and shown as whole mebibytes; for example,
		// 268435456 bytes shows as 256.
		font.drawString(x, y + 85, "$CYA" + 1 + "Used Memory: " + (runtime.totalMemory() - runtime.freeMemory()) / 1048576, 1);
		font.drawString(x, y + 95, "$CYA" + 1 + "Free Memory: " + runtime.freeMemory() / 1048576, 1);
		font.drawString(x, y + 105, "$CYA" + 1 + "Total Memory: " + runtime.totalMemory() / 1048576, 1);
		font.drawString(x, y + 115, "$CYA" + 1 + "Maximum Memory: " + runtime.maxMemory() / 1048576, 1);
		font.drawString(x, y + 125, "$YEL" + 1 + "Resolution: " + Display.getWidth() + "x" + Display.getHeight(), 1);
		font.drawString(x, y + 135, "$YEL" + 1 + "Viewport: " + ScaleControl.getWidth() + "x" + ScaleControl.getHeight(), 1);
		font.drawString(x, y + 145, "$YEL" + 1 + "UI Scale: " + ScaleControl.getScale(), 1);
		font.drawString(x, y + 155, "$PIN" + 1 + "World Scale: " + ScaleControl.getScale(), 1);
	}

	/**
	 * While loading, each tick performs one loadState step and skips keyboard controls until
	 * loading completes.
	 */
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		if (loadingRequired) {
			loadState();
			return;
		}
		controlsKeyboard();
	}

	/**
	 * Empty hook for keyboard handling; update() calls it only once loading has finished.
	 */
	protected void controlsKeyboard() throws SlickException {
	}

	/**
	 * Registers this state with Game and resets every loading marker. The next update() therefore
	 * restarts loadState from its first-tick setup with an empty currentLoad.
	 */
	public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException {
		Game.setCS(this);
		loadingRequired = true;
		modulesLoaded = false;
		initLoad = true;
		currentLoad = "";
		endTimeTotal = 0L;
		startTimeTotal = 0L;
	}

	public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException {
		resetModules();
	}

	/**
	 * Saves a capture as screenShots/InDev-<yyyy-MM-dd>-<n>.png, raising n from 1 until the name
	 * is free. If files numbered 1 and 2 exist for today, the image is written as number 3.
	 */
	protected void screenShotListener() throws SlickException {
		if (takeScreenShot) {
			int screenShotNumber = 1;
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			File screenShotFolder = new File("screenShots/");
			if (!screenShotFolder.exists()) {
				screenShotFolder.mkdirs();
			}
			File screenShotFile = new File(
					"screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");
			// The capture is the container's full width and height, copied from the graphics
			// starting at the origin.
			Image screenShot = new Image(gc.getWidth(), gc.getHeight());
			g.copyArea(screenShot, 0, 0);
			// Each pass checks one candidate name; the loop ends only after a write.
			while (true) {
				if (screenShotFile.exists() && !screenShotFile.isDirectory()) {
					screenShotNumber++;
					screenShotFile = new File(
							"screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");
				} else {
					ImageOut.write(screenShot, screenShotFile.toString(), false);
					break;
				}
			}
			// Releases the image's texture once written, clears the request so only one shot is
			// taken, and asks the JVM to collect garbage.
			screenShot.destroy();
			takeScreenShot = false;
			System.gc();
		}
	}

	/**
	 * Applies a window resize to the container as a windowed display mode of the new size, then
	 * lets ScaleControl recompute the viewport. gc must be an AppGameContainer or the cast throws.
	 */
	protected void setGUI() throws SlickException {
		if (Display.wasResized()) {
			((AppGameContainer) gc).setDisplayMode(Display.getWidth(), Display.getHeight(), false);
		}
		ScaleControl.setDisplay();
	}

	/**
	 * Flips between windowed and full-screen mode based on the stored setting, then writes back
	 * the new setting and grabs the mouse only in full screen.
	 */
	protected void toggleFullScreen() throws SlickException {
		if (SettingsParser.getFullScreen()) {
			Console.out("Switching to Windowed mode.", false);
			// The window is the desktop size less 100 in width and 200 in height, raised to
			// ScaleControl's minimums. A 1920x1080 desktop gives 1820x880; with a minimum width of
			// 1900, the width becomes 1900.
			int width = Display.getDesktopDisplayMode().getWidth() - 100;
			int height = Display.getDesktopDisplayMode().getHeight() - 200;
			if (width < (ScaleControl.getMinWidth())) {
				width = ScaleControl.getMinWidth();
			}
			if (height < (ScaleControl.getMinHeight())) {
				height = ScaleControl.getMinHeight();
			}
			((AppGameContainer) gc).setDisplayMode(width, height, false, true);
			SettingsParser.setFullScreen(false);
			Mouse.setGrabbed(false);
			return;
		} else {
			Console.out("Switching to Fullscreen mode.", false);
			// Full screen uses the AWT screen size rather than the LWJGL desktop mode used for the
			// windowed branch.
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			((AppGameContainer) gc).setDisplayMode(toolkit.getScreenSize().width, toolkit.getScreenSize().height, true, true);
			SettingsParser.setFullScreen(true);
			Mouse.setGrabbed(true);
			return;
		}
	}

	/**
	 * Each call does at most one step. The first step for a module only sets currentLoad and
	 * returns, so a frame shows that name before the next call blocks in initModule. With only
	 * loadFont and loadMap set, tick 1 runs the setup and announces Font, tick 2 initializes it,
	 * tick 3 announces Map, and tick 4 initializes it. Tick 5 then finishes, unless lighting still
	 * needs a sync.
	 */
	protected void loadState() throws SlickException {
		if (modulesLoaded)
			return;
		if (initLoad) {
			startTimeTotal = System.currentTimeMillis();
			// The loading mode set here is switched back by Game.setModeGame once every step is
			// done.
			Game.setModeLoad();
			Console.out("Loading Game", true);
			// Uses an empty message when the list is empty; otherwise the index comes from
			// Utilities.randomInt with the list size.
			randomLoadingMessage = randomLoadingMessages.isEmpty() ? ""
					: randomLoadingMessages.get(Utilities.randomInt(randomLoadingMessages.size()));
			initLoad = false;
		}
		// The branches form a fixed priority order: font, lighting, item, map, mini map, missile,
		// background, particle, projectile, collision, snake, score, transition. A module is
		// chosen only when its flag is set and it is not yet initialized.
		if (loadFont && !font.isInitialized()) {
			if (!currentLoad.equals("Font Module")) {
				currentLoad = "Font Module";
				return;
			}
			startTime = System.currentTimeMillis();
			font.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Font Module: " + (endTime - startTime), true);
			return;
		} else if (loadLighting && !lighting.isInitialized()) {
			if (!currentLoad.equals("Lighting Module")) {
				currentLoad = "Lighting Module";
				return;
			}
			startTime = System.currentTimeMillis();
			lighting.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Lighting Module: " + (endTime - startTime), true);
			return;
		} else if (loadItem && !item.isInitialized()) {
			if (!currentLoad.equals("Item Module")) {
				currentLoad = "Item Module";
				return;
			}
			startTime = System.currentTimeMillis();
			item.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Item Module: " + (endTime - startTime), true);
			return;
		} else if (loadMap && !map.isInitialized()) {
			if (!currentLoad.equals("Map Module")) {
				currentLoad = "Map Module";
				return;
			}
			startTime = System.currentTimeMillis();
			map.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Map Module: " + (endTime - startTime), true);
			return;
		} else if (loadMiniMap && !miniMap.isInitialized()) {
			if (!currentLoad.equals("Mini Map Module")) {
				currentLoad = "Mini Map Module";
				return;
			}
			startTime = System.currentTimeMillis();
			miniMap.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Mini Map Module: " + (endTime - startTime), true);
			return;
		} else if (loadMissile && !missile.isInitialized()) {
			if (!currentLoad.equals("Missile Module")) {
				currentLoad = "Missile Module";
				return;
			}
			startTime = System.currentTimeMillis();
			missile.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Missile Module: " + (endTime - startTime), true);
			return;
		} else if (loadBackground && !background.isInitialized()) {
			if (!currentLoad.equals("Background Module")) {
				currentLoad = "Background Module";
				return;
			}
			startTime = System.currentTimeMillis();
			background.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Background Module: " + (endTime - startTime), true);
			return;
		} else if (loadParticle && !particle.isInitialized()) {
			if (!currentLoad.equals("Particle Module")) {
				currentLoad = "Particle Module";
				return;
			}
			startTime = System.currentTimeMillis();
			particle.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Particle Module: " + (endTime - startTime), true);
			return;
		} else if (loadProjectile && !projectile.isInitialized()) {
			if (!currentLoad.equals("Projectile Module")) {
				currentLoad = "Projectile Module";
				return;
			}
			startTime = System.currentTimeMillis();
			projectile.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Projectile Module: " + (endTime - startTime), true);
			return;
		} else if (loadCollision && !collision.isInitialized()) {
			if (!currentLoad.equals("Collision Module")) {
				currentLoad = "Collision Module";
				return;
			}
			startTime = System.currentTimeMillis();
			collision.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Collision Module: " + (endTime - startTime), true);
			return;
		} else if (loadSnake && !snake.isInitialized()) {
			if (!currentLoad.equals("Snake Module")) {
				currentLoad = "Snake Module";
				return;
			}
			startTime = System.currentTimeMillis();
			snake.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Snake Module: " + (endTime - startTime), true);
			return;
		} else if (loadScore && !score.isInitialized()) {
			if (!currentLoad.equals("Score Module")) {
				currentLoad = "Score Module";
				return;
			}
			startTime = System.currentTimeMillis();
			score.initModule(this);
			endTime = System.currentTimeMillis();
			Console.out("Score Module: " + (endTime - startTime), true);
			return;
		} else if (loadTransition && !transition.isInitialized()) {
			if (!currentLoad.equals("Transition Module")) {
				currentLoad = "Transition Module";
				return;
			}
			startTime = System.currentTimeMillis();
			// Unlike the other modules, the transition module also receives the container, game
			// and input.
			transition.initModule(this, gc, sbg, input);
			endTime = System.currentTimeMillis();
			Console.out("Transition Module: " + (endTime - startTime), true);
			return;
		} else if (lighting.isInitialized() && !lighting.isSynced()) {
			startTime = System.currentTimeMillis();
			lighting.initLoadSync();
			endTime = System.currentTimeMillis();
			Console.out("Lighting Module Sync: " + (endTime - startTime), true);
			return;
		}
		// Reached only on a call where no branch had work, which ends loading and returns update()
		// to keyboard handling.
		modulesLoaded = true;
		loadingRequired = false;
		Game.setModeGame();
		return;
	}

	/**
	 * Returns the id given to the constructor.
	 */
	@Override
	public int getID() {
		return stateID;
	}

	/**
	 * Returns null until setGameMode has been called.
	 */
	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

}
