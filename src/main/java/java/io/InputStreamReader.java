package java.io;

import com.dallelor.io.ByteToCharConverter;

/**
 * An InputStreamReader is a class for turning a byte stream into a character
 * stream. Data read from the stream is translated into characters before it
 * is returned.
 */
public class InputStreamReader extends Reader {
    /**
     * The InputStream from which to read.
     */
    private InputStream in;

	/**
	 * Defines the number of bytes to buffer at one time
	 */
	private static final int defaultByteBufferSize = 256;

	/**
	 * Used to buffer bytes in before conversion
	 */
	private byte[] convbuf;

	/**
	 * Used to convert bytes into characters.
	 */ 
	private ByteToCharConverter converter = null;
	
	/**
	 * Used to read single characters from the stream
	 */ 
	private char[] cbuf = new char[1];
    
    /**
     * Constructs a new InputStreamReader that translates bytes from the
     * InputStream <code>in</code> into characters. The default character
     * set is used.
     *
     * @param in
     *            the InputStream from which to read bytes.
     * @see ByteToCharConverter#getDefaultConverter()
     */
    public InputStreamReader(InputStream in) {
		// Bytes are pulled through a 256-byte buffer, so one request is served in chunks of at
		// most that size.
		converter = own(ByteToCharConverter.getDefaultConverter());
		this.in = in;
		convbuf = new byte[defaultByteBufferSize];
    }
    
	/**
	 * Constructs a new InputStreamReader that translates bytes from the
     * InputStream <code>in</code> into characters. The character set
     * identified by the encoding is used.
	 * 
	 * @param in the InputStream from which to read bytes
	 * @param enc the encoding to use when translating bytes to characters
	 */
	public InputStreamReader(InputStream in,String enc) 
		throws UnsupportedEncodingException {
		// An unknown encoding gives a null converter, which is turned into
		// UnsupportedEncodingException before the stream or buffer are stored.
		converter = ByteToCharConverter.getConverter(enc);
		if (converter==null) {
			throw new UnsupportedEncodingException();
		}
		converter = own(converter);
		this.in = in;
		convbuf = new byte[defaultByteBufferSize];		
	}

	/**
	 * A converter of this reader's own. The one that getConverter caches is shared by every
	 * caller, and a converter such as UTF8 keeps a cut-off sequence between calls.
	 */
	private static ByteToCharConverter own(ByteToCharConverter shared) {
		try {
			return (ByteToCharConverter) shared.getClass().newInstance();
		} catch (Exception e) {
			return shared;
		}
	}

    /**
     * Close the reader and the stream.
     *
     * @exception IOException
     *                an error occurred in closing the Reader
     */
    public void close() throws IOException {
        synchronized (lock) {
            // A second close returns quietly. A null in is the closed marker that read checks as
            // well.
            if (in == null) return;
            in.close();
            in = null;	// Deallocate
			convbuf = null; // Deallocate
        }
    }
    
	/**
	 * Returns the encoding used by this reader for translating bytes to 
	 * characters
	 * 
	 * @return the name of the encoding used by this reader
	 */
	public String getEncoding() {
		return converter.getName();
	}

    /**
     * Reads a single character from the Reader. If no character is available
     * then -1 is returned to signal the end of input.
     * 
     * @return the character read
     * 
     * @exception IOException
     *                the stream has been closed or an I/O error occurred.
     */
    public int read() throws IOException	{
		// We synchronize because multiple threads could proceed here
        synchronized (cbuf) {
			// If no character could be read then return -1
			return (read(cbuf,0,1)!=-1) ? cbuf[0] : -1;
        }
    }
    
    /**
     * Reads characters from the Reader.  The return value is the number of
     * characters read (which may be less than or equal to <code>length</code>,
     * or -1 meaning no characters were able to be read before the end of the
     * stream was reached.
     *
     * @param chars the array to store the characters into
	 * @param offset the index in chars to start writing
	 * @param length the maximum number of characters to read
     * @return the number of characters read
     * @exception IOException
     *                the stream has been closed or an I/O error occurred.
     */
    public int read(char[] chars, int offset, int length) throws IOException	{
        // Is this reader closed?
		if (in==null) throw new IOException();
        // Calculate the limit for writing
        int limit = offset + length;
		// Remember how many characters have been converted
        int converted = 0;
        // We synchronize because multiple threads could proceed here
        synchronized (lock) {
			// Characters the converter kept back from an earlier call are delivered first, so
			// converted can start above zero. If flush throws CharConversionException, converted
			// stays 0 and reading goes on.
			try	{
				// Copy leftover characters from previous reads
				converted = converter.flush(chars, offset, limit);
			}   catch(CharConversionException x)	{
				// Ignore
			}
			// Read and convert until the request is met or the stream
			// delivers fewer bytes than asked for
			while (converted<length)	{
				// Never read more than the conversion buffer holds
				int remaining = (length-converted);
				// remaining counts characters but is used as a byte count, and capping it keeps
				// the read inside convbuf. For example, length 1000 reads at most 256 bytes per
				// pass.
				if (remaining>convbuf.length) remaining = convbuf.length;
				// Now do the reading
				int readBytes = in.read(convbuf,0,remaining);
				// At end of stream the loop stops, and characters already converted are still
				// returned.
				if (readBytes<0) break;// End of stream
				// Now attempt to convert the available bytes
				converted += converter.convert(convbuf,0,readBytes,chars,
					offset+converted,limit);
				// A short read means no more bytes were ready, so what has been gathered is
				// returned instead of blocking for the rest. Bytes that gave no character yet, such
				// as the start of a multibyte one, are not the end of the stream, so reading goes on.
				if (readBytes<remaining && converted>0) break;		
			}
			// Zero characters gives -1: the stream has ended. This includes a call with length 0,
			// where the loop never runs.
			if (converted>0) return converted;
			// Return -1 to signal the end of input
			else return -1;
        }
    }

    /**
     * Answers a <code>boolean</code> indicating whether or not the receiver
     * is ready to be read.
     * 
     * @return Indicates whether there are bytes available in the receiver
     * 
     * @exception IOException
     *						If the stream has been closed or an I/O error occurred.
     */
	public boolean ready() throws IOException	{
        // We synchronize because multiple threads could proceed here
        synchronized (lock) {
			// Only bytes waiting in the underlying stream count here. Characters held back by the
			// converter are not considered.
			return (in.available()>0);
        }
	}
}
