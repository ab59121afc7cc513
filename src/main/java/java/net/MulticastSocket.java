package java.net;

import java.io.IOException;

/**
 * Multicast socket bound to the "eth0" interface.
 * Joining and leaving groups is not supported.
 */
public class MulticastSocket extends DatagramSocket{
    private InetAddress multiIntrf;
    
    public MulticastSocket() throws IOException{
        this(0);
    }
    
    /**
     * "eth0" is resolved through getByName for both the bind address and the stored interface. If
     * it fails to resolve, UnknownHostException, which is an IOException, aborts construction.
     */
    public MulticastSocket(int localPort) throws IOException{
        
        //Basic super call
        super(localPort,InetAddress.getByName("eth0"));
        
        //Save valid parameters from constructor.
        multiIntrf = InetAddress.getByName("eth0");
        
        //Default TTL is 1
        socketSetTTLNative(socket,(byte)0x01);
    }
    
    public InetAddress getInterface() throws SocketException{
        return multiIntrf;
    }
    
    public byte getTTL() throws IOException{
        return socketGetTTLNative(socket);
    }
    
    public void joinGroup(InetAddress group) throws IOException{
    }
    
    public void leaveGroup(InetAddress group) throws IOException{
    }
    
    /**
     * The TTL is saved, replaced for this packet, then restored, also when the send throws.
     */
    public synchronized void send(DatagramPacket p, byte ttl) throws IOException{
        
        //Grab old TTL, set new TTL, send packet, set old TTL
        byte oldTTL = socketGetTTLNative(socket);
        
        socketSetTTLNative(socket,ttl);
        
        try {
            super.send(p);
        } finally {
            socketSetTTLNative(socket,oldTTL);
        }
    }
    
    /**
     * Compares by address through InetAddress.equals, so only the address resolved for "eth0"
     * passes.
     */
    public void setInterface(InetAddress inf)throws SocketException{
        
        //Only the default "eth0" interface is accepted.
        if(!inf.equals(multiIntrf)){
            throw new SocketException("Interface doesn't support multicast");
        }
    }
    
    public void setTTL(byte ttl) throws IOException{
        socketSetTTLNative(socket,ttl);
    }
    
    
    private static native byte socketGetTTLNative(int socket) throws IOException;
    private static native void socketJoinNative(int socket,byte[] address, int port) throws IOException;
    private static native void socketLeaveNative(int socket,byte[] address, int port) throws IOException;
    private static native void socketSetTTLNative(int socket,byte ttl) throws IOException;
}
