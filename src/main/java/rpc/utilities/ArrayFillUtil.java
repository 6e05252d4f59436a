package rpc.utilities;

import java.util.Arrays;

/**
 * Sets every element of an array, nested rows included.
 */
public class ArrayFillUtil {

	public static void fill(float[] array, float value) {
		Arrays.fill(array, value);
	}

	public static void fill(byte[][] array, byte value) {
		for (byte[] row : array) {
			Arrays.fill(row, value);
		}
	}
}
