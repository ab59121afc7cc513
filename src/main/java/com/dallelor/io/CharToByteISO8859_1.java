/*
 * Encodes characters as bytes by a direct copy, one byte per character, keeping no state, so flush
 * writes nothing.
 */
package com.dallelor.io;

import com.dallelor.system.ArrayUtils;

public class CharToByteISO8859_1 extends CharToByteConverter {

	public CharToByteISO8859_1() {
	}

	@Override
	public int getMaxByteCount(char[] chars, int pos, int length) {
		return length - pos;
	}

	@Override
	public int convert(char[] c, int off, int len, byte[] buffer, int bufferPos, int length) {
		// len is an end index, so characters 2 to 7 give 5 bytes; a bounds failure in the copy
		// becomes StringIndexOutOfBoundsException.
		int outlen = len - off;
		try {
			ArrayUtils.arrayCopyUnequal(c, off, buffer, bufferPos, outlen);
		} catch (ArrayIndexOutOfBoundsException ex) {
			throw new StringIndexOutOfBoundsException();
		}
		return outlen;
	}

	@Override
	public int flush(byte[] b, int offset, int length) {
		return 0;
	}

	@Override
	public String getName() {
		return "ISO8859_1";
	}

}
