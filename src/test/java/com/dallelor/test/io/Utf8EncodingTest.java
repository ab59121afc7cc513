package com.dallelor.test.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.UTFDataFormatException;

import org.junit.Test;

import com.dallelor.io.CharToByteUTF8;

public class Utf8EncodingTest {

	static final char[] TEXT = "a\u0000\u00e9\u20ac\ud83d\ude00".toCharArray();

	@Test
	public void encodesStandardAndModifiedUtf8() throws Exception {
		CharToByteUTF8 encoder = new CharToByteUTF8();
		assertEquals(11, encoder.getMaxByteCount(TEXT, 0, TEXT.length));
		byte[] b = new byte[12];
		assertEquals(11, encoder.convert(TEXT, 0, TEXT.length, b, 1, 12));
		assertArrayEquals(new byte[] {0, 'a', 0, (byte) 0xC3, (byte) 0xA9, (byte) 0xE2, (byte) 0x82, (byte) 0xAC,
			(byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x80}, b);
		encoder.useModifiedUTF8(true);
		assertEquals(14, encoder.getMaxByteCount(TEXT, 0, TEXT.length));
		assertEquals(2, encoder.getMaxByteCount(TEXT, 1, 2));
		b = new byte[14];
		assertEquals(14, encoder.convert(TEXT, 0, TEXT.length, b, 0, 14));
		assertArrayEquals(new byte[] {'a', (byte) 0xC0, (byte) 0x80, (byte) 0xC3, (byte) 0xA9, (byte) 0xE2, (byte) 0x82, (byte) 0xAC,
			(byte) 0xED, (byte) 0xA0, (byte) 0xBD, (byte) 0xED, (byte) 0xB8, (byte) 0x80}, b);
		assertEquals(0, encoder.convert(TEXT, 3, 3, b, 0, 14));
		assertEquals(5, CharToByteUTF8.getStringToUTF8Length("x\u20ac\u00e9", 1, 2));
		b = new byte[5];
		assertEquals(5, CharToByteUTF8.convertStringToUTF8("x\u20ac\u00e9", 1, b, 0, 2));
		assertEquals("\u20ac\u00e9", new String(b, "UTF-8"));
	}

	static String roundTrip(String text, int expectedCount) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertEquals(expectedCount, CharToByteUTF8.write(text, new DataOutputStream(bytes)));
		assertEquals(expectedCount, bytes.size());
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())).readUTF();
	}

	@Test
	public void writesWhatReadUtfReads() throws Exception {
		assertEquals("\u0000\u00e9x", roundTrip("\u0000\u00e9x", 2 + 5));
		String large = "\u00e9".repeat(32767);
		assertEquals(large, roundTrip(large, 2 + 65534));
		try {
			CharToByteUTF8.write("\u00e9".repeat(32768), new DataOutputStream(new ByteArrayOutputStream()));
			fail();
		} catch (UTFDataFormatException expected) {
		}
	}
}
