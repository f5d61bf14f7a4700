/*
 * Stores per-cell sample arrays (bytes, shorts, ints) and tiles in one random-access file, indexed
 * by an x,y grid held in memory. Each cell's descriptor records a type code (1, 2 or 4), a file
 * offset and a length. Saves either overwrite a compatible existing entry in place or append at
 * writeOffset and repoint the cell. Loads seek to the recorded offset and fill the caller's array
 * or a new one. The index is never written to the file, so stored data is reachable only through
 * the same instance.
 */
package com.cytania.reader.tools;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.WriteUtil;
import com.cytania.uio.io.IOutils;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleStorage {
    File file;
    /**
     * Indexed [y][x]; null means the cell was never saved.
     */
    SampleDescriptor[][] entries;
    RandomAccessIO stream;
    /**
     * Next free byte in the file; it only grows, so space left behind by a relocated entry is
     * never reused.
     */
    long writeOffset;

    public SimpleStorage(int pixX, int pixY, File file) throws IOException {
        this.file = file;
        // Rows are y, so y must stay below pixY and x below pixX.
        entries = new SampleDescriptor[pixY][pixX];
        stream = (RandomAccessIO) new UIOStreamBuilder(file).setMode(strings[1]).create();
    }

    public synchronized void save(int x, int y, byte[] data) throws IOException {
        SampleDescriptor entry = entries[y][x];
        // Any mismatch appends a fresh copy: with writeOffset 0, saving 10 bytes gives an entry at
        // offset 0 and writeOffset 10; saving 12 bytes to the same cell then writes at offset 10
        // and moves writeOffset to 22, leaving the first 10 bytes unused.
        if (entry == null || entry.type != 1 || entry.length != data.length) {
            entries[y][x] = new SampleDescriptor(1, writeOffset, data.length);
            stream.seek(writeOffset);
            stream.write(data);
            writeOffset += data.length;
        } else {
            stream.seek(entry.offset);
            stream.write(data);
        }
    }

    public synchronized void save(int x, int y, short[] data) throws IOException {
        SampleDescriptor entry = entries[y][x];
        // Unlike the byte and int overloads, a cell already holding a different type or length is
        // rejected rather than relocated.
        if (entry == null) {
            entries[y][x] = new SampleDescriptor(2, writeOffset, data.length);
            stream.seek(writeOffset);
            WriteUtil.write(stream, data);
            // Two bytes per short; the entry keeps the element count, not the byte count.
            writeOffset += data.length * 2;
        } else if (entry.length == data.length && entry.type == 2) {
            stream.seek(entry.offset);
            WriteUtil.write(stream, data);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public synchronized void save(int x, int y, int[] data) throws IOException {
        SampleDescriptor entry = entries[y][x];
        if (entry == null || entry.length != data.length || entry.type != 4) {
            entries[y][x] = new SampleDescriptor(4, writeOffset, data.length);
            stream.seek(writeOffset);
            WriteUtil.write(stream, data);
            // Four bytes per int, so 3 ints advance writeOffset by 12.
            writeOffset += data.length * 4;
        } else {
            stream.seek(entry.offset);
            WriteUtil.write(stream, data);
        }
    }

    public boolean verify(int x, int y, int data[]) throws IOException {
        // The read-back array has the caller's length, and load throws when the cell is missing or
        // not of int type.
        int[] ip = new int[data.length];
        load(x, y, ip);
        return verify(data, ip);
    }

    public static boolean verify(int data[], int ip[]) {
        // Compares only the first ip.length elements, so data must be at least that long.
        for (int i = 0; i < ip.length; i++) {
            if (ip[i] != data[i]) {
                return false;
            }
        }
        return true;
    }

    public synchronized void load(int x, int y, byte[] data) throws IOException {
        SampleDescriptor entry = entries[y][x];
        // A missing cell leaves data untouched without an exception, unlike the int overload.
        if (entry != null) {
            if (entry.type != 1) {
                throw new IllegalArgumentException(strings[0]);
            }
            stream.seek(entry.offset);
            // Reads data.length bytes whatever the stored length is.
            stream.readFully(data);
        }
    }

    public synchronized void load(int x, int y, short[] data) throws IOException {
        SampleDescriptor entry = entries[y][x];
        if (entry != null) {
            if (entry.type != 2) {
                throw new IllegalArgumentException(strings[0]);
            }
            stream.seek(entry.offset);
            ReadUtil.readFully(stream, data);
        }
    }

    public synchronized void load(int x, int y, int[] data) throws IOException {
        SampleDescriptor entry = entries[y][x];
        if (entry != null) {
            if (entry.type != 4) {
                throw new IllegalArgumentException(strings[0]);
            }
            stream.seek(entry.offset);
            // The stream length is taken only so it can be printed if the read hits end of file.
            long length = stream.length();
            try {
                ReadUtil.readFully(stream, data);
            } catch (EOFException ex) {
                Debug.print(length + "", System.err);
                Debug.print(ex);
            }
        } else {
            // An unsaved cell is reported as NullPointerException.
            throw new NullPointerException();
        }
    }

    public synchronized Object load(int x, int y) throws IOException {
        SampleDescriptor entry = entries[y][x];
        if (entry != null) {
            Object oa = null;
            // The new array is sized from the stored length according to the type code.
            switch (entry.type) {
                case 1:
                    byte[] ba = new byte[(int) entry.length];
                    stream.seek(entry.offset);
                    stream.readFully(ba);
                    oa = ba;
                    break;
                case 2:
                    short[] sa = new short[(int) (entry.length / 2)];
                    stream.seek(entry.offset);
                    ReadUtil.readFully(stream, sa);
                    oa = sa;
                    break;

                case 4:
                    int[] ia = new int[(int) (entry.length / 4)];
                    stream.seek(entry.offset);
                    ReadUtil.readFully(stream, ia);
                    oa = ia;
                    break;
                default:
                    throw new IllegalArgumentException(strings[2] + entry.type);
            }
            return oa;
        } else {
            throw new NullPointerException();
        }
    }

    public void saveTile(TileInfo ti) throws IOException {
        long size = ti.size;
        SampleDescriptor entry = entries[ti.ty][ti.tx];
        if (entry == null) {
            // Tiles are recorded with type 1 and the byte size reported by the tile; a later save
            // of a different size is rejected.
            entries[ti.ty][ti.tx] = new SampleDescriptor(1, writeOffset, size);
            stream.seek(writeOffset);
            ti.saveTile(stream);
            writeOffset += size;
        } else if (entry.length == ti.size) {
            stream.seek(entry.offset);
            ti.saveTile(stream);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean loadTile(TileInfo ti) throws IOException {
        SampleDescriptor entry = entries[ti.ty][ti.tx];
        // Returns false rather than throwing for a cell with no tile.
        if (entry != null) {
            stream.seek(entry.offset);
            ti.loadTile(stream);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Ensures the stream is closed even when close was never called explicitly.
        close();
    }

    public void close() {
        IOUtils.closeStream(new IOParameterBlock(stream));
        FileOutputStream fos = null;
        try {
            // Opening a FileOutputStream truncates the file, so afterwards it holds only this
            // single byte, while the in-memory descriptors still point at old offsets.
            fos = new FileOutputStream(file);
            fos.write(0);
        } catch (IOException ex) {
            // A failure to reopen the file is ignored.
            return;
        } finally {
            IOutils.closeStream(fos);
        }
    }

    public long getEntryLength(int x, int y) {
        SampleDescriptor entry = entries[y][x];
        // Returns 0 for an unsaved cell; for arrays the stored length is the element count.
        return (entry != null ? entry.length : 0);
    }

    private final static String strings[];

    static {
        String encrypted[] = {
                "", "", ""
        };
        strings = new String[encrypted.length];
        for (int i = 0; i < encrypted.length; i++) {
            strings[i] = decode(encrypted[i]);
        }
    }

    // XORs every char with a key byte chosen by its position modulo 5
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 123;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
