package com.dallelor.net;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
* <code>FileStore</code> runnable uses the data connection to transfer a local
* file into a socket <code>Socket</code>. Opens a local file with the input
* <code>FileInputStream</code>.
*/
class FileStore implements Runnable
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
* Constructor for <code>FileStore</code> for active mode.
* @param filename Local filename.
* @param socket Server socket to accept the data connection from.
*/
FileStore(String filename, ServerSocket socket, boolean secure)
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
* Constructor for <code>FileStore</code> for passive mode.
* @param filename Local filename.
* @param address InetAddress to connect to.
* @param port Port to connect to.
*/
FileStore(String filename, InetAddress address, int port, boolean secure)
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
	BufferedOutputStream out;
	byte[] buf;
	int size;
	FileInputStream filein = null;
	running = true;
	buf = new byte[1400];
	/* open local file */
	try
	{
		// The local file is opened before connecting, so a missing file is logged and no data
		// connection is made or accepted.
		filein = new FileInputStream(filename);
		/* get the data stream */
		if(socket == null)
			data = new Socket(address, port);
		else
			data = socket.accept();
		if(secure)
			data.setSecure(true);
		// The bytes are sent as they are read, so a binary file is sent unchanged.
		out = new BufferedOutputStream(data.getOutputStream());
		/* transfer the file */
		while((size = filein. read(buf)) > 0)
		{
			out.write(buf, 0, size);
			// Flushing after every chunk sends each buffer as soon as it is read instead of when
			// the BufferedOutputStream fills.
			out.flush();
		}
		// Closing the output closes the data connection, which marks the end of the file for the
		// server.
		out.close();
		filein.close();
		data.close();
		if(socket != null)
			socket.close();
	} catch(IOException e)
	{
		logprintln(e);
		// What was opened before the failure is closed as well.
		try
		{
			if(filein != null)
				filein.close();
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
