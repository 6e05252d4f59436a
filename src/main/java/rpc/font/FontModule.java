/*
 * Draws marked-up text and manages floating text and icons. initModule loads the color codes, the
 * four bitmap fonts and the icon images once; drawString splits a string into lines and colored
 * segments and draws each with a one-pixel shadow. newFloater adds FloaterObjects to a list that
 * render and update walk each frame, and floaters remove themselves through removeFloater. The
 * integer font argument used throughout indexes the fonts list: 0 small, 1 medium, 2 large, 3
 * header.
 */
package rpc.font;

import gnu.trove.map.hash.THashMap;

import java.io.File;
import java.util.ArrayList;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rpc.ImageLoader;
import rpc.ModuleBase;
import rpc.states.StateBase;

public class FontModule extends ModuleBase
{
	private ArrayList<FloaterObject> floaters = new ArrayList<FloaterObject>();
	private THashMap<String, Image> floatIcon = new THashMap<String, Image>();
	private THashMap<String, Color> fontColors = new THashMap<String, Color>();
	
	private boolean fontsLoaded;
	
	private ArrayList<AngelCodeFont> fonts = new ArrayList<AngelCodeFont>();
	private AngelCodeFont fontSmall, fontMedium, fontLarge, fontHeader;
	private Image fontImageSmall, fontImageMedium, fontImageLarge, fontImageHeader;
	
	/**
	 * These scratch buffers are shared by all drawString calls and are cleared at the start of
	 * each one: one inner list per line, one entry per colored segment.
	 */
	private ArrayList<ArrayList<String>> outputTexts = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<Color>> outputColors = new ArrayList<ArrayList<Color>>();
	
	public void initModule(StateBase stateBase) throws SlickException
	{
		super.initModule(stateBase);
		
		// fontsLoaded keeps later calls from reloading fonts and icons; resetModule does not clear
		// it, so a reset keeps them.
		if(!fontsLoaded) {
			fontColors.put("WHI0", new Color(250, 250, 250));
			fontColors.put("YEL0", new Color(250, 250, 200));
			fontColors.put("YEL1", new Color(250, 255, 100));
			fontColors.put("YEL2", new Color(150, 150, 0));
			fontColors.put("RED0", new Color(250, 200, 200));
			fontColors.put("RED1", new Color(250, 100, 100));
			fontColors.put("RED2", new Color(150, 0, 0));
			fontColors.put("GRE0", new Color(100, 250, 200));
			fontColors.put("GRE1", new Color(100, 250, 100));
			fontColors.put("GRE2", new Color(0, 150, 0));
			fontColors.put("BLU0", new Color(200, 200, 250));
			fontColors.put("BLU1", new Color(100, 100, 250));
			fontColors.put("BLU2", new Color(0, 0, 150));
			fontColors.put("BLA0", new Color(0, 0, 0));
			fontColors.put("BLA1", new Color(50, 50, 50));
			fontColors.put("BLA2", new Color(100, 100, 100));
			fontColors.put("CYA0", new Color(200, 250, 250));
			fontColors.put("CYA1", new Color(100, 250, 250));
			fontColors.put("CYA2", new Color(0, 150, 150));
			fontColors.put("PIN0", new Color(255, 170, 215));
			fontColors.put("PIN1", new Color(255, 115, 190));
			fontColors.put("PIN2", new Color(190, 70, 130));
			fontColors.put("ORA0", new Color(235, 170, 100));
			fontColors.put("ORA1", new Color(235, 135, 40));
			fontColors.put("ORA2", new Color(180, 105, 30));
			fontColors.put("MAG0", new Color(214, 141, 210));
			fontColors.put("MAG1", new Color(215, 80, 205));
			fontColors.put("MAG2", new Color(150, 55, 150));
			
			fontImageSmall = ImageLoader.getImage("res/font/fontSmall.png");
			fontImageMedium = ImageLoader.getImage("res/font/fontMedium.png");
			fontImageLarge = ImageLoader.getImage("res/font/fontLarge.png");
			fontImageHeader = ImageLoader.getImage("res/font/fontHeader.png");
			
			fontSmall = new AngelCodeFont("res/font/fontSmall.fnt", fontImageSmall);
			// The order of these adds fixes the font indexes that callers pass to drawString,
			// getWidth and the other lookups.
			fonts.add(fontSmall);
			fontMedium = new AngelCodeFont("res/font/fontMedium.fnt", fontImageMedium);
			fonts.add(fontMedium);
			fontLarge = new AngelCodeFont("res/font/fontLarge.fnt", fontImageLarge);
			fonts.add(fontLarge);
			fontHeader = new AngelCodeFont("res/font/fontHeader.fnt", fontImageHeader);
			fonts.add(fontHeader);
			
			// Load icons for floating text/icons
			// Make sure icon has same name as keyword used to call it!
			File iconFolder = new File("res/GUI/icon/");
			File[] listOfFiles = iconFolder.listFiles();
			for(int i = 0; i < listOfFiles.length; i++) {
				// Icons are keyed by file name with its extension, which is why the lookups in
				// newFloater append ".png" to the keyword.
				if(listOfFiles[i].isFile()) floatIcon.put(listOfFiles[i].getName(), ImageLoader.getImage("res/GUI/icon/" + listOfFiles[i].getName()));
			}

			fontsLoaded = true;
		}
	}
	
