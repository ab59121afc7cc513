/*
 * Checks the byte/char converters looked up by name: aliases and cached instances, the ISO8859_1
 * default, ISO8859_1 conversion both ways, and UTF8 decoding that holds a partial sequence across
 * calls.
 */
package com.dallelor.test.io;

import static org.junit.Assert.*;

import java.io.CharConversionException;

import org.junit.Test;

import com.dallelor.io.ByteToCharConverter;
import com.dallelor.io.ByteToCharUTF8;
import com.dallelor.io.CharToByteConverter;

public class ConvertersTest {

	@Test
	public void convertersByName() {
		ByteToCharConverter utf8 = ByteToCharConverter.getConverter("UTF8");
		assertEquals("UTF8", utf8.getName());
		// Lookups return one cached instance per encoding, and "8859_1" reaches the same one as
		// "ISO8859_1".
		assertSame(utf8, ByteToCharConverter.getConverter("UTF8"));
		assertEquals("ISO8859_1", ByteToCharConverter.getConverter("8859_1").getName());
		assertSame(ByteToCharConverter.getConverter("ISO8859_1"), ByteToCharConverter.getConverter("8859_1"));
		assertEquals("UTF8", CharToByteConverter.getConverter("UTF8").getName());
		assertSame(CharToByteConverter.getConverter("ISO8859_1"), CharToByteConverter.getConverter("8859_1"));
		assertNull(ByteToCharConverter.getConverter("EBCDIC"));
		assertNull(CharToByteConverter.getConverter("EBCDIC"));
	}

	@Test
	public void defaultsFallBackToIso8859_1() {
		assertEquals("ISO8859_1", ByteToCharConverter.getDefaultConverter().getName());
		assertEquals("ISO8859_1", CharToByteConverter.getDefaultConverter().getName());
	}

	@Test
	public void iso8859_1BothWays() throws Exception {
		ByteToCharConverter decoder = ByteToCharConverter.getConverter("ISO8859_1");
		byte[] bytes = {'a', (byte) 0xE9, (byte) 0xFF};
		char[] chars = new char[4];
		// convert takes end indexes, not lengths: bytes 1 to 3 are two bytes, giving two chars
		// written from index 1.
		assertEquals(2, decoder.getMaxCharCount(bytes, 1, 3));
		assertEquals(2, decoder.convert(bytes, 1, 3, chars, 1, 4));
		assertEquals("\0\u00e9\u00ff\0", new String(chars));
		byte[] out = new byte[3];
		CharToByteConverter encoder = CharToByteConverter.getConverter("ISO8859_1");
		assertEquals(2, encoder.convert(new char[] {'x', '\u0141'}, 0, 2, out, 1, 3));
		assertArrayEquals(new byte[] {0, 'x', 0x41}, out);
		try {
			// Three bytes into a two-char buffer throw instead of filling the buffer partly.
			decoder.convert(bytes, 0, 3, new char[2], 0, 2);
			fail();
		} catch (StringIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void utf8DecodesAcrossCallsAndMarksBadSequences() throws Exception {
		ByteToCharConverter decoder = new ByteToCharUTF8();
		byte[] bytes = {'a', (byte) 0xC3, (byte) 0xA9, (byte) 0xE2, (byte) 0x82, (byte) 0xAC};
		assertEquals(3, decoder.getMaxCharCount(bytes, 0, 6));
		char[] chars = new char[3];
		// Each call ends inside a sequence: the first returns only 'a' and holds 0xC3, the second
		// completes é and holds 0xE2, and the third completes €.
		assertEquals(1, decoder.convert(bytes, 0, 2, chars, 0, 3));
		assertEquals(1, decoder.convert(bytes, 2, 4, chars, 1, 3));
		assertEquals(1, decoder.convert(bytes, 4, 6, chars, 2, 3));
		assertEquals("a\u00e9\u20ac", new String(chars));
		// The five bytes give only two chars, a '?' for each broken sequence.
		assertEquals(2, decoder.convert(new byte[] {(byte) 0xC3, 'A', (byte) 0xE2, 'B', 'C'}, 0, 5, chars, 0, 3));
		assertEquals('?', chars[0]);
		assertEquals('?', chars[1]);
		// Only a character cut off by the last call is left to flush, and it is counted when the
		// next bytes complete it.
		assertEquals(0, decoder.flush(chars, 0, 3));
		assertEquals(1, decoder.convert(new byte[] {'a', (byte) 0xC3}, 0, 2, chars, 0, 3));
		// flush throws while 0xC3 is pending, but the byte is kept, so the next convert still
		// completes é.
		assertThrows(CharConversionException.class, () -> decoder.flush(chars, 0, 3));
		byte[] rest = {(byte) 0xA9, 'b'};
		assertEquals(2, decoder.getMaxCharCount(rest, 0, 2));
		assertEquals(2, decoder.convert(rest, 0, 2, chars, 0, 2));
		assertEquals("\u00e9b", new String(chars, 0, 2));
	}
}
