/*
 * Holds an IPv4 address in two forms, the int address and the four bytes in ip, kept in step by
 * writing the int into the bytes with ArrayUtils.setInt. equals compares the int, while hashCode
 * takes a CRC32 of the bytes. getByName and getLocalHost fill both forms from natives and treat a
 * result of 0 as failure.
 */
package java.net;

/**
 * InetAddress: IPv4 implementation
 * 
 */

public class InetAddress
{
    
    final static int INADDRSZ = 16;
    final static int IPv4 = 1;
    final static int IPv6 = 2;

    byte ip [];
    int address;
    int family;
    String hostName;
    
    /**
     * default constructor, creates an unset IPv4 address
     */
    public InetAddress()
    {
        // Address 0 with all-zero bytes is the unset form, which DatagramPacket's two-argument
        // constructor stores.
        address = 0;
        family = IPv4;
        ip = new byte [4];
    }

    public InetAddress(int address)
    {
        this.address = address;
        family = IPv4;
        ip = new byte [4];
        com.dallelor.system.ArrayUtils.setInt (ip, 0, address);
    }

    public int hashCode()
    {
        return com.dallelor.system.JANOS.CRC32 (ip, 0, 4, 0);
    }

    public static native void resetIPAddress (String s);

    public static InetAddress getByName(String hostname) throws
        UnknownHostException
    {
        // null, an empty string and "localhost" all return the local address, named "localhost".
        if (hostname == null || hostname.length() == 0 || hostname.equals ("localhost"))
        {
            return InetAddress.getLocalHost();
        }

        int len = hostname.length();
        // Brackets are stripped, so "[host]" resolves "host". A lone "[" fails because its last
        // character is not ']'.
        if (hostname.charAt(0) == '[')
        {
            if (hostname.charAt(len - 1) != ']')
                throw new UnknownHostException(hostname);
            hostname = hostname.substring(1, len - 1);
        }
        
        InetAddress newAdd = new InetAddress();
        newAdd.address = resolveIPAddress(hostname);
        if (newAdd.address == 0) 
            throw new UnknownHostException("cannot resolve");
        com.dallelor.system.ArrayUtils.setInt (newAdd.ip, 0, newAdd.address);
        newAdd.hostName = hostname;
        
        return newAdd;
    }
    private static native int resolveIPAddress(String hostname);

    public boolean equals(java.lang.Object obj)
    {
        return (obj != null && obj instanceof InetAddress &&
                                this.address == ((InetAddress)obj).address);
    }

    /**
     * Returns the ip array itself, so a caller's writes change the bytes hashCode reads but not
     * address, which equals compares.
     */
    public byte[] getAddress()
    {
        return ip;
    }

    public static InetAddress[] getAllByName(String hostname) throws
        UnknownHostException
    {
        // Always a single-element array holding getByName's result.
        InetAddress arr[] = new InetAddress[1];
        arr[0] = getByName(hostname);
        return arr;
    }

    public String getHostAddress()
    {
        return formatIPAddress(address);
    }
    private static native String formatIPAddress (int address);   

    public String getHostName()
    {
        return hostName;
    }
    
    public static synchronized InetAddress getLocalHost() throws UnknownHostException
    {
        InetAddress result = new InetAddress ();
        
        result.address = getLocalIPAddress();
        
        if (result.address == 0)
            throw new UnknownHostException ("local IP not set");
        
        com.dallelor.system.ArrayUtils.setInt (result.ip, 0, result.address);
        result.hostName = "localhost";
        return result;
    }
    private static native int getLocalIPAddress();   

    public boolean isMulticastAddress()
    {
        return false;
    }

    public java.lang.String toString()
    {
        return getHostName() + "/" + getHostAddress();
    }
    
}
