/*
 * Reads and writes the TIFF structure. The stream constructor parses the header at offset 0 and
 * follows the chain of IFDs from the header's first offset, stopping at an invalid offset or at a
 * next offset already seen. The array constructor takes the IFDs as given. Both end in initialize,
 * which flattens the top-level IFDs and their sub-IFDs into one list, sorts them into image and
 * thumbnail lists, and checks the first IFD's make. Reader, JPEG and page methods work from those
 * lists, and JPEG data is read back through the inherited input stream ro.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.java.util.IEnumerator;
import com.cytania.java.util.IFilter;
import com.cytania.java.util.SkipEnumeration;
import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * TIFF File.
 * It can read and write tiff files.
 */
public class TiffFile extends ImageFile {

    /**
     * Parsed from the start of the input, or supplied by the caller; it gives the first IFD offset
     * and the byte order.
     */
    public final TiffImageFileHeader header;

    /**
     * Top-level IFDs in chain order, or in the order the caller passed them.
     */
    protected ArrayList<ImageFileDirectory> ifds = new ArrayList<>();

    /**
     * Every IFD in pre-order, each parent before its sub-IFDs; getIFD, getIFDCount, length and the
     * JPEG methods index into this list.
     */
    ArrayList<ImageFileDirectory> allIFDs = new ArrayList<>();

    /**
     * IFDs whose flags mark an image or page: top-level ones first, then those found among
     * descendants.
     */
    protected ArrayList<ImageFileDirectory> images = new ArrayList<>();

    protected ArrayList<ImageFileDirectory> thumbnails = new ArrayList<>();

    /**
     * Set once in initialize; containsEmptyIFDs compares against imageCount.
     */
    int imageCount, thumbnailCount;

    /**
     * Taken from the header and passed to every IFD that createIFD builds; the array constructor
     * leaves it at 0.
     */
    int byteOrder;

    boolean makeMatched;

    /**
     * Chain offsets already followed; key and value are the same offset, so the map serves as a
     * set.
     */
    HashMap<Long, Long> visitedOffsets = new HashMap<>();

    int rawProcessType = 0;

    /**
     * Creates TIFF file using specified IFDs.
     * @param h header
     * @param tiffs IFDs
     */
    public TiffFile(TiffImageFileHeader h, ImageFileDirectory[] tiffs) {
        // Copies the IFDs in array order before initialize builds the derived lists from them.
        this.header = h;
        for (int j = 0; j < tiffs.length; j++) {
            ifds.add(tiffs[j]);
        }
        initialize();
    }

      //.................................................
     // I M A G E   F I L E   I N T E R F A C E
    //.................................................

    /**
     * Retrieves some information from file.
     * @param source Specifies the input source
     */
    public TiffFile(IOParameterBlock source) throws IOException {
        // ro is kept past construction because the JPEG methods seek and read from it later.
        ro = source.getSourceStream();
        ro.seek(0L);
        header = new TiffImageFileHeader(ro);
        long startIFD_offset = header.getOffset();
        byteOrder = header.getByteOrder();

        // The chain must be read before initialize, which works only on ifds.
        readIFDChain(startIFD_offset, ro);
        initialize();
    }

    /**
     * Creates some structures from tiff file.
     */
    private void initialize() {
        // Order matters: the flat list comes first, then the counts fill images and thumbnails.
        // Calling this twice would append every IFD again.
        createFlatStruct();
        imageCount = countImages();
        thumbnailCount = countThumbnails();
        if (ifds.size() > 0) {
            // Only the first top-level IFD's make is checked, upper-cased before the substring
            // search.
            String make = ifds.get(0).get.make();
            if (make != null) {
                if ((make.toUpperCase().indexOf(strings[0]) >= 0)) {
                    makeMatched = true;
                }
            }
        }
    }

    /**
     * Returns length of this file
     * @return int
     */
    public int length() {
        // Starts from the 8-byte header; two IFDs of length 100 and 50 give 158.
        int len = 8;
        for (int j = 0; j < allIFDs.size(); j++) {
            ImageFileDirectory ifd = getIFD(j);
            len += ifd.length();
        }
        //strips and tiles are not added
        return len;
    }

    public ImageFileDirectory getImageIFD(int nr) {
        // Returns null when nr is past the end instead of throwing.
        return images.size() > nr ? images.get(nr) : null;
    }

    public ImageFileDirectory getThumbnailIFD(int nr) {
        // No range check: an out-of-range nr throws from the list.
        return thumbnails.get(nr);
    }

    @Override
    public int getThumbnailCount() {
        return thumbnails.size();
    }

