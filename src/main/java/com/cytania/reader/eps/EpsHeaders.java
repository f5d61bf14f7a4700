/*
 * Builds text blocks for EPS output from a static string table and recognises a file's format from
 * its first bytes. At class load every table entry and creator are produced by passing a literal
 * through decryptChars and then decryptString. createHeader and createTrailer each choose between
 * two builders that join table entries in a fixed order, splicing in creator and, for the header,
 * the version number. detectStreamFormat reads the first four bytes and hands them to
 * detectFormat. detectStreamFormat and measureLineLength seek back before returning, leaving the
 * stream at zero or at the given offset.
 */
package com.cytania.reader.eps;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Helper methods for EPS files.
 */
class EpsHeaders {
    /**
     * Set once in the static block and spliced into the header and the preamble.
     */
    static String creator;
    /**
     * Entries are used only by index in the builders below, so reordering or inserting entries
     * changes every built block.
     */
    private static final String[] strings = {decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))};

    static {
        creator = decryptString(decryptChars(""));
    }

    /**
     * false builds the header with creator and version; true builds the trailer block instead.
     */
    static String createHeader(boolean trailer, int version) {
        if (!trailer) return buildHeader(creator, version);
        else return buildTrailer();
    }

    static String buildHeader(String creator, int version) {
        StringBuffer buf = new StringBuffer();
        buf.append(strings[8]);
        buf.append(strings[5]);
        buf.append(strings[7]);
        buf.append(strings[16]);
        buf.append(strings[2]);
        buf.append(strings[14]);
        // Entry 9 also opens the creator line in buildPreamble, so a change to it affects both
        // blocks.
        buf.append(strings[12] + creator + strings[10]);
        buf.append(strings[9] + creator + strings[11]);
        buf.append(strings[6]);
        // The version is appended in decimal, e.g. 3 adds the single digit 3 between the two
        // entries.
        buf.append(strings[3] + version + strings[1]);
        buf.append(strings[15]);
        buf.append(strings[18]);
        buf.append(strings[0]);
        buf.append(strings[4]);
        buf.append(strings[17]);
        buf.append(strings[13]);
        // The header ends with the keyword, a space, the version and a newline; version 7 appends
        // " 7\n".
        buf.append(EpsKeyword.BEGIN_XML_PACKET);
        buf.append(" " + version + "\n");
        return buf.toString();
    }

    static String createTrailer(boolean footer) {
        // false builds the preamble with creator; true builds the footer.
        if (!footer) return buildPreamble(creator);
        else return buildFooter();
    }

    static String buildTrailer() {
        StringBuffer buf = new StringBuffer();
        buf.append(strings[26]);
        buf.append(strings[20]);
        buf.append(strings[28]);
        buf.append(strings[23]);
        buf.append(strings[22]);
        buf.append(strings[21]);
        buf.append(strings[25]);
        buf.append(strings[27]);
        buf.append(strings[19]);
        buf.append(strings[24]);
        buf.append(strings[29]);
        return buf.toString();
    }

    static String buildPreamble(String creator) {
        StringBuffer buf = new StringBuffer();
        buf.append(strings[40]);
        buf.append(strings[9] + creator + strings[41]);
        buf.append(strings[42]);
        buf.append(strings[38] + creator + strings[37]);
        buf.append(strings[36]);
        buf.append(strings[39]);
        return buf.toString();
    }

    static String buildFooter() {
        StringBuffer buf = new StringBuffer();
        buf.append(strings[33]);
        // Entry 19 is shared with buildTrailer.
        buf.append(strings[19]);
        buf.append(strings[32]);
        buf.append(strings[35]);
        buf.append(strings[31]);
        buf.append(strings[30]);
        buf.append(strings[34]);
        return buf.toString();
    }

    /**
     * identifies an EPS header.
     *
     * @param data probably EPS header
     * @return 1 - Default Format, 2 - Viewable File Format, 4 - PDF File, 0 - unknown
     */
    static int detectFormat(byte[] data) {
        // Only the leading bytes are compared, so data longer than an identifier can still match;
        // the first identifier that matches decides the result.
        if (data == null) return 0;
        boolean allright = data.length >= EpsFile.VIEWABLE_IDENTIFIER.length;
        if (allright) {
            for (int i = 0; i < EpsFile.VIEWABLE_IDENTIFIER.length; i++) {
                if (data[i] != EpsFile.VIEWABLE_IDENTIFIER[i]) {
                    allright = false;
                    break;
                }
            }
            if (allright) return 2;
        }

        // Data shorter than an identifier skips that check rather than failing.
        allright = data.length >= EpsFile.DEFAULT_IDENTIFIER.length;
        if (allright) {
            for (int i = 0; i < EpsFile.DEFAULT_IDENTIFIER.length; i++) {
                if (data[i] != EpsFile.DEFAULT_IDENTIFIER[i]) {
                    allright = false;
                    break;
                }
            }
            if (allright) return 1;
        }

        allright = data.length >= EpsFile.PDF_IDENTIFIER.length;
        if (allright) {
            for (int i = 0; i < EpsFile.PDF_IDENTIFIER.length; i++) {
                if (data[i] != EpsFile.PDF_IDENTIFIER[i]) {
                    // As the last candidate, a mismatch here ends the search with 0 immediately.
                    return 0;
                }
            }
            return 4;
        }
        return 0;
    }

    static int measureLineLength(RandomAccessInput in, long offset) throws IOException {
        try {
            in.seek(offset);

            byte[] line = in.readByteLine();
            // Bytes consumed minus the returned line's length, plus one; offset 100, pointer 104
            // and a 3-byte line give 104 - 100 - 3 + 1 = 2.
            int lineLength = (int) (in.getFilePointer() - offset - line.length + 1);
            return lineLength;
        } finally {
            // Runs even when reading throws, so the stream is back at offset for the caller.
            in.seek(offset);
        }
    }

    static int detectStreamFormat(RandomAccessInput in) throws IOException {
        in.seek(0);
        try {
            // Only four bytes are read, so an identifier longer than four bytes can never match
            // here.
            byte[] data = new byte[4];
            in.readFully(data);
            int format = detectFormat(data);
            return format;
        } finally {
            // Seeks back to 0 whether detection succeeds or throws.
            in.seek(0);
        }
    }

    // single-character entries get their first char XOR-ed with 0x43
    private static char[] decryptChars(String value) {
        // Arrays of two or more chars come back unchanged; a single char is XOR-ed once and the
        // loop ends because its length is not zero, e.g. 0x41 becomes 0x41 ^ 0x43 = 0x02.
        char[] buf = value.toCharArray();
        final char[] original = buf;
        if (buf.length == 0) return buf;
        do {
            if (buf.length < 2) {
                if (buf.length != 0) {
                    buf[0] ^= 0x43;
                }
            } else {
                break;
            }
            buf = original;
        } while (buf.length == 0);
        return buf;
    }

    // XOR-decodes a string table entry with a five-value repeating key
    private static String decryptString(char[] buf) {

        // The array passed in is changed in place before being turned into a String.
        int lenght = buf.length;
        char key;
        for (int i = 0; i < lenght; i++) {
            // The key cycles with the index: positions 0 to 4 use 28, 26, 60, 19 and 67, then
            // repeat, so index 7 (7 % 5 = 2) uses 60.
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 67;
                    break;
            }
            buf[i] ^= key;
        }
        // Interning makes equal entries share one String instance.
        return new String(buf).intern();
    }
}
