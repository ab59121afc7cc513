/*
 * Exercises the FTP client's directory, file and server commands against the test server. Each
 * test opens its own anonymous session through FtpSessionTest.login and closes it at the end, and
 * success is judged from boolean results or from the three-digit reply code that starts the
 * returned response.
 */
package com.dallelor.test.ftp;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.dallelor.net.FTPClient;

public class FtpCommandsTest {

	@Test
	public void directories() {
		FTPClient ftp = FtpSessionTest.login();
		assertEquals("/", ftp.pwd());
		assertTrue(ftp.mkdir("d1"));
		assertFalse(ftp.mkdir("d1"));
		assertTrue(ftp.cwd("d1").startsWith("250"));
		assertEquals("/d1", ftp.pwd());
		// 550 is the reply for a directory that cannot be entered, and the working directory stays
		// "/d1", which is why the following CDUP returns to "/".
		assertTrue(ftp.cwd("missing").startsWith("550"));
		assertTrue(ftp.cdup().startsWith("250"));
		assertEquals("/", ftp.pwd());
		assertTrue(ftp.rmdir("d1"));
		assertFalse(ftp.rmdir("d1"));
		ftp.close();
	}

	@Test
	public void files() throws Exception {
		File local = File.createTempFile("ftp", ".txt");
		Files.write(local.toPath(), "hello".getBytes());
		FTPClient ftp = FtpSessionTest.login();
		ftp.setPassive(true);
		ftp.type("I");
		assertTrue(ftp.store(local.getPath(), "f.txt"));
		assertEquals(5, ftp.size("f.txt"));
		// A missing file yields size 0 rather than an exception.
		assertEquals(0, ftp.size("missing.txt"));
		assertTrue(ftp.mfmt("f.txt", "20200102030405").startsWith("213"));
		assertEquals("213 20200102030405", ftp.mdtm("f.txt"));
		assertTrue(ftp.rename("f.txt", "g.txt"));
		assertFalse(ftp.rename("f.txt", "h.txt"));
		String facts = ftp.mlst("g.txt").toLowerCase();
		assertTrue(facts, facts.startsWith("250-") && facts.contains("size=5;") && facts.contains("modify=20200102030405"));
		assertTrue(ftp.delete("g.txt"));
		assertFalse(ftp.delete("g.txt"));
		assertFalse(new File(FtpSessionTest.ROOT, "g.txt").exists());
		ftp.close();
	}

	@Test
	public void serverCommands() {
		FTPClient ftp = FtpSessionTest.login();
		assertTrue(ftp.type("A").startsWith("200"));
		String feat = ftp.feat();
		assertTrue(feat, feat.startsWith("211-") && feat.contains("MFMT") && feat.contains("MLST") && feat.endsWith("211 End"));
		assertTrue(ftp.syst().startsWith("215 UNIX"));
		assertTrue(ftp.noop().startsWith("200"));
		try {
			// A CR LF inside the text would put a second command on the control connection, so
			// command refuses it before sending, and the NOOP after shows the session still works.
			ftp.command("NOOP\r\nDELE x");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(200, ftp.responseCode(ftp.noop()));
		ftp.close();
		// After close, pwd returns null and noop returns an empty string instead of throwing.
		assertNull(ftp.pwd());
		assertEquals("", ftp.noop());
	}
}