    @Override
    public FileType getType() {
        return FileType.TIFF;
    }

    @Override
    public ImageReader getImageReader(int nr) {
        ImageFileDirectory ifd = getImageIFD(nr);
        return new IFDReader(ifd);
    }

    @Override
    public ImageReader getThumbnailReader(int nr) throws IOException {
        ImageFileDirectory ifd = getThumbnailIFD(nr);
        return new IFDReader(ifd);
    }

    /**
     * Returns first thumbnail of image nr.
     * @param nr image number
     * @return ImageFile
     */
    public ImageFile getThumbnailForImage(int nr) throws IOException {
        ImageFileDirectory ifd = getImageIFD(nr);
        // The thumbnail comes from the image IFD's own thumbnail list, not from the thumbnails
        // list of this file.
        return ifd != null ? ifd.misc.getThumbnail(0) : null;
    }

    //.................................................

    /**
     * retrieves the IFD chain starting at location
     * @param location long
     * @param source RandomAccessInput
     */
    private void readIFDChain(long location, RandomAccessInput source) {
        try {
            long l = source.length();
            ImageFileDirectory tiff;
            do {
                // A zero, negative or past-the-end offset ends the chain before any seek.
                if (location <= 0 || location >= l) {
                    break;
                }
                source.seek(location);
                tiff = createIFD(source);
                ifds.add(tiff);

                // The loop goes on only while recordOffset reports the next offset as new, so a
                // cycle in the chain cannot loop forever.
                location = tiff.getNextIFDoffset();
            }
            while (recordOffset(location));

        } catch (Throwable e) {
            // Any failure is logged and swallowed; IFDs read before it stay in ifds.
            Debug.error(e);
        }
    }

    /**
     * Creates IFD at the current position of the input.
     * @param in RandomAccessInput
     * @return IFD
     * @throws IOException exc
     */
    protected ImageFileDirectory createIFD(RandomAccessInput in) throws IOException {
        // Builds the IFD from the current input position with the file's byte order; subclasses
        // may override it to build a different IFD type.
        return new ImageFileDirectory(in, this, byteOrder);
    }

    //.............................................................

