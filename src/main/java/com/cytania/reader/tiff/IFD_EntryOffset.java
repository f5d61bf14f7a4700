/*
 * Holds TIFF directory entries whose values do not fit in the 12-byte entry record, so their
 * values are kept in a blob and read only when needed. Each nested subclass (float, double, 32-bit
 * integer, 16-bit integer, rational pair, byte) decodes the blob into a cached array in readValue,
 * using the entry's byte order, and formats that array for display in getValuesAsString. saveEntry
 * writes the entry record at one position and the value bytes at another, and hands the value
 * bytes to the subclass writeValue. writeValue re-encodes the cached array when it holds exactly
 * count values, and otherwise copies the blob, swapping multi-byte values when the output order
 * differs. The caches fill on first use, so reads, formatting and writes can be called in any
 * order.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.Transformer;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

/**
 * Entry with values that cannot be stored inside 4 bytes
 * ( i.e. Short Entry with more than two shorts
 * or Long Entry with more than one long )
 */
public abstract class IFD_EntryOffset extends IFD_Entry {
    // blob used for reading values
    IBlob blob;

    /**
     * Keeps the source value offset alongside the blob so that both clone methods can rebuild an
     * identical entry; no bytes are read here, so decoding waits until a value is first requested.
     */
    public IFD_EntryOffset(int tag, int type, int count, int byteOrder, long valueOffset, IBlob blob) {
        super(tag, type, count, byteOrder);
        this.valueOffset = valueOffset;
        this.blob = blob;
    }

    @Override
    public long saveEntry(RandomAccessOutput rout, long entryPosition, long valuePosition, int byteOrder) throws IOException {
        // Writes the standard 12-byte record: 2-byte tag, 2-byte type, 4-byte count, then a 4-byte
        // pointer to the values. The long position is narrowed to int because that pointer field
        // holds only four bytes.
        rout.seek(entryPosition);
        rout.writeShort(tag, byteOrder);
        rout.writeShort(type, byteOrder);
        rout.writeInt(count, byteOrder);
        rout.writeInt((int) valuePosition, byteOrder);

        // The values go at valuePosition, away from the entry record, which is what separates this
        // class from entries that store their values inline. The return value is the first free
        // byte after them; for example, a Short entry with count 5 written at 1000 returns 1000 +
        // 10 = 1010. No padding or word alignment is added here.
        rout.seek(valuePosition);
        return valuePosition + writeValue(rout, byteOrder);
    }

    @Override
    protected byte[] getRawValue() {
        // The length comes from get.length() rather than from count times the type width, and the
        // bytes are taken from the start of the blob.
        int len = get.length();
        return getValueBlob().getBytes(0, len);
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        // Wraps the blob stream so that readers cannot run past get.length() bytes, even when the
        // blob itself is longer.
        return new LimitedInputStream(blob.getBinaryStream(), get.length());
    }

    /* (non-Javadoc)
      * @see com.cytania.reader.tiff.IFD_Entry#isOffset()
      */
    @Override
    boolean isOffset() {
        // Tells callers that the values live at an offset outside the entry record.
        return true;
    }

    public IBlob getValueBlob() {
        return blob;
    }

