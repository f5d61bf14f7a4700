/*
 * Parses a GIF Graphic Control Extension from the current stream position: it skips the introducer
 * and label, reads block size, packed flags, delay and transparent index, and requires a zero
 * terminator. Accessors unpack the disposal method, user-input flag and transparency flag from the
 * packed byte.
 */
package com.cytania.reader.gif;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Graphics Control Extension
 * <p/>
 * Each Graphic Control Extension defines the conditions under which the
 * immediately following image in the data stream is to be displayed.
 */
public class GraphicColorExtension implements GifExtension {

    public static final int DISPOSAL_UNDEFINED = 0;
    public static final int DISPOSAL_NO_DISPOSE = 1;// do not dispose
    public static final int DISPOSAL_RESTORE_BACKGROUND = 2;
    public static final int DISPOSAL_RESTORE_PREVIOUS = 3;

    public final int blockSize;
    public final int flags;
    public final int delayTime;
    public final int transparentColorIndex;
    final long blockLength = 6;
    private final static String errorMessage;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] ^= key;
            i++;
        } while (i < chars.length);
        errorMessage = new String(chars).intern();
    }

    GraphicColorExtension(IOParameterBlock pb) throws IOException {
        RandomAccessInput reader = pb.getSourceStream();
        reader.readUnsignedByte();// skip 0x21
        reader.readUnsignedByte();// skip extension label
        blockSize = reader.read();
        flags = reader.read();
        // The delay is little-endian, in hundredths of a second; masking turns the signed short
        // into 0..65535.
        delayTime = reader.readShort(18761) & 0xffff;
        transparentColorIndex = reader.read();
        int i = reader.read();// skip terminator
        // A nonzero terminator means the block is malformed or the stream is misaligned, so
        // reading stops with an exception.
        if (i != 0) {
            throw new IOException(errorMessage);
        }
    }

    public final int getLength() {
        // Eight bytes: introducer, label, size, flags, two delay bytes, transparent index and
        // terminator.
        return 8;
    }

    // 0xF9: graphic control label
    public int getExtensionType() {
        return 249;
    }

    //2:4
    public int getDisposalMethod() {
        // Bits 2..4 of flags; for example flags 0x09 gives (0x08 >> 2) = 2,
        // DISPOSAL_RESTORE_BACKGROUND.
        return (flags & 0x1c) >> 2;
    }

    //1:1
    public boolean isUserInputRequired() {
        return (flags & 0x02) != 0;
    }

    //1:0
    public boolean useTransparentColor() {
        return (flags & 0x01) != 0;
    }
}
