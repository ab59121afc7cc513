/*
 * Checks the OutputStream base methods through a subclass that implements only write(int): array
 * writes arrive one byte per call, bad ranges and null throw, and a closed stream refuses
 * non-empty writes.
 */
package com.dallelor.test.io;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

public class OutputStreamTest {

	/**
	 * Records each byte and counts write(int) calls, so the tests see how array writes are split.
	 */
	static class Bytes extends OutputStream {
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		int calls;

		public void write(int b) {
			calls++;
			written.write(b);
		}

		public void flush() {
		}
	}

	@Test
	public void arraysGoByteByByte() throws Exception {
		Bytes out = new Bytes();
		out.write(new byte[] {1, 2, 3, 4}, 1, 2);
		out.write(new byte[] {5});
		assertEquals(3, out.calls);
		assertArrayEquals(new byte[] {2, 3, 5}, out.written.toByteArray());
	}

	@Test
	public void checksNullBoundsAndClose() throws Exception {
		Bytes out = new Bytes();
		// Each pair is offset and length; {2, 2} runs past the end of the three-byte array.
		int[][] bad = {{-1, 1}, {0, -1}, {2, 2}};
		for (int[] range : bad) {
			try {
				out.write(new byte[3], range[0], range[1]);
				fail();
			} catch (ArrayIndexOutOfBoundsException expected) {
			}
		}
		try {
			out.write(null, 0, 0);
			fail();
		} catch (NullPointerException expected) {
		}
		out.close();
		// A zero-length write after close does not throw; only a write of real bytes reports
		// "Stream Closed".
		out.write(new byte[1], 0, 0);
		try {
			out.write(new byte[1], 0, 1);
			fail();
		} catch (IOException expected) {
			assertEquals("Stream Closed", expected.getMessage());
		}
		assertEquals(0, out.calls);
	}
}
