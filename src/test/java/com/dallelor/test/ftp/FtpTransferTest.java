/*
 * Checks directory listings and file transfers over the data connection, in passive and active
 * modes, plain and under TLS, and the parsing of Unix and DOS listing text. listsBothWays and
 * transfers are shared by several tests; both expect the session to start at the server root, and
 * listsBothWays leaves it inside "listing", so callers run cdup afterwards.
 */
package com.dallelor.test.ftp;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dallelor.net.FTPClient;
import com.dallelor.net.FileEntry;

public class FtpTransferTest {

	static final File FOLDER = new File(FtpSessionTest.ROOT, "listing");

	@BeforeClass
	public static void folder() throws Exception {
		new File(FOLDER, "sub").mkdirs();
		// The space in the name checks that names survive both the name-only and the long listing
		// intact.
		Files.write(new File(FOLDER, "a b.txt").toPath(), "12345".getBytes());
	}

	static void listsBothWays(FTPClient ftp) {
		assertTrue(ftp.cwd("listing").startsWith("250"));
		String names = ftp.dir(true);
		// The server's order is not fixed, so both orders are accepted.
		assertTrue(names, names.equals("a b.txt\r\nsub\r\n") || names.equals("sub\r\na b.txt\r\n"));
		FileEntry[] entries = ftp.parseDir(ftp.dir(false));
		assertEquals(2, entries.length);
		FileEntry file = entries[0].directory ? entries[1] : entries[0];
		FileEntry sub = entries[0].directory ? entries[0] : entries[1];
		assertEquals("a b.txt", file.name);
		assertEquals(5, file.size);
		assertFalse(file.directory);
		// Times are compared to the minute, because a long listing line shows at most hours and
		// minutes.
		assertEquals(new File(FOLDER, "a b.txt").lastModified() / 60000, file.modified / 60000);
		assertEquals("sub", sub.name);
		assertTrue(sub.directory);
	}

	@Test(timeout = 30000)
	public void listsPassiveAndActive() {
		FTPClient ftp = FtpSessionTest.login();
		ftp.setPassive(true);
		listsBothWays(ftp);
		ftp.cdup();
		ftp.setPassive(false);
		listsBothWays(ftp);
		ftp.close();
	}

	@Test
	public void parsesUnixAndDosListings() {
		FileEntry[] unix = new FTPClient().parseDir("total 8\r\n"
			+ "-rw-r--r--   1 ftp      nogroup       123 Jan  5  2023 old file.txt\r\n"
			+ "drwxr-xr-x   2 ftp      nogroup      4096 Mar  7 10:15 new\r\n");
		assertEquals(2, unix.length);
		assertEquals("old file.txt", unix[0].name);
		assertEquals(123, unix[0].size);
		// A line with a year and no time of day gives local midnight of that day.
		assertEquals(new Date(123, 0, 5).getTime(), unix[0].modified);
		assertTrue(unix[1].directory);
		// A line with a time but no year is placed in the current year.
		assertEquals(new Date(new Date().getYear(), 2, 7, 10, 15).getTime(), unix[1].modified);
		// DOS lines give month/day/two-digit year and mark folders with <DIR> in place of a size.
		FileEntry[] dos = new FTPClient().parseDir("12/05/23  10:15       <DIR>          sub dir\r\n"
			+ "12/06/23  14:30                 1234 data.bin\r\n");
		assertEquals(2, dos.length);
		assertEquals("sub dir", dos[0].name);
		assertTrue(dos[0].directory);
		assertEquals(new Date(123, 11, 5, 10, 15).getTime(), dos[0].modified);
		assertEquals(1234, dos[1].size);
		assertEquals(new Date(123, 11, 6, 14, 30).getTime(), dos[1].modified);
		// A line matching neither format is dropped instead of becoming an entry.
		assertEquals(0, new FTPClient().parseDir("not a listing\r\n").length);
	}

	/**
	 * Uploads 3000 bytes cycling through every byte value, with a set modification time, then
	 * checks that the server copy and a fresh download both keep the content and that time
	 * exactly.
	 */
	static void transfers(FTPClient ftp, String remote) throws Exception {
		assertTrue(ftp.type("I").startsWith("200"));
		byte[] content = new byte[3000];
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) i;
		File up = File.createTempFile("upload", ".bin");
		Files.write(up.toPath(), content);
		long time = new Date(120, 5, 15, 8, 30, 10).getTime();
		up.setLastModified(time);
		assertTrue(ftp.store(up.getPath(), remote));
		File stored = new File(FtpSessionTest.ROOT, remote);
		assertArrayEquals(content, Files.readAllBytes(stored.toPath()));
		assertEquals(time, stored.lastModified());
		File down = File.createTempFile("download", ".bin");
		assertTrue(ftp.retrieve(down.getPath(), remote));
		assertArrayEquals(content, Files.readAllBytes(down.toPath()));
		assertEquals(time, down.lastModified());
	}

	@Test(timeout = 30000)
	public void storesAndRetrievesWithTheirTimes() throws Exception {
		FTPClient ftp = FtpSessionTest.login();
		ftp.setPassive(true);
		transfers(ftp, "passive.bin");
		assertFalse(ftp.retrieve(File.createTempFile("download", ".bin").getPath(), "missing.bin"));
		ftp.setPassive(false);
		transfers(ftp, "active.bin");
		assertFalse(ftp.retrieve(File.createTempFile("download", ".bin").getPath(), "missing.bin"));
		// The refused download's receiver is not left waiting in accept().
		while (Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.toString(s).contains("FileRetrieve")))
			Thread.sleep(50);
		// Uploading into a missing folder returns false.
		assertFalse(ftp.store(File.createTempFile("upload", ".bin").getPath(), "no/such/folder.bin"));
		ftp.close();
	}

	@Test(timeout = 60000)
	public void tlsOnControlAndDataConnections() throws Exception {
		FTPClient ftp = new FTPClient();
		ftp.enableLog(true);
		assertTrue(ftp.connect("127.0.0.1"));
		// auth secures the control connection before login, so USER and PASS travel encrypted.
		assertTrue(ftp.getLog(), ftp.auth());
		assertTrue(ftp.getLog(), ftp.login("anonymous", "tests@device"));
		ftp.setPassive(true);
		listsBothWays(ftp);
		ftp.cdup();
		transfers(ftp, "secure.bin");
		assertFalse(ftp.getLog(), ftp.getLog().contains("Exception"));
		ftp.setPassive(false);
		listsBothWays(ftp);
		ftp.close();
		// The server writes tls.log next to its root folder, and its "data connection" entry shows
		// that TLS covered the data channel too.
		String tls = new String(Files.readAllBytes(new File(FtpSessionTest.ROOT.getParentFile(), "tls.log").toPath()));
		assertTrue(tls, tls.contains("data connection"));
	}
}
