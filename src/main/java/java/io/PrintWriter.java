package java.io;

/**
 * This class allows printing out various kinds of objects. Normally, this is
 * accomplished by printing the <code>String</code> representation of the thing
 * to print, although in some cases, concrete printing is used. Write failures
 * of the underlying <code>Writer</code> are not thrown; they set an error flag
 * that can be queried with <code>checkError()</code>.
 */
public class PrintWriter extends Writer {
	/**
	 * Every write goes to this target. The OutputStream constructors wrap the stream in an
	 * OutputStreamWriter.
	 */
	private Writer out;

	/**
	 * When true, print(String) and every println variant flush out after writing. The other print
	 * overloads and the write methods never flush.
	 */
	private boolean flush;

	/**
	 * Set on any IOException from out and never cleared by this class. Failures are reported only
	 * through this flag, never thrown.
	 */
	private boolean error;

	/**
	 * Written for a null String or Object, so printing null outputs the four characters null
	 * instead of throwing.
	 */
	private static final char[] nullChars = { 'n', 'u', 'l', 'l' };

	/**
	 * The line terminator is always a carriage return followed by a line feed, whatever the
	 * platform.
	 */
	private static final char[] newLine = { '\r', '\n' };

	/**
	 * Constructs a new instance of this class with the specified output stream as
	 * the target for print operations.
	 *
	 * @param stream
	 *            The <code>OutputStream</code> to wrap in a <code>PrintWriter</code>
	 */
	public PrintWriter(OutputStream stream) {
		super();
		out = new OutputStreamWriter(stream);
	}

	/**
	 * Constructs a new instance of this class an with the specified output stream
	 * as the target for print operations.
	 *
	 * Will use the specified auto-flush setting
	 *
	 * @param stream
	 *            The <code>OutputStream</code> to wrap in a <code>PrintWriter</code>
	 * @param autoflush
	 *            boolean flag to mark this stream as auto flushable, that is: flush
	 *            after every write.
	 */
	public PrintWriter(OutputStream stream, boolean autoflush) {
		super();
		out = new OutputStreamWriter(stream);
		flush = autoflush;
	}

	/**
	 * Constructs a new instance of this class an with the specified writer as the
	 * target for print operations.
	 *
	 * @param wr
	 *            The <code>Writer</code> to wrap in a PrintWriter
	 */
	public PrintWriter(Writer wr) {
		super();
		out = wr;
	}

	/**
	 * Constructs a new instance of this class an with the specified writer as the
	 * target for print operations.
	 *
	 * Will use the specified auto-flush setting
	 *
	 * @param wr
	 *            The <code>Writer</code> to wrap in a PrintWriter
	 * @param autoflush
	 *            boolean flag to mark this stream as auto flushable, that is: flush
	 *            after every write
	 */
	public PrintWriter(Writer wr, boolean autoflush) {
		super();
		out = wr;
		flush = autoflush;
	}

	/**
	 * Checks to see if an error has occurred while writing to the target stream.
	 *
	 * @return <code>boolean</code> indicating the occurrence of an error
	 */
	public boolean checkError() {
		// Must flush the stream
		try {
			// Flushing first makes a failure of data still buffered in out show up in the returned
			// flag.
			out.flush();
		} catch (IOException e) {
			error = true;
		}
		return error;
	}

