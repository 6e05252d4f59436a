/*
 * Holds the minimum window size (1280x720) and a logical size equal to the real display size
 * divided by scale 3; for example, a 1920x1080 display gives 640x360, using integer division.
 */
package rpc.system;

import org.lwjgl.opengl.Display;

public class ScaleControl {
		
		private static int minWidth = 1280;
		private static int minHeight = 720;
		
		private static int width;
		private static int height;
		private static int scale = 3;
				
		public static void initDisplay() {
			setDisplay();
		}
		
		/**
		 * Width and height stay at their last computed values until this is called again.
		 */
		public static void setDisplay() {
			width  = Display.getWidth()  / scale;
			height = Display.getHeight() / scale;	
		}
		
		public static int getMinWidth() {
			return minWidth;
		}
		
		public static int getMinHeight() {
			return minHeight;
		}
		
    	public static int getWidth() {
    		return width;
    	}
    	
    	public static int getHeight() {
    		return height;
    	}
    	
    	public static int getScale() {
    		return scale;
    	}
}