	public void resetModule()throws SlickException
	{
		super.resetModule();
		// Only the floaters are dropped; colors, fonts and icons stay loaded.
		floaters.clear();
	}
	
	public void render()
	{
		for(int i = 0; i < floaters.size(); i++) {
			floaters.get(i).render();
		}
	}
	
	public void update()
	{
		// Backwards, so a floater that removes itself does not shift the next one past the loop.
		for(int i = floaters.size() - 1; i >= 0; i--) {
			floaters.get(i).update();
		}
	}
	
	public void newFloater(String text, float xPos, float yPos)
	{
		// If the text names an icon file, for example "coin" with coin.png in the folder, an
		// icon-only floater is made and the text itself is not shown.
		if(floatIcon.containsKey(text + ".png")) {
			floaters.add(new FloaterObject(floatIcon.get(text + ".png"), xPos, yPos, false));
		} else {
			floaters.add(new FloaterObject(text, xPos, yPos, false));
		}
	}
	
	public void newFloater(String textureName, String text, float xPos, float yPos) throws SlickException
	{
		// If no icon exists under textureName, the map lookup gives null, and the floater renders
		// as centred text alone.
		floaters.add(new FloaterObject(floatIcon.get(textureName + ".png"), text, xPos, yPos, false));
	}
	
	public void newFloater(String text, float xPos, float yPos, boolean fixed)
	{
		if(floatIcon.containsKey(text + ".png")) {
			floaters.add(new FloaterObject(floatIcon.get(text + ".png"), xPos, yPos, fixed));
		} else {
			floaters.add(new FloaterObject(text, xPos, yPos, fixed));
		}
	}
	
	public void newFloater(String textureName, String text, float xPos, float yPos, boolean fixed) throws SlickException
	{
		floaters.add(new FloaterObject(floatIcon.get(textureName + ".png"), text, xPos, yPos, fixed));
	}
	
	public void removeFloater(FloaterObject floater)
	{
		// Removes the first entry equal to the floater; with no equals override shown, that match
		// is by identity.
		floaters.remove(floater);
	}
	
	public void drawString(float xPos, float yPos, String text, int font)
	{
		drawString(xPos, yPos, text, 255, font, false);
	}
	
	public void drawString(float xPos, float yPos, String text, int font, boolean center)
	{
		drawString(xPos, yPos, text, 255, font, center);
	}
	
