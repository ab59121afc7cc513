/*
 * Checks how the runtime's InputStreamReader, OutputStreamWriter and PrintWriter turn bytes into
 * chars and back. With no encoding named they use ISO8859_1, mapping each byte to the char of the
 * same value, and "UTF8" can be asked for by name. Further tests cover UTF-8 sequences cut between
 * underlying reads, write buffering and flushing, close and unknown-name errors, PrintWriter
 * formatting with "\r\n" line ends, and its sticky error flag.
 */
package com.dallelor.test.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.SequenceInputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.junit.Test;

public class ReaderWriterTest {

	/**
	 * Reads up to 1000 chars at a time and appends them until read returns -1, so the result is
	 * everything the reader decodes.
	 */
	static String readAll(InputStreamReader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[1000];
		for (int n; (n = reader.read(buffer, 0, buffer.length)) != -1; )
			text.append(buffer, 0, n);
		return text.toString();
	}

	@Test
	public void inputStreamReaderDecodes() throws Exception {
		InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(new byte[] {'h', (byte) 0xE9}));
		assertEquals("ISO8859_1", reader.getEncoding());
		assertTrue(reader.ready());
		assertEquals('h', reader.read());
		// read returns an int, so byte 0xE9 comes back as 233, not as a negative byte.
		assertEquals(0xE9, reader.read());
		assertEquals(-1, reader.read());
		assertFalse(reader.ready());
		// In UTF-8, 0xC3 0xA9 form one two-byte sequence for U+00E9, so three bytes decode to two
		// chars.
		reader = new InputStreamReader(new ByteArrayInputStream(new byte[] {(byte) 0xC3, (byte) 0xA9, '!'}), "UTF8");
		assertEquals("\u00e9!", readAll(reader));
	}

	@Test
	public void utf8ReadersKeepTheirOwnCutOffCharacters() throws Exception {
		// The first stream hands its bytes over in two reads, the second cut inside a character.
		InputStreamReader split = new InputStreamReader(new SequenceInputStream(
			new ByteArrayInputStream(new byte[] {'a', (byte) 0xC3}), new ByteArrayInputStream(new byte[] {(byte) 0xA9})), "UTF8");
		InputStreamReader other = new InputStreamReader(new ByteArrayInputStream(new byte[] {'b'}), "UTF8");
		char[] c = new char[10];
		// SequenceInputStream stops this read at the end of its first stream, so only 'a' is
		// decoded and the lone 0xC3 must be held inside split; decoding "b" on another reader in
		// between must not disturb it before 0xA9 completes the char.
		assertEquals(1, split.read(c, 0, 10));
		assertEquals('a', c[0]);
		assertEquals('b', other.read());
		assertEquals('\u00e9', split.read());
		// A read that brings only the start of a character is not the end of the stream.
		split = new InputStreamReader(new SequenceInputStream(
			new ByteArrayInputStream(new byte[] {(byte) 0xC3}), new ByteArrayInputStream(new byte[] {(byte) 0xA9})), "UTF8");
		// The first underlying read yields only 0xC3, which decodes to zero chars; the reader has
		// to keep reading rather than report the end.
		assertEquals("\u00e9", readAll(split));
	}

	@Test
	public void inputStreamReaderReadsPastItsBuffer() throws Exception {
		byte[] bytes = new byte[600];
		java.util.Arrays.fill(bytes, (byte) 'x');
		bytes[599] = 'y';
		InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
		char[] chars = new char[1000];
		// One read call is expected to return all 600 chars, with 'y' last, so nothing is lost or
		// reordered between refills.
		assertEquals(600, reader.read(chars, 0, 1000));
		assertEquals('y', chars[599]);
	}

	@Test
	public void inputStreamReaderErrors() throws Exception {
		try {
			// An unknown encoding name is rejected when the reader is made, before any byte is
			// read.
			new InputStreamReader(new ByteArrayInputStream(new byte[0]), "EBCDIC");
			fail();
		} catch (UnsupportedEncodingException expected) {
		}
		InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(new byte[] {'a'}));
		reader.close();
		// A second close must not throw, but a read after close must.
		reader.close();
		try {
			reader.read();
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void outputStreamWriterEncodesAndBuffers() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(bytes, "8859_1");
		// "8859_1" is accepted and reported under the name "ISO8859_1".
		assertEquals("ISO8859_1", writer.getEncoding());
		writer.write("h\u00e9");
		writer.write('!');
		// Written chars stay in the writer until flush, so nothing has reached the stream yet.
		assertEquals(0, bytes.size());
		writer.flush();
		assertArrayEquals(new byte[] {'h', (byte) 0xE9, '!'}, bytes.toByteArray());
		char[] text = new char[1200];
		writer.write(text, 0, 1200);
		// Of 1200 chars, 1024 bytes are pushed out at once and 176 stay buffered, giving 3 + 1024;
		// close writes the rest, giving 3 + 1200.
		assertEquals(3 + 1024, bytes.size());
		writer.close();
		assertEquals(3 + 1200, bytes.size());
		writer.close();
		bytes.reset();
		writer = new OutputStreamWriter(bytes, "UTF8");
		writer.write("\u00e9\u20ac");
		writer.close();
		// "é" becomes C3 A9 and "€" becomes E2 82 AC: five bytes.
		assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9, (byte) 0xE2, (byte) 0x82, (byte) 0xAC}, bytes.toByteArray());
		// On this closed writer the write or the flush is expected to throw NullPointerException.
		try {
			writer.write('q');
			writer.flush();
			fail();
		} catch (NullPointerException expected) {
		}
		try {
			new OutputStreamWriter(bytes, "EBCDIC");
			fail();
		} catch (UnsupportedEncodingException expected) {
		}
	}

	@Test
	public void printWriterPrintsEveryType() {
		StringWriter text = new StringWriter();
		PrintWriter out = new PrintWriter(text);
		out.print('c');
		out.print(1.5);
		out.print(2.5f);
		out.print(3);
		out.print(4L);
		out.print(true);
		out.print(new char[] {'x', 'y'});
		out.print((String) null);
		out.print((Object) null);
		// println ends lines with "\r\n"; a null String and a null Object both print as "null",
		// and 2.5f prints as "2.5".
		out.println();
		out.println('c');
		out.println(1.5);
		out.println(2.5f);
		out.println(3);
		out.println(4L);
		out.println(false);
		out.println(new char[] {'z'});
		out.println((String) null);
		out.println(Integer.valueOf(7));
		// Writes 2 chars starting at index 1 of "abcd", giving "bc" with no line end.
		out.write("abcd", 1, 2);
		assertEquals("c1.52.534truexynullnull\r\nc\r\n1.5\r\n2.5\r\n3\r\n4\r\nfalse\r\nz\r\nnull\r\n7\r\nbc", text.toString());
		assertFalse(out.checkError());
	}

	@Test
	public void printWriterOverAStreamFlushesOnlyWhenAsked() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// With autoflush on, print leaves the bytes buffered and only println pushes them out; é
		// becomes the single byte 0xE9 under the default encoding.
		PrintWriter out = new PrintWriter(bytes, true);
		out.print(5);
		assertEquals(0, bytes.size());
		out.println("\u00e9");
		assertArrayEquals(new byte[] {'5', (byte) 0xE9, '\r', '\n'}, bytes.toByteArray());
		bytes.reset();
		out = new PrintWriter(bytes);
		out.println("x");
		// Without autoflush even println stays buffered; close flushes 'x', '\r' and '\n', which
		// is 3 bytes.
		assertEquals(0, bytes.size());
		out.close();
		assertEquals(3, bytes.size());
	}

	@Test
	public void printWriterKeepsTheErrorFlag() {
		// Every write of this Writer throws, and PrintWriter swallows the IOException, setting its
		// error flag instead.
		PrintWriter out = new PrintWriter(new Writer() {
			public void write(char[] b, int off, int len) throws IOException {
				throw new IOException("broken");
			}

			public void flush() {
			}

			public void close() {
			}
		});
		out.print("x");
		assertTrue(out.checkError());
		// The flag stays set after checkError reads it.
		assertTrue(out.checkError());
	}
}
