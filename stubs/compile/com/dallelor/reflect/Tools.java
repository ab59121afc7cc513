package com.dallelor.reflect;

/**
 * Stand-in for the device VM's reflection natives: declarations only, so that
 * java.lang.reflect.Method compiles. It is on javac's patch path and never compiled into the
 * runtime image; HotSpot owns the class tables that these calls read on the device.
 */
public class Tools {
	public static native byte[] getMethodByteArray(int classnum, int methodnum, int which);
	public static native String getMethodString(int classnum, int methodnum, int which);
	public static native int getMethodPrimitive(int classnum, int methodnum, int which);
	public static native int getAccessFlags(int classnum);
	public static native int getSuperclassNumber(int classnum);
	public static native int[] getInterfacesNative(int classnum);
	public static native int inum2mnum(int classnum, int interfaceMethodnum);
	public static native int getDaClassNumber(Object obj);
	public static native String getClassNameFromNum(int classnum);
	public static native Class getStoredClass(int classnum);
	public static native Class createClassClass(int header, int type, int classnum);
	public static native Class prim2class(byte id);
	public static native long obj2long(Object obj);
	public static native Object long2obj(long ref);
	public static native long invoke0(int classnum, int methodnum, int[] args);
}
