/*
 * IOException subtype that passes an optional message to its superclass.
 */
package java.io;

public class SyncFailedException extends IOException {
    
    public SyncFailedException(String message) {
        super (message);
    }
    
    public SyncFailedException() {}
}
