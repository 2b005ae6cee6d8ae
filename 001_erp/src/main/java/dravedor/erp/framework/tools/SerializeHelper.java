/*
 * Converts objects to bytes and back with standard Java serialization, wrapping checked failures
 * in ERPException.
 */
package dravedor.erp.framework.tools;

import dravedor.erp.framework.exception.ERPException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java 序列化
 */
public class SerializeHelper {

    public static byte[] ObjectToByte(Object obj) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Closing the stream at the end of the try block flushes its buffered data into bytes,
            // which is why toByteArray runs only after the try.
            out.writeObject(obj);
        } catch (IOException e) {
            throw new ERPException("序列化失败", e);
        }
        return bytes.toByteArray();
    }

    public static Object ByteToObject(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // A class that cannot be found while reading surfaces as ClassNotFoundException and is
            // wrapped the same way as I/O errors.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new ERPException("反序列化失败", e);
        }
    }
}
