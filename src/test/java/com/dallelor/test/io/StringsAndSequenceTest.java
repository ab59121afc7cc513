/*
 * Tests SequenceInputStream over two streams and over an Enumeration, along with StringReader,
 * StringWriter and StringBufferInputStream. Tracked streams record close calls, so the tests can
 * see when a sequence closes each part.
 */
package com.dallelor.test.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.Test;

public class StringsAndSequenceTest {

	/**
	 * Its close only sets the flag and leaves the bytes readable.
	 */
	static class Tracked extends ByteArrayInputStream {
		boolean closed;

		Tracked(String text) {
			super(text.getBytes());
		}

		public void close() {
			closed = true;
		}
	}

	@Test
	public void sequenceOfTwoStreams() throws Exception {
		Tracked first = new Tracked("ab");
		Tracked second = new Tracked("cd");
		SequenceInputStream in = new SequenceInputStream(first, second);
		byte[] b = new byte[10];
		// A read stops at the end of the current stream, so 2 bytes come back, not 4; the next
		// read moves to the second stream and closes the first.
		assertEquals(2, in.read(b, 0, 10));
		assertEquals('c', in.read());
		assertTrue(first.closed);
		// available counts only the current stream, where 'd' is left.
		assertEquals(1, in.available());
		assertEquals('d', in.read());
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(b, 0, 10));
		// Reaching the end does not close the last stream; only close() on the sequence does.
		assertFalse(second.closed);
		in.close();
		assertTrue(second.closed);
	}

	@Test
	public void sequenceOverAnEnumeration() throws Exception {
		Vector<InputStream> streams = new Vector<>();
		Tracked last = new Tracked("z");
		streams.add(new Tracked(""));
		// The empty first stream is passed over without ending the sequence.
		streams.add(new Tracked("xy"));
		streams.add(last);
		SequenceInputStream in = new SequenceInputStream(streams.elements());
		StringBuilder text = new StringBuilder();
		for (int c; (c = in.read()) != -1; )
			text.append((char) c);
		assertEquals("xyz", text.toString());
		in.close();
		assertTrue(last.closed);
		in = new SequenceInputStream(new Vector<InputStream>().elements());
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(new byte[1], 0, 1));
		in.close();
	}

	@Test
	public void stringReader() throws Exception {
		StringReader in = new StringReader("hello");
		assertTrue(in.markSupported() && in.ready());
		assertEquals('h', in.read());
		// The mark is set at position 1; reset below returns there after 3 chars are read, despite
		// the limit of 0.
		in.mark(0);
		char[] c = new char[10];
		assertEquals(3, in.read(c, 0, 3));
		assertEquals("ell", new String(c, 0, 3));
		in.reset();
		// skip(2) moves from 1 to 3, skip(5) is cut to the 2 chars left, and skip(-1) moves
		// nothing.
		assertEquals(2, in.skip(2));
		assertEquals(2, in.skip(5));
		assertEquals(0, in.skip(-1));
		assertEquals(-1, in.read(c, 0, 10));
		assertEquals(-1, in.read());
		in.close();
		try {
			in.read();
			fail();
		} catch (IOException expected) {
			// The test also expects this exact message.
			assertEquals("Stream Closed", expected.getMessage());
		}
	}

	@Test
	public void stringWriter() {
		// The initial size is 4 and the buffer grows past it; "-de-" from 1 for 2 gives "de", and
		// the char array from 1 for 1 gives 'f'.
		StringWriter out = new StringWriter(4);
		out.write('a');
		out.write("bc");
		out.write("-de-", 1, 2);
		out.write(new char[] {'x', 'f', 'y'}, 1, 1);
		// getBuffer returns the live buffer, so the appended 'g' shows in toString.
		StringBuffer buffer = out.getBuffer();
		buffer.append('g');
		assertEquals("abcdefg", out.toString());
		// Only the low 16 bits are kept: 0x10041 writes 0x0041, 'A'.
		out.write(0x10041);
		assertEquals("abcdefgA", buffer.toString());
	}

	@Test
	public void stringBufferInputStream() throws Exception {
		// Each char gives its low byte only, so U+0141 reads as 0x41; five chars give five bytes.
		StringBufferInputStream in = new StringBufferInputStream("ab\u0141cd");
		assertEquals('a', in.read());
		byte[] b = new byte[3];
		assertEquals(2, in.read(b, 0, 2));
		assertEquals(0x41, b[1]);
		assertEquals(2, in.available());
		assertEquals(1, in.skip(1));
		// reset goes back to position 0, so skip(10) is cut to the 5 bytes there are.
		in.reset();
		assertEquals(5, in.skip(10));
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(b, 0, 3));
		in.reset();
		// After a reset to 0, close makes the stream report its end, so the bytes are no longer
		// readable.
		in.close();
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(b, 0, 3));
	}
}
