/*
 * Wraps a native UDP socket handle: the constructors open it through socketOpen with stream false,
 * and each other method passes the handle to a static native. connect and disconnect record the
 * remote peer in fields as well as in the native socket, and getInetAddress and getPort read those
 * fields back. receive holds both the socket's and the packet's monitor, while send holds only the
 * packet's, so a send can run while another thread waits in receive.
 */
package java.net;

import java.io.IOException;

/**
 * Datagram socket
 */

public class DatagramSocket
{

    private static final int SOCKET_OPTION_TCP_NODELAY = 0;
    private static final int SOCKET_OPTION_SO_LINGER = 1;
    private static final int SOCKET_OPTION_SO_TIMEOUT = 2;
    private static final int SOCKET_OPTION_SO_BINDADDR = 3;

    /**
     * The native handle; 0 means the open failed or the socket is closed. It is package-visible so MulticastSocket can
     * pass it to its own natives.
     */
    int socket;
    private static int family;
    private byte[] sockAddr;
    private int localPort, remotePort = -1;
    private InetAddress remoteAddr;

    public DatagramSocket() throws SocketException
    {
        this(0, null);
    }

    public DatagramSocket(int port) throws SocketException
    {
        this(port, null);
    }

    public DatagramSocket(int port, InetAddress laddr) throws SocketException
    {
        // A null local address binds as address 0.
        if (laddr == null)
            socket = socketOpen(port, 0, false);
        else
            socket = socketOpen(port, laddr.address, false);

        if (socket == 0)
            throw new SocketException ("cannot open socket");

        // With port 0 the system picks the port, so the chosen one is read back; otherwise the
        // requested port is kept.
        if (port == 0) this.localPort = socketGetLocalPort (socket);
        else this.localPort = port;
    }

    private static native int socketOpen(int port, int laddr, boolean stream);
    private static native int socketGetLocalPort (int fd);

    /**
     * The handle is cleared, so a second close does not close a descriptor that a newer socket
     * may have been given since.
     */
    public void close ()
    {
        if (socket != 0) socketClose (socket);
        socket = 0;
    }
    private static native void socketClose(int fd);

    public void connect (InetAddress address, int port)
    {
        socketSetRemote (socket, address.address, port);
        remoteAddr = address;
        remotePort = port;
    }
    private static native int socketSetRemote(int socket, int address, int port);

    public void disconnect()
    {
        if (remoteAddr != null)
        {
            // Passing 0 and 0 clears the native remote. Nothing happens when the socket is not
            // connected.
            socketSetRemote(socket, 0, 0);
            remoteAddr = null;
            remotePort = -1;
        }
    }

    public InetAddress getInetAddress ()
    {
        return remoteAddr;
    }

    /**
     * Reports the host's local address rather than the bound one, and null when no local IP is
     * set.
     */
    public InetAddress getLocalAddress ()
    {
        InetAddress toReturn = null;
        try
        {
            toReturn = InetAddress.getLocalHost ();
        }
        catch (UnknownHostException e)
        {
            // local IP not set
        }
        return toReturn;
    }

    public int getLocalPort()
    {
        return localPort;
    }

    /**
     * Returns -1 when the socket is not connected.
     */
    public int getPort ()
    {
        return remotePort;
    }

    public int getReceiveBufferSize ()
    {
        return socketGetSoRcvbuf (socket);
    }
    private static native int socketGetSoRcvbuf (int fd);

    public int getSendBufferSize ()
    {
        return socketGetSoSndbuf (socket);
    }
    private static native int socketGetSoSndbuf (int fd);

    public void setSendBufferSize () throws SocketException
    {
    }

    public synchronized int getSoTimeout ()
    {
        return socketGetSoTimeout (socket);
    }
    private static native int socketGetSoTimeout (int fd);

    public synchronized void receive (DatagramPacket p) throws IOException
    {
        // Locking the packet keeps its synchronized setters from changing the buffer or length
        // while the native fills them.
        synchronized (p)
        {
            socketReceive (socket, p);
        }
    }
    private static native void socketReceive (int fd, DatagramPacket p);

    public synchronized int avail ()
    {
        return socketAvailable (socket);
    }
    private static native int socketAvailable (int fd);

    public void send (DatagramPacket p) throws IOException
    {
        synchronized (p)
        {
            socketSend (socket, p);
        }
    }
    private static native void socketSend (int fd, DatagramPacket p);

    public synchronized void setSoTimeout (int timeout)
    {
        socketSetSoTimeout (socket, timeout);
    }
    private static native void socketSetSoTimeout (int fd, int timeout);

    public synchronized void setSecure(boolean mode) {
    	socketSecure(socket, mode);
    }
    private static native void socketSecure(int fd, boolean mode);

}
