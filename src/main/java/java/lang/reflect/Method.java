/*
 * Implements reflective method access over method tables read through Tools, where every lookup is
 * keyed by the pair classnum and methodnum. computeParameters decodes the method's descriptor
 * bytes once into params, retType, numArgs and argArraySize, and getParameterTypes, getReturnType,
 * toString and invoke call it first while retType is still null. invoke checks the receiver with
 * isSuperClass and resolves interface calls to the receiver's class. It then validates arguments
 * with checkParameters, packs them into an int array through obj2int, calls Tools.invoke0 and
 * boxes the long result with convertReturnValue. getClassClass turns a class number, array depth
 * and primitive flag into a Class, both for decoding and for getDeclaringClass.
 */
package java.lang.reflect;

import com.dallelor.reflect.Tools;

/**
 * Java language - class Method
 * used for reflection
 */

public class Method extends AccessibleObject implements Member
{
    /**
     * Both start at 0 and nothing in this class assigns them. The selector passed with them picks
     * the entry: 0 gives the name, 1 the descriptor bytes, 2 the method number passed to invoke0,
     * 3 the access flags.
     */
    private int classnum = 0, methodnum = 0;
    
    /**
     * Filled by computeParameters from all descriptor entries except the last, and null until
     * then.
     */
    Class[] params;
    /**
     * Also marks whether computeParameters has run, since each public reader tests it for null
     * first.
     */
    Class retType = null;
    /**
     * numArgs equals params.length. argArraySize is the int slot count invoke reserves for
     * arguments, before adding one for the receiver.
     */
    int numArgs, argArraySize;

    Method()
    {
    }

    /**
     * Walks the parameter descriptor bytes alongside args and throws IllegalArgumentException at
     * the first mismatch. The first byte of each entry holds the flags: bit 0x80 marks a
     * primitive, bits 0x70 the array depth, the low four bits the primitive id. Object entries,
     * arrays of objects among them, carry two more bytes, so j advances by 3 for them and by 1
     * for primitives and primitive arrays, as in computeParameters. params must already be
     * computed, and args must be no longer than params.
     */
    boolean checkParameters(Object[] args) throws IllegalArgumentException
    {
        Class cl = null;
        
        byte[] bb = Tools.getMethodByteArray(classnum, methodnum, 1);
        
        // go through the list of parameters, checking if we're ok
        
        int i = 0, j = 0, last = args.length;
        // Only args.length entries are read, so invoke checks that args and params have the same
        // length before calling this.
        for (i = 0, j = 0; i < last; i++)
        {
            int b = 0xff & bb[j];
            boolean prim = (b & 0x80) != 0;
            int array = (b & 0x70) >> 4;
            int classNum = 0;
            
            // This only checks that the value unboxes: null, or a value that is not a Number,
            // Boolean or Character, is reported as a bad argument. An Integer given for a long
            // parameter passes.
            if (prim && array == 0) // non array primitive
            {
                cl = params [i];
                if (args [i] == null)
                    throw new IllegalArgumentException ("Bad argument " + i);
                try
                {
                    obj2int (args [i], true, false);
                    j++;
                }
                catch (Exception e)
                {
                    throw new IllegalArgumentException ("Bad argument " + i);
                }
            }
            else // everyone else
            {
                if (array != 0)
                {
                    cl = params [i];
                    if (args [i] != null)
                    {
                        // An array argument must match the declared class exactly, compared
                        // through toString, so an array of a subtype is rejected while null is
                        // accepted.
                        if (! args [i].getClass().toString().equals (cl.toString()))
                            throw new IllegalArgumentException ("Bad argument " + i);
                    }
                    j += prim ? 1 : 3;
                }
                else
                {
                    // The class number is little-endian in the two bytes after the flags, so bytes
                    // 0x05 then 0x01 give 0x0105, which is 261.
                    classNum = (((bb [j + 1] & 0xff) | ((bb[j + 2] & 0xff) << 8)));
                    
                    // an array may only be passed where java.lang.Object
                    // (classnum 0) is expected
                    
                    // args [i] could be null - in that case, it's ok
                    if (args [i] != null)
                    {
                        // Bits 24 to 31 of the argument's reference value form a tag. Tags 201 and
                        // 213 set primary, and such an argument is accepted only where the
                        // declared classNum is 0.
                        int nclassnum = (int) (Tools.obj2long (args [i]) >> 24 & 0xffL);
                        boolean primary = false;
                        
                        switch(nclassnum)
                        {
                            case 201:
                            case 213:
                                primary = true;
                        }
                        
                        if (primary)
                        {
                            if (classNum != 0)
                                throw new IllegalArgumentException
                                ("Casting array to Object other than java.lang.Object");
                        }
                        else
                        {
                            int daClass = Tools.getDaClassNumber (args [i]);
                            // Otherwise the argument's class must be the declared class, a
                            // subclass of it, or a class that it or a superclass lists as an
                            // interface.
                            if (! isSuperClass (classNum, daClass))
                                throw new IllegalArgumentException ("Bad argument " + i);
                        }
                    }
                    j += 3;
                }
            }
            
        }
        
        return true;
    }
    
