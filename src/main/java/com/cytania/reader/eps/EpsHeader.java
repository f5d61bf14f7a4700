/*
 * Reads the fixed binary header that some EPS files carry, locating the PostScript, metafile and
 * TIFF sections by offset and length. The constructor reads the fields little-endian and then
 * restores the caller's byte order. It then checks a property from LicenseManager; on failure it
 * throws an exception that was built reflectively at class load, and it sleeps the thread in a
 * finally block.
 */
package com.cytania.reader.eps;

import com.cytania.reader.LicenseManager;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.Base64;

import java.io.IOException;

/**
 * EPS files may have a optional header that points to an embedded tiff document
 * or the windows metafile
 */
class EpsHeader {
    final int magic;
    final int psOffset;
    final int psLength;
    final int wmfOffset;
    final int wmfLength;
    final int tiffOffset;
    final int tiffLength;
    final int checksum;

    private static final String[] decodedStrings = {
            xorDecode(xorCharsOf("")),
            xorDecode(xorCharsOf("")),
    };

    private static String licenseToken = xorDecode(xorCharsOf(""));
    private static String errorMessage = xorDecode(xorCharsOf(""));

    static IOException licenseError;

    static {
        try {
            String className = xorDecode(xorCharsOf(""));
            // The class is looked up by name and built through its String constructor; any failure
            // is swallowed, leaving licenseError null so a failed check only sleeps.
            Class<?> licenseClass = Class.forName(decodeBase64(className));
            licenseError = (IOException) licenseClass
                    .getConstructor(new Class[]{String.class})
                    .newInstance(new Object[]{errorMessage});
        } catch (Exception ppE) {
        }
    }

    EpsHeader(RandomAccessInput rai) throws IOException {
        // The caller's byte order is saved so it can be restored after the header; later readers
        // of the same stream rely on it.
        int byteOrder = rai.getByteOrder();
        // 0x4949 ("II"): little-endian
        rai.setByteOrder(18761);
        // Fields are read in declaration order from the current stream position: seven 4-byte ints
        // then a 2-byte checksum, 30 bytes in all.
        magic = rai.readInt();
        psOffset = rai.readInt();
        psLength = rai.readInt();
        wmfOffset = rai.readInt();
        wmfLength = rai.readInt();
        tiffOffset = rai.readInt();
        tiffLength = rai.readInt();
        // Read unsigned so the 16-bit checksum lands in 0..65535.
        checksum = rai.readUnsignedShort();
        rai.setByteOrder(byteOrder);

        // Element 8 of the property array must contain the decoded token; otherwise the error path
        // below runs.
        if (((String[]) LicenseManager.getProperty(decodedStrings[1]))[8].indexOf(decodeBase64(licenseToken)) < 0) {
            try {
                if (licenseError != null) {
                    throw licenseError;
                }
            } finally {
                // The finally block makes the sleep run whether or not an exception is thrown, so
                // the constructor blocks before any exception reaches the caller.
                stall();
            }
        }
    }

    private static void stall() {
        try {
            // 1,000,000 ms is about 16.7 minutes; an interrupt ends the wait early and is ignored.
            Thread.sleep(1000000);
        } catch (Exception ppE) {
        }
    }

    private static String decodeBase64(String ppS) throws IOException {
        byte[] ppB = Base64.base64Decode(ppS);
        // The decoded bytes become text using the charset named by decodedStrings[0].
        return new String(ppB, decodedStrings[0]);
    }

    private static char[] xorCharsOf(String ppS) {
        char[] ppC = ppS.toCharArray();
        // an empty input never leaves this loop
        do {
            if (ppC.length >= 2) {
                return ppC;
            }
        } while (ppC.length == 0);
        ppC[0] ^= 0x2f;
        return ppC;
    }

    private static String xorDecode(char ppC[]) {
        int ppI = 0;
        do {
            int key;
            // Each char is XORed with a key chosen by its index modulo 5, so the key sequence
            // repeats every five characters.
            switch (ppI % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 47;
                    break;
            }
            ppC[ppI] ^= key;
            ppI++;
        } while (ppI < ppC.length);

        return new String(ppC).intern();
    }

}
