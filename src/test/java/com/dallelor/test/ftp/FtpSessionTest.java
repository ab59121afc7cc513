/*
 * Provides the login helper shared by the other FTP tests and checks the session lifecycle of
 * connect, login, quit and close, along with the refused cases; login turns on the client log so
 * that a failed assertion prints the exchange.
 */
package com.dallelor.test.ftp;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import com.dallelor.net.FTPClient;

/** Against the FTP server of the run (src/test/ftp/server); its folder is the property ftp.root. */
public class FtpSessionTest {

	/**
	 * The server's file folder, used by tests that check uploaded files directly on disk.
	 */
	static final File ROOT = new File(System.getProperty("ftp.root", "target/ftp/root"));

	static FTPClient login() {
		FTPClient ftp = new FTPClient();
		ftp.enableLog(true);
		assertTrue(ftp.connect("127.0.0.1"));
		assertTrue(ftp.getLog(), ftp.login("anonymous", "tests@device"));
		return ftp;
	}

	@Test
	public void connectsLogsInAndQuits() {
		FTPClient ftp = login();
		assertTrue(ftp.isConnected());
		assertTrue(ftp.quit().startsWith("221"));
		ftp.close();
		assertFalse(ftp.isConnected());
		String log = ftp.getLog();
		assertTrue(log, log.startsWith("220"));
		assertTrue(log, log.contains("USER anonymous\r\n331"));
		// The password is masked in the log, so the address is never written to it.
		assertTrue(log, log.contains("PASS *****\r\n230"));
		assertFalse(log, log.contains("tests@device"));
	}

	@Test
	public void refusedLogins() {
		FTPClient ftp = new FTPClient();
		assertFalse(ftp.login("anonymous", "x"));
		assertTrue(ftp.connect("127.0.0.1"));
		assertFalse(ftp.login("nosuchuser", "secret"));
		assertFalse(ftp.login("anonymous", "x\r\nDELE a"));
		ftp.close();
		ftp.resetLog();
		// resetLog clears the earlier entries, so the search for "Exception" only sees the failed
		// connect to the second loopback address.
		assertFalse(ftp.connect("127.0.0.2"));
		assertFalse(ftp.isConnected());
		assertTrue(ftp.getLog().contains("Exception"));
	}
}
