/*
 * Checks PushbackInputStream and PushbackReader: pushed-back items come out before the underlying
 * data, last pushed first, while arrays keep their own order; skip and available include them, and
 * a full buffer or a closed reader throws.
 */
package com.dallelor.test.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.io.PushbackReader;
import java.io.StringReader;

import org.junit.Test;

public class PushbackTest {

	@Test
	public void bytesComeBackBeforeTheStream() throws Exception {
		PushbackInputStream in = new PushbackInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3}), 4);
		assertEquals(1, in.read());
		in.unread(9);
		in.unread(8);
		// 9 and 8 are pushed back, so 8 comes first, and available counts both plus the remaining
		// 2 and 3.
		assertEquals(4, in.available());
		assertEquals(8, in.read());
		in.unread(new byte[] {5, 6});
		// The slice {4} goes in front of 5 and 6, so one read returns 4, 5, 6, 9, then 2 and 3
		// from the stream.
		in.unread(new byte[] {0, 4, 0}, 1, 1);
		byte[] b = new byte[10];
		assertEquals(6, in.read(b, 0, 10));
		assertArrayEquals(new byte[] {4, 5, 6, 9, 2, 3}, java.util.Arrays.copyOf(b, 6));
		in.unread(0xFF);
		// unread takes an int, and it reads back as the unsigned byte 0xFF.
		assertEquals(0xFF, in.read());
		assertEquals(-1, in.read());
		assertFalse(in.markSupported());
	}

	@Test
	public void byteBufferFull() throws Exception {
		// The default buffer holds a single byte.
		PushbackInputStream in = new PushbackInputStream(new ByteArrayInputStream(new byte[0]));
		in.unread(1);
		try {
			in.unread(2);
			fail();
		} catch (IOException expected) {
			assertEquals("Buffer Is Full", expected.getMessage());
		}
		try {
			in.unread(new byte[2]);
			fail();
		} catch (IOException expected) {
		}
		assertEquals(1, in.read());
		assertEquals(-1, in.read(new byte[2], 0, 2));
	}

	@Test
	public void charsComeBackBeforeTheReader() throws Exception {
		PushbackReader in = new PushbackReader(new StringReader("bc"), 3);
		in.unread('a');
		assertTrue(in.ready());
		in.unread("xy".toCharArray());
		char[] c = new char[8];
		assertEquals(5, in.read(c, 0, 8));
		// "xy" was pushed back after 'a', so it comes first and one read returns "xyabc".
		assertEquals("xyabc", new String(c, 0, 5));
		in.unread("-z-".toCharArray(), 1, 1);
		assertEquals('z', in.read());
		assertEquals(-1, in.read());
	}

	@Test
	public void skipTakesWhatWasPushedBackFirst() throws Exception {
		PushbackInputStream bytes = new PushbackInputStream(new ByteArrayInputStream(new byte[] {3, 4, 5}), 2);
		bytes.unread(new byte[] {1, 2});
		// skip takes 1 and 2 from the pushback buffer, then 3 from the stream.
		assertEquals(3, bytes.skip(3));
		assertEquals(4, bytes.read());
		PushbackReader chars = new PushbackReader(new StringReader("cde"), 2);
		chars.unread("ab".toCharArray());
		assertEquals(3, chars.skip(3));
		assertEquals('d', chars.read());
	}

	@Test
	public void charBufferFullAndClosed() throws Exception {
		PushbackReader in = new PushbackReader(new StringReader(""));
		in.unread('a');
		try {
			in.unread('b');
			fail();
		} catch (IOException expected) {
			assertEquals("Buffer Is Full", expected.getMessage());
		}
		in.close();
		try {
			in.unread('c');
			fail();
		} catch (IOException expected) {
			// With the buffer still full, the closed check wins, giving "Stream Closed" rather
			// than "Buffer Is Full".
			assertEquals("Stream Closed", expected.getMessage());
		}
	}
}
