/*
 * Reads characters from a String by moving pos up to count. close stores -1 in pos, and both read
 * methods and skip treat that as closed and throw IOException.
 */
package java.io;

public class StringReader extends Reader {
    
    private String buffer;
    private int pos;
    private int count;
    /**
     * Starts at 0, so reset without an earlier mark rewinds to the beginning.
     */
    private int markedPos;
    
    public StringReader(String aString) {
        buffer = aString;
        count = aString.length();
    }
    
    public void close() {
        pos = -1;
    }
    
    /**
     * readAheadLimit is ignored, so any number of characters may be read before reset.
     */
    public void mark(int readAheadLimit) throws IOException {
        synchronized (lock) {
            markedPos = pos;
        }
    }
    
    public boolean markSupported() {
        return true;
    }
    
    public int read() throws IOException {
        synchronized (lock) {
            if (pos<0) {
                throw new IOException ("Stream Closed");
            }
            if (pos < count) {
                return buffer.charAt(pos++);
            }
            return -1;
        }
    }
    
    public int read(char[] b, int off, int len) throws IOException {
        synchronized (lock) {
            if (pos<0)
                throw new IOException ("Stream Closed");
            int avail = count - pos;
            if (avail > 0) {
                if (avail > len) {
                    avail = len;
                }
                buffer.getChars(pos, pos + avail, b, off);
                pos+=avail;
                return avail;
            }
            return -1;
        }
    }
    
    /**
     * Reports true in every state, including after close.
     */
    public boolean ready() {
        return true;
    }
    
    public void reset() throws IOException {
        synchronized(lock) {
            pos = markedPos;
        }
    }
    
    /**
     * A zero or negative count returns 0 before the closed check runs.
     */
    public long skip(long ns) throws IOException {
        synchronized(lock) {
            if(ns <= 0) {
                return 0;
            }
            int thisPos = pos;
            if (thisPos<0)
                throw new IOException("Stream Closed");
            // Skipping stops at the end: with 5 characters left and ns of 10, pos advances by 5
            // and 5 is returned.
            long avail = count - thisPos;
            if (avail > ns) {
                avail = ns;
            }
            pos+=(int)avail;
            return avail;
        }
    }
}
