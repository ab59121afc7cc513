/*
 * Checks Byte parsing, decoding, boxing and text output, and that malformed or out-of-range text
 * throws NumberFormatException.
 */
package com.dallelor.test.io;

import static org.junit.Assert.*;

import org.junit.Test;

public class ByteTest {

	@Test
	public void parsesDecodesAndCompares() {
		assertEquals(-128, Byte.parseByte("-128"));
		assertEquals(127, Byte.decode("0x7f").byteValue());
		// A leading zero makes decode read octal, so "010" gives 8, and "-#10" is negative hex,
		// giving -16.
		assertEquals(8, Byte.decode("010").byteValue());
		assertEquals(-16, Byte.decode("-#10").byteValue());
		assertEquals(Byte.valueOf((byte) 10), Byte.valueOf("a", 16));
		assertEquals(Byte.valueOf((byte) -5), Byte.valueOf("-5"));
		// A Byte never equals an Integer, even one with the same value.
		assertNotEquals(Byte.valueOf((byte) 5), Integer.valueOf(5));
		assertEquals(-5, Byte.valueOf((byte) -5).hashCode());
		assertEquals("-5", new Byte((byte) -5).toString());
		assertEquals("127", Byte.toString(Byte.MAX_VALUE));
	}

	@Test
	public void rejectsValuesOutOfRange() {
		for (String s : new String[] {"128", "-129", "0x80", "ff", ""}) {
			try {
				if (s.startsWith("0x"))
					Byte.decode(s);
				else
					Byte.parseByte(s);
				fail(s);
			} catch (NumberFormatException expected) {
			}
		}
		try {
			// "100" in base 16 is 256, past Byte.MAX_VALUE.
			Byte.valueOf("100", 16);
			fail();
		} catch (NumberFormatException expected) {
		}
	}
}
