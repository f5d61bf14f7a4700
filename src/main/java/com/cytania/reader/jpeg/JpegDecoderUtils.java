/*
 * Turns dequantized 8x8 DCT blocks into pixel rows. decodeIDCTs queues one pooled entry per MCU of
 * a row in the helper's scratchBuffer and fills it through assembleMcu. emitBlocks or emitBytes
 * then drain the queued entries. For subsampled frames, each component's Hi x Vi blocks are tiled
 * and their samples repeated to full size before the components are interleaved into byte or short
 * rows. processScan and processScanBytes send work to JpegRowWriter instead when the channel map's
 * image type is the same reference as imageType. decodeBlock only dequantizes.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.marker.ComponentSpecification;

public final class JpegDecoderUtils {
    /**
     * Interned so the reference comparisons in processScan and processScanBytes can match another
     * interned string of equal content.
     */
    private static final String imageType = "".intern();

    /**
     * Repeats each plane sample over a block of sb cells. The repeat factors are sb's size divided
     * by plane's size, and the countdowns move to the next source row or column once per factor.
     * For an 8x8 plane and a 16x16 sb both factors are 2, so plane[0][0] fills sb[0..1][0..1].
     * When both factors are 1, plane itself is returned and sb is untouched. The division is
     * integer, so sizes should be exact multiples.
     */
    short[][] upsample(short[][] plane, short[][] sb) {

        int rJump = sb.length / plane.length;
        int cJump = sb[0].length / plane[0].length;
        if (rJump == 1 && cJump == 1) {
            return plane;
        }

        int downRow = 0;
        int rowCount = rJump;
        for (int i_downRow = 0; i_downRow < sb.length; i_downRow++) {
            int downCol = 0;
            int colCount = cJump;
            for (int i_downCol = 0; i_downCol < sb[0].length; i_downCol++) {
                sb[i_downRow][i_downCol] = plane[downRow][downCol];
                if (colCount-- == 1) {
                    downCol++;
                    colCount = cJump;
                }
            }
            if (rowCount-- == 1) {
                downRow++;
                rowCount = rJump;
            }
        }
        return sb;
    }

    /**
     * Tiles blX by blY consecutive blocks of b into ret, starting at offset and taking them in
     * row-major order. Each block is placed at x times the block width and y times the block
     * height.
     */
    short[][] assembleBlocks(Object[] b, int offset, short[][] ret, int blX, int blY) {
        int bIndex = offset;
        for (int y = 0; y < blY; y++) {
            for (int x = 0; x < blX; x++) {
                short[][] block = (short[][]) b[bIndex++];
                copyBlock(block, ret, x * block[0].length, y * block.length);
            }
        }
        return ret;
    }

    /**
     * Copies every element of src into targ, adding x to the row index and y to the column index.
     * targ must be large enough to hold both offsets.
     */
    void copyBlock(short[][] src, short[][] targ, int x, int y) {
        for (int j = 0; j < src.length; j++) {
            for (int i = 0; i < src[0].length; i++) {
                targ[j + x][i + y] = src[j][i];
            }
        }
    }

    /**
     * Writes interleaved pixels. For each j below mcuRows, each ii below mcu and each component i
     * below len, sample planes[i][ii][j] is clamped to 0..255 and stored at column ordinate*y +
     * ii*len + i of row j. With len 3, mcu 16 and y 2, ordinate is 48, so ii 5 of component 1
     * lands at 96 + 15 + 1 = 112.
     */
    void packToBytes(byte[][] packed, int len, Object[] buffers, int mcuRows, int mcu, int y) {
        short[][][] planes = new short[buffers.length][][];

        for (int i = 0; i < planes.length; i++)
        planes[i] = (short[][]) buffers[i];

        int ordinate = mcu * len;
        for (int j = 0; j < mcuRows; j++)
        for (int ii = 0; ii < mcu; ii++)
        for (int i = 0; i < len; i++) {
            short s = planes[i][ii][j];
            s = (s < 0) ? 0 : ((s > 0xff) ? 0xff : s);
            packed[j][ordinate * y + ii * len + i] = (byte) s;
        }
    }

    /**
     * Uses the same layout as packToBytes, but stores the short samples without clamping.
     */
    void storeSamples(short[][] planeBuffers, int len, Object[] buffers, int mcuRows, int mcu, int y) {
        short[][][] planes = new short[buffers.length][][];
        for (int i = 0; i < planes.length; i++)
        planes[i] = (short[][]) buffers[i];

        int ordinate = mcu * len;
        for (int j = 0; j < mcuRows; j++)
        for (int ii = 0; ii < mcu; ii++)
        for (int i = 0; i < len; i++) {
            short s = planes[i][ii][j];
            planeBuffers[j][ordinate * y + ii * len + i] = s;
        }
    }

    /**
     * For each of the nf components, tiles that component's Hi x Vi blocks from buf, starting at
     * its offset, into componentBuffers[i], then upsamples them into planeBuffers[i]. dest[i]
     * receives whichever array upsample returns, which is the component buffer when no scaling is
     * needed.
     */
    void reconstructComponents(DecodeHelper decodeHelper, Object[] buf, Object[] dest) {
        ComponentSpecification[] css = decodeHelper.frame.sof.getCss();
        byte nf = decodeHelper.frame.sof.getNf();
        int[] offsets = decodeHelper.frame.sof.getcOffset();

        for (int i = 0; i < nf; i++) {
            int index = offsets[i];
            short[][] upSampled = (short[][]) decodeHelper.componentBuffers[i];
            short[][] ret = assembleBlocks(buf, index, upSampled, css[i].Hi, css[i].Vi);
            dest[i] = upsample(ret, (short[][]) decodeHelper.planeBuffers[i]);
        }
    }

    /**
     * row is the first output row index, and it is passed on to the writer.
     */
    void processScan(DecodeHelper decodeHelper, int row) throws ImageEndException {
        boolean s = decodeHelper.frame.sof.subsampled();
        if (decodeHelper.channelMap.getImageType() == imageType) {
            JpegRowWriter.decodeBlockRows(decodeHelper, row, true);
        } else {
            finishScan(decodeHelper, s, row);
        }
    }

    void processScanBytes(DecodeHelper decodeHelper, byte[][] dest) {
        boolean s = decodeHelper.frame.sof.subsampled();
        if (decodeHelper.channelMap.getImageType() == imageType) {
            JpegRowWriter.convertToPixels(decodeHelper, dest);
        } else {
            emitBytes(decodeHelper, dest, s);
        }
    }

    /**
     * emitBlocks must run first, because it fills the helper's row data, which storeRows then
     * hands to JpegRowWriter.postRow.
     */
    void finishScan(DecodeHelper decodeHelper, boolean s, int row) {
        emitBlocks(decodeHelper, s);
        storeRows(decodeHelper, row);
    }

    /**
     * reconstruct components (if subsampled) and
     * pack color planes (if possible)
     *
     * @param decodeHelper helper object
     * @param subsampled   subsampled or not
     */
    void emitBlocks(DecodeHelper decodeHelper, boolean subsampled) {
        // The size is read once because each pop shrinks scratchBuffer. The loop therefore drains
        // exactly the entries queued for this MCU row.
        int size = decodeHelper.scratchBuffer.size();
        byte nf = decodeHelper.frame.sof.getNf();
        // A single-component image uses 8x8 MCUs. Otherwise an MCU spans maxH by maxV blocks, so
        // maxH 2 gives 16 pixels across.
        int mcuW = nf == 1 ? 8 : 8 * decodeHelper.frame.sof.getMaxH();
        int mcuH = nf == 1 ? 8 : 8 * decodeHelper.frame.sof.getMaxV();

        for (int i = 0; i < size; i++) {
            PooledEntry tmp = decodeHelper.scratchBuffer.pop();
            Object[] buf = tmp.data;
            if (subsampled) {
                // tempBuffers is shared, so each entry is packed before the next reconstruction
                // overwrites it.
                reconstructComponents(decodeHelper, buf, decodeHelper.tempBuffers);
                buf = decodeHelper.tempBuffers;
            }
            // Row data may hold bytes or shorts. Bytes are clamped, while shorts are stored
            // unchanged.
            Object oo = decodeHelper.getRowData();
            if (oo instanceof byte[][]) {
                packToBytes((byte[][]) oo, nf, buf, mcuH, mcuW, i);
            } else {
                storeSamples((short[][]) oo, nf, buf, mcuH, mcuW, i);
            }
        }
    }

    /**
     * reconstruct components (if subsampled) and
     * pack color planes into the destination
     *
     * @param decodeHelper helper object
     * @param dest         destination rows
     * @param subsampled   subsampled or not
     */
    void emitBytes(DecodeHelper decodeHelper, byte[][] dest, boolean subsampled) {
        // Drains the queue the same way as emitBlocks, but always clamps the samples into the
        // caller's dest.
        int size = decodeHelper.scratchBuffer.size();
        byte nf = decodeHelper.frame.sof.getNf();
        int mcuW = nf == 1 ? 8 : 8 * decodeHelper.frame.sof.getMaxH();
        int mcuH = nf == 1 ? 8 : 8 * decodeHelper.frame.sof.getMaxV();

        for (int i = 0; i < size; i++) {
            PooledEntry tmp = decodeHelper.scratchBuffer.pop();
            Object[] buf = tmp.data;
            if (subsampled) {
                reconstructComponents(decodeHelper, buf, decodeHelper.tempBuffers);
                buf = decodeHelper.tempBuffers;
            }
            packToBytes(dest, nf, buf, mcuH, mcuW, i);
        }
    }

    /**
     * store a row of MCUs to the destination
     *
     * @param decodeHelper helper object
     * @param row          row
     */
    private void storeRows(DecodeHelper decodeHelper, int row) {
        Object[] dest = decodeHelper.getRowData();
        // Row i of the row data becomes output row row + i.
        for (int i = 0; i < dest.length; i++) JpegRowWriter.postRow(decodeHelper, (byte[]) dest[i], row + i);
    }

    /**
     * Decode image (all MCU in the given region)
     *
     * @param dctImage image data
     * @param dh       helper object or null (helper of the image will be used)
     * @param rect     region to decode or null (entire image)
     * @return image data as a byte array
     */
    public byte[][] decodeIDCTs(DCTImage dctImage, DecodeHelper dh, IRectangle rect) {

        if (dh == null) dh = dctImage.decodeHelper;

        int x = rect != null ? rect.x : 0;
        int y = rect != null ? rect.y : 0;

        // rect is measured in MCUs, and its width and height are clipped to the image's MCU grid.
        // With 40 MCUs per row, rect.x 35 and width 10, w is 5.
        int w = rect != null ? Math.min(rect.width, dh.frame.sof.getMCUsInRow() - x) : dh.frame.sof.getMCUsInRow();
        int h = rect != null ? Math.min(rect.height, dh.frame.sof.getMCUsInColumn() - y) : dh.frame.sof.getMCUsInColumn();

        // A single 8x8 scratch block, overwritten for every block that assembleMcu dequantizes.
        short[][] tmp = new short[8][8];

        int pixelW = dctImage.mcuToPixelH(w);
        int pixelH = dctImage.mcuToPixelV(h);
        int mcuPixelH = dctImage.mcuToPixelV(1);
        int nf = dctImage.getNf();

        byte[][] ret = new byte[pixelH][];
        int r = 0;
        for (int row = 0; row < h; row++) {
            // Each MCU row yields mcuPixelH rows, with nf interleaved bytes per pixel.
            byte[][] rr = new byte[mcuPixelH][nf * pixelW];
            //for all mcu in a row
            for (int mcu = 0; mcu < w; mcu++) {
                int mcuCol = mcu;
                // Each MCU's entry is queued before it is filled, and processScanBytes later
                // drains the whole queue in one pass.
                PooledEntry tmpBuffer = dh.getFreeBlock(mcuCol);
                Object[] dest = tmpBuffer.data;
                dh.scratchBuffer.push(tmpBuffer);
                assembleMcu(dctImage.getMcu(mcuCol + x, row + y), dh, tmp, mcuCol + x, dest);
            }
            processScanBytes(dh, rr);
            // Appends the band's rows, so ret grows by mcuPixelH rows for each MCU row.
            for (int i = 0; i < rr.length; i++) {
                ret[r++] = rr[i];
            }
        }
        return ret;
    }

    /**
     * Dequantizes each block into tmp using table id mcuTq[i], then lets the predictor combine tmp
     * with the buffer in dh.blocks at column*len + i. column is absolute (already offset by the
     * region's x), so each block position keeps its own buffer.
     */
    void assembleMcu(short[][][] mcu, DecodeHelper dh, short[][] tmp, int column, Object[] dest) {
        int len = mcu.length;
        for (int i = 0; i < len; i++) {
            short[][] b1 = mcu[i];
            int tid = dh.frame.sof.mcuTq[i];
            dh.decoder.dequantizeTo(b1, tmp, tid);
            short[][] buf = (short[][]) dh.blocks[column * len + i];
            dest[i] = dh.predictor.apply(tmp, buf);
        }
    }

    /**
     * Decode a MCU
     *
     * @param block block
     * @param dh    helper object
     * @return decoded block
     */
    public short[][][] decodeBlock(short[][][] block, DecodeHelper dh) {
        // Unlike assembleMcu, each block gets a fresh 8x8 buffer and no predictor is applied, so
        // the result holds dequantized coefficients only.
        short[][][] result = new short[block.length][8][8];
        for (int i = 0; i < block.length; i++) {
            short[][] tmp = block[i];
            short[][] buf = new short[8][8];
            int tid = dh.frame.sof.mcuTq[i];
            dh.decoder.dequantizeTo(tmp, buf, tid);
            result[i] = buf;
        }
        return result;
    }
}
