/*
 * Holds one console line whose alpha update raises by 10 per call, and which decreaseAlpha dims by
 * lowering the current value and its ceiling together.
 */
package rpc.console;

import rpc.font.FontModule;
import rpc.states.StateBase;

public class ConsoleEntry
{
	private FontModule font = StateBase.getFontModule();
	
	private float alphaCurrent = 0,
		alphaMax = 255;
	private String message;
	private boolean fadeIn = true;
			
	public ConsoleEntry(String message)
	{
		this.message = message;
	}
	
	public void render(int xPos, int yPos)
	{
		font.drawString(xPos, yPos, message, (int)alphaCurrent, 1, false);
	}
	
	public void update()
	{
		if(fadeIn) {
			alphaCurrent += 10;
			// With alphaMax at 255 the fade stops at 260, after 26 calls.
			if(alphaCurrent > alphaMax) fadeIn = false;
		}
	}
	
	public void decreaseAlpha(float decrease)
	{
		alphaMax -= decrease; 
		alphaCurrent -= decrease;
	}
}
