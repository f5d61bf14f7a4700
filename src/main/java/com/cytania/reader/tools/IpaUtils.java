/*
 * Maps single-bit channel flags to the byte position of that channel inside a packed 32-bit pixel,
 * where position 0 is the low byte and 3 the top byte. logicChannelToAbsolute turns a combined
 * flag value into a list of such positions by checking the flags group by group. extractChannel
 * then uses one flag's position to shift that byte out of every pixel into a byte plane.
 */
package com.cytania.reader.tools;

import java.util.ArrayList;

/**
 * Utility methods to map channel flags to byte positions in packed RGB(a) pixels.
 */
public class IpaUtils {

    /**
     * Sixteen one-bit flags in bits 0 to 15, read in groups of bits 0-2, 3-6, 7-9, 10-12 and
     * 13-15, plus CHANNEL_MASK at bit 20.
     */
    static final int CHANNEL1 = 1,
            CHANNEL2 = 1 << 1,
            CHANNEL3 = 1 << 2,
            CHANNEL4 = 1 << 3,
            CHANNEL5 = 1 << 4,
            CHANNEL6 = 1 << 5,
            CHANNEL7 = 1 << 6,
            CHANNEL8 = 1 << 7,
            CHANNEL9 = 1 << 8,
            CHANNEL10 = 1 << 9,
            CHANNEL11 = 1 << 10,
            CHANNEL12 = 1 << 11,
            CHANNEL13 = 1 << 12,
            CHANNEL14 = 1 << 13,
            CHANNEL15 = 1 << 14,
            CHANNEL16 = 1 << 15,
            CHANNEL_MASK = 1 << 20;

    /**
     * The position times 8 is the shift to the channel byte, so CHANNEL1 gives 2 and bits 16 to
     * 23; zero, combined flags and any other value fall through and return 0, the same as
     * CHANNEL3.
     */
    public static int getChannelPosition(int CHANNEL) {
        int idx = 0;
        switch (CHANNEL) {
            case CHANNEL1:
                idx = 2;
                break;
            case CHANNEL2:
                idx = 1;
                break;
            case CHANNEL3:
                idx = 0;
                break;
            case CHANNEL4:
                idx = 3;
                break;
            case CHANNEL5:
                idx = 2;
                break;
            case CHANNEL6:
                idx = 1;
                break;
            case CHANNEL7:
                idx = 0;
                break;
            case CHANNEL8:
                idx = 2;
                break;
            case CHANNEL9:
                idx = 1;
                break;
            case CHANNEL10:
                idx = 0;
                break;
            case CHANNEL11:
                idx = 2;
                break;
            case CHANNEL12:
                idx = 0;
                break;
            case CHANNEL13:
                idx = 1;
                break;
            case CHANNEL14:
                idx = 2;
                break;
            case CHANNEL15:
                idx = 1;
                break;
            case CHANNEL16:
                idx = 0;
                break;
            // Position 3 is the top byte, where 0xAARRGGBB keeps alpha.
            case CHANNEL_MASK:
                idx = 3;
                break;
        }
        return idx;
    }

    /**
     * Number can be transformed to array of (customized) constants
     */
    public static int[] logicChannelToAbsolute(int logicChannel) {
        java.util.List list = new ArrayList();

        // Only the first group holding any set bit is read and later groups are ignored, so
        // CHANNEL1 | CHANNEL4 gives [2]. CHANNEL_MASK is looked at only inside the first group:
        // CHANNEL1 | CHANNEL3 | CHANNEL_MASK gives [2, 0, 3], while CHANNEL_MASK alone gives an
        // empty array. Positions appear in the order of the checks.
        if ((logicChannel & 0x7) != 0) {
            if ((logicChannel & CHANNEL1) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL1)));
            }
            if ((logicChannel & CHANNEL2) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL2)));
            }
            if ((logicChannel & CHANNEL3) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL3)));
            }
            if ((logicChannel & CHANNEL_MASK) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL_MASK)));
            }
        } else if ((logicChannel & 0x78) != 0) {
            if ((logicChannel & CHANNEL4) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL4)));
            }
            if ((logicChannel & CHANNEL5) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL5)));
            }
            if ((logicChannel & CHANNEL6) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL6)));
            }
            if ((logicChannel & CHANNEL7) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL7)));
            }
        } else if ((logicChannel & 0x380) != 0) {
            if ((logicChannel & CHANNEL8) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL8)));
            }
            if ((logicChannel & CHANNEL9) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL9)));
            }
            if ((logicChannel & CHANNEL10) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL10)));
            }
        } else if ((logicChannel & 0x1c00) != 0) {
            if ((logicChannel & CHANNEL11) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL11)));
            }
            if ((logicChannel & CHANNEL12) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL12)));
            }
            if ((logicChannel & CHANNEL13) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL13)));
            }
        } else if ((logicChannel & 0xe000) != 0) {
            if ((logicChannel & CHANNEL14) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL14)));
            }
            if ((logicChannel & CHANNEL15) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL15)));
            }
            if ((logicChannel & CHANNEL16) != 0) {
                list.add(new Integer(getChannelPosition(CHANNEL16)));
            }
        }
        // Unboxes the list into an int array; input without matching bits returns a zero-length
        // array.
        int[] index = new int[list.size()];
        for (int i = 0; i < index.length; i++) {
            index[i] = ((Integer) list.get(i)).intValue();
        }
        return index;
    }

    /**
     * Extract channel from rgb(a)
     */
    public static byte[] extractChannel(int _CHANNEL, int rgb[], byte[] channel, int offset, int size) {
        if (channel == null) {
            // A new plane is sized to the whole rgb array, not to offset + size, so the same index
            // serves both arrays.
            channel = new byte[rgb.length];
        }
        int posi = getChannelPosition(_CHANNEL);
        // Position 2 gives shift 16; masking with 0xff after the shift strips the sign bits that
        // >> copies in from negative pixels.
        int shift = 8 * posi;
        for (int k = 0; k < size; k++) {
            // Both arrays are indexed from offset to offset + size - 1, so that range must fit in
            // each.
            channel[k + offset] = (byte) ((rgb[k + offset] >> shift) & 0xff);
        }
        return channel;
    }
}
