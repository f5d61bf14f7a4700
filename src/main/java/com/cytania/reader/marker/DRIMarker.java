/*
 * Reads and writes a JPEG DRI segment, whose only payload is the restart interval kept in
 * restartInterval. readMarker fills it from input, getRi and dump2 expose it, and writeMarker0
 * writes it back with a fixed segment length.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;

public class DRIMarker extends Marker {

    public static final String NAME = decode("");
    private static final String prefix = decode("");

    int restartInterval;

    /**
     * XOR-decodes an encoded string constant.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 101;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public DRIMarker(RandomAccessInput in) throws IOException {
        super(in);
    }

    public DRIMarker(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // Skips the 0xFF byte, the marker code and the two length bytes, so the interval is read
        // at offset + 4.
        ro.seek(offset + 4);
        // Masking makes the value unsigned, so a stored 0xFFFF yields 65535 rather than -1.
        restartInterval = ro.readShort() & 0xFFFF;
    }

    public int getRi() {
        return restartInterval;
    }

    protected void dump2(PrintStream out) {
        out.println(prefix + restartInterval);
    }

    public String getName() {
        return NAME;
    }

    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(255);
        out.write(MARKER_DRI);
        // The length is fixed at 4: two bytes for the length field itself plus two for the
        // interval.
        out.writeShort(4);
        out.writeShort(restartInterval);
    }

}
