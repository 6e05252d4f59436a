/*
 * Shows a two-line banner on a dark band: update fades alpha in, holds it at full, then fades it
 * out, render draws the band and both lines with that alpha, and getDecayTick counts updates after
 * it is gone.
 */
package rpc.console;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

import rpc.font.FontModule;
import rpc.states.StateBase;
import rpc.system.ScaleControl;

public class ConsoleBanner
{
	private FontModule font = StateBase.getFontModule();
	
	private float alpha = 0,
		xShift = -100;
	private String header, subtitle;
	private boolean fadeIn = true;
	private int decayTick, fadeTick;
	
	public ConsoleBanner(String head, String sub)
	{
		header = head;
		subtitle = sub;
	}
	
	public void render(float bEaseOffset, Graphics g)
	{
		// Band opacity peaks at 255 / 800, about 0.32, so the band stays see-through.
		g.setColor(new Color(0, 0, 0, alpha / 800));
		g.fillRect(-10, 290 + bEaseOffset, ScaleControl.getWidth() + 20, 66);
		g.setColor(new Color(0, 0, 0.2f, alpha / 800));
		g.fillRect(-10, 330 + bEaseOffset, ScaleControl.getWidth() + 20, 22);
		xShift += 0.3f;
		// The header gets alpha * 2, so it is already fully opaque once alpha reaches 128, while
		// the subtitle fades over the full range.
		font.drawString(ScaleControl.getWidth() / 2 + xShift, 292 + bEaseOffset, header, (int)alpha * 2, 3, true);
		font.drawString(ScaleControl.getWidth() / 2 - xShift, 330 + bEaseOffset, subtitle, (int)alpha, 2, true);
	}
	
	public void update()
	{
		// At +10 per call alpha hits 255 on the 26th update; the hold lasts until fadeTick passes
		// 350, then -5 per call empties it in 51 more calls.
		if(fadeIn) {
			alpha += 10;
			if(alpha >= 255) {
				fadeTick++;
				alpha = 255;
				if(fadeTick > 350) fadeIn = false; 
			}
		} else {
			if(alpha > 0) alpha -= 5;
			else decayTick++;
		}
	}
	
	public int getDecayTick() 
	{
		return decayTick;
	}
}
