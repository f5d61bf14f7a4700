/*
 * Decompresses one GIF page's LZW data into its rows array. decodeImage reads variable-width codes
 * from the page's data blocks through a 32-bit bit buffer, grows a string table of up to 4096
 * entries, expands each code back to pixel indices and passes them to writePixels. writePixels
 * packs each row into rowBuffer through a bit writer and copies it into the page, following the
 * four-pass interlace order when the descriptor sets it. blockIndex is never reset, so an instance
 * consumes the page's blocks once.
 */
package com.cytania.reader.gif;

import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.Point;
import java.io.IOException;

public class LZWDecoder {
    GifPage image;
    int startX;
    int startY;
    int width;
    int height;

    private byte[] rowBuffer;
    private ByteArrayOutputStream2 outputStream;
    private BitOutputStream bitWriter;
    int bitsPerPixel;

    /**
     * Current data sub-block; it is replaced by the page's stored blocks as decoding proceeds.
     */
    private byte[] block = new byte[255];
    private int blockLength = 0;

    /**
     * Count of already-consumed low bits in bitBuffer; new bytes enter at bits 24..31 and shift
     * down 8 bits at a time.
     */
    private int bitCount = 0;
    private int blockPos = 0;

    private int clearCode;
    private int endCode;

    private int bitBuffer = 0;
    private boolean endOfData = false;
    /**
     * Interlace pass 0..3; past 3, writePixels ignores further pixels.
     */
    private int pass = 0;


    public LZWDecoder(GifPage image) {
        this.image = image;
    }

    public void decodeImage() throws IOException {
        this.startX = 0;
        this.startY = 0;
        width = image.imageDescriptor.width;
        height = image.imageDescriptor.height;
        bitsPerPixel = image.imageInfo.colorInfo.bitsPerPixel;

        // Rows are allocated fresh on each decode; rows never reached stay zero.
        image.rows = new byte[height][width];
        Point point = new Point(0, 0);

        rowBuffer = new byte[width];
        initOutput();

        block = nextBlock();
        blockLength = block == null ? 0 : block.length;
        bitCount = 0;
        blockPos = 0;
        endOfData = false;
        initBits();
        // For example, lzwMinCodeSize 2 gives clear code 4, end code 5, first free entry 6 and
        // 3-bit codes.
        clearCode = (1 << image.lzwMinCodeSize);
        endCode = clearCode + 1;
        int prev = 0;
        // hashTable holds each entry's prefix code, suffixTable its last byte, prefixBuf its first
        // byte and lengthTable its string length.
        int[] hashTable = new int[4096];
        byte[] suffixTable = new byte[4096];
        byte[] prefixBuf = new byte[4096];
        int[] lengthTable = new int[4096];
        byte[] codeBuf = new byte[4096];

        initTable(hashTable, suffixTable, prefixBuf, lengthTable);

        int avail = (1 << image.lzwMinCodeSize) + 2;
        int codeLength = image.lzwMinCodeSize + 1;
        int codeMask = (1 << codeLength) - 1;

        while (true) {

            int code = readCode(codeLength, codeMask);

            if (code == clearCode) {
                initTable(hashTable, suffixTable, prefixBuf, lengthTable);
                avail = (1 << image.lzwMinCodeSize) + 2;
                codeLength = image.lzwMinCodeSize + 1;
                codeMask = (1 << codeLength) - 1;
                // The first code after a clear is emitted directly without adding a table entry.
                code = readCode(codeLength, codeMask);
                if (code == endCode) {
                    break;
                }
            } else {
                if (code == endCode) {
                    break;
                }
                // A code beyond the next free slot cannot be valid, so decoding stops.
                if (code > avail) {
                    break;
                }
                // a code not yet in the table starts with the first byte of the previous string
                int firstCode = code < avail ? code : prev;

                // The new entry is the previous string plus the first byte of the current one; at
                // 4096 the table is full and stays frozen until a clear code.
                if (avail < 4096) {
                    hashTable[avail] = prev;
                    suffixTable[avail] = prefixBuf[firstCode];
                    prefixBuf[avail] = prefixBuf[prev];
                    lengthTable[avail] = lengthTable[prev] + 1;
                    avail++;
                    // Widths grow when the next free code needs one more bit, for example 3-bit
                    // codes become 4-bit when avail reaches 8, and never past 12 bits.
                    if (avail == (1 << codeLength) && avail < 4096) {
                        codeLength++;
                        codeMask = (1 << codeLength) - 1;
                    }
                }
            }

            // The string is rebuilt back to front by following prefix links from its last byte.
            int codeCount = lengthTable[code];
            int entry = code;
            for (int codeIx = codeCount - 1; codeIx >= 0; codeIx--) {
                codeBuf[codeIx] = suffixTable[entry];
                entry = hashTable[entry];
            }
            writePixels(codeBuf, codeCount, point);
            prev = code;
        }
    }

