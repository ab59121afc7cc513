/*
 * Turns a byte range into characters by a direct copy, one character per byte, keeping no state
 * between calls, so flush has nothing to write.
 */
package com.dallelor.io;

import com.dallelor.system.ArrayUtils;

public class ByteToCharISO8859_1 extends ByteToCharConverter {

	@Override
	public int getMaxCharCount(byte[] b, int off, int len) {
		return len - off;
	}

	@Override
	public int convert(byte[] b, int off, int len, char[] c, int offset, int length) {
		// len is an end index, so bytes 4 to 10 give 6 characters.
		int outlen = len - off;
		try {
			ArrayUtils.arrayCopyUnequal(b, off, c, offset, outlen);
		} catch (ArrayIndexOutOfBoundsException ex) {
			throw new StringIndexOutOfBoundsException();
		}
		return outlen;
	}

	@Override
	public int flush(char[] c, int offset, int length) {
		return 0;
	}

	@Override
	public String getName() {
		return "ISO8859_1";
	}

}
