/*
 * Computes MD5 digests as lowercase hexadecimal strings.
 */
package dravedor.erp.framework.tools;

import dravedor.erp.framework.exception.ERPException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {

    /**
     * 小写十六进制的md5
     */
    public static String md5Hex(byte[] bytes) {
        try {
            // Signum 1 makes BigInteger read the digest as unsigned. %032x pads with leading
            // zeros, so a digest that starts with zero bytes still gives 32 characters.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new ERPException("MD5不可用", e);
        }
    }
}
