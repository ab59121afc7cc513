package java.lang.reflect;

/**
 * Stand-in for the device's Member interface, which has only these three members: declarations
 * for compiling java.lang.reflect.Method, kept out of the runtime image.
 */
public interface Member {
	public Class getDeclaringClass();
	public String getName();
	public int getModifiers();
}
