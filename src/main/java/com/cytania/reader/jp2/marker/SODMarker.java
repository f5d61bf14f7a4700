/*
 * Models the FF93 marker, which carries no segment body: the constructors that read from a
 * RandomAccessInput reset length to zero, writeMarker0 emits only the two code bytes, and isEmpty
 * always answers true. Instances can be made from scratch or read from an input, with or without
 * an offset.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * SODMarker 
 * 
 * FF93 
 */
public class SODMarker extends Marker {
    public static final String NAME;

    static {
        // decodes the obscured string constant
        char[] chars = "".toCharArray();
        int i = 0;
        // A do-while runs its body at least once, so the length test keeps it from indexing an
        // empty array; each character is XORed with one of five keys picked by index modulo 5, so
        // index 7 takes the case 2 key.
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    /**
     * Constructor for SODMarker.
     */
    public SODMarker() {
        // 147 is 0x93, the same byte that writeMarker0 writes after 0xFF.
        super(147, 0);
    }

    /**
     * Constructor for SODMarker.
     * @param ro
     * @throws IOException
     */
    public SODMarker(RandomAccessInput ro) throws IOException {
        super(ro);
        // Zeroing length after the superclass constructor keeps it consistent with writeMarker0,
        // which writes no length field.
        length = 0;
    }

    /**
     * Constructor for SODMarker.
     * @param ro
     * @param offset
     * @throws IOException
     */
    public SODMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
        length = 0;
    }    

    @Override
    public String getName() {
        return NAME;
    }
    
    /**
     * Method writeMarker0 writes marker to the output.
     * @param output
     * @throws IOException
     */
    @Override
    protected void writeMarker0(DataOutput output) throws IOException {
        output.write(0xFF);
        output.write(0x93);
    }
    
    @Override
    protected boolean isEmpty() {
        return true;
    }
}
