/*
 * Wraps a DataOutput so that at most max bytes are written through it, with max of zero meaning no
 * limit. Each writer asks available(int) how many bytes fit, delegates to the wrapped stream and
 * records the count in written through incr. When a multi-byte value only partly fits, Transformer
 * produces its bytes with the order flag from byteOrder, the fitting prefix is written, and
 * LengthExceededException reports the shortfall. writeUTF instead shortens the string using
 * getUTF_Length and getLengthForUTF so that it is written whole.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.Transformer;

import java.io.DataOutput;
import java.io.IOException;

/**
 * This class extends functionality of DataOutput in such way
 * that writing beyond the set limit is impossible.
 */
public class MaxDataOutput
        implements DataOutput {

    /**
     * Bytes written through this wrapper since construction; only incr changes it, and getCount
     * reports it.
     */
    private int written;

    private DataOutput out;
    /**
     * Byte budget; zero turns off the check in both available methods.
     */
    public final int max;

    // byte order marker: 0x4D4D ("MM") or 0x4949 ("II")
    final int byteOrder;

    private static final String errorMessage;

    static {
        errorMessage = "".intern();
    }


    public MaxDataOutput(DataOutput out, int max) {
        this.out = out;
        this.max = max;
        byteOrder = 0x4D4D;
    }

    public MaxDataOutput(DataOutput out, int max, int byteOrder) {
        this.out = out;
        this.max = max;
        // Only the two markers are accepted; any other value throws IllegalArgumentException from
        // the constructor.
        switch (byteOrder) {
            case 0x4D4D:
            case 0x4949:
                this.byteOrder = byteOrder;
                break;
            default:
                throw new IllegalArgumentException(errorMessage);
        }
    }

    public long getCount() {
        return written;
    }

    public void write(int b) throws IOException {
        if ((max == 0) || (available(1) > 0)) {
            out.write(b);
            incr(1);
        } else {
            throw new LengthExceededException(1);
        }
    }

    public void write(byte b[]) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Example with max 10 and written 7: available(5) gives 3, three bytes from off are written,
     * written becomes 10 and LengthExceededException(2) is thrown. The partial bytes stay in the
     * wrapped stream.
     */
    public void write(byte b[], int off, int len) throws IOException {
        int available = available(len);
        if (available == len) {
            out.write(b, off, len);
            incr(len);
        } else {
            if (available > 0) {
                out.write(b, off, available);
                incr(available);
            }
            throw new LengthExceededException(len - available);
        }
    }

    public void writeBoolean(boolean v) throws IOException {
        if ((available(1) > 0)) {
            out.writeBoolean(v);
            incr(1);
        } else {
            throw new LengthExceededException(1);
        }
    }

    public void writeByte(int v) throws IOException {
        if ((available(1) > 0)) {
            out.writeByte(v);
            incr(1);
        } else {
            throw new LengthExceededException(1);
        }
    }

    /**
     * A full fit uses out.writeShort, which is big-endian under the DataOutput contract. byteOrder
     * only shapes the bytes of a partial write, where the first available bytes of Transformer's
     * array are sent. With 0 available nothing is written and the shortfall is 2.
     */
    public void writeShort(int v) throws IOException {
        int available = available(2);
        if (available == 2) {
            out.writeShort(v);
            incr(2);
        } else {
            byte temp[] = Transformer.shortToByte((short) v, byteOrder == 0x4D4D);
            out.write(temp, 0, available);
            incr(available);
            throw new LengthExceededException(2 - available);
        }
    }

    public void writeChar(int v) throws IOException {
        int available = available(2);
        if (available == 2) {
            out.writeChar(v);
            incr(2);
        } else {
            byte temp[] = Transformer.charToByte((char) v, byteOrder == 0x4D4D);
            out.write(temp, 0, available);
            incr(available);
            throw new LengthExceededException(2 - available);
        }
    }

    /**
     * Same pattern for four bytes: with 3 left, three bytes of the converted int go out, written
     * reaches max, and LengthExceededException(1) follows.
     */
    public void writeInt(int v) throws IOException {
        int available = available(4);
        if (available == 4) {
            out.writeInt(v);
            incr(4);
        } else {
            byte temp[] = Transformer.intToByte(v, byteOrder == 0x4D4D);
            out.write(temp, 0, available);
            incr(available);
            throw new LengthExceededException(4 - available);
        }
    }

    public void writeLong(long v) throws IOException {
        int available = available(8);
        if (available == 8) {
            out.writeLong(v);
            incr(8);
        } else {
            byte temp[] = Transformer.longToByte(v, byteOrder == 0x4D4D);
            out.write(temp, 0, available);
            incr(available);
            throw new LengthExceededException(8 - available);
        }
    }

    public void writeFloat(float v) throws IOException {
        int available = available(4);
        if (available == 4) {
            out.writeFloat(v);
            incr(4);
        } else {
            byte temp[] = Transformer.floatToByte(v, byteOrder == 0x4D4D);
            out.write(temp, 0, available);
            incr(available);
            throw new LengthExceededException(4 - available);
        }
    }

    public void writeDouble(double v) throws IOException {
        int available = available(8);
        if (available == 8) {
            out.writeDouble(v);
            incr(8);
        } else {
            byte temp[] = Transformer.doubleToByte(v, byteOrder == 0x4D4D);
            out.write(temp, 0, available);
            incr(available);
            throw new LengthExceededException(8 - available);
        }
    }

    /**
     * Each char contributes its low 8 bits, as DataOutput.writeBytes does, so the byte count
     * equals s.length(). The partial path writes only the leading chars that fit.
     */
    public void writeBytes(String s) throws IOException {
        int len = s.length();
        int available = available(len);
        if (available == len) {
            out.writeBytes(s);
            incr(len);
        } else {
            for (int i = 0; i < available; i++) {
                out.write((byte) s.charAt(i));
            }
            incr(available);
            throw new LengthExceededException(len - available);
        }
    }

    /**
     * Example with "abc" and 3 bytes left: required is 6 and len is 1. 'a' is written whole, then
     * the first byte of 'b' per byteOrder, written grows by 3 and LengthExceededException(3) is
     * thrown.
     */
    public void writeChars(String s) throws IOException {
        int required = s.length() * 2;
        int available = available(required);
        if (available == required) {
            out.writeChars(s);
            incr(required);
        } else {
            int len = available / 2;
            for (int i = 0; i < len; i++) {
                out.writeChar(s.charAt(i));
            }

            if (available % 2 == 1) {
                byte temp[] = Transformer.charToByte(s.charAt(len), byteOrder == 0x4D4D);
                out.write(temp, 0, 1);
            }

            incr(available);
            throw new LengthExceededException(required - available);
        }
    }

    /**
     * Unlike the other writers, an over-limit string does not throw LengthExceededException. It is
     * cut to the prefix chosen by getLengthForUTF and written with its own length prefix, and
     * written grows by the size recomputed for that prefix.
     */
    public void writeUTF(String s) throws IOException {
        int required = getUTF_Length(s);
        int available = available(required);
        if (available == required) {
            out.writeUTF(s);
            incr(required);
        } else {
            int len = getLengthForUTF(s, available);
            s = s.substring(0, len);
            required = getUTF_Length(s);
            out.writeUTF(s);
            incr(required);
        }
    }

    /**
     * Counts bytes the way DataOutput.writeUTF encodes modified UTF-8: 1 for U+0001 to U+007F, 3
     * above U+07FF and 2 otherwise, including U+0000, plus 2 for the length prefix. For example,
     * "aé" gives 2 + 1 + 2 = 5.
     */
    public static int getUTF_Length(String str) {
        int strlen = str.length();
        int utflen = 0;
        int c;

        for (int i = 0; i < strlen; i++) {
            c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                utflen++;
            } else if (c > 0x07FF) {
                utflen += 3;
            } else {
                utflen += 2;
            }
        }
        return 2 + utflen;
    }

    /**
     * Spends utf_length minus the 2-byte prefix one char at a time. It returns the index of the
     * first char at which the budget reaches zero or below, or strlen if that never happens. Trace
     * for "abc" with utf_length 4: d starts at 2, falls to 1 at index 0 and to 0 at index 1, so 1
     * is returned.
     */
    public static int getLengthForUTF(String str, int utf_length) {
        int strlen = str.length();
        int d = utf_length - 2;
        int c;

        for (int i = 0; i < strlen; i++) {
            c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                d--;
                if (d <= 0) {
                    return i;
                }
            } else if (c > 0x07FF) {
                d -= 3;
                if (d == 0) {
                    return i;
                }
                if (d < 0) {
                    return i;
                }
            } else {
                d -= 2;
                if (d == 0) {
                    return i;
                }
                if (d < 0) {
                    return i;
                }
            }
        }
        return strlen;
    }

    /**
     * Example with max 10 and written 7: a request for 5 gets 3 and a request for 2 gets 2. With
     * max 0 the request comes back unchanged.
     */
    protected int available(int i) {
        if (max == 0) {
            return i;
        } else {
            if (written + i < max) {
                return i;
            } else {
                return (max - written);
            }
        }
    }

    /**
     * Reports Integer.MAX_VALUE when unlimited, otherwise the remainder clamped at 0.
     */
    public int available() {
        if (max == 0) {
            return Integer.MAX_VALUE;
        } else {
            return Math.max(0, (max - written));
        }
    }

    /**
     * The only code in this class that changes written; the long argument is narrowed back to int
     * by the compound assignment.
     */
    protected void incr(long l) {
        written += l;
    }
}
