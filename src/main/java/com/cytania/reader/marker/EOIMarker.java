/*
 * Represents the JPEG end-of-image marker, which has no payload. Every constructor leaves length
 * at 0, isEmpty reports true, and writeMarker0 emits only the two marker bytes.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class EOIMarker extends Marker {

    public static final String NAME = decode("");

    /**
     * XOR-decodes an encoded string constant.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 37;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public EOIMarker() {
        // Built with no input, the marker has only its code and a zero length.
        super(MARKER_EOI, 0);
    }

    public EOIMarker(RandomAccessInput in) throws IOException {
        super(in);
        // The length is forced to 0 whatever the superclass constructor set, because this marker
        // has no length field or data.
        length = 0;
    }

    public EOIMarker(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
        length = 0;
    }

    public String getName() {
        return NAME;
    }

    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(255);
        out.write(MARKER_EOI);
    }

    /**
     * Returns true unconditionally, since the marker carries no segment data.
     */
    protected boolean isEmpty() {
        return true;
    }
}
