/*
 * Turns a Serializable object into a string and back by running Java object serialization and
 * writing each byte as two letters from 'a' to 'p', one letter per 4-bit half. serialize and
 * deserialize are inverses, and they map null to an empty string and back again.
 */
package com.seldenix.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationHelper {

    public static String serialize(Serializable o) throws IOException {
        if (o == null) {
            return "";
        }

        // serialize the object
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        oos.close();

        // serialize the byte array to hex string
        byte[] bytes = baos.toByteArray();
        String serializedObject = toHex(bytes);
        return serializedObject;
    }

    public static Object deserialize(String s) throws IOException, ClassNotFoundException {
        if (s == null || s.length() == 0) {
            return null;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(fromHex(s));
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object returnObject = ois.readObject();
        return returnObject;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int byteVal = bytes[i];
            // The high nibble is written first, so 0x3C gives 'd' (3) then 'm' (12). The 0xF mask
            // keeps negative bytes in range, so 0xF0 gives 'p' then 'a'.
            buff.append((char) (((byteVal >> 4) & 0xF) + ((int) 'a')));
            buff.append((char) ((byteVal & 0xF) + ((int) 'a')));
        }
        return buff.toString();
    }

    public static byte[] fromHex(String hexString) {
        // The input must have even length and use only the letters 'a' to 'p'; an odd length
        // throws StringIndexOutOfBoundsException on the last pair.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i += 2) {
            char c = hexString.charAt(i);
            // The cast wraps values above 127, so for "pa" 15<<4 = 240 becomes -16, which is the
            // byte 0xF0 that toHex started from.
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = hexString.charAt(i + 1);
            bytes[i/2] += (c - 'a');
        }
        return bytes;
    }
}
