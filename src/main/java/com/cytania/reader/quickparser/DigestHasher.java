/*
 * Turns a char window into a non-negative int by digesting the window's text with the configured
 * MessageDigest. It then divides the first 16 digest bytes, as two longs, by a byte sum and folds
 * the result into 31 bits. CharSlice uses this as its hash.
 */
package com.cytania.reader.quickparser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

class DigestHasher extends Hasher {

    MessageDigest digest;

    private static final String algorithm;

    // algorithm name is stored XOR-encoded with a repeating 5-value key
    static {
        char[] ch = "".toCharArray();
        for (int i = 0; i < ch.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 59;
                    break;
            }
            ch[i] ^= key;
        }
        algorithm = new String(ch).intern();
    }

    public DigestHasher() {
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int hashcode(Object o) {
        char[] chars = (char[]) o;
        // Copies only when start and length do not cover the whole array.
        if (start != 0 || length != chars.length) {
            chars = Arrays.copyOfRange(chars, start, start + length);
        }
        String string = new String(chars);
        byte[] bytes = string.getBytes();
        // digest() also resets the MessageDigest, so the same instance can hash again.
        digest.update(bytes);
        byte[] buffy = digest.digest();
        // Starting at 1 keeps the divisor above zero; with an ASCII-compatible default charset,
        // "AB" gives 1+65+66 = 132.
        int hash = 1;
        for (byte aBuff : bytes) {
            int i = (aBuff & 0xFF);
            hash += i;
        }

        long v1 = 0;
        for (int i = 0; i < 8; i++){
            v1 = (v1 << 8) | (buffy[i] & 0xFF);
        }
        long v2 = 0;
        for (int i = 8; i < 16; i++){
            v2 = (v2 << 8) | (buffy[i] & 0xFF);
        }
        v1/=hash;
        // The mask clears the sign bit, keeping the result in 0 to 2^31-1 even when v1 or v2 is
        // negative.
        hash = (int) ((v1 + (v2/hash)) & ((1L << 31) - 1L));
        return hash;
    }
}