    /**
     * Each descriptor entry yields one Class, and the last entry is the return type, so n entries
     * give n - 1 parameters. Object entries span three bytes (flags, then a little-endian class
     * number), while primitive and primitive-array entries span one.
     */
    void computeParameters ()
    {
        byte[] bb = Tools.getMethodByteArray(classnum, methodnum, 1);
        
        // Holds at most 16 entries, return type included; a longer descriptor overflows this
        // array.
        Class[] classes = new Class [16];
        int len = bb.length, i = 0, j = 0, big = 0;
        int classNum = 0;
        for (i = 0, j = 0, big = 0; i < len; )
        {
            int b = 0xff & bb[i];
            boolean prim = (b & 0x80) != 0;
            int array = (b & 0x70) >> 4;
            int idnum = b & 0xf;
            
            classNum = 0;
            
            if (prim && array == 0) // non array primitive
            {
                classes [j] = Tools.prim2class ((byte) (b & 0xf));
                i++;
                
                // Ids 4 and 8 add one extra to big, so together with the increment below, big ends
                // as the entry count plus one for each such entry.
                if (idnum == 4 || idnum == 8) big++; // bool or byte
            }
            else
            {
                if (prim) // is array
                {
                    // A primitive array gets classNum 3 plus its primitive id, so id 10 gives 13,
                    // which getClassClass then shifts into place.
                    classNum = 3 + (bb [i] & 0xf);
                    i++;
                }
                else
                {
                    classNum = ((bb [i + 1] & 0xff) | ((bb[i + 2] & 0xff) << 8));
                    i += 3;
                }
                
                try
                {
                    classes [j] = Method.getClassClass(classNum, array, prim);
                }
                catch (Exception e)
                {
                    // Also catches getClassClass's exception for an unknown primitive id, adding
                    // the class number, depth and primitive bit.
                    throw new IllegalArgumentException (e.toString()
                    + "\nCannot find class " + classNum + " dim " + array + " prim "+ (b & 0x80));
                }
            }
            
            j++;
            big++;
        }

        // An empty descriptor leaves j at 0, so this index is -1 and throws.
        retType = classes [j - 1];

        params = new Class [j - 1];
        for (i = 0; i < j - 1; i++)
        {
            params [i] = classes [i];
        }

        numArgs = j - 1;
        // For example, an (int, boolean) method returning int gives big = 1 + 2 + 1 = 4, so
        // argArraySize is 3.
        argArraySize = big - 1;
    }

