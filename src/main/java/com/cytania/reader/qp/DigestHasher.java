/*
 * Turns a char range into a non-negative int by digesting its text and folding the digest.
 * hashcode reads the start and length set beforehand through setStart and setLength, encodes the
 * chars with the platform default charset, and combines the first 16 digest bytes with the byte
 * sum of the text.
 */
package com.cytania.reader.qp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

class DigestHasher extends HashFunction {

    MessageDigest digest;

    private static final String algorithm;

    // unmasks the string constant
    static {
        char[] cArr = "".toCharArray();
        int i = 0;
        while (i < cArr.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 18;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ key);
            i++;
        }
        algorithm = new String(cArr).intern();
    }

    public DigestHasher() {
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int hashcode(Object obj) {
        char[] ch = (char[]) obj;
        // The range is copied only when it does not cover the whole array.
        if (start != 0 || length != ch.length) {
            ch = Arrays.copyOfRange(ch, start, start + length);
        }
        byte[] data = new String(ch).getBytes();
        digest.update(data);
        // digest() also resets the MessageDigest, so each call hashes only its own data; the
        // algorithm must yield at least 16 bytes for the reads below.
        byte[] hashbytes = this.digest.digest();
        // sum starts at 1, so the divisions below never divide by zero; for "ab" it is 1 + 97 + 98
        // = 196.
        int sum = 1;
        if (QuickParser.testFlag) {
            ObjectStack.SObject.counter++;
        }
        for (byte i : data) {
            sum += i & 0xff;
        }
        // first and second 8 digest bytes as big-endian longs, scaled by the byte sum
        long result = 0;
        for (int i = 0; i < 8; i++) {
            result = (result << 8) | (hashbytes[i] & 0xff);
        }
        long result2 = 0;
        for (int i = 8; i < 16; i++) {
            result2 = (result2 << 8) | (hashbytes[i] & 0xff);
        }
        result /= sum;
        // Both longs may be negative, since signed division keeps the sign; masking with
        // 0x7FFFFFFF after truncating to int keeps the result non-negative.
        return (int) (((result + (result2 / sum)) & 0x7FFFFFFF));
    }
}
