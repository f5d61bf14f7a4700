/*
 * Writes a TiledImage out as a PNG stream: the signature, an IHDR header chosen from the image's
 * color space, a PLTE palette for indexed images, IDAT chunks of compressed data and a closing
 * IEND. encodeImage runs initEncoder, writeRows and finishEncoding in that order, and all three
 * share one EncodeState holding the output, the deflate buffer and the current and previous rows.
 * writeRows walks the tile grid one row of tiles at a time, extractRow packs one image row of
 * samples from those tiles into bytes, and filterAndWrite filters and compresses that row. An IDAT
 * chunk is written whenever the compressed buffer reaches the state's buffer size.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.util.Debug;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.png.FilterUtils;
import com.cytania.reader.png.PngFile;
import com.cytania.reader.png.chunks.png.IDATchunk;
import com.cytania.reader.png.chunks.png.IENDchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.PLTEchunk;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

public class SaveAsPngOp {

    /**
     * The source image; it is only read here, for its bounds, color info and tiles.
     */
    TiledImage image;

    /**
     * The standard eight-byte PNG file signature, which comes before every chunk.
     */
    private static byte[] SIGNATURE = { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };

    /**
     * @param image TiledImage to operate on
     */
    public SaveAsPngOp(TiledImage image) {
        super();
        this.image = image;
    }

    /**
     * Encodes image
     *
     * @param op ParameterBlock encapsulating output stream
     * @throws IOException exception
     */
    public void encodeImage(IOParameterBlock op) throws IOException {
        EncodeState state;
        // Each encodeImage call gets a new state object, so each run starts with fresh buffers and
        // rows.
        state = new EncodeState(null);
        initEncoder(op, state);
        writeRows(state);
        finishEncoding(state);
    }

    private void writeRows(EncodeState state) throws IOException {
        ImageBounds ib = image.getImageBounds();
        // rows and cols are differences of the tile index bounds, and the loops below run up to
        // them inclusively; minTileX 0 and maxTileX 3 give four tiles per tile row.
        int rows = ib.maxTileY - ib.minTileY;
        int cols = ib.maxTileX - ib.minTileX;
        // Sized like currentRow, though filterAndWrite copies only its first rowLength bytes.
        byte[] data = new byte[state.currentRow.length];
        for (int ty = 0; ty <= rows; ty++) {
            // Holds the tiles of one tile row, left to right, so extractRow can join them into
            // full-width image rows.
            TileInfo[] tis = new TileInfo[cols + 1];
            for (int tx = 0; tx <= cols; tx++) {
                TileInfo ti = image.getTile(ib.minTileX + tx, ib.minTileY + ty);
                tis[tx] = ti;
            }

            // Every tile row gives tileHeight image rows, one after another; the last stops at the
            // image's height.
            for (int i = 0; i < ib.tileHeight && ty * ib.tileHeight + i < ib.height; i++) {
                // i is the row index inside the tiles, not in the image; the same data buffer is
                // reused for every row.
                extractRow(i, data, tis);
                filterAndWrite(state, data);
            }
        }
    }

    /**
     * Puts pixels from tiles into row.
     *
     * @param row  row index
     * @param data row as byte array
     * @param tis  TileInfo's
     */
    private void extractRow(int row, byte[] data, TileInfo[] tis) {
        if (tis == null || tis.length == 0) {
            return;
        }
        // Bit depths and channel count are read from the first tile and used for every tile of the
        // row.
        TileInfo ti = tis[0];
        ByteArrayOutputStream2 baos = new ByteArrayOutputStream2(data);
        BitOutputStream bos = new BitOutputStream(baos);
        int[] bps = ti.getBitsPerSample();
        int maxBps = bps[0];
        for (int b : bps) {
            maxBps = Math.max(maxBps, b);
        }
        // Every sample is written with the largest bits-per-sample of any channel, so all samples
        // in the packed row have the same width.
        bos.setBitsToWrite(maxBps);

        int cc = ti.getChannelCount();
        // One row buffer per channel, sized by the first tile's width and refilled for each tile.
        int[][] pixels = new int[cc][ti.width];
        try {

            // Tiles are appended left to right, up to the image's width, with channels interleaved
            // per pixel as PNG expects.
            int left = image.getImageBounds().width;
            for (TileInfo tix : tis) {
                ti = tix;
                for (int channel = 0; channel < pixels.length; channel++) {
                    ti.getChannel(channel).getRow(row, pixels[channel]);
                }
                for (int x = 0; x < ti.width && x < left; x++) {
                    for (int channel = 0; channel < pixels.length; channel++) {
                        int pixel = pixels[channel][x];
                        bos.write(pixel);
                    }
                }
                // left counts the pixels still to place, so the rightmost tile is clipped to the
                // image width; width 300 with 128-wide tiles takes 128, 128, then 44 pixels.
                left -= ti.width;
            }
            // Pushes out a last, partly filled byte, so a row that ends mid-byte at low bit depths
            // still reaches data.
            bos.flush();
        } catch (Throwable t) {
            // Errors are logged and then rethrown, so encoding stops and no partial row is written.
            Debug.error(t.getMessage());
            throw new IllegalStateException(t);
        }
    }

    private void filterAndWrite(EncodeState state, byte[] data)
            throws IOException {
        // The row goes in after bytesPerPixel leading bytes that are never written and so stay
        // zero; previousRow is copied whole, so it keeps the same layout.
        System.arraycopy(data, 0, state.currentRow, state.bytesPerPixel,
                state.rowLength);
        byte[] filtered = FilterUtils.filterRow(state.header.colorType,
                state.currentRow, state.previousRow, state.bytesPerPixel);
        // This copy must come after filtering, because filterRow reads the preceding row from
        // previousRow; for the first row previousRow is all zeros.
        System.arraycopy(state.currentRow, 0, state.previousRow, 0,
                state.rowLength + state.bytesPerPixel);
        // Filtered bytes go into the deflater, and its compressed output collects in rawBuffer,
        // not in the destination.
        state.deflater.write(filtered, 0, filtered.length);

        // Compressed data is cut into IDAT chunks of at least bufferSize bytes; until then, more
        // rows only grow rawBuffer.
        if (state.rawBuffer.size() >= state.bufferSize) {
            flushIdat(state);
        }
    }

    private void initEncoder(IOParameterBlock op, EncodeState state)
            throws IOException {
        state.rawBuffer = new ByteArrayOutputStream(state.bufferSize);
        state.deflater = new DeflaterOutputStream(state.rawBuffer);
        state.output = op.getDestinationStream();
        writeSignature(state.output);
        state.header = createHeader();
        state.header.write(state.output);

        // color type 3 = indexed color, needs a palette
        if (state.header.colorType == 3) {
            ColorTable colorTable = image.getColorInfo().colorTable;
            int length = colorTable.getTableLength();
            // Three bytes per entry, red then green then blue; the (byte) casts keep only the low
            // eight bits of each component.
            byte[] palette = new byte[3 * length];
            for (int i = 0; i < length; i++) {
                palette[3 * i + 0] = (byte) (colorTable.getRed(i));
                palette[3 * i + 1] = (byte) (colorTable.getGreen(i));
                palette[3 * i + 2] = (byte) (colorTable.getBlue(i));
            }
            PLTEchunk pLTE = new PLTEchunk(palette);
            pLTE.write(state.output);
        }

        // Bytes per row of packed samples, rounded up to whole bytes: 100 pixels at 8 bits with 3
        // samples give (2400 + 7) / 8 = 300, and 10 pixels at 1 bit with 1 sample give 2.
        state.rowLength = (state.header.width * state.header.bitDepth
                * PngFile.getSPP(state.header.colorType) + 7) / 8;
        // Bytes per whole pixel, at least 1: 8 bits with 3 samples gives 3, and 1 bit with 1
        // sample rounds up to 1.
        state.bytesPerPixel = (state.header.bitDepth
                * PngFile.getSPP(state.header.colorType) + 7) / 8;
        state.previousRow = new byte[state.rowLength + state.bytesPerPixel];
        state.currentRow = new byte[state.rowLength + state.bytesPerPixel];
    }

    private IHDRchunk createHeader() {
        IHDRchunk header = null;
        ColorInfo colorInfo = image.getColorInfo();
        ImageBounds ib = image.getImageBounds();
        // The bit depth comes from the first channel alone and goes into the header for all
        // channels.
        int bits = colorInfo.getBitsPerSample(0);
        // PNG color types used here are 0 greyscale, 2 RGB, 3 indexed, 4 greyscale with alpha and
        // 6 RGB with alpha; BINARY images are written as greyscale.
        if (colorInfo.colorSpace == ColorConstants.CS.GREYSCALE) {
            if (colorInfo.hasAlpha()) {
                header = new IHDRchunk(ib.width, ib.height, bits, 4, 0);
            } else {
                header = new IHDRchunk(ib.width, ib.height, bits, 0, 0);
            }
        } else if (colorInfo.colorSpace == ColorConstants.CS.INDEXED) {
            header = new IHDRchunk(ib.width, ib.height, bits, 3, 0);
        } else if (colorInfo.colorSpace == ColorConstants.CS.RGB) {
            if (colorInfo.hasAlpha()) {
                header = new IHDRchunk(ib.width, ib.height, bits, 6, 0);
            } else {
                header = new IHDRchunk(ib.width, ib.height, bits, 2, 0);
            }
        } else if (colorInfo.colorSpace == ColorConstants.CS.BINARY) {
            header = new IHDRchunk(ib.width, ib.height, bits, 0, 0);
        }
        return header;
    }

    private void finishEncoding(EncodeState state) throws IOException {
        // finish must come before the last flushIdat, so the deflater's remaining compressed data
        // lands in rawBuffer and goes into the final IDAT.
        state.deflater.finish();
        if (state.rawBuffer.size() > 0) {
            flushIdat(state);
        }
        // Closing the deflater also closes rawBuffer, which has no effect on a
        // ByteArrayOutputStream.
        state.deflater.close();
        IENDchunk iEND = new IENDchunk();
        iEND.write(state.output);
        // The destination stream is closed here, so the caller cannot write to it after
        // encodeImage returns.
        state.output.close();
    }

    private void flushIdat(EncodeState state) throws IOException {
        // rawBuffer's current contents become one IDAT chunk, and reset empties it so the next
        // chunk starts fresh.
        state.deflater.flush();
        byte[] b = state.rawBuffer.toByteArray();
        IDATchunk idat = new IDATchunk(b);
        idat.write(state.output);
        state.rawBuffer.reset();
    }

    private static void writeSignature(DataOutput output) throws IOException {
        // Written one byte at a time through DataOutput, before any chunk.
        for (int i = 0; i < SIGNATURE.length; i++) {
            output.write(SIGNATURE[i]);
        }
    }
}