	public void close() {
		try {
			// Flushing before closing lets buffered characters reach the target. If the flush
			// fails, the error flag is set and out is still closed.
			try {
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	public void flush() {
		try {
			out.flush();
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of a single <code>char</code>.
	 *
	 * @param c
	 *            The <code>char</code> to write
	 */
	public void print(char c) {
		try {
			// The write runs under this object's monitor, which every print, println and write
			// method also takes.
			synchronized (this) {
				out.write(c);
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of a <code>double</code>.
	 *
	 * @param d
	 *            The <code>double</code> to write.
	 */
	public void print(double d) {
		try {
			synchronized (this) {
				out.write(Double.toString(d));
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of a <code>float</code>.
	 *
	 * @param f
	 *            The <code>float</code> to write.
	 */
	public void print(float f) {
		try {
			synchronized (this) {
				out.write(Float.toString(f));
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of an <code>int</code>.
	 *
	 * @param i
	 *            The <code>int</code> to write
	 */
	public void print(int i) {
		try {
			synchronized (this) {
				out.write(Integer.toString(i));
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of a <code>long</code>.
	 *
	 * @param l
	 *            The <code>long</code> to write
	 */
	public void print(long l) {
		try {
			synchronized (this) {
				out.write(Long.toString(l));
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of an <code>Object</code>.
	 *
	 * @param o
	 *            The <code>Object</code> to write
	 */
	public void print(Object o) {
		try {
			synchronized (this) {
				if (o == null)
					out.write(nullChars, 0, nullChars.length);
				else

					out.write(o.toString());
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the specified <code>String</code>.
	 *
	 * @param str
	 *            The <code>String</code> to write
	 */
	public void print(String str) {
		try {
			synchronized (this) {
				if (str == null)
					out.write(nullChars, 0, nullChars.length);
				else

					out.write(str);
				// Among the print overloads, only this one honors autoflush.
				if (flush)
					out.flush();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of a <code>boolean</code>.
	 *
	 * @param bool
	 *            The <code>boolean</code> to write
	 */
	public void print(boolean bool) {
		try {
			synchronized (this) {
				out.write(String.valueOf(bool));
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the specified array of characters.
	 *
	 * @param charArray
	 *            The array of characters to write.
	 */
	public void print(char[] charArray) {
		try {
			synchronized (this) {
				out.write(charArray, 0, charArray.length);
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Outputs a line terminator string.
	 */
	public void println() {
		try {
			synchronized (this) {
				out.write(newLine, 0, newLine.length);
				if (flush)
					out.flush();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of a single <code>char</code> followed
	 * by the line separator string.
	 *
	 * @param c
	 *            The <code>char</code> to write
	 */
	public void println(char c) {
		try {
			// Value, terminator and flush run under one monitor, so output from another thread
			// using this writer cannot land between a value and its line end.
			synchronized (this) {
				out.write(String.valueOf(c));
				out.write(newLine, 0, newLine.length);
				if (flush)
					out.flush();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of a <code>double</code> followed by the
	 * line separator string.
	 *
	 * @param d
	 *            The <code>double</code> to write.
	 */
	public void println(double d) {
		try {
			synchronized (this) {
				out.write(Double.toString(d));
				out.write(newLine, 0, newLine.length);
				if (flush)
					out.flush();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of a <code>float</code> followed by the
	 * line separator string.
	 *
	 * @param f
	 *            The <code>float</code> to write.
	 */
	public void println(float f) {
		try {
			synchronized (this) {
				out.write(Float.toString(f));
				out.write(newLine, 0, newLine.length);
				if (flush)
					out.flush();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of an <code>int</code> followed by the
	 * line separator string.
	 *
	 * @param i
	 *            The <code>int</code> to write
	 */
	public void println(int i) {
		try {
			synchronized (this) {
				out.write(Integer.toString(i));
				out.write(newLine, 0, newLine.length);
				if (flush)
					out.flush();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of a <code>long</code> followed by the
	 * line separator string.
	 *
	 * @param l
	 *            The <code>long</code> to write
	 */
	public void println(long l) {
		try {
			synchronized (this) {
				out.write(Long.toString(l));
				out.write(newLine, 0, newLine.length);
				if (flush)
					out.flush();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of an <code>Object</code> followed by the
	 * line separator string.
	 *
	 * @param o
	 *            The <code>Object</code> to write
	 */
	public void println(Object o) {
		try {
			synchronized (this) {
				if (o == null)
					out.write(nullChars, 0, nullChars.length);
				else
					out.write(o.toString());
				out.write(newLine, 0, newLine.length);
				if (flush)
					out.flush();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the specified <code>String</code> followed by the line separator
	 * string.
	 *
	 * @param str
	 *            The <code>String</code> to write
	 */
	public void println(String str) {
		try {
			synchronized (this) {
				if (str == null)
					out.write(nullChars, 0, nullChars.length);
				else
					out.write(str);
				out.write(newLine, 0, newLine.length);
				if (flush)
					out.flush();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the string representation of a <code>boolean</code> followed by the
	 * line separator string.
	 *
	 * @param bool
	 *            The <code>boolean</code> to write
	 */
	public void println(boolean bool) {
		try {
			synchronized (this) {
				out.write(String.valueOf(bool));
				out.write(newLine, 0, newLine.length);
				if (flush)
					out.flush();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Writes out the specified array of characters followed by the line separator
	 * string.
	 *
	 * @param charArray
	 *            The array of characters to write.
	 */
	public void println(char[] charArray) {
		try {
			synchronized (this) {
				// This calls this.write rather than out.write. That method catches its own
				// IOException, and the monitor is reentrant, so the nested lock does not block.
				write(charArray, 0, charArray.length);
				out.write(newLine, 0, newLine.length);
				if (flush)
					out.flush();
			}
		} catch (IOException e) {
			error = true;
		}
	}

	/**
	 * Sets the error flag reported by <code>checkError</code>.
	 */
	protected void setError() {
		// This is the only way for a subclass to raise the flag, and nothing here clears it.
		error = true;
	}

	public void write(int oneChar) {
		try {
			synchronized (this) {
				out.write(oneChar);
			}
		} catch (IOException e) {
			error = true;
		}
	}

	public void write(String str) {
		try {
			// The string is copied into a fresh array before taking the monitor, so only the write
			// to out runs locked.
			int size = str.length();
			char[] buf = new char[size];
			str.getChars(0, size, buf, 0);
			synchronized (this) {
				out.write(buf, 0, size);
			}
		} catch (IOException e) {
			error = true;
		}
	}

	public void write(String str, int offset, int count) {
		try {
			// An offset or count outside the string makes getChars throw
			// StringIndexOutOfBoundsException, and a negative count fails at the array allocation.
			// Neither is caught, because only IOException becomes the error flag.
			char[] buf = new char[count];
			str.getChars(offset, offset + count, buf, 0);
			synchronized (this) {
				out.write(buf, 0, count);
			}
		} catch (IOException e) {
			error = true;
		}
	}

	public void write(char[] buf) {
		try {
			synchronized (this) {
				out.write(buf, 0, buf.length);
			}
		} catch (IOException e) {
			error = true;
		}
	}

	public void write(char[] buf, int offset, int count) {
		try {
			synchronized (this) {
				out.write(buf, offset, count);
			}
		} catch (IOException e) {
			error = true;
		}
	}
}
