package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.Transformer;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

public abstract class IFD_EntryValue extends IFD_Entry {
    //len 1-4
    byte[] valueBytes = new byte[4];

    public IFD_EntryValue(int tag, int type, int c, int b, byte[] valueBytes) {
        super(tag, type, c, b);
        this.valueBytes = valueBytes;
        createValue(valueBytes);
        valueOffset = readValueOffset();
    }

    protected abstract long readValueOffset();

    protected abstract void createValue(byte[] dt);


    public IFD_EntryValue(int tag, int type, int c, int b) {
        super(tag, type, c, b);
    }


    @Override
    protected void readValue() {
    }


    @Override
    protected Object peekValue() {
        return valueBytes;
    }

    @Override
    public long saveEntry(RandomAccessOutput rao, long dest, long next, int destByteOrder) throws IOException {
        rao.seek(dest);
        rao.writeShort(tag);
        rao.writeShort(type);
        rao.writeInt(count);
        writeOffset(rao, destByteOrder);
        return next;
    }


    @Override
    protected byte[] getRawValue() {
        return valueBytes;
    }


    @Override
    protected InputStream getInputStream() {
        ByteArrayInputStream bais = new ByteArrayInputStream(valueBytes);
        return new LimitedInputStream(bais, get.length());
    }


    @Override
    boolean isOffset() {
        return false;
    }

    @Override
    public long writeValue(DataOutput rao, int destByteOrder) throws IOException {
        return 0;
    }

    protected abstract void writeOffset(DataOutput rao, int destByteOrder) throws IOException;

    public static class Short extends IFD_EntryValue {

        short[] shorts;

        public Short(int tag, int type, int c, int b,
                     byte[] valueBytes) {
            super(tag, type, c, b, valueBytes);
        }

        @Override
        protected void createValue(byte[] dt) {
            assertTrue(count <= 2, getEx());
            shorts = new short[2];
            if (byteOrder == 19789) {
                Transformer.byteToShort(dt, 0, 2, shorts, 0, byteOrder == 19789);
            } else {
                Transformer.byteToShort(dt, 0, 2, shorts, 0, byteOrder == 19789);
            }
        }

        @Override
        public IFD_Entry cloneEntry() {
            return new IFD_EntryValue.Short(tag, type, count, byteOrder, valueBytes);
        }


        @Override
        protected IFD_Entry cloneEntry(IBlob blob) {
            byte[] valueBytes = blob.getBytes(0L, 4);
            return new IFD_EntryValue.Short(tag, type, count, byteOrder, valueBytes);
        }


        @Override
        protected long readValueOffset() {
            if (count == 1) {
                return shorts[0] & 0xFFFF;
            } else if (count == 2) {
                return (((shorts[0] & 0xFFFF) << 16) | (shorts[1] & 0xFFFF));
            } else {
                throw new IllegalArgumentException();
            }
        }

        @Override
        protected Object getValue0() {
            return shorts;
        }


        @Override
        public Object getValue() {
            if (count == 1) {
                return new java.lang.Short(shorts[0]);
            }
            return shorts.clone();
        }


        @Override
        public Object getValueAsArray() {
            short[] result = new short[count];
            for (int i = 0; i < result.length; i++) {
                result[i] = shorts[i];
            }
            return result;
        }


        @Override
        public String getValuesAsString(int maxLen) {
            if (count == 1) {
                return "" + shorts[0];
            }
            return shorts[0] + " " + shorts[1];
        }

        @Override
        protected void writeOffset(DataOutput rao, int destByteOrder) throws IOException {
            byte[] dt = new byte[count * 2];
            Transformer.shortToByte(shorts, 0, count, dt, 0, byteOrder == 19789);
            if (destByteOrder == byteOrder) {
                rao.write(dt);
            } else {
                int off = 0;
                for (int i = 0; i < count; i++) {
                    off = writeShortSwapped(dt, off, rao);
                }
            }
        }
    }

    public static class Long extends IFD_EntryValue {

        int[] ints;

        public Long(int tag, int type, int c, int b,
                    byte[] valueBytes) {
            super(tag, type, c, b, valueBytes);
        }

        @Override
        protected void createValue(byte[] dt) {
            ints = new int[1];
            assertTrue(count == 1, getEx());
            ints[0] = Transformer.byteToInt(dt, 0, byteOrder == 19789);
        }

        @Override
        public IFD_Entry cloneEntry() {
            return new IFD_EntryValue.Long(tag, type, count, byteOrder, valueBytes);
        }


        @Override
        protected IFD_Entry cloneEntry(IBlob blob) {
            byte[] valueBytes = blob.getBytes(0L, 4);
            return new IFD_EntryValue.Long(tag, type, count, byteOrder, valueBytes);
        }


