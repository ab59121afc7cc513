package com.dallelor.system;

/**
 * Array helpers of the system: copies between byte and char arrays, fills, and big-endian
 * primitives in byte arrays.
 */
public class ArrayUtils {

	/**
	 * Copy bytes into chars, each byte giving the char 0..255
	 * @param src the bytes
	 * @param srcPos the first byte to copy
	 * @param dst the chars
	 * @param dstPos the first char to write
	 * @param length the number of elements to copy
	 */
	public static void arrayCopyUnequal(byte[] src, int srcPos, char[] dst, int dstPos, int length) {
		for (int i = 0; i < length; i++) {
			dst[dstPos + i] = (char) (src[srcPos + i] & 0xFF);
		}
	}

	/**
	 * Copy chars into bytes, keeping the low 8 bits of each char
	 * @param src the chars
	 * @param srcPos the first char to copy
	 * @param dst the bytes
	 * @param dstPos the first byte to write
	 * @param length the number of elements to copy
	 */
	public static void arrayCopyUnequal(char[] src, int srcPos, byte[] dst, int dstPos, int length) {
		for (int i = 0; i < length; i++) {
			dst[dstPos + i] = (byte) src[srcPos + i];
		}
	}

	/**
	 * Fill a range of the array with one value
	 * @param a the array
	 * @param from the first index to fill
	 * @param to the end index (exclusive)
	 * @param value the value
	 */
	public static void arrayFill(byte[] a, int from, int to, byte value) {
		for (int i = from; i < to; i++) {
			a[i] = value;
		}
	}

	public static short getShort(byte[] b, int off) {
		return (short) ((b[off] << 8) | (b[off + 1] & 0xFF));
	}

	public static void setShort(byte[] b, int off, short value) {
		b[off] = (byte) (value >> 8);
		b[off + 1] = (byte) value;
	}

	public static int getInt(byte[] b, int off) {
		return (getShort(b, off) << 16) | (getShort(b, off + 2) & 0xFFFF);
	}

	public static void setInt(byte[] b, int off, int value) {
		setShort(b, off, (short) (value >> 16));
		setShort(b, off + 2, (short) value);
	}

	public static long getLong(byte[] b, int off) {
		return ((long) getInt(b, off) << 32) | (getInt(b, off + 4) & 0xFFFFFFFFL);
	}

	public static void setLong(byte[] b, int off, long value) {
		setInt(b, off, (int) (value >> 32));
		setInt(b, off + 4, (int) value);
	}
}
