/*
 * Models the FF91 marker, whose body is a single 16-bit packet sequence number. A marker built
 * from a number is ready to write, while one built from a RandomAccessInput gets its number when
 * readMarker reads it from the input. writeMarker0 then emits the two code bytes, the length and
 * the number, and getPacketNumber exposes the stored value.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * SOPMarker
 * FF91 
 */
public class SOPMarker extends Marker {
    public static final String NAME;
    
    /**
     * packet sequence number
     * Ppsot   16
     */
    int packetNumber;

    static {
        // decodes the obscured string constant
        char[] chars = "".toCharArray();
        int i = 0;
        // A do-while runs its body at least once, so the length test guards the loop; keys repeat
        // every five characters, so index 6 uses the case 1 key.
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    /**
     * Constructor for SOPMarker.
     */
    public SOPMarker(int packetNumber) {
        // 145 is 0x91, matching the second code byte in writeMarker0, and 4 matches the two 16-bit
        // fields written after the code bytes.
        super(145, 4);
        this.packetNumber = packetNumber;
    }

    /**
     * Constructor for SOPMarker.
     * @param ro
     * @param offset
     * @throws IOException
     */
    public SOPMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    /**
    * Method readMarker reads marker segment except marker and length
    * @throws IOException
    */
   @Override
   public void readMarker() throws IOException {
       // Reads from the input's current position, which must already sit just past the length
       // field; the result lies from 0 to 65535.
       packetNumber = ro.readUnsignedShort();
   }

    /**
     * Method writeMarker0.
     * @param output
     * @throws IOException
     */
    @Override
    protected void writeMarker0(DataOutput output) throws IOException {
        output.write(0xFF);
        output.write(0x91);
        output.writeShort(length);
        output.writeShort(packetNumber);
    }    
    
    public int getPacketNumber() {
        return packetNumber;
    }
    
    @Override
    public String getName() {
        return NAME;
    }    
}
