package java.io;

/**
 * LineNumberReader is useful for keeping the current line number.
 * Lines are delimited by \n,\r\n or \r
 */
public class LineNumberReader extends BufferedReader {
    /**
     * The mark copy lets reset restore the count. lastChar lets a CR LF pair count once, even when
     * it is split across calls.
     */
    int numOfLines;
    int numOfLinesAtMark;	// Remember where the mark was
    int lastChar;
	private char[] skipBuffer;
/**
 * Constructs a new LineNumberReader on the Reader <code>in</code>.
 * Since no size is specified, the default is used.
 *
 * @param in the Reader used to read the characters
 * @see BufferedReader
 *
 */
public LineNumberReader(Reader in) {
	super(in);
}
/**
 * Constructs a new LineNumberReader on the Reader <code>in</code> with
 * buffer size <code>size</code>
 *
 * @param in the Reader used to read the characters
 * @param size the buffer size
 * @see BufferedReader
 *
 */
public LineNumberReader(Reader in,int size) {
	super(in,size);
}
/**
 * Gets the current line number.   
 *
 * @return the currentline number.
 */
public int getLineNumber() {
	return(numOfLines);
}
/**
 * Mark the current position in the stream, so that a later call to reset will
 * reposition at the mark.
 * <p>
 * The read limit is no longer accurate beyond <code>readLimit</code> characters
 * have been read.
 *
 * @param readLimit the maximum number of bytes that can be read before the
 *                  mark must be re-established
 * @exception IOException if an error occurs
 */
public void mark(int readLimit) throws IOException {
    synchronized (lock) {		
		super.mark(readLimit);
		numOfLinesAtMark = numOfLines;
    }
}
/**
 * Reads a single character from the LineNumberReader and updates the line
 * count based on what was read. CR, LF and CRLF are all returned as a
 * single LF.
 *
 * @exception IOException If an error occurs
 */
public int read() throws IOException	{
    synchronized (lock) {
		int c = super.read();

		// Given a new-line detected by a prior call to read and the current
		// character (c) is a linefeed.  Ignore this linefeed by reading
		// in another character. (for handling CRLF sequences)

		if ((lastChar == '\r') && (c == '\n')) {
			// After a CR, an LF is dropped and the next character is read instead, so CR LF gives
			// one '\n' and one count.
			c = super.read();
		}

		lastChar = c;	
						
		// Now check to see if the character is a linefeed
    
		if (c == '\r' || c == '\n') {
			numOfLines++;
			c='\n';
		}

		// Return it!

		return(c);
		
    }
}
/**
 * Reads at most length characters from this reader and stores
 * them in character array b starting at offset.
 *
 * @param b the buffer into which the data is read.
 * @param offset The offset into the buffer to put the data.
 * @param length The amount of data to read from the buffer.
 * @return the total number of characters read into the buffer, or -1
 *         if there is no more data because the end of the stream
 *         has been reached.
 * @exception IOException If an error occurs or this stream has been closed
 */
public int read(char[] b, int offset, int length) throws IOException {
    synchronized (lock) {
		// First: Read through the buffer (maintains mark information)
		int read = super.read(b,offset,length);
		// Now update the line count from the characters read
		int end = offset+read;
		// The count is kept in locals and stored once at the end. Unlike read(), characters are
		// left as they are in b, so a CR stays a CR.
		int count = numOfLines;
		int lastChar = this.lastChar;
		for (int i=offset;i<end;i++) {
			char c = b[i];
			// An LF that follows a CR, including a CR seen at the end of the previous call, adds
			// no line of its own, so the pair counts once.
			if ((lastChar == '\r') && (c == '\n')) {
				lastChar = c;
				continue;
			}
			lastChar = c;
			// Now check to see if the character is a linefeed
			if (c == '\r' || c == '\n') {
				count++;
			}
		}
		// Now save the count values
		numOfLines = count;
		this.lastChar = lastChar;

		return read;
    }
}
/**
 * Reads a line of text.
 * 
 * @see BufferedReader
 * @return a string containing the contents of the line read
 */
public String readLine() throws IOException {
	synchronized (lock) {
		String str = super.readLine();
		// One line is counted per string returned. lastChar is cleared because the terminator has
		// already been consumed, so a later '\n' counts as a new line.
		if (str!=null) numOfLines++;
		lastChar = 0;
		return str;
	}
}
/**
 * Reset the position to the position of the last mark, and
 * reinitialise the line count.
 *
 * @exception IOException
 *                    if resetting fails.
 */
public void reset() throws IOException {
    synchronized (lock) {
        super.reset();
		numOfLines = numOfLinesAtMark;
    }
}
/**
 * Sets the current line number.   
 * @param lineNumber the new line number.
 */
public void setLineNumber(int lineNumber) {
	numOfLines = lineNumber;
}
/**
 * Skip <code>n</code> number of characters.
 *
 * @param n The number of characters to skip.
 * @exception IOException If an error occurs while skipping
 * @return the actual number of characters skipped.
 */
public long skip(long n) throws IOException {
	synchronized(lock) {
		// The 64-character scratch buffer is made on the first skip and reused. Skipped characters
		// go through read(char[],...), so their newlines are counted.
		if (skipBuffer==null) skipBuffer = new char[64];
		int total = 0;
		// Loop, keep skipping while there are still characters remaining 
		// to be skipped
		while (n>64) {
			// For example, n = 150 reads 64, then 64, then the final read below takes 22.
			int count = read(skipBuffer,0,64);
			if (count==-1) return total;
			n -= count;
			total += count;
		}
		// Now read the remaining N characters (if available)
		int count = read(skipBuffer,0,(int)n);
		if (count==-1) return total;
		total += count;
		// Return the count of the actual skipping
		return total;		
	}
}
}
