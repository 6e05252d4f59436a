/*
 * Checks that ImageLoader maps paths with and without a leading slash to one cached Image loaded
 * with nearest filtering, and that reload keeps that Image alive. It also checks that unloadImage
 * destroys the cached Image, so the next getImage loads a new one.
 */
package rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Image;

import rpc.states.GameFixture;

public class ImageLoaderTest {

	@Test
	public void imagesAreCachedPerFileAndReloadKeepsTheCachedOne() throws Exception {
		GameFixture.open();
		Image sheet = ImageLoader.getImage("res/snakeSheet.png");
		assertSame(sheet, ImageLoader.getImage("/res/snakeSheet.png"));
		assertEquals(GL11.GL_NEAREST, sheet.getFilter());
		ImageLoader.reload("/res/snakeSheet.png");
		assertSame(sheet, ImageLoader.getImage("res/snakeSheet.png"));
		assertFalse(sheet.isDestroyed());

		Image data = ImageLoader.getImage("/res/maps/data/floor.png");
		ImageLoader.unloadImage("/res/maps/data/floor.png");
		assertTrue(data.isDestroyed());
		Image again = ImageLoader.getImage("/res/maps/data/floor.png");
		assertNotSame(data, again);
		// The second unload leaves no floor image behind for the tests that share this window
		// later.
		ImageLoader.unloadImage("/res/maps/data/floor.png");
	}
}
