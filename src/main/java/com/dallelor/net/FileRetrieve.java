package com.dallelor.net;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
* <code>FileRetrieve</code> runnable uses the data connection to transfer the
* file into a local file from a socket <code>Socket</code>. Creates
* a new local file with the output <code>FileOutputStream</code>.
*/
class FileRetrieve implements Runnable
{
/**
* Local filename.
*/
private String filename;
/**
* Data connection socket. If passive mode is used, this value is <code>null</code>
*/
private ServerSocket socket;
/**
* Socket from FTP server.
*/
private Socket data;
/**
* If passive mode is used, this value is set.
*/
private InetAddress address;
/**
* If passive mode is used, this value is set.
*/
private int port;
/**
* Running state.
*/
private volatile boolean running;
/**
* Log.
*/
private String log;
/**
* Secure Sockets (TLS) active mode.
*/
private boolean secure;
/**
* Constructor for <code>FileRetrieve</code> for active mode.
* @param filename Local filename.
* @param socket Server socket to accept the data connection from.
*/
FileRetrieve(String filename, ServerSocket socket, boolean secure)
{
	data = null;
	address = null;
	port = 0;
	running = false;
	log = "";
	this.filename = filename;
	this.socket = socket;
	this.secure = secure;
}
/**
* Constructor for <code>FileRetrieve</code> for passive mode.
* @param filename Local filename.
* @param address InetAddress to connect to.
* @param port Port to connect to.
*/
FileRetrieve(String filename, InetAddress address, int port, boolean secure)
{
	socket = null;
	data = null;
	running = false;
	log = "";
	this.filename = filename;
	this.address = address;
	this.port = port;
	this.secure = secure;
}
/**
 * Runs on its own thread. running is cleared at the end, whether or not an IOException was caught,
 * and the caller polls it.
 */
public void run()
{
	BufferedInputStream in;
	byte[] buf;
	int size;
	FileOutputStream fileout = null;
	running = true;
	buf = new byte[8192];
	/* open new local file */
	try
	{
		// The local file is created, or truncated, before the data connection is opened, so a
		// failed connect still leaves an empty file.
		fileout = new FileOutputStream(filename);
		/* get the data stream */
		if(socket == null)
			data = new Socket(address, port);
		else
			data = socket.accept();
		// TLS on the data socket follows the control connection's auth() state.
		if(secure)
			data.setSecure(true);
		// The bytes are copied as they come, so a binary file arrives unchanged.
		in = new BufferedInputStream(data.getInputStream());
		/* transfer the file */
		try { while((size = in.read(buf)) > 0)
			fileout.write(buf, 0, size); }
		catch(IOException e) { logprintln(e); }
		fileout.close();
		in.close();
		data.close();
		if(socket != null)
			socket.close();
	} catch(IOException e)
	{
		logprintln(e);
		// What was opened before the failure is closed as well.
		try
		{
			if(fileout != null)
				fileout.close();
			if(data != null)
				data.close();
			if(socket != null)
				socket.close();
		} catch(IOException x) {}
	}
	running = false;
}
/**
* Whether this instance is running.
* @return True if running, False if not running.
*/
boolean isRunning()
{
	return running;
}
/**
* Clear the log, including the exception trace information.
*/
void resetLog()
{
	log = "";
}
/**
* Disable log.
*/
void disableLog()
{
	log = null;
}
/**
* Get the log, including the exception trace information.
* @return String representation of the log.
*/
String getLog()
{
	return log;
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
	// With the log disabled, messages go to standard output instead of being dropped.
	if(log == null)
		System.out.print(o);
	else
		log += o.toString();
}
}
