/*
 * Opens a GIF stream and splits it into pages: after the six-byte signature it reads the logical
 * screen descriptor, an optional global color table, then one GifPage per image until the trailer,
 * end of stream, or a failed read. Each page is given the shared screen descriptor and global
 * table, and the ImageFile accessors index into the page list for image info and readers.
 * Thumbnails are not offered.
 */
package com.cytania.reader.gif;

import com.cytania.java.util.Debug;
import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;

import java.io.IOException;
import java.util.ArrayList;

public class GifFile extends ImageFile {

    final static byte[] signature87a;
    final static byte[] signature89a;
    /**
     * Byte 0x2C (','), the separator that starts an image descriptor.
     */
    public final static int IMAGE_SEPARATOR = 44;

    ArrayList<GifPage> pages;
    public final ScreenDescriptor screenDescriptor;
    ColorTable2 colorTable;
    private final static String logTag;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // The length guard keeps the do-while from touching index 0 of an empty array.
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] ^= key;
            i++;
        } while (i < chars.length);
        logTag = new String(chars).intern();
        signature87a = new byte[]{};
        signature89a = new byte[]{};
    }

    public GifFile(IOParameterBlock pb) throws IOException {
        // When set, every page read is kept regardless of hasBlocks, and the loop stops after a
        // single pass.
        boolean disabled = ScreenDescriptor.disabled;
        pages = new ArrayList<GifPage>();
        this.ro = pb.getSourceStream();
        byte[] signature = new byte[6];
        ro.seek(0);
        // The six signature bytes are consumed here so the stream sits at the screen descriptor.
        ro.readFully(signature);
        long filePointer = ro.getFilePointer();
        screenDescriptor = new ScreenDescriptor(pb, filePointer);
        // The global table immediately follows the screen descriptor, so its offset is the current
        // pointer.
        if (screenDescriptor.hasGlobalColorTable()) {
            filePointer = ro.getFilePointer();
            colorTable = new ColorTable2(ro, filePointer, screenDescriptor.getColorMapSize());
        }
        do {
            filePointer = ro.getFilePointer();
            GifPage pageInfo = null;

            try {
                // A null result or a logged IOException both end the loop, so pages read before
                // the failure are kept.
                pageInfo = readPage(filePointer);
            } catch (IOException e) {
                Debug.error(logTag, logTag, e);
            }
            if (pageInfo != null) {
                // A page with no data blocks ends scanning and is not added.
                if (pageInfo.hasBlocks || disabled) {
                    pages.add(pageInfo);
                } else {
                    break;
                }
            } else {
                break;
            }
        } while (!disabled);
    }

    public static boolean canRead(byte[] b) {
        boolean isGif = true;
        if (b != null
                && signature87a.length > 0 && (b.length >= signature87a.length)) {
            // Compares the first six bytes with the 87a signature, then with the 89a one; a
            // mismatch on both returns false.
            for (int i = 0; i < 6; i++) {
                if (b[i] != signature87a[i]) {
                    isGif = false;
                }
            }

            if (isGif) {
                return true;
            }

            for (int i = 0; i < 6; i++) {
                if (b[i] != signature89a[i]) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    private GifPage readPage(long filePointer) throws IOException {
        this.ro.seek(filePointer);
        int separator = ro.read();
        // ';' (0x3B) ends the GIF data stream
        if (separator == ';' || separator < 0)
            return null;
        // GifPage receives the separator's own offset plus the shared screen descriptor and global
        // table, which is null when the file has none.
        return new GifPage(new IOParameterBlock(ro), filePointer,
                screenDescriptor, colorTable);
    }

    @Override
    public int getThumbnailCount() {
        return 0;
    }

    @Override
    public int getImageCount() {
        return pages.size();
    }

    public GifPage getPage(int ix) {
        // Throws IndexOutOfBoundsException for ix outside 0..getImageCount()-1.
        return pages.get(ix);
    }

    @Override
    public ImageReader getThumbnailReader(int ix) throws IOException {
        // Always null, matching a thumbnail count of zero.
        return null;
    }

    @Override
    public ImageReader getImageReader(int ix) {
        // A new reader is created per call; the page itself is shared.
        return new GifPageReader(getPage(ix));
    }

    @Override
    public ImageInfo getImageInfo(int ix) {
        return getPage(ix).imageInfo;
    }

    @Override
    public FileType getType() {
        return FileType.GIF;
    }

}
