package com.cytania.reader.ps6;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.marker.ThumbnailResource;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Utility methods to read and write the file parts (Image Resource Blocks) of a
 * PSD file
 */
public class PSDutils implements IRBConstants {

    /**
     * Checks for existence of ImageResourceBlock with given ID in list of
     * resources
     *
     * @param blocks the ImageResourceBlocks
     * @param ids    numeric ID of block to find
     * @return true if block is present, false otherwise
     */
    public static boolean containsIRB(ArrayList<ImageResourceBlock> blocks, int[] ids) {
        // Returns on the first block whose ID is in ids; an empty list or empty ids array gives
        // false.
        for (ImageResourceBlock block : blocks) {
            int id = block.getID();
            for (int imageResourceID : ids) {
                if (id == imageResourceID)
                    return true;
            }
        }
        return false;
    }

    /**
     * Checks for existence of ImageResourceBlock with given ID in list of
     * resources
     *
     * @param blocks the ImageResourceBlocks
     * @param ids    numeric IDs of blocks to find
     * @return true if block is present, false otherwise
     */
    public static boolean containsIRB(ImageResourceBlock[] blocks, int[] ids) {
        for (ImageResourceBlock block : blocks) {
            int id = block.getID();
            for (int imageResourceID : ids) {
                if (id == imageResourceID)
                    return true;
            }
        }
        return false;
    }

    /**
     * Checks for existence of ImageResourceBlock with given ID in list of
     * resources
     *
     * @param psdFile the file to check
     * @param ids     numeric IDs of blocks to find
     * @return true if block is present, false otherwise
     */
    public static boolean containsIRB(PsdFile psdFile, int[] ids) {
        return containsIRB(psdFile.resources.blocks, ids);
    }

    /**
     * Checks for existence of ImageResourceBlock for thumbnail
     *
     * @param blocks the ImageResourceBlocks
     * @return true if resource exists in list of ImageResourceBlocks
     */
    public static boolean hasThumbnail(ArrayList<ImageResourceBlock> blocks) {
        // Either of the two IDs counts, so a file holding only one of them still reports a
        // thumbnail.
        return containsIRB(blocks, new int[]{1033, 1036});
    }

    /**
     * Checks for existence of ImageResourceBlock for thumbnail
     *
     * @param blocks the ImageResourceBlocks
     * @return true if resource exists in list of ImageResourceBlocks
     */
    public static boolean hasThumbnail(ImageResourceBlock[] blocks) {
        return containsIRB(blocks, new int[]{1033, 1036});
    }

    /**
     * Checks for existence of ImageResourceBlock for thumbnail
     *
     * @param psdFile the file to check
     * @return true if resource exists in file
     */
    public static boolean hasThumbnail(PsdFile psdFile) {
        return hasThumbnail(psdFile.resources.blocks);
    }

    /**
     * Get list of thumbnail blocks
     *
     * @param psdFile summary info of PSD file
     * @return array of ImageResourceBlock with thumbnail data
     */
    public static ImageResourceBlock[] getIRBsWithThumbnails(PsdFile psdFile) {
        // Uses the same two IDs as hasThumbnail, so n in getThumbnail indexes this array, which
        // keeps block order.
        return getIRBs(psdFile.resources.blocks, new int[]{1033, 1036});
    }

    /**
     * Get list of thumbnail blocks
     *
     * @param blocks list of ImageResourceBlocks
     * @return array of ImageResourceBlock with thumbnail data
     */
    public static ImageResourceBlock[] getIRBsWithThumbnails(ImageResourceBlock[] blocks) {
        return getIRBs(blocks, new int[]{1033, 1036});
    }

    /**
     * Get list of thumbnail blocks
     *
     * @param blocks list of ImageResourceBlocks
     * @return array of ImageResourceBlock with thumbnail data
     */
    public static ImageResourceBlock[] getIRBsWithThumbnails(ArrayList<ImageResourceBlock> blocks) {
        return getIRBs(blocks, new int[]{1033, 1036});
    }

    /**
     * Get list of blocks with given IDs
     *
     * @param psdFile summary info of PSD file
     * @param ids     ids ImageResourceBlocks IDs
     * @return List of ImageResourceBlock with given ids
     */
    public static ImageResourceBlock[] getIRBs(PsdFile psdFile, int[] ids) {
        return getIRBs(psdFile.resources.blocks, ids);
    }

