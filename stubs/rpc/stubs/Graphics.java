// Stand-in for engine members: Slick2D's Graphics with the batched point calls the game was written
// against. The served Slick2D 1.0.2 lacks glBeginPoints, pointEmbedded and glEnd.
package rpc.stubs;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.opengl.TextureImpl;

public class Graphics extends org.newdawn.slick.Graphics {

	/**
	 * Starts a batch of GL points of the given size. Set a colour on this Graphics first, so that
	 * Slick's switch of the current graphics context happens before the batch.
	 */
	public void glBeginPoints(float size) {
		TextureImpl.bindNone();
		GL11.glPointSize(size);
		GL11.glBegin(GL11.GL_POINTS);
	}

	/**
	 * One point in the current colour; only between glBeginPoints and glEnd.
	 */
	public void pointEmbedded(float x, float y) {
		GL11.glVertex2f(x, y);
	}

	public void glEnd() {
		GL11.glEnd();
	}
}
