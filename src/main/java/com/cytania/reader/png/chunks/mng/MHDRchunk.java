/*
 * Reads a header chunk of seven big-endian 32-bit integers and answers feature questions by
 * testing simplicityProfile against the mask constants, some answers gated by a validity bit. The
 * constructors also touch static counters shared with DHDRchunk and ObjectStack.SObject: the
 * byte-array form increments DHDRchunk.loopFlag when SObject.enabled is nonzero, and the stream
 * form increments SObject.enabled when loopFlag is nonzero.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MHDRchunk extends PngChunk {
    public static final String NAME = "".intern();
    public static final int TYPE = PngChunk.name2int(NAME);
    /**
     * Bit 0x01 gates getComplexity, and VALIDITY_789_MASK gates the background, semi-transparency
     * and object-buffer answers below.
     */
    public static final int VALIDITY_23_MASK = 0x01;
    public static final int MNG_LC_MASK = 0x02;
    public static final int MNG_COMPLEX_MASK = 0x04;
    public static final int INTERNAL_TRANSPARENCY_MASK = 0x08;

    public static final int JNG_MASK = 0x10;
    public static final int DELTA_PNG_MASK = 0x20;
    public static final int VALIDITY_789_MASK = 0x40;
    public static final int BACKGROUND_TRANSPARENCY_MASK = 0x80;
    public static final int SEMI_TRANSPARENCY_MASK = 0x100;
    public static final int STORED_OBJECT_BUFFERS_MASK = 0x200;
    public final int frameWidth;
    public final int frameHeight;

    public final int ticksPerSecond;
    public final int nominalLayerCount;
    public final int nominalFrameCount;
    public final int nominalPlayTime;
    public final int simplicityProfile;


    public MHDRchunk(byte[] data) {
        super(TYPE, data);
        int i = 0;
        // The payload needs at least 28 bytes, or this throws ArrayIndexOutOfBoundsException; a
        // value whose top byte is 0x80 or more comes out negative because the sum is a signed int.
        frameWidth = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        frameHeight = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);

        ticksPerSecond = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        nominalLayerCount = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        nominalFrameCount = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        nominalPlayTime = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        simplicityProfile = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        if (ObjectStack.SObject.enabled != 0) {
            DHDRchunk.loopFlag++;
        }
    }


    public MHDRchunk(RandomAccessInput in, long dataOffset, int dataLength) throws IOException {
        super(TYPE, in, dataOffset, dataLength);
        int i = 0;
        frameWidth = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        frameHeight = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);

        ticksPerSecond = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        nominalLayerCount = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        nominalFrameCount = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        nominalPlayTime = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        simplicityProfile = ((data[i++] & 0xff) << 24) + ((data[i++] & 0xff) << 16) + ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        if (DHDRchunk.loopFlag != 0) {
            ObjectStack.SObject.enabled++;
        }
    }

    /**
     * Returns 0 when the validity bit is clear or the complex bit is set, 1 when the LC bit is
     * set, and 2 otherwise; a profile of 0x03 has validity and LC set with complex clear, giving
     * 1, while 0x01 gives 2.
     */
    public int getComplexity() {
        if ((simplicityProfile & VALIDITY_23_MASK) == 0) {
            return 0;
        }
        if ((simplicityProfile & MNG_COMPLEX_MASK) != 0) {
            return 0;
        }
        if ((simplicityProfile & MNG_LC_MASK) != 0) {
            return 1;
        }
        return 2;
    }

    /**
     * Like hasJNG and hasDeltaPNG, this tests its one bit without consulting either validity bit.
     */
    public boolean hasTransparency() {
        if ((simplicityProfile & INTERNAL_TRANSPARENCY_MASK) != 0) {
            return true;
        }
        return false;
    }

    public boolean hasJNG() {
        if ((simplicityProfile & JNG_MASK) != 0) {
            return true;
        }
        return false;
    }

    public boolean hasDeltaPNG() {
        if ((simplicityProfile & DELTA_PNG_MASK) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Reports opaque unless both the validity bit and the background-transparency bit are set, so
     * a profile of 0x80 alone still reports opaque.
     */
    public boolean isBackgroundOpaque() {
        return ((simplicityProfile & VALIDITY_789_MASK) == 0 || (simplicityProfile & BACKGROUND_TRANSPARENCY_MASK) == 0);
    }

    public boolean hasSemiTransparency() {
        if ((simplicityProfile & VALIDITY_789_MASK) == 0) {
            return false;
        }
        if ((simplicityProfile & SEMI_TRANSPARENCY_MASK) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Needs three bits together; a profile of 0x240 reports false because the complex bit 0x04 is
     * missing, while 0x244 reports true.
     */
    public boolean hasObjectBuffers() {
        if ((simplicityProfile & VALIDITY_789_MASK) == 0) {
            return false;
        }
        if ((simplicityProfile & MNG_COMPLEX_MASK) == 0) {
            return false;
        }
        if ((simplicityProfile & STORED_OBJECT_BUFFERS_MASK) != 0) {
            return true;
        }
        return false;
    }


}