    /**
     * Get list of blocks with given IDs
     *
     * @param blocks List of ImageResourceBlocks
     * @param ids    ids ImageResourceBlocks IDs
     * @return array of ImageResourceBlock with given ids
     */
    public static ImageResourceBlock[] getIRBs(ImageResourceBlock[] blocks, int[] ids) {
        // Counting first sizes the result exactly. A duplicate in ids counts a block twice here
        // and adds it twice below, so k ends at count. The result keeps the order of blocks.
        int count = countIRBs(blocks, ids);
        if (count == 0)
            return new ImageResourceBlock[0];
        int k = 0;
        ImageResourceBlock[] resources = new ImageResourceBlock[count];
        for (ImageResourceBlock block : blocks) {
            int id = block.getID();
            for (int imageResourceID : ids) {
                if (id == imageResourceID)
                    resources[k++] = block;
            }
        }
        return resources;
    }

    /**
     * Get list of blocks with given IDs
     *
     * @param blocks List of ImageResourceBlocks
     * @param ids    ids ImageResourceBlocks IDs
     * @return array of ImageResourceBlock with given ids
     */
    public static ImageResourceBlock[] getIRBs(ArrayList<ImageResourceBlock> blocks, int[] ids) {
        // Same two-pass scheme as the array variant; the fill loop must match countIRBs exactly,
        // or resources overflows or keeps null slots.
        int count = countIRBs(blocks, ids);
        if (count == 0)
            return new ImageResourceBlock[0];
        int k = 0;
        ImageResourceBlock[] resources = new ImageResourceBlock[count];
        for (ImageResourceBlock block : blocks) {
            int id = block.getID();
            for (int imageResourceID : ids) {
                if (id == imageResourceID)
                    resources[k++] = block;
            }
        }
        return resources;
    }

    /**
     * Counts blocks with given IDs in list of ImageResourceBlocks
     *
     * @param blocks ImageResourceBlocks
     * @param ids    ids ImageResourceBlocks IDs
     * @return number of blocks with given ids in list of ImageResourceBlocks
     */
    public static int countIRBs(ArrayList<ImageResourceBlock> blocks, int[] ids) {
        // A block adds one for each matching entry in ids, so duplicate IDs in ids count it more
        // than once.
        int count = 0;
        for (ImageResourceBlock block : blocks) {
            int id = block.getID();
            for (int imageResourceID : ids) {
                if (id == imageResourceID)
                    count++;
            }
        }
        return count;
    }

    /**
     * Counts blocks with given IDs in list of ImageResourceBlocks
     *
     * @param blocks ImageResourceBlocks
     * @param ids    ids ImageResourceBlocks IDs
     * @return number of blocks with given ids in list of ImageResourceBlocks
     */
    public static int countIRBs(ImageResourceBlock[] blocks, int[] ids) {
        int count = 0;
        for (ImageResourceBlock block : blocks) {
            int id = block.getID();
            for (int imageResourceID : ids) {
                if (id == imageResourceID)
                    count++;
            }
        }
        return count;
    }

    /**
     * Counts blocks with given IDs in PSD file
     *
     * @param psdFile psd file
     * @param ids     ids ImageResourceBlocks IDs
     * @return number of blocks with given ids in file
     */
    public static int countIRBs(PsdFile psdFile, int[] ids) {
        return countIRBs(psdFile.resources.blocks, ids);
    }

    /**
     * Reads image resource blocks starting at given offset until the given
     * size is consumed or a block can not be read.
     *
     * @param psdReaderRequest PSD Reader
     * @param startOffset      offset of first block
     * @param size             total size of data to be readed
     * @param result           list that receives the read blocks
     * @throws java.io.IOException in case of IO error
     */
    public static void readIRBs(IOParameterBlock psdReaderRequest, long startOffset, long size, ArrayList<ImageResourceBlock> result) throws IOException {
        RandomAccessInput raf = psdReaderRequest.getSourceStream();
        // The loop compares the stream position with startOffset + size, so reading must begin at
        // startOffset. Example: startOffset 100 and size 50 read blocks while the position is
        // below 150; a block that runs past 150 is still kept.
        raf.seek(startOffset);
        while (raf.getFilePointer() < startOffset + size) {
            try {
                result.add(new ImageResourceBlock(psdReaderRequest));
            } catch (IOException expected) {
                // Any IOException ends the range quietly; blocks added before it stay in result.
                break;
            }
        }
    }

    /**
     * Reads image resource blocks until a block can not be read.
     *
     * @param psdReaderRequest PSD Reader
     * @return list of ImageResourceBlocks
     */
    public static ImageResourceBlock[] readIRBs(IOParameterBlock psdReaderRequest) {
        ArrayList<ImageResourceBlock> blocks = new ArrayList<ImageResourceBlock>();
        try {
            // The loop only ends through an IOException, so reading starts at the stream's current
            // position and runs to the first block that fails, usually at the end of data.
            while (true) {
                blocks.add(new ImageResourceBlock(psdReaderRequest));
            }
        } catch (IOException expected) {
            // Blocks read before the failure are returned; with none read the array is empty.
            ImageResourceBlock[] res = new ImageResourceBlock[blocks.size()];
            for (int i = 0; i < res.length; i++) {
                res[i] = blocks.get(i);
            }
            return res;
        }
    }

