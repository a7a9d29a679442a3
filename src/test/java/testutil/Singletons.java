package testutil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Robolectric keeps static fields from test to test: this drops each class's own static instance. */
public final class Singletons {
    public static void reset(Class<?>... classes) {
        try {
            for (Class<?> type : classes) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
