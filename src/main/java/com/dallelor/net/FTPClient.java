package com.dallelor.net;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* <code>FTPClient</code> class implements simple FTP client operations.
*/
public class FTPClient
{
/**
* Socket.
*/
private Socket			socket;
/**
* Control input reader.
*/
private BufferedReader	in;
/**
* Control output writer.
*/
private PrintWriter		out;
/**
* Socket timeout in milliseconds.
*/
private int				so_timeout = 10000;
/**
* Log StringBuffer.
*/
private StringBuffer	logb;
/**
* Passive mode. If false, active mode is used.
*/
private boolean			passive;
/**
* Secure Sockets (TLS) active mode.
*/
private boolean			secure;
/**
* Connect to host using control port 21.
* @param host Host name or IP address.
* @return True if successful, False if failed.
*/
public boolean connect(String host)
{
	// Reconnecting first closes any earlier control streams and socket, so one instance holds at
	// most one control connection.
	try
	{
		if(in != null)
			in.close();
		if(out != null)
			out.close();
		if(socket != null)
			socket.close();
		socket = new Socket(host, 21);
		out = new PrintWriter(socket.getOutputStream());
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		// A new connection starts without TLS; auth() has to be called again to protect it and
		// later data connections.
		secure = false;
		// The server's greeting is read here, so the reply to the first command is not mistaken
		// for it. Only a 2xx greeting counts as success.
		if(responseStatus(getresponse()) != 2)
			return false;
		else
			return true;
	} catch(IOException e) { logprintln(e); }
	return false;
}
/**
* Close FTP client.
*/
public void close()
{
	try
	{
		if(in != null)
			in.close();
		if(out != null)
			out.close();
		if(socket != null)
			socket.close();
	} catch(IOException e) { logprintln(e); }
	in = null;
	out = null;
	socket = null;
}
/**
* Set socket timeout. Must be set before any data connection is made.
* @param so_timeout New millisecond socket timeout value. Default is 10000.
*/
public void setSoTimeout(int so_timeout)
{
	this.so_timeout = so_timeout;
}
/**
* Set passive data connection mode.
* Must be set before any data connection is made.
* @param passive True for passive mode, False for active mode.
*/
public void setPassive(boolean passive)
{
	this.passive = passive;
}
/**
* Clear the log, including the exception trace information.
*/
public void resetLog()
{
	// A null logb means logging is off; logprint checks for it, so log calls are no-ops until a
	// buffer exists.
	logb = new StringBuffer(2048);
}
/**
* Enable or disable logging. Logging is disabled by default. Turning it off
* frees up memory.
* @param enable True for enable log, False for disable it.
*/
public void enableLog(boolean enable)
{
	if(enable)
		logb = new StringBuffer(2048);
	else
		logb = null;
}
/**
* Get the log, including the exception trace information.
* @return String representation of the log.
*/
public String getLog()
{
	// Logging must be enabled first; with logb null this throws NullPointerException.
	return logb.toString();
}
/**
* Login to FTP host using <code>USER</code> and <code>PASS</code> commands.
* @param user User account.
* @param password User password.
* @return True if successful login, False if failed.
*/
public boolean login(String user, String password)
{
	try
	{
		if(socket == null)
			return false;
		// Any code other than 331 counts as failure, including a server that accepts the user
		// without a password.
		if(responseCode(command("USER "+ user)) != 331)
			return false;
		// The password goes out directly rather than through command(), so it needs its own
		// line-break check to keep it a single command line.
		if(hasLineBreak(password))
			return false;
		// A mask is logged in place of the password, which command() would otherwise log in full.
		logprintln("PASS *****");
		out.println("PASS "+ password);
		out.flush();
		if(responseStatus(getresponse()) != 2)
			return false;
		else
			return true;
	} catch(IOException e) { logprintln(e); }
	return false;
}
/**
* Switches to active Secure Socket (TLS) mode.
* @return True if successful, False if failed.
*/
public boolean auth()
{
	try
	{
		// The control socket switches to TLS only after the server accepts AUTH TLS. PBSZ 0 and
		// PROT P then ask for protected data connections; their replies are not checked.
		if(responseStatus(command("AUTH TLS")) != 2)
			return false;
		socket.setSecure(true);
		// From here on, every data connection this client opens also switches to TLS.
		secure = true;
		command("PBSZ 0");
		command("PROT P");
	} catch (SocketException e) { logprintln(e); return false; }
	return true;
}
/**
* Change working directory to its parent.
* @return The last command's reply.
*/
public String cdup()
{
	return command("CDUP");
}
/**
* Change working directory.
* @param path New working directory.
* @return The last command's reply.
*/
public String cwd(String path)
{
	return command("CWD "+ path);
}
/**
* Delete a file.
* @param path Path to file to be deleted.
* @return True if successful, False if failed.
*/
public boolean delete(String path)
{
	if(socket == null)
		return false;
	return responseCode(command("DELE "+ path)) == 250;
}
/**
* Get a listing of supported features (does not include full directory
* listing). The reply is formatted as shown below<br>
<pre><code>
211-description
&nbsp;FEAT_item_1
&nbsp;FEAT_item_2...
211 end
</code></pre>
* @return The last command's reply.
*/
public String feat()
{
	return command("FEAT");
}
/**
* Request the contents of the current directory. The listing itself is sent
* over a data connection.
* @param namesOnly If true, request only the names of files and directories
* (<code>NLST</code>), otherwise a full directory listing (<code>LIST</code>).
* @return The last command's reply.
*/
public String list(boolean namesOnly)
{
	// This only sends the command; a data connection must already be prepared to receive the
	// listing, as dir() does.
	return command(namesOnly ? "NLST" : "LIST");
}
/**
* Portable Local Time Format (yyyyMMddhhmmss) last modification time.
* @param path Path to the file.
* @return The last command's reply.
*/
public String mdtm(String path)
{
	if(socket == null)
		return null;
	return command("MDTM "+ path);
}
/**
* Portable Local Time Format (yyyyMMddhhmmss) set last modification time.
* @param path Path to the file.
* @param time New time.
* @return The last command's reply.
*/
public String mfmt(String path, String time)
{
	if(socket == null)
		return null;
	return command("MFMT "+ time +" "+ path);
}
/**
* Make a directory.
* @param path Path to directory to be made.
* @return True if successful, False if failed.
*/
public boolean mkdir(String path)
{
	if(socket == null)
		return false;
	return responseCode(command("MKD "+ path)) == 257;
}
/**
* Machine listing of the directory contents. The listing itself is sent
* over a data connection.
* @param path Path to directory to list, or null for the current directory.
* @return The last command's reply.
*/
public String mlsd(String path)
{
	if(socket == null)
		return null;
	return command(path == null ? "MLSD" : "MLSD "+ path);
}
/**
* Machine listing of the object information.
* @param path Path to object.
* @return The last command's reply, which is formatted as shown
<pre><code>
250-
&nbsp;Listing filename
&nbsp;Type=type;Size=size;Modify=Tms;Unique=Tu;Perm=P; file
&nbsp;or
&nbsp;Type=dir;Modify=Tms;Unique=Tu; dir/basedir
250 End
</code></pre>
*/
public String mlst(String path)
{
	if(socket == null)
		return null;
	return command(path == null ? "MLST" : "MLST "+ path);
}
/**
* Do nothing.
* @return The last command's reply.
*/
public String noop()
{
	return command("NOOP");
}
/**
* Print current working directory.
* @return Current working directory.
*/
public String pwd()
{
	int i, j;
	String s;
	if(socket == null)
		return null;
	s = command("PWD");
	// The path sits between the first and last double quote. For `257 "/pub" is current`, i = 4
	// and j = 9, giving "/pub". i > 3 requires the quote after the code, and j > i+1 rejects an
	// empty name.
	i = s.indexOf('\"');
	j = s.lastIndexOf('\"');
	if(i > 3 && j > i+1)
		return s.substring(i+1, j);
	else
		return "";
}
/**
* Specify data connection port.
* @param addr InetAddress to connect to.
* @param port Port to connect to.
* @return The last command's reply.
*/
public String port(InetAddress addr, int port)
{
	byte ip[];
	// Only the first four address bytes are sent, so addr must be IPv4. The port is sent as a high
	// and a low byte: 5001 becomes 19,137.
	ip = addr.getAddress();
	return command("PORT "+
		Integer.toString(ip[0] & 0xff) +","+
		Integer.toString(ip[1] & 0xff) +","+
		Integer.toString(ip[2] & 0xff) +","+
		Integer.toString(ip[3] & 0xff) +","+
		Integer.toString(port / 256) +","+
		Integer.toString(port & 255));
}
/**
* Close control connection.
* @return The last command's reply.
*/
public String quit()
{
	return command("QUIT");
}
/**
* Rename a file or directory.
* @param from From old file name.
* @param to To new file name.
* @return True if successful, False if failed.
*/
public boolean rename(String from, String to)
{
	if(socket == null)
		return false;
	if(responseCode(command("RNFR "+ from)) != 350)
		return false;
	return responseCode(command("RNTO "+ to)) == 250;
}
/**
* Remove a directory.
* @param path Path to directory to be deleted.
* @return True if successful, False if failed.
*/
public boolean rmdir(String path)
{
	if(socket == null)
		return false;
	return responseCode(command("RMD "+ path)) == 250;
}
/**
* File size.
* @param path Path to the file.
* @return 0 if failed.
*/public int size(String path)
{
	String s;
	if(socket == null)
		return 0;
	s = command("SIZE "+ path);
	// A reply like "213 1234" is parsed from offset 4. Sizes above Integer.MAX_VALUE or
	// non-numeric text throw NumberFormatException.
	return (responseCode(s) != 213 ? 0 : Integer.parseInt(s.substring(4)));
}
/**
* Obtain the system type.
* @return The last command's reply.
*/
public String syst()
{
	return command("SYST");
}
/**
* Set data type.
* @param type Type code.
* @return The last command's reply.
*/
public String type(String type)
{
	if(socket == null)
		return null;
	return command("TYPE "+ type);
}
/**
* Enter passive mode with the <code>PASV</code> command.
* @return six-tuple integer array for IP address and port number,
* or null if failed.
*/
public int[] pasv()
{
	char c;
	int i, j, k;
	int si[];
	String s;
	// A reply like "227 Entering Passive Mode (10,0,0,2,19,137)" yields the six numbers in order;
	// non-digits between them are skipped. The port is 19*256+137 = 5001. If fewer than six
	// numbers appear, the remaining entries stay 0.
	si = new int[6];
	if(socket == null)
		return null;
	s = command("PASV");
	if(responseCode(s) != 227)
		return null;
	for(i = 4, j = 0; j < 6 && i < s.length(); )
	{
		if(!Character.isDigit(s.charAt(i)))
		{
			i++;
			continue;
		}
		k = 0;
		while(i < s.length() && Character.isDigit(c = s.charAt(i)))
		{
			i++;
			k = 10*k + c - '0';
			// Each value is one byte of address or port, so 256 or more rejects the whole reply.
			if(k >= 256)
				return null;
		}
		si[j++] = k;
	}
	return si;
}
/**
* Transfer directory contents from server to client over a data connection.
* @param namesOnly If true, get only the names of files and directories,
* otherwise get a full directory listing.
* @return Directory contents.
*/
public String dir(boolean namesOnly)
{
	int sa[];
	InetAddress addr;
	ServerSocket ss;
	String s;
	TextCollector tc;
	s = "";
	ss = null;
	try
	{
		if(passive)
		{
			sa = pasv();
			if(sa == null)
				return s;
			// The address in sa[0..3] is not used. The data connection goes to the control
			// connection's host, and only the port from sa[4] and sa[5] is taken.
			addr = socket.getInetAddress();
			tc = new TextCollector(addr, sa[4] << 8 | sa[5], so_timeout, secure);
		} else
		{
			// Active mode binds an ephemeral local port and announces it with PORT; the collector
			// then accepts the server's connection on it.
			ss = new ServerSocket(0);
			port(InetAddress.getLocalHost(), ss.getLocalPort());
			tc = new TextCollector(ss, so_timeout, secure);
		}
		// The collector is started before LIST so it is already connecting or listening when the
		// server opens the transfer.
		new Thread(tc).start();
		s = list(namesOnly);
		// 1xx preliminary replies are read until the final reply. Only a 2xx final reply waits for
		// the collector to finish.
		while(responseStatus(s) == 1)
			s = getresponse();
		if(responseStatus(s) == 2)
			while(tc.isRunning())
				sleep(50);
		if(tc.getLog() != null)
			logprint(tc.getLog());
		// Closing the server socket also ends an accept() that is still waiting in the collector.
		if(ss != null)
			ss.close();
		s = tc.getContent();
	} catch(IOException e) { logprintln(e); closeServer(ss); }
	return s;
}
/**
* Parse a directory string into an array of file entries. The <code>LIST</code>
* command produces a file listing with modification time, length (file size or
* "&lt;DIR>"), and name. Unix and DOS style listings are recognized.
* @param s The directory string to parse.
* @return Array of parsed file entries.
*/
public FileEntry[] parseDir(String s)
{
	BufferedReader br;
	int format, i, length, ns, o, yr;
	FileEntry fe, fes[], newfes[];
	String t;
	format = -1;
	yr = -1;
	fes = new FileEntry[0];
	br = new BufferedReader(new StringReader(s));
	try
	{
		for(s = br.readLine(); s != null; s = br.readLine())
		{
			s = s.trim();
			ns = tokenlen(s, 0);
			// The format is fixed by the first line whose first token is all "-drwx" characters
			// (Unix) or all "-/0123456789" characters (DOS date). Lines before it, such as a
			// "total" header, are skipped, and every later line is parsed in that format.
			if(format == -1)
			{
				i = 0;
				while(i < ns && "-drwx".indexOfChar(s.charAt(i), 0) != -1)
					i++;
				if(i == ns)
				{
					format = 1;
					yr = new Date().getYear()+ 1900;
				} else
				{
					i = 0;
					while(i < ns && "-/0123456789".indexOfChar(s.charAt(i), 0)
							!= -1)
						i++;
					if(i == ns)
						format = 2;
					else
						continue;
				}
			}
			fe = new FileEntry();

			// unix format
			if(format == 1)
			{
				if(s.charAt(0) == 'd')
					fe.directory = true;
				// Example: "-rw-r--r-- 1 user group 1234 Jan 5 12:00 a b.txt". Four tokens are
				// skipped to reach 1234, the date is "Jan 5 12:00", and the name is the rest of
				// the line, spaces included.
				i = 0;
				for(ns = 0; ns < 4; ns++)
					i = nexttoken(s, i);
				length = tokenlen(s, i);
				// A malformed size throws NumberFormatException, which is not caught here and ends
				// the whole parse.
				fe.size = Integer.parseInt(s.substring(i, i +length));
				// date spans month, day and time or year
				ns = nexttoken(s, i);
				i = nexttoken(s, nexttoken(s, ns));
				i += tokenlen(s, i);
				// A date of this year ends in a time of day instead of the year.
				t = s.substring(ns, i);
				fe.modified = Date.parse(t.indexOf(':') < 0 ? t : t +" "+ yr);
				fe.name = s.substring(nexttoken(s, i));

			// DOS format
			} else
			{
				// DOS lines read: date token, time token, then "<DIR>" or a size, then the name up
				// to the end of the line.
				i = 0;
				ns = nexttoken(s, i);
				fe.modified = Date.parse(s.substring(i, ns +tokenlen(s, ns)));
				ns = nexttoken(s, ns+ tokenlen(s, ns));
				t = s.substring(ns, ns+ tokenlen(s, ns));
				if(t.toLowerCase().indexOf("dir") >= 0)
					fe.directory = true;
				else
					fe.size = Integer.parseInt(t);
				ns = nexttoken(s, ns+ tokenlen(s, ns));
				fe.name = s.substring(ns);
			}
			// The array grows by one entry per line, copying all earlier entries each time.
			i = fes.length;
			newfes = new FileEntry[i+ 1];
			for(o = 0; o < i; o++)
				newfes[o] = fes[o];
			newfes[o] = fe;
			fes = newfes;
		}
	} catch(IOException e) { logprintln(e); }
	return fes;
}
/**
* Get the beginning of the token after the current one.
* @param s The string to parse.
* @param o Offset into string to begin.
* @return Beginning of next token, -1 if failed.
*/
private int nexttoken(String s, int o)
{
	int i;
	int ln;
	// skip current token
	for(i = o, ln = s.length(); i < ln && s.charAt(i) != ' '; i++);
	// skip spaces
	for(; i < ln && s.charAt(i) == ' '; i++);
	// Returns -1 when the string ends inside the current token or in the spaces after it.
	return i == ln ? -1 : i;
}
/**
* Get the length of the current token.
* @param s The string to parse.
* @param o Offset into string to begin.
* @return Length of the current token.
*/
private int tokenlen(String s, int o)
{
	int i;
	int ln;
	for(i = o, ln = s.length(); i < ln && s.charAt(i) != ' '; i++);
	// For "ab cd", offset 0 gives 2; an offset that is on a space gives 0.
	return i- o;
}
/**
* Transfer file from server to client. The local file gets the server's
* modification time when it is available.
* @param local Local filename.
* @param remote Remote filename to download.
* @return False if the transfer could not be started, True otherwise.
*/
public boolean retrieve(String local, String remote)
{
	int sa[];
	InetAddress addr;
	ServerSocket ss;
	String s;
	FileRetrieve fr;
	Date date;
	ss = null;
	try
	{
		if(passive)
		{
			sa = pasv();
			if(sa == null)
				return false;
			addr = socket.getInetAddress();
			fr = new FileRetrieve(local, addr, sa[4] << 8 | sa[5], secure);
		} else
		{
			ss = new ServerSocket(0);
			port(InetAddress.getLocalHost(), ss.getLocalPort());
			fr = new FileRetrieve(local, ss, secure);
		}
		// The receiver starts before RETR so it is ready when the server opens the data
		// connection.
		new Thread(fr).start();
		s = command("RETR "+ remote);
		// Only a 5xx first reply returns false; every other outcome, including a later failure,
		// returns true. Closing the server socket also ends the receiver's accept().
		if(responseStatus(s) == 5)
		{
			if(ss != null)
				ss.close();
			return false;
		}
		while(responseStatus(s) == 1)
			s = getresponse();
		// The download must be complete before the timestamp is set, or further writes would
		// overwrite the modification time.
		while(fr.isRunning())
			sleep(50);
		if(fr.getLog() != null)
			logprint(fr.getLog());
		if(ss != null)
			ss.close();
		/* copy the server's modification time to the local file */
		s = command("MDTM "+ remote);
		// The reply "213 YYYYMMDDhhmmss" needs 18 characters. Offsets 4-8 hold the year, then two
		// digits each for month, day, hour, minute and second. The Date constructor takes
		// year-1900 and a zero-based month, and interprets the fields in the local time zone.
		if(responseCode(s) == 213 && s.length() >= 18)
		{
			date = new Date(
				Integer.parseInt(s.substring(4, 8)) - 1900,
				Integer.parseInt(s.substring(8, 10)) - 1,
				Integer.parseInt(s.substring(10, 12)),
				Integer.parseInt(s.substring(12, 14)),
				Integer.parseInt(s.substring(14, 16)),
				Integer.parseInt(s.substring(16, 18)));
			new File(local).setLastModified(date.getTime());
		}
	} catch(IOException e) { logprintln(e); closeServer(ss); }
	return true;
}
/**
* File transfer from client to server. The remote file gets the local
* modification time.
* @param local Local filename to upload.
* @param remote Remote filename.
* @return False if the transfer could not be started, True otherwise.
*/
public boolean store(String local, String remote)
{
	int sa[];
	InetAddress addr;
	ServerSocket ss;
	String s;
	FileStore fs;
	SimpleDateFormat format;
	ss = null;
	try
	{
		if(passive)
		{
			sa = pasv();
			if(sa == null)
				return false;
			addr = socket.getInetAddress();
			fs = new FileStore(local, addr, sa[4] << 8 | sa[5], secure);
		} else
		{
			ss = new ServerSocket(0);
			port(InetAddress.getLocalHost(), ss.getLocalPort());
			fs = new FileStore(local, ss, secure);
		}
		// In passive mode the sender starts before STOR, since the server may wait for the data
		// connection before it answers. In active mode STOR is sent first, so a refused upload
		// never reads the local file or accepts a data connection.
		if(passive)
			new Thread(fs).start();
		s = command("STOR "+ remote);
		if(responseStatus(s) == 5)
		{
			if(ss != null)
				ss.close();
			return false;
		}
		if(!passive)
			new Thread(fs).start();
		while(responseStatus(s) == 1)
			s = getresponse();
		while(fs.isRunning())
			sleep(50);
		if(fs.getLog() != null)
			logprint(fs.getLog());
		if(ss != null)
			ss.close();
		/* copy the local modification time to the remote file */
		format = new SimpleDateFormat("yyyyMMddHHmmss");
		// The local time is formatted in the default time zone. The MFMT reply is not checked.
		command("MFMT "+ format.format(new Date(new File(local).lastModified())) +" "+ remote);
	} catch(IOException e) { logprintln(e); closeServer(ss); }
	return true;
}
/**
* Close the server socket of active mode after a failure, which ends an
* <code>accept()</code> still waiting for the data connection.
* @param ss The server socket, <code>null</code> in passive mode.
*/
private void closeServer(ServerSocket ss)
{
	try
	{
		if(ss != null)
			ss.close();
	} catch(IOException e) {}
}
/**
* Send a command to the server. A reply is always obtained.
* @param command Command to send.
* @return The last command's reply.
*/
public String command(String command)
{
	// Line breaks are rejected so one call cannot put a second command on the control connection.
	// The check runs even when not connected.
	if(hasLineBreak(command))
		throw new IllegalArgumentException("line break in command");
	try
	{
		if(socket == null)
		{
			// An empty reply has no code, and responseCode and responseStatus throw on it. That is
			// why most callers check socket first.
			return "";
		}
		logprintln(command);
		out.println(command);
		out.flush();
		return getresponse();
	} catch(IOException e){ logprintln(e); }
	return "";
}
/**
* Gets the FTP server's reply. All replies are recognized and acted upon
* based upon a three-digit code <code>xyz</code> where <br>
* <code>x</code> first digit gives general status
* <code>y</code> second digit is a grouping within a general status
* <code>z</code> third digit is a particular status within a group
* @return The server's reply.
* @throws IOException no response obtained.
*/
private String getresponse() throws IOException
{
	String line, result;
	line = in.readLine();
	if(line == null)
		throw new IOException("no response");
	// A fourth character other than a space, normally '-', starts a multi-line reply. The reply
	// ends at a line with the same three digits followed by a space, e.g. "211-Features" ... "211
	// End". If the stream ends first, the lines read so far are returned.
	if(line.length() >= 4 && line.charAt(3) != ' ')
	{
		result = line;
		while((line = in.readLine()) != null)
		{
			result += "\r\n"+ line;
			if(line.length() >= 4 &&
					line.substring(0,3).compareTo(result.substring(0,3)) == 0
					&& line.charAt(3) == ' ')
				break;
		}
		logprintln(result);
		return result;
	} else
		logprintln(line);
	return line;
}
/**
* Get the 3-digit response code.
* @param response The control command response.
* @return response code
*/
public int responseCode(String response)
{
	// A reply shorter than three characters, or one that is not numeric, throws an unchecked
	// exception.
	return Integer.parseInt(response.substring(0, 3));
}
/**
* Get the response status code <code>x</code>.
* @param response The control command response.
* @return response status code
*/
public int responseStatus(String response)
{
	return Integer.parseInt(response.substring(0,1));
}
/**
* Get the response purpose code <code>y</code>.
* @param response The control command response.
* @return response purpose code
*/
public int responsePurpose(String response)
{
	return Integer.parseInt(response.substring(1,2));
}
/**
* Record a line of text in the log.
* @param o Line to be logged.
*/
private void logprintln(Object o)
{
	logprint(o);
	logprint("\r\n");
}
/**
* Record text in the log.
* @param o Text to be logged.
*/
private void logprint(Object o)
{
	if(logb != null)
		logb.append(o.toString());
}
/**
* Whether the text contains a carriage return or line feed.
* @param s Text to examine.
* @return True if a line break is present.
*/
private static boolean hasLineBreak(String s)
{
	return s.indexOf('\r') >= 0 || s.indexOf('\n') >= 0;
}
/**
* Causes the current thread to sleep.
* @param msec Number of milliseconds to sleep.
*/
private void sleep(int msec)
{
	// Interruption is ignored, so the polling loops keep waiting.
	try { Thread.sleep(msec); }
	catch(InterruptedException e) {}
}
/**
* Whether control connection is connected.
* @return True if connected.
*/
public boolean isConnected()
{
	return socket != null;
}
}
