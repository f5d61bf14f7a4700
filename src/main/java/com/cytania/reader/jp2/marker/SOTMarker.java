package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Start Of Tile (SOT)
 * Marker Code FF90
 * 
 * Isot 16
 * Psot 32
 * TPsot 8
 * TNsot 8
 */
public class SOTMarker extends Marker {
	public static final String NAME;
    int tileIndex;
    int tilePartLength;
    int tilePartIndex;
    int numberOfTileParts;    

    static {
        // decodes the obscured string constant
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    /**
     * Constructor for SOTMarker.
     */
    public SOTMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
        tileIndex = ro.readUnsignedShort();
        tilePartLength = ro.readInt();
        tilePartIndex = ro.readUnsignedByte();
        numberOfTileParts = ro.readUnsignedByte();
    }

	/**
	 *  (non-Javadoc)
	 * @see com.cytania.reader.marker.Marker#getName()
	 */
	@Override
	public String getName() {
		return NAME;
	}
    
    @Override
    protected void writeMarker0(DataOutput output) throws IOException {
        output.write(0xFF);
        output.write(0x90);
        output.writeShort(length);
        output.writeShort(tileIndex);
        output.writeInt(tilePartLength);
        output.writeByte(tilePartIndex);
        output.writeByte(numberOfTileParts);
    }  

    /**
     * Method getTileIndex returns the tileIndex (Isot).
     * @return int
     */
    public int getTileIndex() {
        return tileIndex;
    }

    /**
     * Method getTilePartLength returns the tilePartLength (Psot).
     * @return int
     */
    public int getTilePartLength() {
        return tilePartLength;
    }

    /**
     * Method getTilePartIndex returns the tilePartIndex (TPsot).
     * @return int
     */
    public int getTilePartIndex() {
        return tilePartIndex;
    }

    /**
     * Method getNumberOfTileParts returns the numberOfTileParts (TNsot).
     * @return int
     */
    public int getNumberOfTileParts() {
        return numberOfTileParts;
    }

}
