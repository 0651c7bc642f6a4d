/*
 * Reflection helpers that find a field by its Java name or its Gson serialized name, searching up
 * the class hierarchy. setField uses getField, checks type compatibility before writing, and logs
 * instead of throwing when access is refused.
 */
package com.cyvivex.core.serialization;

import android.util.Log;

import com.cyvivex.core.exception.FormattingException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public class ParsingUtil {

    private static final String logTag = ParsingUtil.class.getSimpleName();

    public static void setField(Object target, String name, Object value) throws FormattingException {

        Field f = getField(target, name);

        if (f != null) {
            try {
                // A null value skips this check. A primitive field rejects a boxed value because
                // isAssignableFrom compares classes exactly, for example int against Integer.
                if (value != null && !(f.getType().isAssignableFrom(value.getClass()))) {
                    throw new FormattingException("Unexpected object type. " +
                            "Field: " + f.getName() + " of class " + f.getDeclaringClass().getName() +
                            " is of type: " + f.getType() +
                            " but an object of type " + value.getClass() + " is to be assigned to it");
                }

                // This is required for private fields, which getDeclaredFields returns regardless
                // of visibility.
                f.setAccessible(true);
                f.set(target, value);
            }
            catch (IllegalAccessException e) {
                Log.w(logTag, "Unable to set field. Class: " + f.getDeclaringClass() + ". Field: " + f.getName());
            }
        }
    }

    public static Field getField(Object target, String name) {
        Field f = null;
        Class<?> cl = target.getClass();
        // Subclass fields are checked before superclass fields, so a name declared in both
        // resolves to the subclass field. Null is returned when no class in the chain matches.
        while (cl != null && f == null) {
            for (Field declaredField : cl.getDeclaredFields()) {
                if (declaredField.getName().equals(name)) {
                    f = declaredField;
                    break;
                }
                else if (declaredField.getAnnotation(SerializedName.class) != null && name.equals(declaredField.getAnnotation(SerializedName.class).value())) {
                    f = declaredField;
                    break;
                }
            }

            cl = cl.getSuperclass();
        }

        return f;
    }
}
