/*
 * Reports a filesystem path's block size, total block count and available block count by calling,
 * through reflection, the class that loadClass returns for CellApiType.STAT_FS. A static
 * initializer loads that class once and resolves six methods, one long-returning and one
 * int-returning variant for each figure. Each constructor call builds one instance for its path.
 * Each getter tries the long variant first, falls back to the int variant, and returns 0 when
 * neither yields a value.
 */
package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatFsAccessor extends ReflectionUtil {
    private static final String statFsClassName = ClassNameUtil.getName(StatFsAccessor.class);
    private static final Class<?> statFsClass;

    private static final Method intBlockSizeMethod;
    private static final Method longBlockSizeMethod;
    private static final Method intAvailableBlocksMethod;
    private static final Method longAvailableBlocksMethod;
    private static final Method intBlockCountMethod;
    private static final Method longBlockCountMethod;


    /**
     * Built once per accessor and shared by all three getters; it is null when statFsClass is
     * null.
     */
    private final Object statFsInstance;

    static {
        // Any failure here is rethrown unwrapped; since it escapes a static initializer, the JVM
        // reports anything that is not an Error as ExceptionInInitializerError, and the class
        // becomes unusable.
        try {
            statFsClass = loadClass(CellApiType.STAT_FS);

            // Each method name comes from a StringDecoder method that is looked up by an encoded name
            intBlockSizeMethod = findMethod(statFsClass, (String) StringDecoder.class
                    .getMethod(StringDecoder2.decode("", (char) 115, (char) 138, (char) 0),
                            String.class, char.class, char.class, char.class)
                    .invoke(null, "", (char) 115, (char) 138, (char) 0));
            longBlockSizeMethod = findMethod(statFsClass, (String) StringDecoder.class
                    .getMethod(StringDecoder2.decode("", (char) 209, (char) 5),
                            String.class, char.class, char.class)
                    .invoke(null, "", (char) 209, (char) 5));
            intAvailableBlocksMethod = findMethod(statFsClass, (String) StringDecoder.class
                    .getMethod(StringDecoder2.decode("", (char) 245, (char) 5),
                            String.class, char.class, char.class)
                    .invoke(null, "", (char) 43, (char) 0));
            longAvailableBlocksMethod = findMethod(statFsClass, (String) StringDecoder.class
                    .getMethod(StringDecoder2.decode("", (char) 43, (char) 0),
                            String.class, char.class, char.class)
                    .invoke(null, "", (char) 40, (char) 3));
            intBlockCountMethod = findMethod(statFsClass, (String) StringDecoder.class
                    .getMethod(StringDecoder2.decode("", (char) 40, (char) 3),
                            String.class, char.class, char.class)
                    .invoke(null, "", (char) 97, (char) 2));
            longBlockCountMethod = findMethod(statFsClass, (String) StringDecoder.class
                    .getMethod(StringDecoder2.decode("", (char) 202, (char) 3),
                            String.class, char.class, char.class)
                    .invoke(null, "", (char) 8, (char) 4));
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the decoder's own exception is what surfaces.
            throw sneakyThrow(e.getCause());
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    public  StatFsAccessor(String path) {
        // Looks up the one-argument constructor taking a String and passes the path to it.
        statFsInstance =  statFsClass == null ? null : createInstance(statFsClass, new Class[]{String.class}, new Object[]{path});
    }

    /**
     * @return Number of free blocks which may be used by the application
     */
    public long getAvailableBlocks() {
        // The long variant is preferred, and the int variant is consulted only when the long one
        // is absent or its call produces null. For example, a long result of 5000 is returned as
        // is, while an int result of 5000 is widened to 5000L.
        if (longAvailableBlocksMethod != null) {
            Long availableBlocks = (Long) invokeMethod(statFsInstance, longAvailableBlocksMethod);
            if (availableBlocks != null) return availableBlocks;
        }
        if (intAvailableBlocksMethod != null) {
            Integer availableBlocks = (Integer) invokeMethod(statFsInstance, intAvailableBlocksMethod);
            if (availableBlocks != null) return availableBlocks;
        }
        // A result of 0 also covers the case where no value could be read, so callers cannot tell
        // it apart from a real zero.
        return 0;
    }
    /**
     *
     * @return Number of blocks of storage
     */
    public long getBlockCount() {
        if (longBlockCountMethod != null) {
            Long blockCount = (Long) invokeMethod(statFsInstance, longBlockCountMethod);
            if (blockCount != null) return blockCount;
        }
        if (intBlockCountMethod != null) {
            Integer blockCount = (Integer) invokeMethod(statFsInstance, intBlockCountMethod);
            if (blockCount != null) return blockCount;
        }
        // Same fallback order as getAvailableBlocks: long first, then int, then 0.
        return 0;
    }
    /**
     *
     * @return Size of a single block of storage in bytes
     */
    public long getBlockSize() {
        if (longBlockSizeMethod != null) {
            Long blockSize = (Long) invokeMethod(statFsInstance, longBlockSizeMethod);
            if (blockSize != null) return blockSize;
        }
        if (intBlockSizeMethod != null) {
            Integer blockSize = (Integer) invokeMethod(statFsInstance, intBlockSizeMethod, new Object[0]);
            if (blockSize != null) return blockSize;
        }
        // Callers multiplying block size by a count get 0 whenever either figure was unavailable.
        return 0;
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked exceptions pass through without being
        // declared. The RuntimeException return type lets callers write throw sneakyThrow(...) so
        // the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
