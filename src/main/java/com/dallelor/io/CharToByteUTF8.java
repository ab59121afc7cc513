package com.dallelor.io;

import java.io.CharConversionException;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UTFDataFormatException;

/**
 * CharToByteUTF8 is the converter to go from characters to UTF8 bytes
 */
public class CharToByteUTF8 extends CharToByteConverter {

	/**
	 * The same flag goes to both native calls, so the counted length always matches the bytes
	 * written.
	 */
	private boolean useModifiedUTF8 = false;

	public CharToByteUTF8() {
	}

	public static native int getCharToUTF8Length(char[] buffer, int pos, int length, boolean useModifiedUTF8);
	public static native int convertCharToUTF8(char[] buffer, int bufferPos, byte[] b, int offset, int length, boolean useModifiedUTF8);
	public static native int getStringToUTF8Length(String text, int pos, int length);
	public static native int convertStringToUTF8(String text, int bufferPos, byte[] b, int offset, int length);

	/**
	 * Get the number of UTF8 bytes produced from the given characters
	 * @param buffer the characters to convert
	 * @param pos the offset to start of the characters to convert
	 * @param length the end index (exclusive) of the characters to convert
	 * @return the number of bytes
	 */

	@Override
	public int getMaxByteCount(char[] buffer, int pos, int length) {
		// length is an exclusive end index. An empty range returns 0 without the native call.
		int len = length - pos;
		if (len == 0) {
			return 0;
		}
		return getCharToUTF8Length(buffer, pos, len, useModifiedUTF8);
	}

	/**
	 * Convert the given characters to bytes
	 * @param buffer the characters to convert
	 * @param bufferPos the offset to start of the characters to convert
	 * @param length the end index (exclusive) of the characters to convert
	 * @param b the buffer for the output bytes
	 * @param offset the buffer offset to start adding bytes
	 * @param blength the total length of the buffer (not length to add)
	 * @return the number of bytes added
	 * @throws CharConversionException
	 */

	@Override
	public int convert(char[] buffer, int bufferPos, int length, byte[] b, int offset, int blength) throws CharConversionException {
		int len = length - bufferPos;
		if (len == 0) {
			return 0;
		}
		// blength is not passed on, so b must already have room for getMaxByteCount bytes from
		// offset.
		return convertCharToUTF8(buffer, bufferPos, b, offset, len, useModifiedUTF8);
	}

	/**
	 * Flush any data that may be cache in the converter
	 * @param b the buffer for the output bytes
	 * @param offset the buffer offset to start adding bytes
	 * @param length the total length of the buffer (not length to add)
	 * @return the number of bytes added
	 */

	@Override
	public int flush(byte[] b, int offset, int length) {
		return 0;
	}

	/**
	 * Get the name of the encoding
	 * @return the encoding name
	 */

	@Override
	public String getName() {
		return "UTF8";
	}

	/**
	 * Sets flag to use modified UTF8
	 * @param use turns on or off the modfied mode
	 */
	public void useModifiedUTF8(boolean use) {
		synchronized(this) {
			useModifiedUTF8 = use;
		}
	}

	/**
	 * Write the string prefixed with length to output.
	 * @param text the string to write
	 * @param out the output stream
	 * @return the number of bytes written
	 * @throws java.io.IOException
	 */
	public static int write(String text, DataOutput out) throws IOException {
		CharToByteUTF8 converter = new CharToByteUTF8();
		converter.useModifiedUTF8 = true;
		char[] buffer = text.toCharArray();
		int bytes = converter.getMaxByteCount(buffer, 0, buffer.length);
		// The two-byte length prefix read by DataInput.readUTF caps the encoded length at 65535.
		if (bytes > 65535) {
			throw new UTFDataFormatException();
		}
		byte[] b = null;
		int total = 0;
		int pos = 0;
		int offset = 2;
		// Above 65530 bytes the chars are split in half and written as two arrays. For example,
		// 65534 total with 30000 in the first half gives arrays of 30002 and 35534 bytes.
		if (bytes > 65530) {
			// large strings are written in two halves
			pos = buffer.length >> 1;
			b = new byte[converter.getMaxByteCount(buffer, 0, pos) + 2];
			// The prefix, high byte first, holds the encoded length of the whole string, not just
			// this half.
			b[0] = (byte) (bytes >> 8);
			b[1] = (byte) bytes;
			// The 0 passed as the buffer length is never read by convert.
			converter.convert(buffer, 0, pos, b, 2, 0);
			out.write(b, 0, b.length);
			total += b.length;
			b = new byte[bytes - b.length + 2];
			offset = 0;
		} else {
			b = new byte[bytes + 2];
			b[0] = (byte) (bytes >> 8);
			b[1] = (byte) bytes;
		}
		converter.convert(buffer, pos, buffer.length, b, offset, 0);
		out.write(b, 0, b.length);
		// The count includes the two prefix bytes.
		return total + b.length;
	}
}