    /**
     * Get strings from ImageResourceBlocks with ID 'XMP metadata'
     *
     * @param psdFile summary information about PSD file
     * @return array of Strings
     */
    public static String[] getXMP(PsdFile psdFile) {
        return getXMP(psdFile.resources.blocks);
    }

    /**
     * Get strings from ImageResourceBlocks with ID 'XMP metadata'
     *
     * @param blocks list of ImageResourcesBlocks to search for XMP metadata
     * @return array of Strings
     */
    public static String[] getXMP(ArrayList<ImageResourceBlock> blocks) {
        ImageResourceBlock[] xmp_blocks = getIRBs(blocks, new int[]{1060});
        return readUtfStrings(xmp_blocks);
    }

    /**
     * Get strings from ImageResourceBlocks with ID 'XMP metadata'
     *
     * @param blocks list of ImageResourcesBlocks to search for XMP metadata
     * @return array of Strings
     */
    public static String[] getXMP(ImageResourceBlock[] blocks) {
        ImageResourceBlock[] xmp_blocks = getIRBs(blocks, new int[]{1060});
        return readUtfStrings(xmp_blocks);
    }

    /**
     * Read stored strings from list of resource blocks
     *
     * @param blocks ImageResourceBlocks to scan for strings contained in data
     *               field
     * @return array of strings stored in data field of blocks
     */
    private static String[] readUtfStrings(ImageResourceBlock[] blocks) {
        // With null or empty input the result is an empty array, never null.
        String[] metadata = new String[0];
        if (blocks != null && blocks.length > 0) {
            metadata = new String[blocks.length];
            int k = 0;
            for (ImageResourceBlock block : blocks) {
                byte[] res_data = block.getData();
                try {
                    metadata[k] = IOutils.readUTF(res_data);
                    k++;
                } catch (IOException ex) {
                    // A block whose data can't be decoded is logged and the loop goes on with the
                    // next block.
                    Debug.print(ex);
                }
            }
            if (k != metadata.length) {
                String[] temp = new String[k];
                System.arraycopy(metadata, 0, temp, 0, k);
                metadata = temp;
            }
        }
        return metadata;
    }

    /**
     * Get ImageFile for reading data of thumbnail resources
     *
     * @param blocks list of ImageResourceBlocks
     * @param n      number of requested thumbnail
     * @return Thumbnail
     * @throws IOException in case of error
     */
    public static ImageFile getThumbnail(ImageResourceBlock[] blocks, int n) throws IOException {
        ImageResourceBlock[] resources = getIRBsWithThumbnails(blocks);
        // An n at or past the number of thumbnail blocks returns null; a negative n throws
        // ArrayIndexOutOfBoundsException.
        if (resources != null && resources.length > 0 && n < resources.length) {
            ImageResourceBlock resource = resources[n];
            return getThumbnailResource(resource);
        }
        return null;
    }

    /**
     * Get thumbnail resource number n from file
     *
     * @param psdFile the file
     * @param n      number of thumbnail
     * @return ImageFile
     * @throws IOException in case of any error
     */
    public static ImageFile getThumbnail(PsdFile psdFile, int n) throws IOException {
        return getThumbnail(psdFile.resources.blocks, n);
    }

    /**
     * Get thumbnail resource number n from file
     *
     * @param blocks list of ImageResourceBlocks - usually psdFile.resources.blocks
     * @param n      number of thumbnail
     * @return ImageFile
     * @throws IOException in case of any error
     */
    public static ImageFile getThumbnail(ArrayList<ImageResourceBlock> blocks, int n) throws IOException {
        ImageResourceBlock[] resources = getIRBsWithThumbnails(blocks);
        if (resources != null && resources.length > 0) {
            // n must be below the number of thumbnail blocks or ArrayIndexOutOfBoundsException is
            // thrown; null comes back only when there are none.
            ImageResourceBlock resource = resources[n];
            return getThumbnailResource(resource);
        }
        return null;
    }

    /**
     * Create ThumbnailResource from ImageResourceBlock
     *
     * @param psdFile the file
     * @param n      number of ImageResourceBlock that contains thumbnail
     * @return ThumbnailResource
     * @throws IOException in case of any error
     */
    public static ImageFile getImageReader(PsdFile psdFile, int n) throws IOException {
        return getImageReader(psdFile.resources.blocks, n);
    }

    /**
     * Create ThumbnailResource from ImageResourceBlock
     *
     * @param blocks list of ImageResourceBlocks
     * @param n      number of ImageResourceBlock that contains thumbnail
     * @return ThumbnailResource
     * @throws IOException in case of any error
     */
    public static ImageFile getImageReader(ArrayList<ImageResourceBlock> blocks, int n) throws IOException {
        ImageResourceBlock[] resources = getIRBsWithThumbnails(blocks);
        // Same precondition on n as getThumbnail with a list.
        if (resources != null && resources.length > 0) {
            ImageResourceBlock resource = resources[n];
            return getThumbnailResource(resource);
        }
        return null;
    }

