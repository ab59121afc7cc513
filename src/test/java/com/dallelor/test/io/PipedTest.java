/*
 * Checks the piped byte and char streams: data written on one thread is read in order on another,
 * end of stream follows the writer's close, a second connection is refused, and a closed end
 * reports "Stream Closed", which also wakes a writer blocked on a full pipe.
 */
package com.dallelor.test.io;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PipedReader;
import java.io.PipedWriter;

import org.junit.Test;

public class PipedTest {

	interface Job {
		void run() throws Exception;
	}

	/**
	 * Runs job on a new thread and rethrows any exception unchecked; that ends only the thread, so
	 * the test notices through missing data, a wrong message or its timeout.
	 */
	static Thread start(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		thread.start();
		return thread;
	}

	@Test(timeout = 10000)
	public void bytesPassBetweenThreads() throws Exception {
		PipedInputStream in = new PipedInputStream();
		PipedOutputStream out = new PipedOutputStream(in);
		Thread writer = start(() -> {
			// write(int) keeps the low eight bits, so the reader expects i & 0xFF.
			for (int i = 0; i < 3000; i++)
				out.write(i);
			out.write(new byte[] {7, 8}, 0, 2);
			out.flush();
			out.close();
		});
		for (int i = 0; i < 3000; i++)
			assertEquals(i & 0xFF, in.read());
		byte[] rest = new byte[4];
		assertEquals(2, in.read(rest, 0, 4));
		assertEquals(8, rest[1]);
		assertEquals(-1, in.read());
		writer.join();
	}

	@Test
	public void byteEndsRefuseASecondConnectionAndAClosedRead() throws Exception {
		PipedInputStream in = new PipedInputStream();
		PipedOutputStream out = new PipedOutputStream();
		out.connect(in);
		// 1024 bytes are taken without blocking the single thread; after 1023 are read, one more
		// write leaves 2 available.
		out.write(new byte[1024]);
		assertEquals(1024, in.available());
		in.read(new byte[1023], 0, 1023);
		out.write(1);
		assertEquals(2, in.available());
		assertEquals(0, in.read());
		try {
			// The input end already has a writer, so another fails with "Already Connected", and
			// the buffered bytes stay readable.
			new PipedOutputStream(in);
			fail();
		} catch (IOException expected) {
			assertEquals("Already Connected", expected.getMessage());
		}
		assertEquals(1, in.read());
		in.close();
		try {
			in.read();
			fail();
		} catch (IOException expected) {
			assertEquals("Stream Closed", expected.getMessage());
		}
	}

	@Test(timeout = 10000)
	public void charsPassBetweenThreads() throws Exception {
		PipedReader in = new PipedReader();
		PipedWriter out = new PipedWriter(in);
		Thread writer = start(() -> {
			char[] text = new char[3000];
			for (int i = 0; i < text.length; i++)
				text[i] = (char) (0x400 + i);
			out.write(text, 0, text.length);
			out.close();
		});
		char[] text = new char[3001];
		int got = 0;
		// Keeps reading until end of stream, since the chars may arrive in several pieces.
		for (int n; (n = in.read(text, got, text.length - got)) > 0; )
			got += n;
		assertEquals(3000, got);
		assertEquals((char) (0x400 + 2999), text[2999]);
		assertEquals(-1, in.read());
		writer.join();
	}

	@Test(timeout = 10000)
	public void closingOneCharEndWakesTheOther() throws Exception {
		PipedReader in = new PipedReader();
		PipedWriter out = new PipedWriter(in);
		Thread writer = start(() -> {
			out.write("ab");
			Thread.sleep(200);
			out.close();
		});
		// "ab" arrives before the writer closes, and the close then turns the next read into -1.
		assertEquals(2, in.read(new char[10], 0, 10));
		assertEquals(-1, in.read());
		writer.join();
		PipedReader closing = new PipedReader();
		PipedWriter full = new PipedWriter(closing);
		String[] error = new String[1];
		writer = start(() -> {
			try {
				// This write is expected to block until the reader is closed, then fail with
				// "Stream Closed".
				full.write(new char[3000], 0, 3000);
			} catch (IOException e) {
				error[0] = e.getMessage();
			}
		});
		Thread.sleep(200);
		closing.close();
		writer.join();
		assertEquals("Stream Closed", error[0]);
	}

	@Test
	public void charEndsRefuseASecondConnectionAndAClosedRead() throws Exception {
		PipedReader in = new PipedReader();
		PipedWriter out = new PipedWriter();
		out.connect(in);
		try {
			// The reader already has a writer, so connecting it to another fails.
			in.connect(new PipedWriter());
			fail();
		} catch (IOException expected) {
			assertEquals("Already Connected", expected.getMessage());
		}
		out.write('a');
		in.close();
		try {
			in.read();
			fail();
		} catch (IOException expected) {
			assertEquals("Stream Closed", expected.getMessage());
		}
		try {
			// Writing to an unconnected writer throws.
			new PipedWriter().write('a');
			fail();
		} catch (IOException expected) {
		}
	}
}
