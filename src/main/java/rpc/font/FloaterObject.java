/*
 * Floating text, icon or both that drift across the map and fade out. The constructor picks a
 * random per-floater drift, update moves the floater by it and lowers fade each call, and render
 * draws it at map offset plus position, so it scrolls with the map. When fade runs out, the
 * floater removes itself from the shared font module's list.
 */
package rpc.font;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import rpc.map.MapModule;
import rpc.states.StateBase;
import rpc.system.ScaleControl;
import rpc.utilities.Utilities;

public class FloaterObject
{
	FontModule font = StateBase.getFontModule();
	MapModule map = StateBase.getMapModule();
	Graphics g = new Graphics();
	
	String text;
	Image icon;
	
	int fade = 255,
		fadeSpeed = 3;
	
	float alpha = 1,
			xPos,
			yPos,
			randomX,
			randomY;
	
	boolean fixed;
	
	public FloaterObject(String text, float xPos, float yPos, boolean fixed)
	{
		// The first four constructors fill the missing icon or text with null, and the two without
		// a fixed flag pass false.
		this(null, text, xPos, yPos, fixed);
	}
	
	public FloaterObject(Image icon, float xPos, float yPos, boolean fixed)
	{
		this(icon, null, xPos, yPos, fixed);
	}
	
	public FloaterObject(String text, float xPos, float yPos)
	{
		this(null, text, xPos, yPos, false);
	}
	
	public FloaterObject(Image icon, float xPos, float yPos)
	{
		this(icon, null, xPos, yPos, false);
	}
	
	public FloaterObject(Image icon, String text, float xPos, float yPos, boolean fixed)
	{
		this.icon = icon;
		if(fixed) {
			// Each offset is the difference of two draws, so it is spread evenly around zero; the
			// fixed case gets a small vertical part, divided by 25, and the other case gets twice
			// the horizontal spread.
			this.randomX = Utilities.randomFloat() - Utilities.randomFloat();
			this.randomY = (Utilities.randomFloat() - Utilities.randomFloat()) / 25;
		} else {
			this.randomX = (Utilities.randomFloat() - Utilities.randomFloat()) * 2;
			this.randomY = Utilities.randomFloat() - Utilities.randomFloat();
		}
		this.text = text;
		this.xPos = xPos;
		this.yPos = yPos;
		this.fixed = fixed;
	}
	
	public void render()
	{
		int w = ScaleControl.getWidth(); 
		int h = ScaleControl.getHeight();
		
		float mapX = map.getMapX();
		float mapY = map.getMapY();
		
		// Only render on-screen floaters
		if(xPos + mapX > -10 &&
				xPos + mapX < w + 10 && 
				yPos + mapY > -10 && 
				yPos + mapY < h + 10) {
		
			// Draw icon and text in tandem
			if(icon != null && text != null) {
				// Text alpha comes from the integer fade, icon alpha from the float alpha, so the
				// two fade on different scales.
				g.drawImage(icon, mapX + xPos - 5, mapY + yPos, new Color(255, 255, 255, alpha));
				font.drawString(mapX + xPos + 10, mapY + yPos, text, fade, 0, false);
			} 
			
			// Draw just icon
			if(icon != null && text == null) {
				g.drawImage(icon, mapX + xPos - 4, mapY + yPos, new Color(255, 255, 255, alpha));			
			}
			
			// Draw just text
			if(icon == null && text != null) {
				// Text on its own is centred on xPos, while text next to an icon starts 10 pixels
				// to the right of it.
				font.drawString(mapX + xPos, mapY + yPos, text, fade, 0, true);
			}
		}
	}
	
	public void update()
	{
		if(fixed) {
			xPos += randomX;
			// Every call also adds a constant upward move: 0.03 for fixed floaters, 1 for the
			// others.
			yPos -= randomY + 0.03f;
		} else {
			xPos += randomX;
			yPos -= randomY + 1;
		}
		
		// At 3 per call, fade goes from 255 to 0 in exactly 85 updates, which is when the floater
		// is removed.
		fade -= fadeSpeed;
		
		// Icon alpha is fade / 100, so it only drops below 1 after 52 updates, when fade is 99;
		// until then the icon is drawn with an alpha of 1 or more.
		if(icon != null) alpha = fade * 0.01f;
		
		// FontModule.update walks its list backwards, so this removal skips no other floater.
		if(fade <= 0) font.removeFloater(this);
	}
}
