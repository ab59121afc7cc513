/*
 * Holds a datagram buffer with its valid length, peer address and port, and every accessor is
 * synchronized so DatagramSocket can lock a packet while sending or receiving. setData must run
 * before setLength, which checks the current buffer, and both constructors keep that order. The
 * two-argument constructor stores port -1 to mean no port.
 */
package java.net;

/** 
 * DatagramPacket
 */

public final class DatagramPacket
{
    InetAddress address;
    byte[] datagram;
    int length, port;
    
    public DatagramPacket(byte[] buf, int length)
    {
        setData(buf);
        setLength(length);
        port = -1;
        address = new InetAddress();
    }
    
    public DatagramPacket(byte[] buf, int length, InetAddress address, int port)
    {
        setData(buf);
        setLength(length);
        setPort(port);
        this.address = address;
    }
    
    public synchronized InetAddress getAddress()
    { 
        return address; 
    }
    
    public synchronized byte[] getData() 
    { 
        return datagram; 
    }
    
    public synchronized int getLength() 
    { 
        return length; 
    }
    
    public synchronized int getPort() 
    { 
        return port; 
    }
    
    public synchronized void setAddress(InetAddress address)
    { 
        this.address = address; 
    }
    
    public synchronized void setData(byte[] buf)
    { 
        // A shorter buffer clamps the length, so length 100 with a 64-byte buffer becomes 64. On
        // the constructors' first call the length is still 0.
        if (this.length > buf.length) this.length = buf.length; 
        this.datagram = buf; 
    }
    
    public synchronized void setLength(int length)
    {
        if (length < 0 || length > datagram.length)
            throw new IllegalArgumentException("illegal length");

        this.length = length;
    }
    
    public synchronized void setPort(int port)
    {
        if (port < 0 || port > 0xffff)
            throw new IllegalArgumentException("port out of range:"+port);

        this.port = port;
    }    
}
