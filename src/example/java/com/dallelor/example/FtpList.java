package com.dallelor.example;

import java.util.Date;

import com.dallelor.net.FTPClient;
import com.dallelor.net.FileEntry;

/**
 * Lists the current directory of an FTP server: connects to the host given on the command line,
 * logs in anonymously and prints each entry's name, size, date and whether it is a directory.
 *   stubs/run -cp target/test-classes com.dallelor.example.FtpList 127.0.0.1
 */
public class FtpList {
	public static void main(String[] args) {
		FTPClient ftp = new FTPClient();
		if (!ftp.connect(args[0]) || !ftp.login("anonymous", "example@device")) {
			System.out.println("cannot log in to " + args[0]);
			System.exit(1);
		}
		ftp.setPassive(true);
		FileEntry[] entries = ftp.parseDir(ftp.dir(false));
		for (int i = 0; i < entries.length; i++) {
			FileEntry entry = entries[i];
			System.out.println(entry.name + "\t" + entry.size + "\t" + new Date(entry.modified) + "\t" + (entry.directory ? "directory" : "file"));
		}
		ftp.quit();
		ftp.close();
	}
}
