/*
 * Decodes UTF8 sequences of one to three bytes into chars, holding a sequence split across convert
 * calls in count, firstByte and secondByte so the next call can finish it; getMaxCharCount reads
 * that same state, and flush fails while a sequence is open.
 */
package com.dallelor.io;

import java.io.CharConversionException;

/**
 * The converter to go from UTF8 to Char
 */
public class ByteToCharUTF8 extends ByteToCharConverter {

	private byte[] buffer;
	/**
	 * count is how many bytes of the open sequence are held: 0, 1 or 2.
	 */
	private int count;

	public ByteToCharUTF8() {
		buffer = new byte[2];
		count = 0;
	}

	@Override
	public int getMaxCharCount(byte[] b, int off, int len) {
		int num = 0;
		int i = off;
		// A sequence left open by the last convert call is completed by the first bytes here.
		if (count > 0) {
			// With one byte held, a three-byte lead still needs two more bytes and any other lead
			// needs one.
			i += (count == 1 && (firstByte & 0xF0) == 0xE0) ? 2 : 1;
			if (i <= len) {
				num++;
			}
		}
		for (; i < len; ) {
			if ((b[i] & 0x80) == 0x00) {
				num++;
			} else if ((b[i] & 0xE0) == 0xC0) {
				i++;
				if (i < len) {
					num++;
				}
			} else if ((b[i] & 0xF0) == 0xE0) {
				i++;
				i++;
				if (i < len) {
					num++;
				}
			}
			i++;
		}
		return num;
	}

	int firstByte, secondByte;

	@Override
	public int convert(byte[] b, int off, int len, char[] c, int offset, int length) {
		int j = offset;
		char ch = 0;
		while ((off < len) && (j < length)) {
			int val = b[off++] & 0xff;
			switch (count) {
				case 0:
					if (val < 0x80) {
						ch = (char) val;
					} else {
						count = 1;
						firstByte = val;
					}
					break;
				case 1:
					if ((firstByte & 0xF0) == 0xE0) {
						count = 2;
						secondByte = val;
					} else if (((firstByte & 0xE0) == 0xc0) && ((val & 0xC0) == 0x80)) {
						count = 0;
						// E.g. 0xC3 then 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
						ch = (char) (((firstByte & 0x1f) << 6) | (val & 0x3f));
					} else {
						// A bad sequence, including the byte just read, becomes a single '?'.
						ch = '?';
						count = 0;
					}
					break;
				case 2:
					if (((firstByte & 0xF0) == 0xE0) && ((secondByte & 0xC0) == 0x80) && ((val & 0xC0) == 0x80)) {
						ch = (char) (((firstByte & 0x0f) << 12) | ((secondByte & 0x3f) << 6) | (val & 0x03f));
						count = 0;
					} else {
						ch = '?';
						count = 0;
					}
					break;
			}
			// A char is stored only when no sequence is open; the loop stops at the end of the
			// input or of the output buffer.
			if (count == 0) {
				c[j++] = ch;
			}
		}
		return j - offset;
	}

	@Override
	public int flush(char[] c, int offset, int length) throws CharConversionException {
		// Only a sequence still open from the last convert call cannot be flushed.
		if (length == 0 || count == 0) {
			return 0;
		}
		throw new CharConversionException("UTF8 Cannot convert more data");
	}

	@Override
	public String getName() {
		return "UTF8";
	}

}