    /**
     * Reinterprets the raw 64-bit result by retType. Primitives are boxed from the low bits (char
     * from 0x10041 gives 'A', byte from 0x1ff gives -1), float and double from their bit patterns,
     * and references come through Tools.long2obj, with 0 giving null.
     */
    static Object convertReturnValue(long l, Class retType)
    {
        Object retval = null;
        if (retType.isPrimitive())
        {
            if (retType == boolean.class)
            {
                retval = new Boolean(l != 0);
            }
            else if (retType == char.class)
            {
                retval = new Character((char) (l & 0xffff));
            }
            else if (retType == float.class)
            {
                retval = new Float(Float.intBitsToFloat((int) (l & 0xffffffff)));
            }
            else if (retType == double.class)
            {
                retval = new Double(Double.longBitsToDouble(l));
            }
            else if (retType == byte.class)
            {
                retval = new Byte((byte) (l & 0xff));
            }
            else if (retType == short.class)
            {
                retval = new Short((short) (l & 0xffff));
            }
            else if (retType == int.class)
            {
                retval = new Integer((int) l & 0xffffffff);
            }
            else if (retType == long.class)
            {
                retval = new Long(l);
            }
        }
        else
        {
            if (l == 0 || retType == void.class)
            {
                retval = null;
            }
            else
            {
                retval = Tools.long2obj (l);
            }
        }
        return retval;
    }

    /**
     * Two Method objects are equal when they name the same table entry; params and retType play no
     * part.
     */
    public boolean equals (Object obj)
    {
        if (obj instanceof Method)
        {
            Method m = (Method) obj;
            if (classnum == m.classnum && methodnum == m.methodnum) return true;
        }
        return false;
    }

    /**
     * Non-primitive, non-array numbers come from Tools.getStoredClass. Arrays are built with
     * Tools.createClassClass, with one-dimensional primitive arrays using different constants from
     * deeper ones. A depth-0 primitive must be one of the eight ids below, or
     * IllegalArgumentException reports the id in hex.
     */
    static Class getClassClass(int classNum,int array_dim,boolean prim)
    {
        Class result = null;
        if (! prim)
        {
            if (array_dim == 0) // not an array
            result = Tools.getStoredClass(classNum);
            else
            result = Tools.createClassClass(0xd5000010 | array_dim, 0xd5000000, classNum << 16);
        }
        else
        {
            if (array_dim == 0)
            switch(classNum)
            {
                case 10: // int
                    result = int.class;
                    break;
                case 11: // long
                    result = long.class;
                    break;
                case  4: // bool
                    result = boolean.class;
                    break;
                case 5: // char
                    result = char.class;
                    break;
                case 6: // float
                    result = float.class;
                    break;
                case 7: // double
                    result = double.class;
                    break;
                case 8:  // byte
                    result = byte.class;
                    break;
                case 9: // short
                    result = short.class;
                    break;
                default:
                throw new IllegalArgumentException ("I have no idea what type this is: "
                + Integer.toHexString (classNum & 0xffffffff));
            }
            else
            if (array_dim == 1) // single dimension primitive array - use magic
            result = Tools.createClassClass(0xc9000021, classNum << 24, 0);
            else
            result = Tools.createClassClass(0xd5000020 | array_dim, 0xd5000000, classNum << 16);
        }
        return result;
    }

    public Class getDeclaringClass()
    {
        // Any failure to find the declaring class becomes an IllegalArgumentException carrying the
        // class name from Tools.
        try
        {
            return Method.getClassClass (classnum, 0, false);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException ("Cannot find class " +
                Tools.getClassNameFromNum(classnum));
        }
    }

    public int getModifiers()
    {
        // Selector 3 holds the access flags, so 0x09 maps to PUBLIC plus STATIC. Only the six bits
        // tested below are mapped, so others such as 0x10 and 0x20 never appear in the result.
        int i = Tools.getMethodPrimitive (classnum, methodnum, 3);
        int result = 0;
        if ((i & 0x01) != 0)
            result |= Modifier.PUBLIC;
        if ((i & 0x02) != 0)
            result |= Modifier.PRIVATE;
        if ((i & 0x04) != 0)
            result |= Modifier.PROTECTED;
        if ((i & 0x08) != 0)
            result |= Modifier.STATIC;
        if ((i & 0x40) != 0)
            result |= Modifier.ABSTRACT;
        if ((i & 0x80) != 0)
            result |= Modifier.NATIVE;
        return result;
    }

    public String getName ()
    {
        return Tools.getMethodString (classnum, methodnum, 0);
    }

