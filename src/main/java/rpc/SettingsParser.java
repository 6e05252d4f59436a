package rpc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.lwjgl.input.Keyboard;
import org.newdawn.slick.SlickException;

/**
 * Reads the game's settings file, key = value. Keys are named as on the keyboard ("P", "F11")
 * and handed out as Slick Input key codes, which are LWJGL's.
 */
public class SettingsParser {

	private static final String SETTINGS_FILE = "res/settings.properties";

	private static boolean fullScreen;
	private static boolean vSync;
	private static boolean background;
	private static int keyPause;
	private static int keyFullScreen;
	private static int keyScreenShot;

	public static void loadBaseSettings() throws SlickException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(SETTINGS_FILE)) {
			settings.load(in);
		} catch (IOException e) {
			throw new SlickException("Cannot read " + SETTINGS_FILE, e);
		}
		fullScreen = Boolean.parseBoolean(settings.getProperty("fullScreen"));
		vSync = Boolean.parseBoolean(settings.getProperty("vSync"));
		background = Boolean.parseBoolean(settings.getProperty("background"));
		keyPause = Keyboard.getKeyIndex(settings.getProperty("keyPause"));
		keyFullScreen = Keyboard.getKeyIndex(settings.getProperty("keyFullScreen"));
		keyScreenShot = Keyboard.getKeyIndex(settings.getProperty("keyScreenShot"));
	}

	public static boolean getFullScreen() {
		return fullScreen;
	}

	/**
	 * Keeps the mode the game is in now; the file is not written.
	 */
	public static void setFullScreen(boolean fullScreen) {
		SettingsParser.fullScreen = fullScreen;
	}

	public static boolean getVSync() {
		return vSync;
	}

	public static boolean getBackground() {
		return background;
	}

	public static int getKeyPause() {
		return keyPause;
	}

	public static int getKeyFullScreen() {
		return keyFullScreen;
	}

	public static int getKeyScreenShot() {
		return keyScreenShot;
	}
}
