package java.io;

/**
 * PrintStreams are used to write to an OutputStream in a convenient 
 * manner.
 * <p>
 * The main difference between PrintStreams and DataOutputStreams is the
 * manner in which they handle exceptions.  PrintStreams do not throw
 * IOException.  Instead, exceptions are caught and the procedure is aborted..
 */
public class PrintStream extends FilterOutputStream {
	/**
	 * When true, the stream flushes after print(String), every println, every byte-array write,
	 * and a write(int) of '\n'.
	 */
	private boolean flush;
	/**
	 * This flag is sticky. Every caught IOException sets it, and nothing here clears it.
	 */
	private boolean error;
	/**
	 * These bytes are written for a null String or Object.
	 */
	private static final byte[] nullBytes = {'n','u','l','l'};
	/**
	 * Every println ends with CR LF, never a bare LF.
	 */
	private static final byte[] newLine = {'\r','\n'};
	// The size of the buffer to be used by the write method that accepts a 
	// string argument
	private static final int BUFFERSIZE = 256;
	// A buffer of bytes that is used by the write method to transfer the 
	// contents of the string passed.
	private byte[] buffer = new byte[BUFFERSIZE];
/**
 * Create a new print stream.  This stream will not flush automatically.
 *
 * @param out The OutputStream that this stream will write to.
 */
public PrintStream(OutputStream out) {
	this(out, false);
}
/**
 * Create a new print stream.
 *
 * @param out The OutputStream that this stream will write to.
 * @param flush true if the stream should flush on "\n" or write of byte array.
 */
public PrintStream(OutputStream out, boolean flush) {
	super(out);
	this.flush = flush;
}
/**
 * Return the current error state of this PrintStream.
 *
 * @return true if an error has occurred.
 */
public boolean checkError() {
	// Flushing first makes a pending write failure show up in the result.
	try {
		out.flush();
	} catch (IOException e) {
		error = true;
	}
	return error;
}
/**
 * Close the stream.  This is done by flushing and then closing the stream.
 */
public void close() {
	try {
		// If flush throws, the error flag is set and out is still closed.
		try {
			out.flush();
		} finally {
			out.close();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Flush the stream.
 */
public void flush() {
	try {
		out.flush();
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Writes a formatted string to the underlying stream
 * using the specified format <code>format</code> and arguments <code>args</code>.
 *
 * @param format the format string
 * @param args the arguments
 */
public void printf(String format, Object... args)	{
	try {
		synchronized(this)	{
			// Do the formatting natively
			String string = jprintf(format, args);
			// Now write the string with encoding
			write(string);
		}
	}
	catch (IOException e) { error = true; }
}

/**
 * Delegates the formatting operations to native functions.  Upon
 * formatting the result is returned to <code>printf()</code>
 * which writes the resulting string to the output stream.
 *
 * @param format the format string
 * @param args the argument list
 * @return the formatted string
 */
private static native String jprintf(String format, Object[] args);

/**
 * Print a char.
 *
 * @param c The char to be printed.
 */
public void print(char c) {
	try {
		synchronized(this) {
			// print(char) and the other non-String prints do not flush, even with flush set. Only
			// print(String), println and byte writes do.
			write(String.valueOf(c));
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print a double.  This is implemented by turning the double into a 
 * string using Double.toString, then printing the result.
 *
 * @param d The double to be printed.
 */
public void print(double d) {
	try {
		synchronized(this) {
			write(Double.toString(d));
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print a float.  This is implemented by turning the float into a 
 * string using Float.toString, then printing the result.
 *
 * @param f The float to be printed.
 */
public void print(float f) {
	try {
		synchronized(this) {
			write(Float.toString(f));
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print an integer.  This is implemented by turning the int into a 
 * string using Integer.toString, then printing the result.
 *
 * @param i The int to be printed.
 */
public void print(int i) {
	try {
		synchronized(this) {
			write(Integer.toString(i));
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print a long.  This is implemented by turning the long into a 
 * string using Long.toString, then printing the result.
 *
 * @param l The long to be printed.
 */
public void print(long l) {
	try {
		synchronized(this) {
			write(Long.toString(l));
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
  Print an Object.  The string written is the result of 
  o.toString(), or "null" if the object is null.
*/
public void print(Object o) {
	try {
		synchronized(this) {
			if (o == null)
				out.write(nullBytes, 0, nullBytes.length);
			else
				write(o.toString());
		}
	} catch (IOException e) {
		error = true;
	}
}

/**
 * Print a string.
 *
 * @param s The string to be printed.
 */
public void print(String s) {
	try {
		synchronized(this) 	{
			// A null String prints "null", not an empty string.
			if (s==null) 	out.write(nullBytes,0,nullBytes.length);
			else	write(s);
			
			if (flush) 
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print a boolean value.  This is implemented by turning the boolean into a 
 * string using String.valueOf, then printing the result.
 *
 * @param b The boolean to be printed.
 */
public void print(boolean b) {
	try {
		synchronized(this) {
			write(String.valueOf(b));
		}
	} catch (IOException e) {
		error = true;
	}
}

/**
 * Print an array of chars.  The total number of bytes written out is the
 * same as the length of the array passed in.
 *
 * @param c The array of chars to be printed.
 */
public void print(char[] c) {
	try {
		synchronized(this) {
			write(String.valueOf(c));
		}
	} catch (IOException e) {
		error = true;
	}
}

/**
 * Print a newline.
 */
public void println() {
	try {
		synchronized(this) {
			// The newline bytes go straight to out, bypassing write(String).
			out.write(newLine, 0, newLine.length);
			if (flush) 
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print a char, and then a newline.
 *
 * @param c The char to be printed.
 */
public void println(char c) {
	try {
		synchronized(this) {
			write(String.valueOf(c));
			out.write(newLine, 0, newLine.length);
			if (flush) 
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print a double, and then a newline.  This is implemented by turning the 
 * double into a string using Double.toString, then printing the result.
 *
 * @param d The double to be printed.
 */
public void println(double d) {
	try {
		synchronized(this) {
			write(Double.toString(d));
			out.write(newLine, 0, newLine.length);
			if (flush) 
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print a float, and then a newline.  This is implemented by turning the 
 * float into a string using Float.toString, then printing the result.
 *
 * @param f The float to be printed.
 */
public void println(float f) {
	try {
		synchronized(this) {
			write(Float.toString(f));
			out.write(newLine, 0, newLine.length);
			if (flush) 
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print an int, and then a newline.  This is implemented by turning the 
 * int into a string using Integer.toString, then printing the result.
 *
 * @param i The int to be printed.
 */
public void println(int i) {
	try {
		synchronized(this) { 
			write(Integer.toString(i));
			out.write(newLine, 0, newLine.length);
			if (flush) 
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print a long, and then a newline.  This is implemented by turning the 
 * long into a string using Long.toString, then printing the result.
 *
 * @param l The long to be printed.
 */
public void println(long l) {
	try {
		synchronized(this) {
			write(Long.toString(l));
			out.write(newLine, 0, newLine.length);
			if (flush) 
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
  Print an Object, and then a newline.  The string written is the 
  result of o.toString(), or "null" if the object is null.
*/
public void println(Object o) {
	try {
		synchronized(this) 	{
			if (o==null) 	out.write(nullBytes,0,nullBytes.length);
			else write ((o.toString()));
			
			out.write(newLine, 0, newLine.length);
			if (flush) 
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print a string, and then a newline.
 *
 * @param s The string to be printed.
 */
public void println(String s) {
	try {
		synchronized(this) {
			if (s==null) 
				out.write(nullBytes,0,nullBytes.length);
			else 
				write(s);
			
			out.write(newLine, 0, newLine.length);
			if (flush) 
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print a boolean value, and then a newline.  This is implemented by 
 * turning the boolean into a string using String.valueOf, then printing 
 * the result.
 *
 * @param b The boolean to be printed.
 */
public void println(boolean b) {
	try {
		synchronized(this) {
			write(String.valueOf(b));
			out.write(newLine, 0, newLine.length);
			if (flush) 
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Print an array of chars, and then a newline.  The total number of bytes 
 * written out is the same as the length of the array passed in.
 *
 * @param c The array of chars to be printed.
 */
public void println(char[] c) {
	try {
		synchronized(this) {
			write(String.valueOf(c));
			out.write(newLine, 0, newLine.length);
			if (flush) 
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
/**
 * Indicate an error has occurred on this PrintStream.  This will cause 
 * checkError to return true from here on.   
 */
protected void setError() {
	error = true;
}
/**
 * Write a single byte to this PrintStream.
 * @param b The byte to be written to the stream.
 */
public void write(int b) {
	try {
		synchronized(this) 	{
			out.write (b);
			// Auto-flush fires only for '\n', not for '\r'.
			if (b=='\n' && flush)
				out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}

/**
 * Writes the characters of the string <code>buf</code> to this stream,
 * one buffer-full of bytes at a time.
 *
 * @param buf the String to write.
*/
private void write(String buf) throws IOException {
	// Some buffer related numbers
	synchronized(buffer) 	{
		// Characters are converted in chunks the size of buffer. For example, 600 characters go as
		// 256, 256, then 88. Locking buffer keeps two callers from sharing it.
		int charsRemaining = buf.length();
		int maxChars = buffer.length;
		int length;
		int offset = 0;
		while (charsRemaining>0)	{
			// Determine the actual length of the next copy
			if (charsRemaining>maxChars) length = maxChars;
			else length = charsRemaining;
			// getBytes with these arguments keeps only the low 8 bits of each char, so each
			// character becomes exactly one byte.
			buf.getBytes(offset,offset+length,buffer,0);
			out.write(buffer,0,length);
			// Reupdate the number of remaining characters to write
			charsRemaining -= length;
			offset += length;
		}
	}
}

/**
 * Writes <code>count</code> bytes from the byte array <code>buf</code> 
 * starting at position <code>offset</code> to this stream.
 *
 * @param buf The array of bytes to write.
 * @param offset The index of the first byte to write.
 * @param count The number of bytes to write.
 */
public void write(byte[] buf, int offset, int count) {
	try {
		synchronized(this) 	{
			out.write(buf, offset, count);
			// With flush set, every array write flushes, whatever the bytes contain.
			if (flush) out.flush();
		}
	} catch (IOException e) {
		error = true;
	}
}
}
