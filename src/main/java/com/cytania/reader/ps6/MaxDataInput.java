/*
 * Wraps a DataInput so that reads stop at a byte limit counted from construction, with a limit of
 * zero meaning no limit. Most reads first ask available(int) how many of the requested bytes still
 * fit, advance position through incr and then delegate to the wrapped source. When a multi-byte
 * value only partly fits, the remaining bytes are read into a zero-filled buffer and decoded by
 * Transformer with the order flag taken from byteOrder. When nothing fits, LengthExceededException
 * is thrown. readLine and readUTF reuse the same position accounting.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.Transformer;
import com.cytania.uio.io.IOutils;

import java.io.CharArrayWriter;
import java.io.DataInput;
import java.io.IOException;

/**
 * This class extends functionality of DataInput in such way
 * that reading beyond the set limit is impossible.
 */
public class MaxDataInput implements DataInput {

    /**
     * Stream that every read is delegated to; bytes read from it directly are not counted in
     * position.
     */
    DataInput source;

    /**
     * Byte budget for this wrapper; zero disables the check in both available methods.
     */
    final long limit;
    /**
     * Bytes consumed through this wrapper, starting at 0, so it is relative to wherever the source
     * stood at construction, not an offset in the source.
     */
    long position;
    // byte order marker: 0x4D4D ("MM") or 0x4949 ("II")
    final int byteOrder;

    /**
     * Creates new MaxDataInput.
     */
    public MaxDataInput(DataInput source, long limit) {
        this.source = source;
        this.limit = limit;
        // Without an explicit order, partial-value decoding uses 0x4D4D.
        this.byteOrder = 0x4D4D;
    }

    /**
     * Creates new MaxDataInput.
     */
    public MaxDataInput(DataInput source, long limit, int byteOrder) {
        this.source = source;
        this.limit = limit;
        // Stored without a check; any value other than 0x4D4D makes the partial reads pass false
        // as the order flag to Transformer.
        this.byteOrder = byteOrder;
    }

    public void readFully(byte b[]) throws IOException {
        readFully(b, 0, b.length);
    }

    /**
     * Reads only the part of len that fits, then reports the shortfall. With 4 bytes left and len
     * 10, four bytes land at b[off] onward, position grows by 4 and LengthExceededException(6) is
     * thrown.
     */
    public void readFully(byte b[], int off, int len) throws IOException {
        int available = available(len);
        source.readFully(b, off, available);
        incr(available);
        if (available < len)
            throw new LengthExceededException(len - available);
    }

    /**
     * The returned count is the one computed by available(n). When that is zero, which includes a
     * request for 0 bytes, LengthExceededException(n) is thrown.
     */
    public int skipBytes(int n) throws IOException {
        int available = available(n);
        if (available > 0) {
            source.skipBytes(available);
            incr(available);
            return available;
        } else {
            throw new LengthExceededException(n);
        }
    }

    public boolean readBoolean() throws IOException {
        if (available(1) > 0) {
            incr(1);
            return source.readBoolean();
        } else {
            throw new LengthExceededException(1);
        }
    }

    public byte readByte() throws IOException {
        if (available(1) > 0) {
            incr(1);
            return source.readByte();
        } else {
            throw new LengthExceededException(1);
        }
    }

    public int readUnsignedByte() throws IOException {
        if (available(1) > 0) {
            incr(1);
            return source.readUnsignedByte();
        } else {
            throw new LengthExceededException(1);
        }
    }

    /**
     * A full fit delegates to source.readShort, which is big-endian under the DataInput contract
     * whatever byteOrder says. byteOrder only affects the one-byte-left path: the single byte goes
     * to temp[0], temp[1] stays 0 and Transformer decodes the pair.
     */
    public short readShort() throws IOException {
        int available = available(2);
        if (available == 2) {
            incr(2);
            return source.readShort();
        } else if (available == 1) {
            incr(1);
            byte temp[] = new byte[2];
            temp[0] = source.readByte();
            return (short) Transformer.byteToShort(temp, 0, byteOrder == 0x4D4D);
        } else {
            throw new LengthExceededException(1);
        }
    }

    public int readUnsignedShort() throws IOException {
        int available = available(2);
        if (available == 2) {
            incr(2);
            return source.readUnsignedShort();
        } else if (available == 1) {
            incr(1);
            byte temp[] = new byte[2];
            temp[0] = source.readByte();
            return Transformer.byteToShort(temp, 0, byteOrder == 0x4D4D);
        } else {
            throw new LengthExceededException(1);
        }
    }

    public char readChar() throws IOException {
        int available = available(2);
        if (available == 2) {
            incr(2);
            return source.readChar();
        } else if (available == 1) {
            incr(1);
            byte temp[] = new byte[2];
            temp[0] = source.readByte();
            return (char) Transformer.byteToChar(temp, 0, byteOrder == 0x4D4D);
        } else {
            throw new LengthExceededException(1);
        }
    }