    /**
     * Create ImageFile with thumbnail
     *
     * @param blocks list of ImageResourceBlocks
     * @param n      number of ImageResourceBlock that contains thumbnail
     * @return ImageFile
     * @throws IOException in case of error
     */
    public static ImageFile getImageReader(ImageResourceBlock[] blocks, int n) throws IOException {
        ImageResourceBlock[] resources = getIRBsWithThumbnails(blocks);
        if (resources != null && resources.length > 0) {
            // Same precondition on n as getThumbnail with a list.
            ImageResourceBlock resource = resources[n];
            return getThumbnailResource(resource);
        }
        return null;
    }

    /**
     * Creates ThumbnailResource from ImageResourceBlock.
     *
     * @param resource thumbnail resource block
     * @return ThumbnailResource
     * @throws java.io.IOException in case of IO error
     */
    public static ThumbnailResource getThumbnailResource(ImageResourceBlock resource) throws IOException {
        byte[] data = resource.getData();
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        Object config = null;
        // The whole data array is the thumbnail input, and its length is passed as the size.
        return new ThumbnailResource(bais, data.length);
    }

    /**
     * Read utf string with length information
     *
     * @param in data
     * @return read string
     * @throws java.io.IOException in case of IO error
     */
    public static String readUnicodeString(DataInput in) throws IOException {
        // The length counts 16-bit chars, not bytes: len 3 consumes 4 + 6 = 10 bytes.
        int len = in.readInt();
        if (len < 0) {
            throw new IOException("Invalid string length: " + len);
        }
        // Capacity is capped so a huge length from damaged data doesn't allocate up front; the
        // read then ends in an EOFException instead.
        StringBuilder sb = new StringBuilder(Math.min(len, 1024));
        for (int i = 0; i < len; i++)
            sb.append(in.readChar());
        return sb.toString();
    }

    /**
     * Write utf string with length information
     *
     * @param out data
     * @param s   string
     * @throws java.io.IOException in case of IO error
     */
    public static void writeUnicodeString(DataOutput out, String s) throws IOException {
        // Mirrors readUnicodeString: a 4-byte char count, then two bytes per char. A null s throws
        // NullPointerException.
        char[] carr = s.toCharArray();
        out.writeInt(carr.length);
        for (int i = 0; i < carr.length; i++)
            out.writeChar(carr[i]);
    }

    /**
     * Reads pascal string with padding to 2-bytes i.e. length parity is 2
     *
     * @param in data
     * @return read string
     * @throws java.io.IOException in case of IO error
     */
    public static String readPascalString2(DataInput in) throws IOException {
        // The length is one unsigned byte, so the text holds at most 255 bytes.
        int len = in.readUnsignedByte();
        byte[] buf = new byte[len];
        in.readFully(buf);
        // Pads the length byte plus text to an even total: len 4 takes 5 bytes and skips one more,
        // len 3 takes 4 and skips none.
        if (((len + 1) & 1) != 0) {
            in.readUnsignedByte();
        }
        // Bytes are decoded with the platform default charset.
        return new String(buf);
    }

    /**
     * Reads pascal string with padding to 4-bytes i.e. length parity is 4
     *
     * @param in data
     * @return read string
     * @throws java.io.IOException in case of IO error
     */
    public static String readPascalString4(DataInput in) throws IOException {
        int sl_byte = in.readUnsignedByte();
        byte[] buf = new byte[sl_byte];
        in.readFully(buf);
        // Length 5 gives 8 - 5 - 1 = 2 skipped bytes, 8 bytes in all; length 7 skips none. When
        // the length is a multiple of 4, 3 bytes are skipped, so length 4 takes 8
        // bytes.
        int extra = (((sl_byte + 4) / 4) * 4) - sl_byte - 1;
        for (int i = 0; i < extra; i++) {
            in.readUnsignedByte();
        }
        return new String(buf);
    }

    /**
     * Write pascal string (length information + data)
     *
     * @param s   string to write
     * @param out data
     * @throws java.io.IOException in case of IO error
     */
    public static void writePascalString(String s, DataOutput out) throws IOException {
        // getBytes uses the platform default charset, so len counts encoded bytes, not chars.
        byte[] tmpB = s.getBytes();
        int len = tmpB.length;
        // The length is written as one byte, as readPascalString2 reads it.
        out.writeByte(len);
        out.write(tmpB);
        // A zero byte follows when len is even, the same parity test readPascalString2 uses: len 4
        // gets one pad byte, len 3 none.
        if (((len + 1) & 1) != 0) {
            out.write(0);
        }
    }
}