    private void initOutput() {
        if (outputStream == null) {
            outputStream = new ByteArrayOutputStream2(rowBuffer);
            bitWriter = new BitOutputStream(outputStream);
            bitWriter.setBitsToWrite(bitsPerPixel);
        } else {
            outputStream.seek(0);
        }
    }

    private void initBits() {
        // the buffer is filled as readCode refills it, so the first four bytes may span blocks
        // and fewer bytes end the data
        bitBuffer = 0;
        bitCount = 32;
        readCode(0, 0);
    }

    int blockIndex;

    private byte[] nextBlock() {
        if (blockIndex < image.dataBlocks.size()) {
            return image.dataBlocks.get(blockIndex++);
        }
        return null;
    }

    /** Reads the next code from the bit buffer and refills the buffer from the data blocks. */
    private int readCode(int codeLength, int codeMask) {
        // Once the data is exhausted no refill happens, so asking for more bits than remain yields
        // endCode and stops decoding.
        if (bitCount + codeLength > 32) {
            return endCode;
        }
        // Bits are taken from the low end first, the order GIF packs its codes.
        int result = ((bitBuffer >> bitCount) & codeMask);
        bitCount += codeLength;
        while (bitCount >= 8 && !endOfData) {
            bitBuffer >>>= 8;
            bitCount -= 8;

            if (blockPos >= blockLength) {
                block = nextBlock();
                if (block == null) {
                    blockLength = 0;
                    endOfData = true;
                    break;
                } else {
                    blockLength = block.length;
                    blockPos = 0;
                }
            }
            // Block bytes are signed and sign-extend, but the shift by 24 keeps only the byte's
            // eight bits, at the top of the int.
            bitBuffer |= (block[blockPos++]) << 24;
        }

        return result;
    }

    private void initTable(int[] hashTable, byte[] suffixTable,
                           byte[] prefixBuf, int[] lengthTable) {
        // Root codes 0..count-1 map to themselves with length 1; every other slot is reset,
        // including the clear and end codes.
        int count = 1 << image.lzwMinCodeSize;
        int q;
        for (q = 0; q < count; q++) {
            hashTable[q] = -1;
            suffixTable[q] = (byte) q;
            prefixBuf[q] = (byte) q;
            lengthTable[q] = 1;
        }

        for (q = count; q < 4096; q++) {
            hashTable[q] = -1;
            lengthTable[q] = 1;
        }

    }

    private Point writePixels(byte[] pixels, int count, Point point)
            throws IOException {
        if (pass < 0 || pass > 3)
            return point;
        for (int i = 0; i < count; i++) {
            if (point.y >= height) {
                return point;
            }
            // With startX fixed at 0, every pixel is written.
            if (point.x >= startX) {
                bitWriter.write(pixels[i]);
            }
            // A full row is flushed into rowBuffer, copied into the page and the writer rewound
            // for the next row.
            if (++point.x == width) {
                bitWriter.flush();
                System.arraycopy(rowBuffer, 0, image.rows[point.y], 0, width);
                initOutput();
                image.setLastDecodedRow(point.y);
                point.x = 0;

                if (image.imageDescriptor.isInterlaced()) {
                    // Interlaced rows advance by the pass step; past the bottom, the next pass
                    // restarts at its start row, looping again if that start row is also past a
                    // short image.
                    point.y += GifPage.INTERLACE_STEPS[pass];
                    while (point.y >= height) {
                        pass++;
                        if (pass <= 3) {
                            point.y = GifPage.INTERLACE_STARTS[pass];
                        } else {
                            return point;
                        }
                    }
                } else {
                    point.y++;
                }
            }
        }

        return point;
    }
}
