package com.dallelor.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
* <code>TextCollector</code> runnable uses the data connection to transfer text
* into a Java <code>String</code>. Uses a <code>Socket</code> for the data
* with an input <code>BufferedReader</code>.
*/
class TextCollector implements Runnable
{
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
* Directory contents.
*/
private String content;
/**
* Running state.
*/
private volatile boolean running;
/**
* Socket timeout.
*/
private int so_timeout;
/**
* Log.
*/
private String log;
/**
* Secure Sockets (TLS) active mode.
*/
private boolean secure;
/**
* Constructor for <code>TextCollector</code> for active mode.
* @param socket Server socket to accept the data connection from.
* @param so_timeout Read timeout in milliseconds for the data connection.
* @param secure Secure Sockets (TLS) active mode.
*/
TextCollector(ServerSocket socket, int so_timeout, boolean secure)
{
	data = null;
	address = null;
	port = 0;
	// content starts empty, so getContent() never returns null even if the connection fails.
	content = "";
	running = false;
	log = "";
	this.socket = socket;
	this.so_timeout = so_timeout;
	this.secure = secure;
}
/**
* Constructor for <code>TextCollector</code> for passive mode.
* @param address InetAddress to connect to.
* @param port Port to connect to.
* @param so_timeout Read timeout in milliseconds for the data connection.
* @param secure Secure Sockets (TLS) active mode.
*/
TextCollector(InetAddress address, int port, int so_timeout, boolean secure)
{
	socket = null;
	data = null;
	content = "";
	running = false;
	log = "";
	this.address = address;
	this.port = port;
	this.so_timeout = so_timeout;
	this.secure = secure;
}
/**
 * Runs on its own thread. running is cleared at the end, whether or not an IOException was caught,
 * and dir() polls it.
 */
public void run()
{
	BufferedReader in;
	running = true;
	/* get the data stream */
	try
	{
		if(socket == null)
			data = new Socket(address, port);
		else
			data = socket.accept();
		if(secure)
			data.setSecure(true);
		// The timeout applies only to reads on the data socket, not to connect or accept. A
		// stalled listing therefore ends after so_timeout milliseconds.
		data.setSoTimeout(so_timeout);
		in = new BufferedReader(new InputStreamReader(data.getInputStream()));
		/* read into content */
		try
		{
			String line;
			// Every line is re-terminated with CRLF whatever the server sent, including a final
			// line that had no terminator.
			while((line = in.readLine()) != null)
				content += line +"\r\n";
		} catch(SocketTimeoutException e) { logprintln(e); }
		// After a timeout, the lines read so far are kept and the sockets are still closed. Other
		// IO errors close them below.
		data.close();
		if(socket != null)
			socket.close();
	} catch(IOException e)
	{
		logprintln(e);
		try
		{
			if(data != null)
				data.close();
			if(socket != null)
				socket.close();
		} catch(IOException x) {}
	}
	running = false;
}
/**
* Directory contents.
* @return Directory contents.
*/
String getContent()
{
	return content;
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