    public Class[] getParameterTypes()
    {
        if (retType == null) computeParameters ();
        return params;
    }

    public Class getReturnType()
    {
        if (retType == null) computeParameters ();
        return retType;
    }

    public Object invoke(Object obj, Object[] args) throws
        IllegalAccessException,
        IllegalArgumentException,
        InvocationTargetException
    {
        // Bit 0x08 marks a static method, which needs no receiver. Bit 0x80 marks a native one,
        // which is refused before anything else is checked.
        int access_flags = Tools.getMethodPrimitive (classnum, methodnum, 3);
        boolean object_needed = (access_flags & 0x08) == 0; // not static
        Object retval = null;
        int method_num = -1;
        // This local copy is the class handed to invoke0 and becomes the receiver's class for
        // interface methods, while this.classnum keeps naming the declaring class for lookups.
        int classnum = this.classnum;
        
        if ((access_flags & 0x80) != 0) // native
            throw new IllegalAccessException ("Only non-native implemented methods can be invoked");
        
        if (this.retType == null)
            computeParameters ();
        
        // A null args array counts as no arguments, so a method without parameters can be called
        // with null.
        if (args == null)
        {
            args = new Object [0];
        }
        
        if (object_needed && obj == null)
            throw new NullPointerException("cannot execute on null object");
        
        // A receiver, when one is given, is type-checked even for a static method.
        if (obj != null)
        {
            // does the object match the method?
            int objClassNum = Tools.getDaClassNumber (obj);
            if (! isSuperClass (this.classnum, objClassNum))
                throw new IllegalArgumentException ("object not of correct type " +
                "- classnum " + this.classnum + " versus classnum " +
                objClassNum);
            
            // Bit 0x200 in the class access flags marks an interface.
            int class_access = Tools.getAccessFlags (this.classnum);
            
            // handle interfaces (need to resolve: interface call on object -> actual call on object)
            
            if ((class_access & 0x200) != 0)
            {
                // now, now.. interfaces require a little bit of work.
                
                classnum = objClassNum;
                // Maps the interface's method number to the implementing method's number on the
                // receiver's class; -1 means there is none.
                method_num = Tools.inum2mnum (classnum, Tools.getMethodPrimitive (this.classnum,
                    methodnum, 2));
                if (method_num == -1)
                    throw new IllegalArgumentException ("Object does not implement this interface");
            }
        } // object != null
        
        if (args.length != params.length)
            throw new IllegalArgumentException("param array not of correct size");
        
        // go through the list of parameters, checking if we're ok
        if (args.length != 0) checkParameters (args);
        
        // One int for each argument slot counted by computeParameters, plus one for the receiver
        // when the method is not static.
        int argSize = (argArraySize + (object_needed ? 1 : 0));
        int argArray [] = new int [argSize];
        
        int i = 0;
        if (object_needed) // non static method, object passed cannot be null
        {
            // The receiver goes first, as the low 32 bits of its reference value.
            argArray [i++] = (int) (Tools.obj2long (obj) & 0xffffffffL);
        }
        
        // copy parameters
        for (int j = 0; j < args.length; j++)
        {
            // float and double travel as IEEE bit patterns rather than converted values, so 1.0f
            // is passed as 0x3f800000.
            boolean usebits = (params [j] == float.class || params [j] == double.class);
            long nargl = Method.obj2int (args [j], params [j].isPrimitive(), usebits);
            
            // long and double take two slots, low word first, so 0x100000002L becomes 2 and then
            // 1.
            if (params [j] == long.class || params [j] == double.class)
            {
                argArray [i++] = (int) (nargl & 0xffffffffL);
                argArray [i++] = (int) (nargl >> 32 & 0xffffffffL);
            }
            else
            {
                argArray [i++] = (int) (nargl & 0xffffffffL);
            }
            if (i >= argArray.length) break;
        }
        
        long retl = 0;
        // A non-interface call uses the declaring class's own method number.
        if (method_num == -1) method_num = Tools.getMethodPrimitive (this.classnum,
            methodnum, 2);
        
        try
        {
            retl = Tools.invoke0 (classnum, method_num, argArray);
        }
        catch (Exception e) 
        { 
            // Any exception raised by invoke0 reaches the caller wrapped in
            // InvocationTargetException.
            throw new InvocationTargetException (e);
        }
        
        return Method.convertReturnValue (retl, retType);
    }
    