        @Override
        protected long readValueOffset() {
            return ints[0] & 0xFFFFFFFFL;
        }


        @Override
        public Object getValueAsArray() {
            int[] result = new int[1];
            result[0] = ints[0];
            return result;
        }


        @Override
        protected Object getValue0() {
            return ints;
        }


        @Override
        public Object getValue() {
            return new java.lang.Integer(ints[0]);
        }


        @Override
        public String getValuesAsString(int maxLen) {
            return "" + ints[0];
        }

        @Override
        protected void writeOffset(DataOutput rao, int destByteOrder) throws IOException {
            byte[] dt = new byte[count * 4];
            Transformer.intToByte(ints, 0, count, dt, 0, byteOrder == 19789);
            if (destByteOrder == byteOrder) {
                rao.write(dt);
            } else {
                int _off = 0;
                for (int i = 0; i < count; i++) {
                    _off = writeIntSwapped(dt, _off, rao);
                }
            }
        }

    }


    public static class Float extends IFD_EntryValue {

        // assigned in createValue, which runs from the super constructor
        float[] floats;

        public Float(int tag, int type, int c, int b,
                     byte[] valueBytes) {
            super(tag, type, c, b, valueBytes);
        }

        @Override
        protected void createValue(byte[] dt) {
            floats = new float[1];
            assertTrue(count == 1, getEx());
            floats[0] = Transformer.byteToFloat(dt, 0, byteOrder == 19789);
        }

        @Override
        public IFD_Entry cloneEntry() {
            return new IFD_EntryValue.Float(tag, type, count, byteOrder, valueBytes);
        }


        @Override
        protected IFD_Entry cloneEntry(IBlob blob) {
            byte[] valueBytes = blob.getBytes(0L, 4);
            return new IFD_EntryValue.Float(tag, type, count, byteOrder, valueBytes);
        }


        @Override
        protected long readValueOffset() {
            return java.lang.Float.floatToIntBits(floats[0]);
        }

        @Override
        protected Object getValue0() {
            return floats;
        }

        @Override
        public String getValuesAsString(int maxLen) {
            return "" + floats[0];
        }


        @Override
        public Object getValue() {
            return new java.lang.Float(floats[0]);
        }


        @Override
        public Object getValueAsArray() {
            float[] f = new float[1];
            f[0] = floats[0];
            return f;
        }

        @Override
        protected void writeOffset(DataOutput rao, int destByteOrder) throws IOException {

            byte[] dt = new byte[count * 4];
            Transformer.floatToByte(floats, 0, count, dt, 0, byteOrder == 19789);
            if (destByteOrder == byteOrder) {
                rao.write(dt);
            } else {
                int _off = 0;
                for (int i = 0; i < count; i++) {
                    _off = writeIntSwapped(dt, _off, rao);
                }
            }
        }
    }

    /**
     * Entry holding up to four byte values inline
     */
    public static class Byte extends IFD_EntryValue {

        public Byte(int tag, int type, int c, int b,
                    byte[] valueBytes) {
            super(tag, type, c, b, valueBytes);
            assertTrue(count <= 4, getEx());
        }

        @Override
        public IFD_Entry cloneEntry() {
            return new IFD_EntryValue.Byte(tag, type, count, byteOrder, valueBytes);
        }


        @Override
        protected IFD_Entry cloneEntry(IBlob blob) {
            byte[] valueBytes = blob.getBytes(0L, 4);
            return new IFD_EntryValue.Byte(tag, type, count, byteOrder, valueBytes);
        }


        @Override
        public Object getValue() {
            if (count == 1) {
                return new java.lang.Byte(valueBytes[0]);
            }
            byte[] result = new byte[count];
            for (int i = 0; i < result.length; i++) {
                result[i] = valueBytes[i];
            }
            return result;
        }


        @Override
        public Object getValueAsArray() {
            byte[] result = new byte[count];
            for (int i = 0; i < result.length; i++) {
                result[i] = valueBytes[i];
            }
            return result;
        }


        @Override
        public String getValuesAsString(int maxLen) {
            byte[] result = new byte[Math.min(Math.max(0, count), maxLen)];
            for (int i = 0; i < result.length; i++) {
                result[i] = valueBytes[i];
            }
            String s = new String(result);
            return s.replace('\u0000', ' ');
        }


        @Override
        protected long readValueOffset() {
            long off = 0;
            for (int i = 0; i < count; i++) {
                off = (off << 8) | (valueBytes[i] & 0xFF);
            }
            return off;
        }


        @Override
        protected void createValue(byte[] dt) {
        }


        @Override
        protected Object getValue0() {
            return valueBytes;
        }

        @Override
        protected void writeOffset(DataOutput rao, int destByteOrder) throws IOException {
            rao.write(valueBytes);
        }

    }

}
