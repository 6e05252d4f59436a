/*
 * Gathers static helpers for timing, random numbers, grid bounds and distances, text wrapping,
 * recursive file deletion and aiming angles. The timer methods share one start time, so startTimer
 * must run before endTimer. getCoordinatesAround fills its result through OrderedPair's cached
 * grid.
 */
package rpc.utilities;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Random;

import org.newdawn.slick.Color;

import rpc.console.Console;

public class Utilities {

	/**
	 * Shared by all callers; a second startTimer overwrites the first.
	 */
	private static long startTime;
	private static long endTime;
	
	
	
	public static void startTimer() {
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Logs the message followed by the elapsed milliseconds and returns true only when the elapsed
	 * time is strictly greater than cullBelow.
	 */
	public static boolean endTimer(String message, int cullBelow) {
		endTime = System.currentTimeMillis();
		
		if (endTime - startTime > cullBelow) {
			Console.out(message + (endTime - startTime), true);
			return true;
		}
		
		return false;
	}
	
	public static void endTimer(String message) {
		endTimer(message, 0);
	}
	
	public static void endTimer() {
		endTimer("Time: ", 0);
	}
	
	/**
	 * Returns an integer from 0 to (number - 1).
	 */
	public static int randomInt(int number) {
		if (number < 1) {
			System.out.println("Random " + number + " is too low, set to 1.");
			number = 1;
		}
		return random.nextInt(number);
	}
	
	/**
	 * Both ends are inclusive; for example, low 2 and high 5 give number 3, so nextInt(4) + 2
	 * yields 2 to 5.
	 */
	public static int randomInt(int low, int high) {
		if (low >= high) {
			System.out.println("Random values flipped! Fixing..");
			int temp = high;
			high = low;
			low  = temp;
		}
		
		int number = Math.abs(low - high);
		
		if (number < 1) {
			System.out.println("Random " + number + " is too low, set to 1.");
			number = 1;
		}
		
		return random.nextInt(number + 1) + low;
	}
	
	/**
	 * Declared after the methods that use it, but it is a static initializer, so it exists before
	 * any static method runs.
	 */
	public static Random random = new Random();
	
		/**
	 * Returns a float from 0 (inclusive) to 1.0 (exclusive).
	 */
	public static float randomFloat() {
		return random.nextFloat();
	}
	
	/**
	 * Returns true if the desired location is out of bounds
	 */
	public static boolean isOutOfBounds(int mapWidth, int mapHeight, int x, int y) {
		// Valid cells satisfy 0 <= x < mapWidth and 0 <= y < mapHeight.
		if ((x < 0 || y < 0) || (x >= mapWidth || y >= mapHeight)) {
			return true;
		}
			
		return false;
	}
	
	/**
	 * Tests a square window: both axis differences must be at most distance, so (0,0) and (2,2)
	 * are within 2.
	 */
	public static boolean coordinatesWithin(int x, int y, int x2, int y2, int distance) {
		if (Math.abs(x - x2) <= distance && Math.abs(y - y2) <= distance) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Marks line breaks with '~': once the counted width reaches wrapAt, the last space seen is
	 * replaced by '~'. An existing '~' resets the count, and each '$' takes 5 off the width.
	 * Example: "aaa bbb" with wrapAt 5 reaches width 5 at index 4, so index 3 becomes '~' and the
	 * result is "aaa~bbb".
	 */
	public static String wrapString(String unbroken, int wrapAt) {
		StringBuilder sb = new StringBuilder(unbroken);
		StringBuilder output = new StringBuilder("");
		
		int lastSpace = 0;
		int lineW = 0;
		
		for (int i = 0; i < sb.length(); i++) {
			lineW++;
			
			if (sb.charAt(i) == ' ') lastSpace = i;
			if (sb.charAt(i) == '$') lineW -= 5;
			
			output.append(sb.charAt(i));
			
			if (sb.charAt(i) == '~') {
				lineW = 0;
			} else if (lineW >= wrapAt) {
				// Output indices match input indices because each input character is appended once
				// and the swap replaces one character with one, so lastSpace can be used on
				// output.
				output.replace(lastSpace, (lastSpace + 1), "~");
				// Carries over the characters already written after the replaced space into the
				// new line's width.
				lineW = i - lastSpace;
			}
		}
		return output.toString();
	}
	
	/**
	 * Deletes a file or a whole directory tree: files are removed as they are visited and each
	 * directory after its contents. The first IOException ends the attempt with a message.
	 */
	public static void delete(File f) {	
		Path path = f.toPath();
		
		try {
			Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
			
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}
				
				@Override
				public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}
				
				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
					if (exc == null) {
						Files.delete(dir);
						return FileVisitResult.CONTINUE;
					} else {
						throw exc;
					}
				}
			});
		} catch (IOException e) {
			System.out.println("Failed to delete " + path);
			return;
		}
		
		// After a walk that failed nothing, retries until f no longer exists.
		while (f.exists()) {
			System.out.println("Reattempting to delete " + path);
			delete(f);
		}
	}
	
	/**
	 * Relies on Color.equals to compare against each allowed color.
	 */
	public static boolean colorMatchCheck(ArrayList<Color> validColors, Color color) {
		for (Color c : validColors) {
			if (c.equals(color)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the angle from the first point to the second in radians, in the range -pi to pi.
	 */
	public static float calculateAngle(float x1, float y1, float x2, float y2) {
		double xDiff = x2 - x1;
		double yDiff = y2 - y1;
		
		return (float) atan2(yDiff, xDiff);
	}
	
	public static float calculateAngle(float x1, float y1, float x2, float y2, float missileSpeed, float targetAngle, float targetVelocity) {
		return calculateAngle(x1, y1, x2, y2, missileSpeed, 0, targetAngle, targetVelocity);
	}
	
	/**
	 * Aims at where the moving target will be. The flight time is distance divided by
	 * missileSpeed, with missileFriction added once per whole step beyond the first, and the
	 * target is pushed along its velocity for that time. The loop then recomputes the time to the
	 * predicted point and shifts the point back or forward by the change until successive times
	 * differ by at most 0.1.
	 */
	public static float calculateAngle(float x1, float y1, float x2, float y2, float missileSpeed, float missileFriction, float targetAngle, float targetVelocity) {							
		double cos = cos(targetAngle) * targetVelocity;
		double sin = sin(targetAngle) * targetVelocity;
		
		double hValue, dx, dy;
		
		dx = x2 - x1;
		dy = y2 - y1;
		
		hValue = sqrt((dx * dx) + (dy * dy)) / missileSpeed;
		
		// The bound grows as friction is added, so each added step can allow another iteration.
		for (int x = 1; x < hValue; x++) {
			hValue += missileFriction;
		}
		
		x2 = (float) (x2 + (cos * hValue));
		y2 = (float) (y2 + (sin * hValue));
				
		double hValue2 = 0;
		double hValueDiff = 2;
		
		while (hValueDiff > .1) {
			dx = x2 - x1;
			dy = y2 - y1;
			
			hValue2 = sqrt((dx * dx) + (dy * dy)) / missileSpeed;
			
			hValueDiff = abs(hValue2 - hValue);
			
			for (int x = 1; x < hValueDiff; x++) {
				hValueDiff += missileFriction;
			}
			
			if (hValue > hValue2) {
				x2 = (float) (x2 - (cos * hValueDiff));
				y2 = (float) (y2 - (sin * hValueDiff));
			} else {
				x2 = (float) (x2 + (cos * hValueDiff));
				y2 = (float) (y2 + (sin * hValueDiff));
			}
			
			hValue = hValue2;
		}
		
		double xDiff = x2 - x1;
		double yDiff = y2 - y1;
		
		return (float)atan2(yDiff, xDiff);
	}
	
	/**
	 * Collects the grid pairs whose truncated distance from the centre offset is below d, scanning
	 * a 2d by 2d block of offsets. Cells off the 512 grid are skipped because getOrderedPair
	 * returns null for them.
	 */
	public static ArrayList<OrderedPair> getCoordinatesAround(int tX, int tY, int d) {
		ArrayList<OrderedPair> out = new ArrayList<OrderedPair>();

		for (int x2 = 0; x2 < (d * 2); x2++) {
			for (int y2 = 0; y2 < (d * 2); y2++) {
				int dx = d - x2;
				int dy = d - y2;
				
				int hValue = (int)Math.sqrt((dx * dx) + (dy * dy));
				
				if (hValue < d) {
					OrderedPair o = OrderedPair.getOrderedPair((x2 + tX - d), (y2 + tY - d));
					
					if (o != null) {
						out.add(o);
					}
				}
			}
		}
		
		return out;
	}
	
	/**
	 * Truncated Euclidean distance: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
	 */
	public static int distanceBetween(int x, int y, int x2, int y2) {
		int dx = x - x2;
		int dy = y - y2;

		return (int)Math.sqrt((dx * dx) + (dy * dy));
	}
}
