/*
 * Checks that the line-numbering stream and reader count CR, LF and CR LF as one line each, that
 * single-char reads turn each of them into '\n' while the reader's array read keeps the raw chars,
 * and that mark, reset and skip keep the count right.
 */
package com.dallelor.test.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.LineNumberInputStream;
import java.io.LineNumberReader;
import java.io.StringReader;

import org.junit.Test;

public class LineNumberTest {

	@Test
	public void streamCountsCrLfAndCrLf() throws Exception {
		LineNumberInputStream in = new LineNumberInputStream(new ByteArrayInputStream("a\rb\nc\r\nd".getBytes()));
		byte[] b = new byte[10];
		// Eight bytes come back as seven, because CR LF collapses into one '\n'.
		assertEquals(7, in.read(b, 0, 10));
		assertEquals("a\nb\nc\nd", new String(b, 0, 7));
		assertEquals(3, in.getLineNumber());
		assertEquals(-1, in.read(b, 0, 10));
	}

	@Test
	public void streamMarkResetAndSkip() throws Exception {
		LineNumberInputStream in = new LineNumberInputStream(new ByteArrayInputStream("\n\nx\n\ny".getBytes()));
		in.setLineNumber(10);
		in.mark(10);
		assertEquals('\n', in.read());
		assertEquals(11, in.getLineNumber());
		// reset restores the line number saved by mark along with the position, so the count goes
		// back to 10.
		in.reset();
		assertEquals(10, in.getLineNumber());
		// The four skipped bytes "\n\nx\n" hold three line ends: 10 + 3 = 13, leaving "\ny".
		assertEquals(4, in.skip(4));
		assertEquals(13, in.getLineNumber());
		assertEquals(2, in.available());
	}

	@Test
	public void readerCountsCharByChar() throws Exception {
		LineNumberReader in = new LineNumberReader(new StringReader("a\rb\nc\r\nd"));
		StringBuilder text = new StringBuilder();
		for (int c; (c = in.read()) != -1; )
			text.append((char) c);
		assertEquals("a\nb\nc\nd", text.toString());
		assertEquals(3, in.getLineNumber());
	}

	@Test
	public void readerCountsCrLfOnceAcrossArrayReads() throws Exception {
		LineNumberReader in = new LineNumberReader(new StringReader("x\r\n"));
		char[] c = new char[3];
		assertEquals(3, in.read(c, 0, 3));
		assertEquals("x\r\n", new String(c));
		assertEquals(1, in.getLineNumber());
		in = new LineNumberReader(new StringReader("a\r\nb\nc\r"));
		// "a\r" counts the CR at once; the next read begins with the matching "\n" and does not
		// count it again, so 1, then 2 for "b\n", then 3 for "c\r".
		assertEquals(2, in.read(c, 0, 2));
		assertEquals(1, in.getLineNumber());
		assertEquals(3, in.read(c, 0, 3));
		assertEquals(2, in.getLineNumber());
		assertEquals(2, in.read(c, 0, 3));
		assertEquals(3, in.getLineNumber());
	}

	@Test
	public void readerLinesMarkResetAndSkip() throws Exception {
		LineNumberReader in = new LineNumberReader(new StringReader("one\ntwo\r\nthree\n" + "\n".repeat(100) + "end"));
		assertEquals("one", in.readLine());
		in.mark(100);
		assertEquals("two", in.readLine());
		assertEquals(2, in.getLineNumber());
		in.reset();
		assertEquals(1, in.getLineNumber());
		// The 111 chars after "one\n" are "two\r\n" (5), "three\n" (6) and 100 newlines, so 1 + 1
		// + 1 + 100 = 103.
		assertEquals(111, in.skip(111));
		assertEquals(103, in.getLineNumber());
		assertEquals("end", in.readLine());
		assertNull(in.readLine());
	}
}
