package rpc.console;

import org.newdawn.slick.Graphics;

import rpc.system.ScaleControl;

/**
 * Every message goes to standard output. A message not flagged as a log line is also shown to the
 * player as a banner, one at a time, until it has faded out.
 */
public class Console {

	private static ConsoleBanner banner;

	public static void out(String message, boolean log) {
		System.out.println(message);
		if (!log) {
			banner = new ConsoleBanner(message, "");
		}
	}

	public static void update() {
		if (banner != null) {
			banner.update();
			if (banner.getDecayTick() > 0) {
				banner = null;
			}
		}
	}

	/**
	 * ConsoleBanner draws from y 290 and is 66 high, so this offset centres it in the view.
	 */
	public static void renderBanner(Graphics g) {
		if (banner != null) {
			banner.render(ScaleControl.getHeight() / 2 - 323, g);
		}
	}
}
