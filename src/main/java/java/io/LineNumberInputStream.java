package java.io;

/**
 * LineNumberInputStreams add line numbers.  Line numbers start at zero, and go
 * up by 1 each time a new-line is encountered.
 */
public class LineNumberInputStream extends FilterInputStream {

    /**
     * The mark copy lets reset restore the count. lastChar holds the previous result so that CR
     * followed by LF counts as one line.
     */
    int numOfLines;
    int numOfLinesAtMark;	// Remember where the mark was
    int lastChar;
/**
 * Constructs a new LineNumberInputStream, capable of providing line number information
 * from the input stream (in).
 *
 * @param in the InputStream from which to read data.
 */
public LineNumberInputStream(InputStream in) {
	super(in);
}
/**
 * Return the number of characters available without having to block.   
 *
 * @return the number of available bytes without blocking
 * @exception IOException If an error occurs.
 */
public int available() throws IOException {
	return in.available();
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
 */
public void mark(int readLimit) {
	numOfLinesAtMark = numOfLines;
	in.mark(readLimit);
}
/**
 * Reads a single character from the InputStream and updates the line
 * count based on what was read. CR, LF and CRLF are all returned as a
 * single LF.
 */
public int read() throws IOException{
	int c = in.read();

	synchronized (this) {
		// Given a new-line detected by a prior call to read and the current
		// character (c) is a linefeed.  Ignore this linefeed by reading
		// in another character. (for handling CRLF sequences)

		if ((lastChar == '\r') && (c == '\n')) {
			// After a CR, an LF is swallowed and the next byte is read in its place, so CR LF
			// yields a single '\n' and one count. A CR or LF read in its place counts as another
			// line.
			c = in.read();
		}

		lastChar = c;	
						
		// Now check to see if the character is a new-line
	    
		if (c == '\r' || c == '\n') {
			numOfLines++;
			// Both CR and LF are handed back as '\n'.
			c='\n';
		}

	    // Return it!

		return(c);
	}
}
/**
 * Reads at most len bytes from this input stream and stores
 * them in byte array b starting at offset.
 * 
 * @return the total number of bytes read into the buffer, or -1
 *    if there is no more data because the end of the stream
 *    has been reached.
 * @param b the buffer into which the data is read.
 * @param offset The offset into the buffer to put the data.
 * @param len The amount of data to read from the buffer.
 * @exception IOException If an error occurs.
 */
public int read(byte[] b, int offset, int len) throws IOException{
	int i, c;

	for (i = 0; i < len; i++) {
		if ((c = read()) == -1) {
			// -1 is returned only when nothing was read. A short read at end of stream returns the
			// count. Each byte passes through read(), so CR LF lands in b as a single byte.
			return (i == 0 ? -1 : i);
		}
		b[offset + i] = (byte)c;
	}

	return(i);
}
/**
 * Reset the position to the position of the last mark, and
 * reinitialise the line count.
 * @exception IOException If an error occurs
 */
public void reset() throws IOException {
	in.reset();
	// Only the count is restored. lastChar keeps its value from before the reset.
	numOfLines = numOfLinesAtMark;
}
/**
 * Sets the current line number.   
 * @param lineNumber the new line number.
 */
public void setLineNumber(int lineNumber){
	numOfLines = lineNumber;
}
/**
 * Skip charCount number of bytes.
 *
 * @param charCount The number of characters to skip.
 * @return the actual number of bytes skipped.
 */
public long skip(long charCount) throws IOException {
	// Bytes are skipped through read(), so skipped newlines count as lines and CR LF as one.
	int skipped = 0;
	
	while (charCount>0)	{
		if (read() == -1) return skipped;
		skipped++;
		charCount--;
	}
	return skipped;
}
}
