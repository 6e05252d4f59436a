package rpc;

import gnu.trove.map.hash.THashMap;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

/**
 * Loads each image once and keeps it by path. "res/a.png" and "/res/a.png" both name the file
 * under the working directory and share one entry. The art is pixel art drawn at scale 3, so it
 * loads with nearest filtering.
 */
public class ImageLoader {

	private static THashMap<String, Image> images = new THashMap<String, Image>();

	public static Image getImage(String path) throws SlickException {
		String key = toKey(path);
		Image image = images.get(key);
		if (image == null) {
			image = new Image(key, false, Image.FILTER_NEAREST);
			images.put(key, image);
		}
		return image;
	}

	/**
	 * Drops the image from the cache and frees it; only for images nothing draws from any more.
	 */
	public static void unloadImage(String path) throws SlickException {
		Image image = images.remove(toKey(path));
		if (image != null) {
			image.destroy();
		}
	}

	/**
	 * Loads the image again only when it is no longer cached, so a sprite sheet cut from the
	 * cached image keeps drawing from it.
	 */
	public static void reload(String path) throws SlickException {
		getImage(path);
	}

	private static String toKey(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}
}