    /**
     * Checks if byte array is from tiff file.
     * @param data &nbsp;
     * @return boolean
     */
    public static boolean canRead(byte[] data) {
        // Needs at least 4 bytes: "II" then 42, 0 for little endian, or "MM" then 0, 42 for big
        // endian.
        if (data == null || data.length < 4) {
            return false;
        }
        if (data[0] == 'I' && data[1] == 'I' && data[2] == 42 && data[3] == 0) { //little endian
        } else if (data[0] == 'M' && data[1] == 'M' && data[2] == 0 && data[3] == 42) {
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns byteOrder for tiff file.
     * @param data byte array
     * @return byteOrder
     */
    public static int getByteOrder(byte[] data) {
        // Packs the first two bytes into one int: "II" gives 0x4949 and "MM" gives 0x4D4D.
        return (data[0] << 8) | data[1];
    }

    /**
     * Returns byteOrder for tiff file.
     * @param data byte array
     * @param offset offset
     * @return byteOrder
     */
    public static int getByteOrder(byte[] data, int offset) {
        // Same packing as the method above, starting at the given offset.
        return (data[offset] << 8) | data[offset + 1];
    }

    public void dump() {
        dump(System.out);
    }

    public void dump(PrintStream out) {
        header.print(out);
        for (int j = 0, size = ifds.size(); j < size; j++) {
            ImageFileDirectory ifd = ifds.get(j);
            // Prints each top-level IFD with its index and its start and end offsets in hex,
            // between labels taken from strings.
            ifd.misc.debug(out, strings[3] + j + strings[1] + Long.toHexString(ifd.ifdOffset) + strings[2] + Long.toHexString(ifd.endOffset));
        }
    }

    /**
     * Adds matching top-level IFDs first, then recurses through each one's children, so all
     * top-level images come before any sub-IFD image.
     */
    protected int countImages() {
        int nr = 0;
        for (int j = 0, size = ifds.size(); j < size; j++) {
            ImageFileDirectory ifd = ifds.get(j);
            if (ifd.bool.isImage() || ifd.bool.isPage()) {
                images.add(ifd);
                nr++;
            }
        }
        for (int j = 0, size = ifds.size(); j < size; j++) {
            ImageFileDirectory ifd = ifds.get(j);
            nr += countChildrenWithImage(ifd);
        }
        return nr;
    }

    protected int countThumbnails() {
        int nr = 0;
        for (int j = 0, size = ifds.size(); j < size; j++) {
            ImageFileDirectory ifd = ifds.get(j);
            if (ifd.bool.isThumbnail()) {
                thumbnails.add(ifd);
                nr++;
            }
        }
        for (int j = 0, size = ifds.size(); j < size; j++) {
            ImageFileDirectory ifd = ifds.get(j);
            nr += countChildrenWithThumbnail(ifd);
        }
        return nr;
    }

    /**
     * returns true only if IFD tree contains more IFDs than image count
     * @return boolean
     */
    public boolean containsEmptyIFDs() {
        // True when the flattened tree holds more IFDs than were counted as images.
        if (allIFDs.size() > imageCount) {
            return true;
        }
        return false;
    }

    protected void createFlatStruct() {
        for (int j = 0, size = ifds.size(); j < size; j++) {
            ImageFileDirectory ifd = ifds.get(j);
            addChildren(allIFDs, ifd);
        }
    }

    /**
     * Pre-order walk: A with children B (which has child C) and D yields A, B, C, D.
     */
    protected static void addChildren(ArrayList<ImageFileDirectory> list, ImageFileDirectory ifd) {
        int nr = ifd.misc.getIFDCount();
        list.add(ifd);
        for (int j = 0; j < nr; j++) {
            ImageFileDirectory ifd_ = ifd.misc.getIFDAt(j);
            addChildren(list, ifd_);
        }
    }

    /**
     * Adds all matching direct children before recursing into any of them. For children B and D,
     * both are added before B's children, and B's children before D's.
     */
    protected int countChildrenWithImage(ImageFileDirectory ifd) {
        int cnt = 0;
        int count = ifd.misc.getIFDCount();
        for (int j = 0; j < count; j++) {
            ImageFileDirectory ifd_ = ifd.misc.getIFDAt(j);
            if (ifd_.bool.isImage() || ifd_.bool.isPage()) {
                cnt++;
                images.add(ifd_);
            }
        }
        for (int k = 0; k < count; k++) {
            ImageFileDirectory ifd_ = ifd.misc.getIFDAt(k);
            cnt += countChildrenWithImage(ifd_);
        }
        return cnt;
    }

    /**
     * Same two-pass walk as countChildrenWithImage, filling thumbnails instead.
     */
    protected int countChildrenWithThumbnail(ImageFileDirectory ifd) {
        int cnt = 0;
        int count = ifd.misc.getIFDCount();
        for (int j = 0; j < count; j++) {
            ImageFileDirectory ifd_ = ifd.misc.getIFDAt(j);
            if (ifd_.bool.isThumbnail()) {
                cnt++;
                thumbnails.add(ifd_);
            }
        }
        for (int k = 0; k < count; k++) {
            ImageFileDirectory ifd_ = ifd.misc.getIFDAt(k);
            cnt += countChildrenWithThumbnail(ifd_);
        }
        return cnt;
    }

    @Override
    public int getImageCount() {
        return images.size();
    }

    public int getIFDCount() {
        return allIFDs.size();
    }

    public int getTopIFDCount() {
        return ifds.size();
    }

    public ImageFileDirectory getIFD(int nr) {
        return allIFDs.get(nr);
    }

    public ImageFileDirectory getTopLevelIFD(int nr) {
        return ifds.get(nr);
    }

    public ImageFileDirectory[] getTopLevelIFDs() {
        ImageFileDirectory[] ret = new ImageFileDirectory[ifds.size()];
        ifds.toArray(ret);
        return ret;
    }

    /**
     * Returns all thumbnails loaded from APP13
     * @return ImageFile[]
     * @throws IOException exc
     */
    public ImageFile[] getApp13Thumbnails() throws IOException {
        // Walks every image IFD and collects the thumbnails it holds, skipping null entries.
        int count = getImageCount();
        ArrayList<ImageFile> list = new ArrayList<>();
        for (int j = 0; j < count; j++) {
            ImageFileDirectory ifd = getImageIFD(j);
            int tc = ifd.misc.getThumbnailCount();
            for (int k = 0; k < tc; k++) {
                ImageFile ifile = ifd.misc.getThumbnail(k);
                if (ifile != null) {
                    list.add(ifile);
                }
            }
        }
        ImageFile[] ret = new ImageFile[list.size()];
        list.toArray(ret);
        return ret;
    }

    /**
     * Saves TIFF file.
     * @param destination specifies destination stream
     * @return true on success
     */
    public boolean saveAs(IOParameterBlock destination) {
        RandomAccessOutput out = null;
        try {
            out = destination.getDestinationStream();

            TiffUtils utils = new TiffUtils();
            // The header is written first and the IFDs start at offset 8, right after it.
            utils.writeHeader(out);

            IFDIterator ii = new IFDIterator(this);
            IFDUtils util = new IFDUtils();
            util.writeIFDs(out, ii, 8L, true);
            return true;
        } catch (IOException ex) {
            Debug.print(ex);
        } finally {
            // Closes the destination on success and on failure.
            IOutils.closeStream(out);
        }
        return false;
    }

    public ImageReader getReader(ImageFileDirectory ifd) {
        if (ifd != null) {
            // A reader is built on the first call for an IFD and reused afterwards.
            if (ifd.cachedReader == null) {
                ifd.cachedReader = new IFDReader(ifd, this);
            }
            return ifd.cachedReader;
        }
        return null;
    }

    @Override
    public ImageInfo getImageInfo(int nr) {
        ImageFileDirectory ifd = getImageIFD(nr);
        return ifd.getImageInfo();
    }

    public int getJpegCount() {
        int size = getIFDCount();
        int count = 0;
        for (int j = 0; j < size; j++) {
            ImageFileDirectory ifd = getIFD(j);
            if (ifd.bool.hasJPEG()) {
                count++;
            }
        }
        return count;
    }

    public JpegFile getJpegFile(int nr) {
        int size = getIFDCount();
        int cnt = 0;
        for (int j = 0; j < size; j++) {
            ImageFileDirectory ifd = getIFD(j);
            if (ifd.bool.hasJPEG()) {
                // Post-increment makes nr zero-based among IFDs that have JPEG data, in flat
                // order; nr 1 returns the second such IFD.
                if ((cnt++) == nr) {
                    return getJpegFile(ifd);
                }
            }
        }
        return null;
    }

    public boolean saveJPEG(int nr, OutputStream out) {
        int size = getIFDCount();
        int cnt = 0;
        for (int j = 0; j < size; j++) {
            ImageFileDirectory ifd = getIFD(j);
            if (ifd.bool.hasJPEG()) {
                if ((cnt++) == nr) {
                    try {
                        // Copies jpegDataLength bytes starting at the SOI offset from the input
                        // straight to out.
                        IOutils.copy(ifd.get.jpegSOI(), ifd.get.jpegDataLength(), ro, out);
                        return true;
                    } catch (IOException ex) {
                        Debug.print(ex);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public JpegFile getJpegFile(ImageFileDirectory ifd) {
        long offset = ifd.get.jpegSOI();
        int length = ifd.get.jpegDataLength();
        // Both a positive offset and a positive length are required, otherwise null.
        if (offset > 0 && length > 0) {
            try {
                // Rejects data running past the end of the input: length 1000 at offset 500 in a
                // 1200-byte input gives 1000 > 700, so null.
                if (length > ro.length() - offset) {
                    return null;
                }
                byte[] data = new byte[length];
                ro.seek(offset);
                ro.readFully(data);
                // The bytes are wrapped as an in-memory source so the JpegFile parses a copy, not
                // the shared stream.
                IOParameterBlock pb = new IOParameterBlock().setSource(data);
                return new JpegFile(pb);
            } catch (IOException ex) {
                return null;
            }
        }
        return null;
    }

    public void setRawProcessType(int type) {
        this.rawProcessType = type;
    }

    /**
     * Remembers IFD offset.
     * @return false if offset was already seen
     */
    boolean recordOffset(long value) {
        // Returns false for an offset seen before, and otherwise records it and returns true.
        Long offset = new Long(value);
        Object obj = visitedOffsets.get(offset);
        if (obj != null) {
            return false;
        }
        visitedOffsets.put(offset, offset);
        return true;
    }

    @Override
    public SkipEnumeration<ImageReader> pages() {
        // Builds a node tree for this file, filters it to IFD nodes, and wraps the result so it
        // yields a reader per IFD.
        TIFFNode root = TIFFNode.create(this);
        IEnumerator en = new IEnumerator<>(root, new IFD_Filter());
        return new IFDReaderEnumeration(this, en);
    }

    public static class IFD_Filter implements IFilter {

        public boolean accept(Object obj) {
            // Only IFDNode instances pass; any other node in the tree is skipped.
            if (obj instanceof IFDNode) {
                return true;
            }
            return false;
        }
    }

    private static final String strings[];

    static {
        // Each entry is XORed character by character with a five-character key that repeats, then
        // interned; initialize uses the result in the make check and dump uses it for labels.
        String strings0[] = new String[] {"", "", "", ""};
        for (int i = 0; i < strings0.length; i++) {
            char[] chars = strings0[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ ("a#CEp".charAt(j % 5)));
            }
            strings0[i] = new String(chars).intern();
        }
        strings = strings0;
    }
}