    /**
     * Reads at most len bytes in chunks of up to 8192 and stops early at end of stream, so the
     * result can be shorter than requested. Callers size their arrays from the returned length, so
     * a short blob yields fewer values instead of an exception. For example, asking for three
     * floats (12 bytes) from a 10-byte blob returns 10 bytes, which decode to two floats.
     */
    private static byte[] readValueBytes(InputStream in, long len) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        long remaining = len;
        while (remaining > 0) {
            // The cast to int is within range because the requested size never exceeds the
            // 8192-byte buffer.
            int n = in.read(buf, 0, (int) Math.min(buf.length, remaining));
            if (n < 0) {
                break;
            }
            bout.write(buf, 0, n);
            remaining -= n;
        }
        return bout.toByteArray();
    }

    @Override
    public Object getValue() {
        // Subclasses other than Long rely on the inherited getValue0 for the value object.
        return getValue0();
    }

    @Override
    public Object getValueAsArray() {
        // The value is already an array for these entries, so the array form and the plain form
        // are the same object.
        return getValue();
    }

    public static class Float extends IFD_EntryOffset {
        public Float(int tag, int type, int count, int byteOrder, long valueOffset, IBlob blob) {
            super(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        public IFD_Entry cloneEntry() {
            // The clone shares the same blob but not the cached floats, so it decodes again on
            // first use.
            return new IFD_EntryOffset.Float(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        protected IFD_Entry cloneEntry(IBlob iBlob) {
            // Builds the same entry over a different blob, keeping tag, type, count, order and
            // offset.
            return new IFD_EntryOffset.Float(tag, type, count, byteOrder, valueOffset, iBlob);
        }

        /**
         * Decoded values; null until readValue runs. writeValue uses them only when the length
         * equals count.
         */
        float[] floats;

        /**
         * Marker appended by getValuesAsString when output reaches maxLen; it is built once when
         * the class loads.
         */
        private final static String separator;

        // decode the separator string
        static {
            // Each character is XORed with a key chosen by its position modulo 5, and the result
            // is interned.
            char[] chars = "".toCharArray();
            int i = 0;
            if (chars.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 19;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[i] ^= key;
                i++;
            } while (i < chars.length);
            separator = new String(chars).intern();
        }

        @Override
        protected Object peekValue() {
            return floats;
        }

        @Override
        protected void readValue() {
            // Sets an empty array first, so that if the read throws, the cache is non-null and
            // getValuesAsString does not retry on every call.
            floats = new float[0];
            try {
                // Widens count to long before multiplying by 4 so that the byte count cannot
                // overflow int.
                byte[] data = readValueBytes(blob.getBinaryStream(), (long) count * 4);
                // Integer division drops any trailing partial value; for example, 10 bytes give
                // two floats.
                floats = new float[data.length / 4];
                InputStream in = new ByteArrayInputStream(data);
                int i = 0;
                // 19789 == 0x4D4D ('MM'), big-endian
                if (byteOrder == 19789) {
                    for (; i < floats.length; i++) {
                        int l = IOutils.readIntBE(in);
                        floats[i] = java.lang.Float.intBitsToFloat(l);
                    }

                } else {
                    for (; i < floats.length; i++) {
                        int l = IOutils.readIntLE(in);
                        floats[i] = java.lang.Float.intBitsToFloat(l);
                    }

                }
            } catch (IOException e) {
                // Read errors are only logged; the cache keeps whatever was decoded before the
                // failure.
                Debug.print(e);
            }
        }

        @Override
        public String getValuesAsString(int maxLen) {
            if (floats == null) {
                readValue();
            }
            // Uses the default locale, so the decimal and grouping marks follow it; with two
            // fraction digits, 1.234 prints as 1.23.
            NumberFormat fmt = NumberFormat.getNumberInstance();
            fmt.setMaximumFractionDigits(2);
            StringBuffer sb = new StringBuffer();
            int i = 0;
            for (; i < floats.length; i++) {
                sb.append(fmt.format(floats[i]));
                sb.append(" ");
                // maxLen is a soft limit checked after each value, so the result can exceed it by
                // one value plus the marker. For example, with {1.234, 5.0} and maxLen 4, "1.23 "
                // already has length 5, so the marker is appended and the loop stops.
                if (sb.length() >= maxLen) {
                    sb.append(separator);
                    break;
                }
            }
            return sb.toString();
        }

        @Override
        public long writeValue(DataOutput out, int bo) throws IOException {
            int bytes = 4;
            // Byte length of the values as they are written; it is also the return value, so
            // saveEntry can advance its value position by it.
            long len = count * bytes;
            int i = 0;

            // Re-encodes from the cache only when it is complete; otherwise the original blob
            // bytes are copied, which also covers entries never decoded.
            if (floats != null && floats.length == count) {
                byte[] buffer = new byte[(int) len];
                // The buffer is built in the entry's own byte order (0x4D4D means big-endian), so
                // it can be written unchanged when the target order bo matches.
                Transformer.floatToByte(floats, 0, count, buffer, 0, byteOrder == 19789);
                if (bo == byteOrder) {

                    out.write(buffer);
                } else {
                    int offset = 0;
                    for (; i < count; i++) {
                        // For a different target order, each 4-byte value is sent through
                        // writeSwappedInt, which returns the offset of the next value in the
                        // buffer.
                        offset = writeSwappedInt(buffer, offset, out);
                    }

                }
                return len;
            } else {
                InputStream in = blob.getBinaryStream();
                if (bo == byteOrder) {
                    // Same-order copy goes one byte at a time, for len bytes straight from the
                    // blob stream.
                    for (; i < len; i++) {
                        out.write(in.read());
                    }

                } else {
                    for (; i < count; i++) {
                        // Different-order copy reads and re-emits count values of 4 bytes each
                        // through the swapping helper.
                        copySwappedInt(in, out);
                    }

                }
            }

            return len;
        }
    }

    public static class Double extends IFD_EntryOffset {
        public Double(int tag, int type, int count, int byteOrder, long valueOffset, IBlob blob) {
            super(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        public IFD_Entry cloneEntry() {
            // Shares the blob but not the cached doubles, so the clone decodes again when first
            // used.
            return new IFD_EntryOffset.Double(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        protected IFD_Entry cloneEntry(IBlob iBlob) {
            return new IFD_EntryOffset.Double(tag, type, count, byteOrder, valueOffset, iBlob);
        }

        /**
         * Decoded 8-byte values; null until readValue runs, and used by writeValue only when the
         * length equals count.
         */
        double[] doubles;

        /**
         * Truncation marker for getValuesAsString, built at class load in the same way as in Float
         * but with its own five keys.
         */
        private final static String separator;

        // decode the separator string
        static {
            char[] chars = "".toCharArray();
            int i = 0;
            if (chars.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 90;
                        break;
                    case 2:
                        key = 73;
                        break;
                    case 3:
                        key = 116;
                        break;
                    default:
                        key = 18;
                        break;
                }
                chars[i] ^= key;
                i++;
            } while (i < chars.length);
            separator = new String(chars).intern();
        }

        @Override
        protected Object peekValue() {
            return doubles;
        }

        @Override
        protected void readValue() {
            // Presetting an empty array keeps a failed read from being retried by every
            // getValuesAsString call.
            doubles = new double[0];
            try {
                // Each double takes 8 bytes, so count is widened to long before multiplying.
                byte[] data = readValueBytes(blob.getBinaryStream(), (long) count * 8);
                // Trailing bytes that do not make a whole double are dropped; 20 bytes give two
                // values.
                doubles = new double[data.length / 8];
                InputStream in = new ByteArrayInputStream(data);
                int i = 0;
                // 19789 == 0x4D4D ('MM'), big-endian
                if (byteOrder == 19789) {
                    for (; i < doubles.length; i++) {
                        long l = IOutils.readLongBE(in);
                        doubles[i] = java.lang.Double.longBitsToDouble(l);
                    }

                } else {
                    for (; i < doubles.length; i++) {
                        long l = IOutils.readLongLE(in);
                        doubles[i] = java.lang.Double.longBitsToDouble(l);
                    }

                }
            } catch (IOException e) {
                Debug.print(e);
            }
        }

        @Override
        public String getValuesAsString(int maxLen) {
            if (doubles == null) {
                readValue();
            }
            NumberFormat fmt = NumberFormat.getNumberInstance();
            // At most two fraction digits in the default locale, so 3.14159 shows as 3.14.
            fmt.setMaximumFractionDigits(2);
            StringBuffer sb = new StringBuffer();
            int i = 0;
            for (; i < doubles.length; i++) {
                sb.append(fmt.format(doubles[i]));
                sb.append(" ");
                // Checked after each value, so the text may pass maxLen by one number and the
                // marker.
                if (sb.length() >= maxLen) {
                    sb.append(separator);
                    break;
                }
            }
            return sb.toString();
        }

        @Override
        public long writeValue(DataOutput out, int bo) throws IOException {
            int bytes = 8;
            long len = count * bytes;
            int i = 0;

            if (doubles != null && doubles.length == count) {
                byte[] buffer = new byte[(int) len];
                // Encodes in the entry's stored order first; swapping happens per 8-byte value
                // only when bo differs.
                Transformer.doubleToByte(doubles, 0, count, buffer, 0, byteOrder == 19789);
                if (bo == byteOrder) {

                    out.write(buffer);
                } else {
                    int offset = 0;
                    for (; i < count; i++) {
                        // writeSwappedLong returns the buffer offset of the next 8-byte value.
                        offset = writeSwappedLong(buffer, offset, out);
                    }

                }
                return len;
            } else {
                InputStream in = blob.getBinaryStream();
                if (bo == byteOrder) {
                    // Falls back to copying raw blob bytes when the cache is missing or its length
                    // does not match count.
                    for (; i < len; i++) {
                        out.write(in.read());
                    }

                } else {
                    for (; i < count; i++) {
                        // Each of the count 8-byte values is re-emitted in the other byte order.
                        copySwappedLong(in, out);
                    }

                }
            }

            return len;
        }
    }

    public static class Long extends IFD_EntryOffset {
        public Long(int tag, int type, int count, int byteOrder, long valueOffset, IBlob blob) {
            super(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        public IFD_Entry cloneEntry() {
            return new IFD_EntryOffset.Long(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        protected IFD_Entry cloneEntry(IBlob iBlob) {
            return new IFD_EntryOffset.Long(tag, type, count, byteOrder, valueOffset, iBlob);
        }

        /**
         * Holds the 32-bit values as Java int, so unsigned values above 2^31-1 appear negative
         * here.
         */
        int[] longs;

        /**
         * Truncation marker for getValuesAsString, built once at class load.
         */
        private final static String separator;

        // decode the separator string
        static {
            char[] chars = "".toCharArray();
            int i = 0;
            if (chars.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 41;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[i] ^= key;
                i++;
            } while (i < chars.length);
            separator = new String(chars).intern();
        }

        @Override
        protected Object peekValue() {
            return longs;
        }

        @Override
        public Object getValue() {
            // Unlike the other subclasses, Long decodes on demand here and returns a copy, so
            // callers cannot alter the cached array that writeValue may re-encode.
            if (longs == null) {
                readValue();
            }
            return longs.clone();
        }

        @Override
        public String getValuesAsString(int maxLen) {
            if (longs == null) {
                readValue();
            }
            StringBuffer sb = new StringBuffer();
            int i = 0;
            for (; i < longs.length; i++) {
                sb.append(longs[i]);
                sb.append(" ");
                // Soft limit: the check follows each appended number and its space, so the output
                // can pass maxLen before the marker is added.
                if (sb.length() >= maxLen) {
                    sb.append(separator);
                    break;
                }
            }
            return sb.toString();
        }

        @Override
        protected void readValue() {
            // The empty preset means a failed read leaves a non-null, possibly short array instead
            // of null.
            longs = new int[0];
            try {
                byte[] data = readValueBytes(blob.getBinaryStream(), (long) count * 4);
                // Whole 4-byte values only; a 7-byte blob gives one value.
                longs = new int[data.length / 4];
                InputStream in = new ByteArrayInputStream(data);
                int i = 0;

                // 19789 == 0x4D4D ('MM'), big-endian
                if (byteOrder == 19789) {
                    for (; i < longs.length; i++) {
                        longs[i] = IOutils.readIntBE(in);
                    }

                } else {
                    for (; i < longs.length; i++) {
                        longs[i] = IOutils.readIntLE(in);
                    }

                }
            } catch (IOException e) {
                Debug.print(e);
            }
        }

        @Override
        public long writeValue(DataOutput out, int bo) throws IOException {
            int bytes = 4;
            long len = count * bytes;
            int i = 0;
            // The cache is re-encoded only when it holds exactly count values; a short read from a
            // truncated blob falls through to the raw copy.
            if (longs != null && longs.length == count) {
                byte[] buffer = new byte[(int) len];
                // Builds the buffer in the entry's own order so that it can be written directly
                // when bo matches.
                Transformer.intToByte(longs, 0, count, buffer, 0, byteOrder == 19789);
                if (bo == byteOrder) {

                    out.write(buffer);
                } else {
                    int offset = 0;
                    for (; i < count; i++) {
                        // Each 4-byte group goes through writeSwappedInt when the target order
                        // differs.
                        offset = writeSwappedInt(buffer, offset, out);
                    }

                }
                return len;
            } else {
                InputStream in = blob.getBinaryStream();
                if (bo == byteOrder) {
                    for (; i < len; i++) {
                        // Raw same-order copy of len bytes, one byte per call.
                        out.write(in.read());
                    }

                } else {
                    for (; i < count; i++) {
                        // Raw copy with each of the count 32-bit values swapped for the target
                        // order.
                        copySwappedInt(in, out);
                    }

                }
            }

            return len;
        }
    }

    public static class Short extends IFD_EntryOffset {
        public Short(int tag, int type, int count, int byteOrder, long valueOffset, IBlob blob) {
            super(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        public IFD_Entry cloneEntry() {
            return new IFD_EntryOffset.Short(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        protected IFD_Entry cloneEntry(IBlob iBlob) {
            return new IFD_EntryOffset.Short(tag, type, count, byteOrder, valueOffset, iBlob);
        }

        /**
         * 16-bit values decoded from the blob; null until readValue runs.
         */
        short[] shorts;

        /**
         * Truncation marker for getValuesAsString, built once at class load.
         */
        private final static String separator;

        // decode the separator string
        static {
            char[] chars = "".toCharArray();
            int i = 0;
            if (chars.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 116;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[i] ^= key;
                i++;
            } while (i < chars.length);
            separator = new String(chars).intern();
        }

        @Override
        protected Object peekValue() {
            return shorts;
        }

        @Override
        public String getValuesAsString(int maxLen) {
            if (shorts == null) {
                readValue();
            }
            StringBuffer sb = new StringBuffer();
            int i = 0;
            for (; i < shorts.length; i++) {
                sb.append(shorts[i]);
                sb.append(" ");
                // The length check comes after each value, so one value may push the text past
                // maxLen before the marker is added.
                if (sb.length() >= maxLen) {
                    sb.append(separator);
                    break;
                }
            }
            return sb.toString();
        }

        @Override
        protected void readValue() {
            // Presetting an empty array stops getValuesAsString from calling readValue again after
            // a failure.
            shorts = new short[0];
            try {
                // Two bytes per value; count is widened to long before multiplying.
                byte[] data = readValueBytes(blob.getBinaryStream(), (long) count * 2);
                shorts = new short[data.length / 2];
                InputStream in = new ByteArrayInputStream(data);
                int i = 0;
                // 19789 == 0x4D4D ('MM'), big-endian
                if (byteOrder == 19789) {
                    for (; i < shorts.length; i++) {
                        // The cast keeps the low 16 bits, so values above 32767 are stored as
                        // negative shorts.
                        shorts[i] = (short) IOutils.readShortBE(in);
                    }

                } else {
                    for (; i < shorts.length; i++) {
                        shorts[i] = (short) IOutils.readShortLE(in);
                    }

                }
            } catch (IOException e) {
                Debug.print(e);
            }
        }

        @Override
        public long writeValue(DataOutput out, int bo) throws IOException {
            int bytes = 2;
            // Byte length written and returned, two bytes per value.
            long len = count * bytes;
            int i = 0;
            if (shorts != null && shorts.length == count) {
                byte[] buffer = new byte[(int) len];
                // Encodes the cache in the entry's stored order; an exact match of bo skips any
                // swapping.
                Transformer.shortToByte(shorts, 0, count, buffer, 0, byteOrder == 19789);
                if (bo == byteOrder) {
                    out.write(buffer);
                } else {
                    int offset = 0;
                    for (; i < count; i++) {
                        // writeSwappedShort handles one 2-byte value and returns the offset of the
                        // next.
                        offset = writeSwappedShort(buffer, offset, out);
                    }

                }

                return len;
            } else {
                InputStream in = blob.getBinaryStream();
                if (bo == byteOrder) {
                    // Without a complete cache, len bytes are copied straight from the blob.
                    for (; i < len; i++) {
                        out.write(in.read());
                    }

                } else {
                    for (; i < count; i++) {
                        // Each 2-byte value from the blob is swapped into the target order.
                        copySwappedShort(in, out);
                    }

                }
            }
            return len;
        }
    }

    public static class Rational extends IFD_EntryOffset {
        /**
         * Two markers: index 0 follows every numerator/denominator pair, and index 1 is appended
         * once when output reaches maxLen.
         */
        private final static String[] separators;

        // decode the separator strings
        static {
            // Both markers use the same five-key XOR cycle over their own source strings, and each
            // result is interned.
            char[] chars = "".toCharArray();
            int i = 0;
            if (chars.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 19;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[i] ^= key;
                i++;
            } while (i < chars.length);
            String s1 = new String(chars).intern();
            chars = "".toCharArray();
            i = 0;
            if (chars.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 19;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[i] ^= key;
                i++;
            } while (i < chars.length);
            String s2 = new String(chars).intern();
            separators = new String[]{s1, s2};
        }

        public Rational(int tag, int type, int count, int byteOrder, long valueOffset, IBlob blob) {
            super(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        public IFD_Entry cloneEntry() {
            return new IFD_EntryOffset.Rational(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        protected IFD_Entry cloneEntry(IBlob iBlob) {
            return new IFD_EntryOffset.Rational(tag, type, count, byteOrder, valueOffset, iBlob);
        }

        /**
         * Flat array of numerator/denominator pairs, so it holds 2 × count ints once fully read;
         * element 2k is the numerator and 2k+1 the denominator of rational k.
         */
        int[] rationals;

        @Override
        protected Object peekValue() {
            return rationals;
        }

        @Override
        public String getValuesAsString(int maxLen) {
            if (rationals == null) {
                readValue();
            }
            StringBuffer sb = new StringBuffer();
            int i = 0;
            // Each pass consumes two ints: the inner i++ moves from numerator to denominator and
            // the loop increment moves on to the next pair.
            for (; i < rationals.length; i++) {
                sb.append(rationals[i++]);
                sb.append("");
                sb.append(rationals[i]);
                sb.append(separators[0]);
                // Checked after each pair, so the text may pass maxLen by one pair before the
                // closing marker.
                if (sb.length() >= maxLen) {
                    sb.append(separators[1]);
                    break;
                }
            }
            return sb.toString();
        }

        @Override
        protected void readValue() {
            // The empty preset keeps a failed read from being retried on every display call.
            rationals = new int[0];
            try {
                // Each rational is two 4-byte ints, so count rationals need count × 8 bytes.
                byte[] data = readValueBytes(blob.getBinaryStream(), (long) count * 8);
                // Divides before doubling so that only whole pairs are kept; for example, 12 bytes
                // give one pair, or 2 ints.
                rationals = new int[data.length / 8 * 2];
                InputStream in = new ByteArrayInputStream(data);
                int i = 0;
                // 19789 == 0x4D4D ('MM'), big-endian
                if (byteOrder == 19789) {
                    for (; i < rationals.length; i++) {
                        rationals[i] = IOutils.readIntBE(in);
                    }

                } else {
                    for (; i < rationals.length; i++) {
                        rationals[i] = IOutils.readIntLE(in);
                    }

                }
            } catch (IOException e) {
                Debug.print(e);
            }
        }

        @Override
        public long writeValue(DataOutput out, int bo) throws IOException {
            int bytes = 4;
            // Total bytes: count pairs × 2 ints × 4 bytes; for example, count 3 gives 24.
            long len = count * bytes * 2;
            int i = 0;
            // Number of 4-byte ints to encode or swap, two for each rational.
            int ii = count * 2;
            // Compares against the int count ii, not count, because the cache stores each rational
            // as two elements.
            if (rationals != null && rationals.length == ii) {
                byte[] buffer = new byte[(int) len];
                Transformer.intToByte(rationals, 0, ii, buffer, 0, byteOrder == 19789);
                if (bo == byteOrder) {

                    out.write(buffer);
                } else {
                    int offset = 0;
                    for (; i < ii; i++) {
                        // Numerator and denominator are each swapped as independent 4-byte ints.
                        offset = writeSwappedInt(buffer, offset, out);
                    }

                }
                return len;
            } else {
                InputStream in = blob.getBinaryStream();
                if (bo == byteOrder) {
                    // Raw same-order copy of all len bytes from the blob.
                    for (; i < len; i++) {
                        out.write(in.read());
                    }

                } else {
                    for (; i < ii; i++) {
                        // Swaps ii ints rather than count, since each rational is two of them.
                        copySwappedInt(in, out);
                    }

                }
            }

            return len;
        }
    }

    public static class Byte extends IFD_EntryOffset {
        /**
         * Raw value bytes, copied from the blob; null until readValue runs, and left null when the
         * read fails.
         */
        byte[] bytes;

        /**
         * Index 0 is put before each hex byte, and index 1 is appended once when output is cut
         * short.
         */
        private final static String[] affixes;

        // decode the prefix and suffix strings
        static {
            // Each affix is produced by XORing its characters with a key cycling through five
            // values and interning the result.
            char[] chars = "".toCharArray();
            int i = 0;
            if (chars.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 60;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[i] ^= key;
                i++;
            } while (i < chars.length);
            String s1 = new String(chars).intern();
            chars = "".toCharArray();
            i = 0;
            if (chars.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 60;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[i] ^= key;
                i++;
            } while (i < chars.length);
            String s2 = new String(chars).intern();
            affixes = new String[]{s1, s2};
        }

        public Byte(int tag, int type, int count, int byteOrder, long valueOffset, IBlob blob) {
            super(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        public IFD_Entry cloneEntry() {
            return new IFD_EntryOffset.Byte(tag, type, count, byteOrder, valueOffset, blob);
        }

        @Override
        protected IFD_Entry cloneEntry(IBlob iBlob) {
            return new IFD_EntryOffset.Byte(tag, type, count, byteOrder, valueOffset, iBlob);
        }

        @Override
        protected Object peekValue() {
            return bytes;
        }

        @Override
        protected void readValue() {
            try {
                // Single bytes have no byte order, so the blob contents are kept as they are, up
                // to count bytes.
                bytes = readValueBytes(blob.getBinaryStream(), count);
            } catch (Throwable throwable) {
                // Catches every Throwable, logs it, and leaves bytes unset.
                Debug.print(throwable);
            }
        }

        @Override
        public String getValuesAsString(int maxLen) {
            if (bytes == null) {
                readValue();
            }
            String s;
            switch (type) {
                // Type 2 is the TIFF ASCII type: the bytes are shown as text, cut to maxLen
                // characters.
                case 2: {
                    int ind = Math.min(bytes.length, maxLen);
                    // Decodes with the platform default charset.
                    s = new String(bytes, 0, ind);
                    // The truncation affix depends on get.length() being larger than maxLen, not
                    // on the length of the text produced.
                    if (maxLen < get.length()) {
                        s += affixes[1];
                    }
                    // Embedded NUL terminators become spaces so that the text stays printable.
                    s = s.replace('\0', ' ');
                    return s;
                }

                default:
                    break;
            }
            // The hex path guards against null because a failed readValue leaves bytes unset, and
            // then an empty string is returned.
            if (bytes != null) {
                StringBuffer sb = new StringBuffer();
                int i = 0;
                for (; i < bytes.length; i++) {
                    // Masking with 0xff turns signed bytes into 0 to 255, so byte -1 prints as
                    // "ff".
                    s = Integer.toHexString(bytes[i] & 0xff);
                    sb.append(affixes[0]);
                    sb.append(s);
                    sb.append(" ");
                    // Soft limit: a byte's hex text is added before the check, so the output can
                    // exceed maxLen slightly before the closing affix.
                    if (sb.length() >= maxLen) {
                        sb.append(affixes[1]);
                        break;
                    }
                }
                s = sb.toString();
                // The hex text holds no NUL characters, so this replacement leaves it unchanged.
                s = s.replace('\0', ' ');
                return s;
            }

            return "";
        }

        @Override
        public long writeValue(DataOutput out, int bo) throws IOException {
            // Bytes are written as they are whatever bo is, because single bytes need no swapping.
            if (bytes != null) {
                out.write(bytes);
                // Returns count as the number of bytes written, which saveEntry adds to the value
                // position.
                return count;
            } else {
                InputStream in = blob.getBinaryStream();
                int i = 0;
                // Without a cache, exactly count bytes are copied from the blob one at a time.
                for (; i < count; i++) {
                    out.write(in.read());
                }

                return count;
            }
        }
    }
}