	/**
	 * Text markup: "~" starts a new line, and "$" plus a four-character code such as "RED1"
	 * switches the color of what follows. Lines are stacked by the font's line height, and each
	 * segment is drawn twice, first as a shadow.
	 */
	public void drawString(float xPos, float yPos, String text, int alpha, int font, boolean center)
	{
		// Prepare arraylists
		outputTexts.clear();
		outputColors.clear();
		
		// Set standard color and define iterators
		Color outputColor = fontColors.get("WHI0");
		int start = 0, stop = 0;
		// The split is used only to count lines; the scan below walks the original text with start
		// carried over from the previous line.
		String[] outputLines = text.split("~");
		for(int l = 0; l < outputLines.length; l++) {
			outputTexts.add(new ArrayList<String>());
			outputColors.add(new ArrayList<Color>());
		}
		
		// Search for color codes (like '$RED1') and add output text and desired color
		for(int l = 0; l < outputLines.length; l++) {
			for(int t = start; t < text.length(); t++) { 
				if(text.charAt(t) == '$') {
					stop = t;
					if(start != stop) {
						outputTexts.get(l).add(text.substring(start, stop));
						outputColors.get(l).add(outputColor);
					}
					// The jump of 5 skips the "$" and its four-character code. An unknown code
					// leaves the color unchanged, and each "$" needs four characters after it for
					// the substring to be read.
					start = stop + 5;
					for(String fC : fontColors.keySet()) {
						if(fC.equals(text.substring(t + 1, t + 5))) outputColor = fontColors.get(fC);
					}
				}
				// The end-of-text check comes first, so the last segment is always stored even
				// when the text has no "~".
				if(t == text.length() - 1) {
					outputTexts.get(l).add(text.substring(start, text.length()));
					outputColors.get(l).add(outputColor);
				} else if(text.charAt(t) == '~') {
					stop = t;
					outputTexts.get(l).add(text.substring(start, stop));
					outputColors.get(l).add(outputColor);
					start = t + 1;
					break;
				}		
			}
		}
		
		// Draw new font lines
		int stringHeight = 0;
		for(int l = 0; l < outputLines.length; l++) {
			int stringLength = 0;
			for(int t = 0; t < outputTexts.get(l).size(); t++) {
				
				// Apply input alpha to text and shadow colors
				Color finalColor, shadowColor;
				// Below 255 new colors carry the given alpha; at 255 or above the stored colors
				// are used as they are, which is why the banner's doubled header alpha simply
				// draws fully opaque.
				if(alpha < 255) {
					finalColor = new Color(outputColors.get(l).get(t).getRed(), outputColors.get(l).get(t).getGreen(), outputColors.get(l).get(t).getBlue(), alpha);
					shadowColor = new Color(fontColors.get("BLA0").getRed(), fontColors.get("BLA0").getGreen(), fontColors.get("BLA0").getBlue(), alpha);
				} else {
					finalColor = outputColors.get(l).get(t);
					shadowColor = fontColors.get("BLA0");
				}
				
				// Simple, tiny hackjob of an aligner
				if(center) {
					int stringLengthLeft = 0;
					int stringLengthRight = 0;
					
					for(int c = 0; c < outputTexts.get(l).size(); c++) {
						if(c < t) {
							stringLengthLeft += fonts.get(font).getWidth(outputTexts.get(l).get(c));
						} else if(c > t) {
							stringLengthRight += fonts.get(font).getWidth(outputTexts.get(l).get(c));
						}
					}
					
					// Integer division can leave centred segments a pixel off when the difference
					// is odd.
					int stringAdjustmentFinal = (stringLengthLeft - stringLengthRight) / 2;
					
					fonts.get(font).drawString(xPos + stringAdjustmentFinal - fonts.get(font).getWidth(outputTexts.get(l).get(t)) / 2 + 1, yPos + stringHeight + 1, outputTexts.get(l).get(t), shadowColor);
					fonts.get(font).drawString(xPos + stringAdjustmentFinal - fonts.get(font).getWidth(outputTexts.get(l).get(t)) / 2, yPos + stringHeight, outputTexts.get(l).get(t), finalColor);
				} else {
					// Left-aligned segments follow one another: stringLength advances by each
					// segment's width.
					fonts.get(font).drawString(xPos + 1 + stringLength, yPos + 1 + stringHeight, outputTexts.get(l).get(t), shadowColor);
					fonts.get(font).drawString(xPos + stringLength, yPos + stringHeight, outputTexts.get(l).get(t), finalColor);
					stringLength += fonts.get(font).getWidth(outputTexts.get(l).get(t));
				}
			}
			// This runs even for a line with no segments, so an empty line still pushes later
			// lines down.
			stringHeight += fonts.get(font).getLineHeight();
		}
	}
	
	public int getHeight(String text, int font)
	{
		// Any font index outside 0 to 3 fails in the list lookup.
		return fonts.get(font).getHeight(text);
	}
	
	public int getWidth(String text, int font)
	{
		return fonts.get(font).getWidth(text);
	}
	
	public AngelCodeFont getFont(int font)
	{
		return fonts.get(font);
	}
}
