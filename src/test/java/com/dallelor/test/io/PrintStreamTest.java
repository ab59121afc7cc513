/*
 * Checks PrintStream output: every print and println overload, CR LF line ends, null and long
 * strings, autoflush, printf, and the error flag that takes the place of thrown IOExceptions.
 */
package com.dallelor.test.io;

import static org.junit.Assert.*;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PrintStreamTest {

	@Test
	public void printsEveryTypeWithCrLf() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes);
		out.print('c');
		out.print(1.5);
		out.print(2.5f);
		out.print(3);
		out.print(4L);
		out.print(true);
		out.print(new char[] {'x', '\u0141'});
		out.print((String) null);
		out.print((Object) null);
		// println ends lines with CR LF, not a bare LF.
		out.println();
		out.println('c');
		out.println(1.5);
		out.println(2.5f);
		out.println(3);
		out.println(4L);
		out.println(false);
		out.println(new char[] {'z'});
		out.println((String) null);
		out.println((Object) null);
		out.println(Integer.valueOf(7));
		out.write('!');
		out.write(new byte[] {'a', 'b', 'c'}, 1, 2);
		assertEquals("c1.52.534truexAnullnull\r\nc\r\n1.5\r\n2.5\r\n3\r\n4\r\nfalse\r\nz\r\nnull\r\nnull\r\n7\r\n!bc", bytes.toString());
		assertFalse(out.checkError());
	}

	@Test
	public void longStringsGoOutWhole() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 600; i++)
			text.append((char) ('a' + i % 26));
		new PrintStream(bytes).print(text.toString());
		assertEquals(text.toString(), bytes.toString());
	}

	@Test
	public void autoflushOnLineEnds() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(new BufferedOutputStream(bytes, 64), true);
		out.print(5);
		// Nothing reaches the byte array yet, because "5" waits in the 64-byte buffer.
		assertEquals(0, bytes.size());
		out.println();
		assertEquals(3, bytes.size());
		out.write('\n');
		// With autoflush, writing a single '\n' byte flushes as well.
		assertEquals(4, bytes.size());
		out = new PrintStream(new BufferedOutputStream(bytes, 64));
		out.println("x");
		// Without autoflush, "x\r\n" stays buffered until close flushes it: 4 + 3 = 7 bytes.
		assertEquals(4, bytes.size());
		out.close();
		assertEquals(7, bytes.size());
	}

	@Test
	public void printfFormats() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes);
		out.printf("%d-%s %.2f|%5s", 5, "x", 1.5, "\u00e9");
		// é comes out as one byte and is read back as ISO8859_1, and %5s pads it to width 5.
		assertEquals("5-x 1.50|    \u00e9", new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1));
		try {
			out.printf("%q", 1);
			fail();
		} catch (java.util.IllegalFormatException expected) {
		}
	}

	@Test
	public void errorsSetTheFlag() {
		PrintStream out = new PrintStream(new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("broken");
			}

			public void flush() {
			}
		});
		assertFalse(out.checkError());
		out.println(1);
		// The failed write sets the flag instead of throwing.
		assertTrue(out.checkError());
	}
}
