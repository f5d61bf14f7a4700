/*
 * Turns decoded sample blocks into byte rows and posts them through a DecodeHelper.
 * decodeBlockRows drains the helper's scratch buffer into per-component rows via convertToPixels,
 * then, when skip is true, posts them through postRows and postRow, which crop each row to the
 * helper's bounds. extractChannel stands apart and turns ARGB pixels into grey.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.tools.IpaUtils;
import com.cytania.reader.tools.LoadEvent;

/**
 * Converts decoded blocks to 8 bit sample rows and posts them as grey scale load events.
 */
class JpegRowWriter {

    /**
     * With bounds, only lines inside the vertical range are posted, cut to bounds.width pixels of
     * nf bytes; e.g. x=10, width=4, nf=3 copies bytes 30..41. Once helper.ready is set, a
     * RuntimeException follows the post.
     */
    static void postRow(DecodeHelper helper, byte[] _row, int line) {
        IRectangle bounds = helper.bounds;
        if (bounds == null) {
            IRectangle rectangle = new IRectangle(0, line, helper.originX, 1);
            helper.post(new LoadEvent(helper, 0, rectangle, helper.originX, ColorInfo.getGreyscale(), _row));
        } else {
            int nf = helper.frame.sof.getNf();
            if (line >= bounds.y && line < bounds.y + bounds.height) {
                byte[] row = new byte[bounds.width * nf];
                System.arraycopy(_row, bounds.x * nf, row, 0, bounds.width * nf);
                IRectangle rectangle = new IRectangle(0, line, bounds.width, 1);
                helper.post(new LoadEvent(helper, 0, rectangle, bounds.width, ColorInfo.getGreyscale(), row));
            }
        }
        if (helper.ready) {
            throw new RuntimeException(messages[0]);
        }
    }

    private static final String[] messages;

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        messages = strings;
    }

    // message texts are stored XOR-encoded with a repeating 5 char key
    private static String decode(String encoded) {
        // Applying the same XOR again restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * mcuIndex becomes the first posted line number and vh, the frame's Nb, the number of rows
     * posted.
     */
    static void decodeBlockRows(DecodeHelper helper, int mcuIndex, boolean skip) throws ImageEndException {
        byte[][] rowData = (byte[][]) helper.getRowData();
        int vh = helper.frame.sof.getNb();
        convertToPixels(helper, rowData);
        if (skip) {
            postRows(helper, mcuIndex, vh);
        }
    }

    /**
     * Fills row data with the sample values of the queued blocks
     */
    static void convertToPixels(DecodeHelper helper, byte[][] rowData) {
        // Pops as many entries as the buffer held on entry; entry index fills bytes index*len to
        // index*len+len-1 of each row, len being b[0].length, with component comp read from column
        // comp.
        int index = 0;
        Object[] blocks = null;
        short[][] b = null;
        byte[] tmp = null;
        int scratchBufferSize = helper.scratchBuffer.size();
        if (helper.frame.sof.getSamplePrecision() == 8) {
            while (index < scratchBufferSize) {
                blocks = helper.scratchBuffer.pop().data;
                for (int block = 0; block < blocks.length; block++) {
                    b = (short[][]) blocks[block];
                    for (int comp = 0; comp < b.length; comp++) {
                        tmp = rowData[comp];
                        for (int i = 0; i < b[0].length; i++) {
                            int idx = index * b[0].length + i;
                            if (idx >= tmp.length) continue;
                            // E.g. 300 becomes 255 and -7 becomes 0.
                            tmp[idx] = (byte) ((b[i][comp] > 255) ? 255 : ((b[i][comp] < 0) ? 0 : b[i][comp]));
                        }
                    }
                }
                index++;
            }
        } else {
            float PIx2 = 0.0625f;
            while (index < scratchBufferSize) {
                blocks = helper.scratchBuffer.pop().data;
                for (int block = 0; block < blocks.length; block++) {
                    b = (short[][]) blocks[block];
                    for (int comp = 0; comp < b.length; comp++) {
                        tmp = rowData[comp];
                        for (int i = 0; i < b[0].length; i++) {
                            // Shifted by 2048 and scaled by 1/16: -2048 gives 0, 0 gives 128 and
                            // 2047 gives 255.
                            int val = (int) (PIx2 * (b[i][comp] + 2048));
                            tmp[index * b[0].length + i] = (byte) val;
                        }
                    }
                }
                index++;
            }
        }
    }

    private static void postRows(DecodeHelper helper, int scanlineIndex, int vh) throws ImageEndException {
        int line = scanlineIndex;
        for (int row = 0; row < vh; row++) {
            if (line + row >= helper.frame.sof.getY()) {
                throw new ImageEndException(new StringBuilder(messages[1]).append(scanlineIndex).append(row).toString());
            }
            byte[] b = (byte[]) helper.getRowData()[row];
            postRow(helper, b, line + row);
        }
    }

    /**
     * Works in place; each pixel becomes opaque grey from the chosen channel, e.g. byte 0x80 gives
     * 0xFF808080.
     */
    public static int[] extractChannel(int index, int[] argb, int offset) {
        if (index > 3) {
            return argb;
        }
        int channelPosition = IpaUtils.getChannelPosition(index);
        int shift = channelPosition * 8;
        for (int i = 0; i < argb.length; i++) {
            int value = (argb[offset + i] >> shift) & 0xFF;
            argb[offset + i] = 0xFF000000 | (value << 16) + (value << 8) + value;
        }
        return argb;
    }

}
