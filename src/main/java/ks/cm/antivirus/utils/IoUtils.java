/*
 * Closes a FileDescriptor through the platform's internal libcore I/O layer, reached only by
 * reflection: it loads the Libcore class, reads its static os field and calls that object's close
 * method with the descriptor. A missing class, field or method, or an exception thrown inside
 * close, ends the call quietly with nothing closed.
 */
package ks.cm.antivirus.utils;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IoUtils {
    // Best effort close through libcore's os; any reflection failure is ignored.
    public static void closeFileDescriptor(FileDescriptor fd) {
        try {
            Class<?> c = Class.forName("libcore.io.Libcore");
            try {
                Field osField = c.getDeclaredField("os");
                try {
                    osField.setAccessible(true);
                    Object os = osField.get(null);
                    Class cl = os.getClass();
                    try {
                        // getMethod finds only public methods, inherited ones included, on the
                        // runtime class of the os object.
                        Method closeMethod = cl.getMethod("close", FileDescriptor.class);
                        try {
                            closeMethod.invoke(os, fd);
                        } catch (InvocationTargetException e) {
                        }
                    } catch (NoSuchMethodException e) {
                    }
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            } catch (NoSuchFieldException e) {
            }
        } catch (ClassNotFoundException e) {
        }
    }
}
