package com.cytania.reader.gif;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Image Descriptor
 *
 * The Image Descriptor defines the actual placement and extents of the
 * following image. The scope of this descriptor is the single image which
 * follows.
 *
 * If the local color bit is set, then the local color table immediately
 * follows this image descriptor.
 *  1 byte Image Separator Identifies the image descriptor Always 0x2c (',').
 * 2 bytes Image Left Position Column number, in pixels, of the left edge of the
 * image, with respect to the left edge of the logical screen. Leftmost column
 * of the Logical Screen is 0. 2 bytes Image Top Position Row number, in pixels,
 * of the top edge of the image with respect to the top edge of the logical
 * screen. Top row of the Logical Screen is 0. 2 bytes Image Width Width of the
 * following image in pixels. 2 bytes Image Height Height of the following image
 * in pixels. 1 byte Packed Byte Packed Fields
 * <p/>
 *
 */
public class ImageDescriptor {
    /** 0x2c */
    int separator;
    int left;
    int top;
    int width;
    int height;
    int flags;
    long offset;

    public ImageDescriptor(IOParameterBlock pb, long filePointer)
            throws IOException {
        RandomAccessInput reader = pb.getSourceStream();
        offset = filePointer;
        reader.seek(offset);
        separator = reader.read();
        // 0x4949 ("II"): little-endian
        left = reader.readShort(18761) & 0xFFFF;
        top = reader.readShort(18761) & 0xFFFF;
        width = reader.readShort(18761) & 0xFFFF;
        height = reader.readShort(18761) & 0xFFFF;
        flags = reader.read();
    }

    public final int getLength() {
        return 10;
    }

    public boolean useLocalColorMap() {
        return (flags & 0x80) != 0;
    }

    public boolean isInterlaced() {
        return (flags & 0x40) != 0;
    }

    public int getBitsPerPixel() {
        return (flags & 0x07) + 1;
    }

    public int getColorMapSize() {
        return 2 << (flags & 0x07);
    }
}
