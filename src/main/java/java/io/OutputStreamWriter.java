package java.io;

import com.dallelor.io.CharToByteConverter;

/**
 * An OutputStreamWriter is the bridge from character streams to byte
 * streams: Characters written to it are translated into bytes. 
 */
public class OutputStreamWriter extends Writer {

    /**
     * The OutputStream to which to write.
     */
    private OutputStream out;
    
	/**
	 * Defines the output size for this objects buffer
	 */
	private static final int defaultByteBufferSize = 512;
	
	/**
	 * Used to buffer bytes for handling by the writer
	 */
	private byte[] convbuf;
	
	/**
	 * Used to hold bytes before they flushed to the output
	 */
	private byte[] flushBuffer;
	
	/**
	 * Used to write single characters to the stream
	 */ 
	private char[] charbuf = new char [1];
	
	/**
	 * The index in flushBuffer
	 */ 
	private int flushIndex = 0;
	
	/**
	 * Used to convert characters into bytes
	 */ 
	private CharToByteConverter converter = null;
	
    /**
     * Constructs an OutputStreamWriter.
     * The default converter is used for encoding the 16 bit unicode
     * characters to bytes.
     *
     * @param out the OutputSteam to write to
     */
    public OutputStreamWriter(OutputStream out) {
    	// Writer(Object) makes out the lock for every synchronized block in this class.
    	super(out);
    	converter = CharToByteConverter.getDefaultConverter();
		this.out = out;
		flushBuffer = new byte[defaultByteBufferSize];
		// convbuf is three times the flush buffer, so a 512-character slice has room for up to 3
		// bytes per character (the 3*flush limit passed to convert).
		convbuf = new byte[defaultByteBufferSize*3];
    }
	/**
     * Constructs an OutputStreamWriter.
     * The passed encoding name is used to encode 16 bit unicode
	 * characters to bytes.
     *
     * @param out the OutputSteam to write to
     * @param enc the encoding to use when translating characters to bytes
     */
     public OutputStreamWriter(OutputStream out,String enc) 
		throws UnsupportedEncodingException {
    	super(out);
    	converter = CharToByteConverter.getConverter(enc);
		if (converter==null) {
			throw new UnsupportedEncodingException();
		}
		this.out = out;
		flushBuffer = new byte[defaultByteBufferSize];
		convbuf = new byte[defaultByteBufferSize*3];    	
    }
	
    /**
     * Close the stream.
     *
     * @exception IOException
     *            If an IOException occurs.
     */
	public void close() throws IOException {
		synchronized(lock) {
			// A second close returns quietly. The null out acts as the closed marker.
			if (out==null) return;
			// First, flush out all pending bytes
			flush();
			// Now we can close this Writer
			out.close();
			out = null;		// Allow deallocation
			convbuf = null;	// Allow deallocation
			flushBuffer = null; // Allow deallocation
		}
	}
	
	/**
	 * Flush the writer
	 *
	 * @exception IOException
	 *            if an error occurs
	 */
	public void flush() throws IOException	{
		synchronized(lock) { 
			// Bytes still held in flushBuffer are written before the underlying flush, so they
			// reach the stream in order.
			out.write(flushBuffer,0,flushIndex);
			flushIndex = 0;
			out.flush(); 
		}
	}
		
	/**
	 * Returns the encoding used by this writer for translating characters
	 * to bytes
	 * 
	 * @return the name of the encoding used by this writer
	 */
	public String getEncoding() {
		return converter.getName();
	}

	/**
	 * Writes a single character to the writer.
	 * 
	 * @param oneChar Write the lower 16bit of the integer to the writer
	 * @exception IOException
	 *            If an error occurs attempting to write out the character.
	 */
	public void write(int oneChar) throws IOException {
		synchronized(lock) { 
			// The one-element charbuf is shared, and holding lock keeps two callers from
			// overwriting it.
			charbuf[0] = (char)oneChar;
			write(charbuf,0,1);
		}
	}

	/**
	 * Writes a portion of a String to the Writer
	 *
	 * @param str the string to write
	 * @param offset The index at which to start writing characters
	 * @param length The maximum number of characters to write
	 * @exception IOException
	 *            If an error occurs attempting to write out the string.
	 */
	public void write(String str, int offset, int length) throws IOException {
		// Convert the string into an array of characters
		char[] buf = new char[length];
		// The requested range is copied into a new array of exactly length characters.
		str.getChars(offset,offset+length,buf,0);
		write(buf,0,length);
	}
	
	/**
	 * Writes <code>count</code> number of characters from <code>buf</code> 
	 * starting at <code>offset</code> to this writer.
	 * 
	 * @param buf The character array to write the data from
	 * @param offset The index at which to start writing characters
	 * @param count The maximum number of characters to write
	 * @exception IOException
	 *            If an error occurs attempting to write out the character array.
	 */
	public void write(char[] buf, int offset, int count) throws IOException {
		// Max number of chars we will convert at a time
		int maxRead = defaultByteBufferSize;

		synchronized(lock) { 
			// Number of chars converted in this pass
			int slice;
			// Characters are converted in slices of at most 512. For example, count 1200 gives
			// 512, 512, then 176.
			while (count>0)	{
				// Determine if we're dealing with a full sized buffer
				// or a partial buffer
				if (count>maxRead) slice = maxRead;
				else	slice = count;
				// Now attempt to convert the available characters
				int converted = converter.convert(buf,offset,offset+slice,convbuf,0,
											 3*slice);
				// Now copy from the convert buffer to the output buffer
				int copyOffset = 0;	// Where to begin copying
				while (converted>0)	{
					// Determine how many bytes to copy
					int copyLength;
					// Converted bytes go into the 512-byte flushBuffer, which is written out each
					// time it fills. A slice of up to 1536 bytes can take several writes, and
					// bytes under a full buffer wait for flush or close.
					int remaining = defaultByteBufferSize-flushIndex;
					if (remaining<converted) copyLength = remaining;
					else copyLength = converted;
					// Perform the array copy
					System.arraycopy(convbuf,copyOffset,flushBuffer,flushIndex,
						copyLength);
					flushIndex += copyLength;
					converted -= copyLength;
					copyOffset += copyLength;
					// We flush if necessary
					if (flushIndex>=defaultByteBufferSize) {
						// Flush the full buffer
						out.write(flushBuffer,0,flushIndex);
						// Reset the index for the next operation
						flushIndex = 0;
					}
				}
				count -= slice;
				offset += slice;
			}
		}
	}
}
