// Stand-in for engine members: Slick2D's AppGameContainer as the game was written against it.
// The served Slick2D 1.0.2 lacks these two constructors and the four-argument setDisplayMode.
package rpc.stubs;

import org.lwjgl.opengl.Display;
import org.newdawn.slick.Game;
import org.newdawn.slick.SlickException;

public class AppGameContainer extends org.newdawn.slick.AppGameContainer {

	/**
	 * Opens at the desktop's size, full screen or windowed.
	 */
	public AppGameContainer(Game game, boolean fullscreen) throws SlickException {
		super(game, Display.getDesktopDisplayMode().getWidth(), Display.getDesktopDisplayMode().getHeight(), fullscreen);
	}

	/**
	 * Opens windowed at the given size.
	 */
	public AppGameContainer(Game game, int width, int height) throws SlickException {
		super(game, width, height, false);
	}

	/**
	 * Hands on to the served three-argument setDisplayMode; the last flag is not used.
	 */
	public void setDisplayMode(int width, int height, boolean fullscreen, boolean reset) throws SlickException {
		setDisplayMode(width, height, fullscreen);
	}
}
