/*
 * With UTF8 as the default encoding, checks that the default byte-to-char and char-to-byte
 * converters report it and that PrintWriter and InputStreamReader follow it. It also checks that
 * an FTP binary transfer leaves bytes unchanged.
 */
package com.dallelor.test.utf8;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;

import org.junit.Test;

import com.dallelor.io.ByteToCharConverter;
import com.dallelor.io.CharToByteConverter;
import com.dallelor.net.FTPClient;

/** Run with the registry key props/file.encoding set to UTF8. */
public class RegistryEncodingTest {

	@Test
	public void bothDefaultsFollowTheRegistry() throws Exception {
		assertEquals("UTF8", ByteToCharConverter.getDefaultConverter().getName());
		assertEquals("UTF8", CharToByteConverter.getDefaultConverter().getName());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(bytes);
		out.print("\u00e9");
		out.close();
		// Under UTF8, é takes 2 bytes, against 1 under ISO8859_1.
		assertEquals(2, bytes.size());
		InputStreamReader in = new InputStreamReader(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals('\u00e9', in.read());
		assertEquals(-1, in.read());
	}

	@Test(timeout = 30000)
	public void ftpMovesFilesByteForByte() throws Exception {
		FTPClient ftp = new FTPClient();
		assertTrue(ftp.connect("127.0.0.1"));
		assertTrue(ftp.login("anonymous", "tests@device"));
		ftp.setPassive(true);
		// Type "I" is binary mode, so the bytes are sent without conversion.
		ftp.type("I");
		// 0xC3 followed by '(' and 0xFF are not valid UTF-8, so any pass through the default
		// converter would change them and fail the byte-exact compare.
		byte[] content = {(byte) 0xC3, '(', (byte) 0xFF, 0, (byte) 0xE9};
		File up = File.createTempFile("upload", ".bin");
		Files.write(up.toPath(), content);
		// store takes the local path, then the remote name; retrieve below does the same.
		assertTrue(ftp.store(up.getPath(), "utf8.bin"));
		File down = File.createTempFile("download", ".bin");
		assertTrue(ftp.retrieve(down.getPath(), "utf8.bin"));
		assertArrayEquals(content, Files.readAllBytes(down.toPath()));
		ftp.close();
	}
}
