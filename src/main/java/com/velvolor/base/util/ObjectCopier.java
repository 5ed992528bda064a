/*
 * Copies an object by writing it with Java serialization to an in-memory byte array and reading a
 * fresh instance back; any failure is rethrown unchecked.
 */
package com.velvolor.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Utility class to create a deep copy of a Serializable object.
 */
public class ObjectCopier {

    /**
     * Every object reachable from the argument must be Serializable, or writeObject fails and its
     * NotSerializableException comes out wrapped in a RuntimeException; null comes back as null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T object) throws RuntimeException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        ObjectInputStream in = null;
        try {
            out = new ObjectOutputStream(byteOut);
            out.writeObject(object);
            out.flush();
            in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
            // readObject builds a new object graph from the bytes, and transient fields in it hold
            // default values.
            return (T) in.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

}
