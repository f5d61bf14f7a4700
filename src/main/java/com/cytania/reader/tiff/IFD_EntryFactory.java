/*
 * Builds typed IFD entry objects from the 12-byte records of a TIFF image file directory.
 * readEntry seeks to a record and reads its tag, type and count. It then either reads the four
 * inline value bytes or follows the stored offset to the value data, and passes both to
 * createEntry. createEntry picks an inline-value or offset-backed class from the type code and the
 * total byte size. Counts may be capped by per-tag metadata, and entries read from a writable
 * stream are returned wrapped as editable. Unlisted types, out-of-range offsets or oversized
 * counts yield null rather than an exception.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;
import com.cytania.uio.blob.IBlob;

import java.io.IOException;

public class IFD_EntryFactory {

    /**
     * Created on first use by getUtils and then reused by every call on this factory.
     */
    private IFDUtils utils;

    private IFDUtils getUtils() {
        if (utils == null) {
            utils = new IFDUtils();
        }
        return utils;
    }

    /**
     * Reads the entry stored at the given offset
     */
    public IFD_Entry readEntry(String name, RandomAccessInput is, long off) throws IOException {
        is.seek(off);

        int tag = is.readUnsignedShort();
        int type = is.readUnsignedShort();
        long count = is.readUnsignedInt();
        long valueOffset;
        IFDEntryMeta meta = IFDEntryMeta.getMeta(name, tag);

        // Total byte size of the stored values, taken from the uncapped count: for a 2-byte type
        // with count 3 this is 6, so the values sit at an offset instead of inline.
        long count1 = getUtils().getTypeSize(type) * count;
        long limitedCount = limitCount(meta, count);
        // The capped count is cast to int further down, so a count that cannot fit drops the entry
        // as null.
        if (limitedCount > Integer.MAX_VALUE) {
            return null;
        }
        IFD_Entry entry;
        // 19789 is the Motorola (big endian) byte order marker
        if (count1 > 4) {
            valueOffset = is.readUnsignedInt();
            // The value data must lie wholly inside the input, so an offset plus size running past
            // the end returns null.
            if (valueOffset + count1 > is.length()) {
                return null;
            }
            is.seek(valueOffset);


            IBlob.RoBlob blob = new IBlob.RoBlob(is, valueOffset, count1);
            byte[] dt = new byte[4];
            // Rebuilds the four raw offset bytes in the stream's byte order, so that createEntry
            // can decode the same offset back out of dt.
            Transformer.intToByte((int) valueOffset, dt, 0, is.getByteOrder() == 19789);
            // Capping can shrink the kept values to four bytes or less: count 3 of a 2-byte type
            // capped to 1 leaves 2 bytes. createEntry then builds an inline entry, so dt must hold
            // the value bytes rather than the offset.
            if (getUtils().getTypeSize(type) * limitedCount <= 4) {
                // the values kept fit into the entry itself: take them from the offset
                dt = blob.getBytes(0L, 4);
            }
            entry = createEntry(tag, type, (int) limitedCount, is.getByteOrder(), dt, blob);
            if (entry == null) {
                return null;
            }
            entry.entryOffset = off;
        } else {
            byte[] dt = new byte[4];
            for (int i = 0; i < 4; i++) {
                dt[i] = is.readByte();
            }
            IBlob.BaBlob blob = new IBlob.BaBlob(dt);
            entry = createEntry(tag, type, (int) limitedCount, is.getByteOrder(), blob);
            if (entry == null) {
                return null;
            }
            entry.entryOffset = off;
        }

        // A writable stream gets an EditableIFD_Entry that holds the stream and the record offset
        // alongside the entry.
        if (is instanceof RandomAccessIO) {
            return new EditableIFD_Entry(entry, (RandomAccessIO) is, off);
        } else {
            return entry;
        }

    }

    /**
     * The count is capped at the tag's metadata count only when metadata exists and its count is
     * positive. Missing metadata or a zero or negative metadata count leaves the count unchanged.
     */
    static long limitCount(IFDEntryMeta meta, long count) {
        if (meta != null && meta.count > 0) {
            return Math.min(count, meta.count);
        }
        return count;
    }

    public IFD_Entry createEntry(int tag, int type, int count, int byteOrder, IBlob blob) {
        byte[] dt = blob.getBytes(0L, 4);
        return createEntry(tag, type, count, byteOrder, dt, blob);
    }

    /**
     * The inline or offset form is chosen from type size times count, not from how dt was filled.
     * A count of 0 gives size 0 and so takes the inline path.
     */
    public IFD_Entry createEntry(int tag, int type, int count, int byteOrder, byte[] dt, IBlob blob) {

        IFD_Entry dd;
        if ((getUtils().getTypeSize(type) * count <= 4)) {
            // value fits into the entry itself
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 6:
                case 7:
                    dd = new IFD_EntryValue.Byte(tag, type, count, byteOrder, dt);
                    break;

                case 3:
                case 8:
                    dd = new IFD_EntryValue.Short(tag, type, count, byteOrder, dt);
                    break;

                case 4:
                case 9:
                case 13:
                    dd = new IFD_EntryValue.Long(tag, type, count, byteOrder, dt);
                    break;

                case 11:
                    dd = new IFD_EntryValue.Float(tag, type, count, byteOrder, dt);
                    break;

                default:
                    return null;
            }
        } else {
            // Decoded as unsigned: the mask keeps offsets of 2^31 or more positive, so bytes FF FF
            // FF FE give 4294967294.
            long valueOffset = Transformer.byteToInt(dt, 0, byteOrder == 19789) & 0xFFFFFFFFL;
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 6:
                case 7:
                    dd = new IFD_EntryOffset.Byte(tag, type, count, byteOrder, valueOffset, blob);
                    break;

                case 3:
                case 8:
                    dd = new IFD_EntryOffset.Short(tag, type, count, byteOrder, valueOffset, blob);
                    break;

                case 4:
                case 9:
                case 13:
                    dd = new IFD_EntryOffset.Long(tag, type, count, byteOrder, valueOffset, blob);
                    break;

                case 5:
                case 10:
                    dd = new IFD_EntryOffset.Rational(tag, type, count, byteOrder, valueOffset, blob);
                    break;

                case 11:
                    dd = new IFD_EntryOffset.Float(tag, type, count, byteOrder, valueOffset, blob);
                    break;

                case 12:
                    dd = new IFD_EntryOffset.Double(tag, type, count, byteOrder, valueOffset, blob);
                    break;

                // Type codes not listed in either switch make the entry null, and readEntry passes
                // that null on.
                default:
                    return null;
            }
        }
        return dd;
    }

}
