package app.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches a library's non-public fields and methods by name. A member that cannot be reached, or a
 * method that throws, ends in an IllegalStateException around the reflective exception.
 */
public final class HiddenMembers {
    private HiddenMembers() {}

    /** The value of type's field name in owner (null for a static field). */
    public static Object field(Class type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setField(Class type, Object owner, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls type's method name, taking types, on owner (null for a static method). */
    public static Object call(Class type, Object owner, String name, Class[] types, Object... args) {
        try {
            Method method = type.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(owner, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