    /**
     * Trace with limit 10 and position 8. available(4) gives 2, position becomes 10, two bytes
     * fill temp[0] and temp[1], temp[2] and temp[3] stay 0, and the buffer is decoded per
     * byteOrder. The next call finds 0 left and throws LengthExceededException(1).
     */
    public int readInt() throws IOException {
        int available = available(4);
        if (available == 4) {
            incr(4);
            return source.readInt();
        } else if (available > 0) {
            incr(available);
            byte temp[] = new byte[4];
            temp[0] = source.readByte();
            for (int i = 1; i < available; i++) {
                temp[i] = source.readByte();
            }
            return Transformer.byteToInt(temp, 0, byteOrder == 0x4D4D);
        } else {
            throw new LengthExceededException(1);
        }
    }

    /**
     * Same scheme as readInt over eight bytes. The first byte is read before the loop, so the loop
     * starts at index 1 and ends after available bytes in all.
     */
    public long readLong() throws IOException {
        int available = available(8);
        if (available == 8) {
            incr(8);
            return source.readLong();
        } else if (available > 0) {
            incr(available);
            byte temp[] = new byte[8];
            temp[0] = source.readByte();
            for (int i = 1; i < available; i++) {
                temp[i] = source.readByte();
            }
            return Transformer.byteToLong(temp, 0, byteOrder == 0x4D4D);
        } else {
            throw new LengthExceededException(1);
        }
    }

    public float readFloat() throws IOException {
        int available = available(4);
        if (available == 4) {
            incr(4);
            return source.readFloat();
        } else if (available > 0) {
            incr(available);
            byte temp[] = new byte[4];
            temp[0] = source.readByte();
            for (int i = 1; i < available; i++) {
                temp[i] = source.readByte();
            }
            return Transformer.byteToFloat(temp, 0, byteOrder == 0x4D4D);
        } else {
            throw new LengthExceededException(1);
        }
    }

    public double readDouble() throws IOException {
        int available = available(8);
        if (available == 8) {
            incr(8);
            return source.readDouble();
        } else if (available > 0) {
            incr(available);
            byte temp[] = new byte[8];
            temp[0] = source.readByte();
            for (int i = 1; i < available; i++) {
                temp[i] = source.readByte();
            }
            return Transformer.byteToDouble(temp, 0, byteOrder == 0x4D4D);
        } else {
            throw new LengthExceededException(1);
        }
    }

    /**
     * Reads single bytes until a terminator or until available() bytes have been taken;
     * available() is Integer.MAX_VALUE when limit is 0. The terminator is included in the returned
     * string, and position is advanced once with the total count after the loop.
     */
    public String readLine() throws IOException {
        CharArrayWriter out = new CharArrayWriter();
        int count = 0;
        int available = available();
        boolean eof = false;
        while (!eof && count < available) {
            int b = source.readByte();
            count++;
            out.write(b);
            switch (b) {
                case -1:
                case '\n':
                    eof = true;
                    break;
                case '\r':
                    eof = true;
                    // the byte after '\r', if within the limit, is consumed and counted; only '\n' is kept
                    if (count < available) {
                        count++;
                        if (source.readByte() == '\n') {
                            out.write('\n');
                        }
                    }
                    break;
            }
        }
        incr(count);
        return out.toString();
    }

    public final String readUTF() throws IOException {
        // The two-byte length prefix is read through readUnsignedShort, so it counts against the
        // limit before the body does.
        return readUTF(readUnsignedShort());
    }

    /**
     * If the body does not fit, readFully reads what it can and throws, so no string is returned.
     */
    public final String readUTF(int utfLength) throws IOException {
        byte utfBytes[] = new byte[utfLength];
        readFully(utfBytes, 0, utfLength);
        return IOutils.readUTF(utfBytes);
    }

    /**
     * Maximum number of bytes able to read
     */
    protected int available(int i) {
        // A limit of 0 returns the request unchanged. Example with limit 10 and position 8: a
        // request for 4 fails the position + i < limit test and gets 2, while a request for 1
        // passes and gets 1. The mask clears the sign bit of the narrowed result.
        if (limit == 0) {
            return i;
        } else {
            if (position + i < limit) {
                return i;
            } else {
                return (int) (limit - position) & 0x7fffffff;
            }
        }
    }

    /**
     * Maximum number of bytes left able to read
     */
    public int available() {
        // Unlimited wrappers report Integer.MAX_VALUE; otherwise the remainder is clamped at 0,
        // narrowed to int and masked to a non-negative value.
        if (limit == 0) {
            return Integer.MAX_VALUE;
        } else {
            return (int) Math.max(0, (limit - position)) & 0x7fffffff;
        }
    }

    /**
     * The only code in this class that changes position.
     */
    protected void incr(long l) {
        position += l;
    }
}