    /**
     * Walks clnum1's superclass chain, stopping after the class whose superclass number is 0. It
     * then checks the interfaces listed on each class of that chain. If clnum equals clnum1, it
     * returns true at once.
     */
    static boolean isSuperClass (int clnum, int clnum1)
    {
        // par starts at -1 so the first pass runs. The loop ends once the class just tested was
        // number 0, so class 0 itself is compared: with clnum1 5 whose superclass is 0, both 5 and
        // 0 are tried, and clnum 0 matches any class.
        int par = -1;
        int cur = clnum1;
        
        while (par != 0)
        {
            if (clnum == cur) return true;
            par = cur;
            cur = Tools.getSuperclassNumber (cur);
        }
        
        // check the interfaces of the given class and of each of its superclasses
        for (par = -1, cur = clnum1; par != 0; par = cur, cur = Tools.getSuperclassNumber (cur))
        {
            int interfaces [] = Tools.getInterfacesNative (cur);
            // A class without an interface list is skipped.
            if (interfaces == null) continue;
            for (int j = 0; j < interfaces.length; j++)
            {
                if (clnum == interfaces [j]) return true;
            }
        }
        
        return false;
    }

    /**
     * For a reference, returns its reference value. For a primitive, widens the boxed value to a
     * long: true gives 1, 'A' gives 65. A float without use_bits truncates (2.7f gives 2). A
     * Number type not listed here yields 0.
     */
    static long obj2int (Object arg1, boolean primitive, boolean use_bits)
    {
        long nargl = 0;
        if (! primitive)
        {
            nargl = Tools.obj2long(arg1);
        }
        else
            // we have a primitive type
        if (primitive && arg1 instanceof Number)
        {
            nargl = 
                (arg1 instanceof Byte) ? ((Byte) arg1).byteValue() :
                (arg1 instanceof Short) ? ((Short) arg1).shortValue() :
                (arg1 instanceof Integer) ? ((Integer) arg1).intValue() :
                (arg1 instanceof Long) ? ((Long) arg1).longValue() :
                (arg1 instanceof Float) ?
                ((use_bits) ? Float.floatToIntBits(((Float) arg1).floatValue()) :
                    (long) ((Float) arg1).floatValue())
                :
                (arg1 instanceof Double) ?
                    ((use_bits) ? Double.doubleToLongBits(((Double) arg1).doubleValue())
                    : (long) ((Double) arg1).doubleValue())
                : 0;
        }
        else if (arg1 instanceof Boolean & primitive)
        {
            nargl = ((Boolean) arg1).booleanValue() ? 1 : 0;
        }
        else if (arg1 instanceof Character & primitive)
        {
            nargl = ((Character) arg1).charValue();
        }
        else if (primitive)
        {
            // Null, or any other object, given for a primitive parameter throws here.
            // checkParameters relies on this to reject it.
            throw new IllegalArgumentException ("not a prim");
        }
        else
            throw new IllegalArgumentException ("What am I to do now?");
        
        return nargl;
    }
    
    public String toString ()
    {
        if (retType == null) computeParameters ();
        // j is numArgs. The loop appends every parameter except the last with a trailing comma,
        // and the last is added after it, so (int, long) prints int,long and zero parameters print
        // ().
        int i = 0, j = numArgs;
        StringBuffer res = new StringBuffer ();
        
        res.append (Modifier.toString (getModifiers()));
        res.append (' ');
        res.append (retType.getName());
        res.append (' ');
        res.append (getDeclaringClass().getName());
        res.append ('.');
        res.append (getName());
        res.append ('(');
        for (i = 0; i < j - 1; i++)
        {
            res.append (params [i].getName());
            res.append (',');
        }
        if (j > 0) res.append (params [i].getName());
        res.append (')');
        
        return res.toString();
    }
}
