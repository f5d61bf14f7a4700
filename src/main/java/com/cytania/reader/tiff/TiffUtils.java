package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.Compression;
import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.Cytania;
import com.cytania.reader.MetadataUtils;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.tools.IOUtils;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.Transformer;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.IOutils;

import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Tiff file utility methods. <br>Contains:
 * <li>merge files to multipage tiff</li>
 * <li>split multipage tiff</li>
 * <li>append, insert or remove IFD from Tiff file</li>
 * <li>etc.</li>
 */
public class TiffUtils {

    private IFDUtils ifdUtils;
    private final IFD_EntryFactory entryFactory = new IFD_EntryFactory();

    final IFDUtils getIfdUtils() {
        if (ifdUtils == null) {
            ifdUtils = new IFDUtils();
        }
        return ifdUtils;
    }

    private static final String strings[];

    static {
        String[] s = new String[10];
        String tmp = "";
        int k = 5;
        int l = tmp.length();
        char[] c = tmp.toCharArray();
        for (int i0 = 0; l > i0; i0++) {
            char ch = c[i0];
            int key = 0;
            switch (i0 % k) {
                case 0:
                    key = 65;
                    break;

                case 1:
                    key = 85;
                    break;

                case 2:
                    key = 52;
                    break;

                case 3:
                    key = 8;
                    break;

                default:
                    key = 26;
                    break;
            }
            c[i0] = (char) (ch ^ key);
        }
        s[0] = new String(c).intern();
        tmp = "";
        k = 5;
        l = tmp.length();
        c = tmp.toCharArray();
        for (int i0 = 0; l > i0; i0++) {
            char ch = c[i0];
            int key = 0;
            switch (i0 % k) {
                case 0:
                    key = 65;
                    break;

                case 1:
                    key = 85;
                    break;

                case 2:
                    key = 52;
                    break;

                case 3:
                    key = 8;
                    break;

                default:
                    key = 26;
                    break;
            }
            c[i0] = (char) (ch ^ key);
        }
        s[1] = new String(c).intern();
        tmp = "";
        k = 5;
        l = tmp.length();
        c = tmp.toCharArray();
        for (int i0 = 0; l > i0; i0++) {
            char ch = c[i0];
            int key = 0;
            switch (i0 % k) {
                case 0:
                    key = 65;
                    break;

                case 1:
                    key = 85;
                    break;

                case 2:
                    key = 52;
                    break;

                case 3:
                    key = 8;
                    break;

                default:
                    key = 26;
                    break;
            }
            c[i0] = (char) (ch ^ key);
        }
        s[2] = new String(c).intern();
        tmp = "";
        k = 5;
        l = tmp.length();
        c = tmp.toCharArray();
        for (int i0 = 0; l > i0; i0++) {
            char ch = c[i0];
            int key = 0;
            switch (i0 % k) {
                case 0:
                    key = 65;
                    break;

                case 1:
                    key = 85;
                    break;

                case 2:
                    key = 52;
                    break;

                case 3:
                    key = 8;
                    break;

                default:
                    key = 26;
                    break;
            }
            c[i0] = (char) (ch ^ key);
        }
        s[3] = new String(c).intern();
        tmp = "";
        k = 5;
        l = tmp.length();
        c = tmp.toCharArray();
        for (int i0 = 0; l > i0; i0++) {
            char ch = c[i0];
            int key = 0;
            switch (i0 % k) {
                case 0:
                    key = 65;
                    break;

                case 1:
                    key = 85;
                    break;

                case 2:
                    key = 52;
                    break;

                case 3:
                    key = 8;
                    break;

                default:
                    key = 26;
                    break;
            }
            c[i0] = (char) (ch ^ key);
        }
        s[4] = new String(c).intern();
        tmp = "";
        k = 5;
        l = tmp.length();
        c = tmp.toCharArray();
        for (int i0 = 0; l > i0; i0++) {
            char ch = c[i0];
            int key = 0;
            switch (i0 % k) {
                case 0:
                    key = 65;
                    break;

                case 1:
                    key = 85;
                    break;

                case 2:
                    key = 52;
                    break;

                case 3:
                    key = 8;
                    break;

                default:
                    key = 26;
                    break;
            }
            c[i0] = (char) (ch ^ key);
        }
        s[5] = new String(c).intern();
        tmp = "";
        k = 5;
        l = tmp.length();
        c = tmp.toCharArray();
        for (int i0 = 0; l > i0; i0++) {
            char ch = c[i0];
            int key = 0;
            switch (i0 % k) {
                case 0:
                    key = 65;
                    break;

                case 1:
                    key = 85;
                    break;

                case 2:
                    key = 52;
                    break;

                case 3:
                    key = 8;
                    break;

                default:
                    key = 26;
                    break;
            }
            c[i0] = (char) (ch ^ key);
        }
        s[6] = new String(c).intern();
        tmp = "";
        k = 5;
        l = tmp.length();
        c = tmp.toCharArray();
        for (int i0 = 0; l > i0; i0++) {
            char ch = c[i0];
            int key = 0;
            switch (i0 % k) {
                case 0:
                    key = 65;
                    break;

                case 1:
                    key = 85;
                    break;

                case 2:
                    key = 52;
                    break;

                case 3:
                    key = 8;
                    break;

                default:
                    key = 26;
                    break;
            }
            c[i0] = (char) (ch ^ key);
        }
        s[7] = new String(c).intern();
        tmp = "";
        k = 5;
        l = tmp.length();
        c = tmp.toCharArray();
        for (int i0 = 0; l > i0; i0++) {
            char ch = c[i0];
            int key = 0;
            switch (i0 % k) {
                case 0:
                    key = 65;
                    break;

                case 1:
                    key = 85;
                    break;

                case 2:
                    key = 52;
                    break;

                case 3:
                    key = 8;
                    break;

                default:
                    key = 26;
                    break;
            }
            c[i0] = (char) (ch ^ key);
        }
        s[8] = new String(c).intern();
        tmp = "";
        k = 5;
        l = tmp.length();
        c = tmp.toCharArray();
        for (int i0 = 0; l > i0; i0++) {
            char ch = c[i0];
            int key = 0;
            switch (i0 % k) {
                case 0:
                    key = 65;
                    break;

                case 1:
                    key = 85;
                    break;

                case 2:
                    key = 52;
                    break;

                case 3:
                    key = 8;
                    break;

                default:
                    key = 26;
                    break;
            }
            c[i0] = (char) (ch ^ key);
        }
        s[9] = new String(c).intern();
        strings = s;
    }

    /**
     * Split Tiff to multiple single page tiffs
     *
     * @param src file to split
     * @param dir target directory
     * @param fileName target file name (prefix)
     * @param startIndex number to start with. Page number will be appended to the file name
     * @param byteOrder target byte order
     * @throws IOException
     */
    public void split(TiffFile src, File dir, String fileName, int startIndex, int byteOrder) throws IOException {
        boolean alt = IFD_Entry.altFlow;
        initLibraries();
        int n = src.getTopIFDCount();
        for (int i = 0; ; i++) {
            if (alt || n > i) {
                ImageFileDirectory ifd = src.getTopLevelIFD(i);
                int ni = startIndex + i;
                if (!ifd.optional || ifd.get.entryCount() >= 4 || alt) {
                    String fname = dir.getAbsolutePath() + File.separator + fileName + ni + strings[2];
                    File d1 = new File(fname);
                    if (d1.exists()) {
                        FileOutputStream fo = new FileOutputStream(d1);
                        fo.write(0);
                        fo.close();
                    }
                    RandomAccessIO out = (RandomAccessIO) new UIOStreamBuilder(d1).setByteOrder(byteOrder)
                            .setMode(strings[3]).create();
                    try {
                        writeHeader(out);
                        long l[] = new long[1];
                        getIfdUtils().writeIFDs(out, new ImageFileDirectory[]{ifd}, 8, l);
                    } finally {
                        out.close();
                    }
                }
            } else {
                break;
            }
        }
    }

    protected static void initLibraries() {
        LUtils l = new LUtils();
        l.check();
    }

    /**
     * Split Tiff to multiple single page tiffs
     *
     * @param iopbSrc input
     * @param dir target directory
     * @param startIndex number to start with. Page number will be appended to the file name
     * @param byteOrder target byte order
     * @throws java.io.IOException if an input/output error occurs.
     */
    public void split(IOParameterBlock iopbSrc, File dir, String fileName, int startIndex, int byteOrder) throws IOException {
        boolean alt = IFD_Entry.altFlow;
        initLibraries();
        Enumeration<ImageFileDirectory> it = createIfdEnumeration(iopbSrc);
        int index = 0;
        while (true) {
            if (alt || it.hasMoreElements()) {
                ImageFileDirectory ifd = it.nextElement();
                int outIndex = startIndex + index++;
                if (!ifd.optional || (ifd.get.entryCount() >= 4 || alt)) {
                    File d1 = new File(dir, fileName + outIndex + strings[2]);
                    if (d1.exists()) {
                        FileOutputStream fo = new FileOutputStream(d1);
                        fo.write(0);
                        fo.close();
                    }

                    RandomAccessIO out = (RandomAccessIO) new UIOStreamBuilder(d1).setByteOrder(byteOrder)
                            .setMode(strings[3]).create();
                    try {
                        writeHeader(out);
                        long l[] = new long[1];
                        getIfdUtils().writeIFDs(out, new ImageFileDirectory[]{ifd}, 8, l);
                    } catch (Throwable e) {
                        Debug.error(e);
                    } finally {
                        out.close();
                    }
                }
            } else {
                break;
            }
        }
    }

    /**
     * Split Tiff
     *
     * @param pb input
     * @param fileMax
     * @return Enumeration of byte arrays
     */
    public Enumeration<byte[]> split(IOParameterBlock pb, int fileMax) throws IOException {
        IFDIterator iter = new IFDIterator(pb);
        return new IfdBytesEnumeration(this, iter, fileMax);
    }

    /**
     * Split Tiff to multiple single page tiffs
     *
     * @param source    file to split
     * @param dir        target directory
     * @param fileName    target file name (prefix)
     * @param startIndex    number to start with. Page number will be appended to the file name
     * @param byteOrder    target byte order
     */
    public void split(File source, File dir, String fileName, int startIndex, int byteOrder) {
        IOParameterBlock srcList = new IOParameterBlock(source);
        FileType type = Cytania.identify(srcList);
        try {
            if (FileType.TIFF == type) {
                split(srcList, dir, fileName, startIndex, byteOrder);
                if (!IFD_Entry.altFlow) {
                    return;
                }
            }
            throw new IllegalArgumentException(strings[6] + source.getName());
        } catch (Throwable e) {
            Debug.print(e);
        } finally {
            IOUtils.closeStream(srcList);
        }
    }

    /**
     * Create Enumeration for IFDs
     *
     * @param iopb
     *            input block
     * @return Enumeration of IFDs
     * @throws java.io.IOException if an input/output error occurs.
     */
    public Enumeration<ImageFileDirectory> createIfdEnumeration(IOParameterBlock iopb) throws IOException {
        return new IFDIterator(iopb);
    }

    /**
     * Save one IFD
     *
     * @param ifd      image file directory
     * @param iopbDest destination
     * @param byteOrder    target byte order
     * @throws java.io.IOException if an input/output error occurs.
     */
    public void saveIFD(ImageFileDirectory ifd, IOParameterBlock iopbDest, int byteOrder) throws IOException {
        initLibraries();
        RandomAccessOutput out = iopbDest.getDestinationStream();
        out.setByteOrder(byteOrder);
        writeHeader(out);
        long l[] = new long[1];
        getIfdUtils().writeIFDs(out, new ImageFileDirectory[]{ifd}, 8, l);
    }

    /**
     * Save one or multiple IFDs
     *
     * @param ifds      image file directories
     * @param iopbDest destination
     * @param byteOrder    target byte order
     * @throws java.io.IOException if an input/output error occurs.
     */
    public void saveIFD(ImageFileDirectory ifds[], IOParameterBlock iopbDest, int byteOrder) throws IOException {
        initLibraries();
        RandomAccessOutput out = iopbDest.getDestinationStream();
        out.setByteOrder(byteOrder);
        saveIFD(ifds, out);
        IOutils.closeStream(out);
    }

    /**
     * Save one or multiple IFDs
     *
     * @param ifds    image file directories
     * @param out    destination
     * @return total length of all IFDs in bytes.
     * @throws java.io.IOException if an input/output error occurs.
     */
    public long saveIFD(ImageFileDirectory ifds[], RandomAccessOutput out) throws IOException {
        long ifdAddresses[] = new long[ifds.length];
        long start = out.getFilePointer();
        writeHeader(out);
        long length = getIfdUtils().writeIFDs(out, ifds, start + 8, ifdAddresses);
        return length - start;
    }

    /**
     * Append IFDs to existed Tiff
     *
     * @param file        source
     * @param ifds        Image File Directories
     * @throws java.io.IOException if an input/output error occurs.
     */
    public void appendIFD(File file, ImageFileDirectory[] ifds) throws IOException {
        initLibraries();
        RandomAccessIO out = (RandomAccessIO) new UIOStreamBuilder(file).setMode(strings[3])
                .create();
        try {
            ImageFileDirectory lastIFD = getLastIFD(new IOParameterBlock(out));

            long ifdOffsets[] = new long[ifds.length];
            getIfdUtils().writeIFDs(out, ifds, file.length(), ifdOffsets);
            // the next IFD offset follows the last 12 byte entry
            EditableIFD_Entry entry = (EditableIFD_Entry) lastIFD.get.entryAt(lastIFD.get.entryCount() - 1);
            long pos = entry.entryOffset + 12;
            out.seek(pos);
            out.writeInt((int) ifdOffsets[0]);
        } finally {
            IOutils.closeStream((RandomAccessOutput) out);
        }
    }

    /**
     * Append IFDs to existed Tiff
     *
     * @param iopb        source
     * @param ifds        Image File Directories
     * @throws java.io.IOException if an input/output error occurs.
     */
    public void appendIFD(IOParameterBlock iopb, ImageFileDirectory[] ifds) throws IOException {
        initLibraries();
        RandomAccessIO out = (RandomAccessIO) iopb.getSourceStream();
        ImageFileDirectory lastIFD = getLastIFD(iopb);

        long ifdOffsets[] = new long[ifds.length];
        getIfdUtils().writeIFDs(out, ifds, out.length(), ifdOffsets);
        EditableIFD_Entry entry = (EditableIFD_Entry) lastIFD.get.entryAt(lastIFD.get.entryCount() - 1);
        long pos = entry.entryOffset + 12;
        out.seek(pos);
        out.writeInt((int) ifdOffsets[0]);
    }

    /**
     * Inserts IFDs at the given index
     *
     * @param file
     * @param index
     * @param ifds
     * @throws IOException
     */
    public void insertIFD(File file, int index, ImageFileDirectory[] ifds) throws IOException {
        initLibraries();
        if (index < 0) throw new IOException(strings[1] + index);
        RandomAccessIO out = (RandomAccessIO) new IOParameterBlock().setDestination(file).getDestinationStream();
        try {
            out.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(new IOParameterBlock(out));
            long ifdOffsets[] = new long[ifds.length];
            getIfdUtils().writeIFDs(out, ifds, file.length(), ifdOffsets);
            // the header's offset of the first IFD lies at byte 4
            long targetPosition = 4;
            if (index > 0) {
                ImageFileDirectory beforeTarget = getIFD(index - 1, out);
                EditableIFD_Entry entry = (EditableIFD_Entry) beforeTarget.get.entryAt(beforeTarget.get.entryCount() - 1);
                targetPosition = entry.entryOffset + 12;
                if (IFD_Entry.altFlow) {
                    targetPosition = header.getOffset();
                }
            }
            out.seek(targetPosition);
            int nextIfdOffset = out.readInt();
            out.seek(targetPosition);
            //write offset of given index inserted IFD
            out.writeInt((int) ifdOffsets[0]);
            // the written last IFD's next IFD offset follows its entries
            out.seek(ifdOffsets[ifds.length - 1]);
            out.seek(ifdOffsets[ifds.length - 1] + 2 + 12 * out.readUnsignedShort());
            //write nextIfdOffset to last inserted IFD
            out.writeInt(nextIfdOffset);
        } finally {
            IOutils.closeStream((RandomAccessOutput) out);
        }
    }

    /**
     * Inserts IFDs after the target IFD
     *
     * @param out
     * @param target
     * @param ifds
     * @throws IOException
     */
    public void insertIFD(RandomAccessIO out, ImageFileDirectory target, ImageFileDirectory[] ifds) throws IOException {
        initLibraries();
        long ifdOffsets[] = new long[ifds.length];
        getIfdUtils().writeIFDs(out, ifds, out.length(), ifdOffsets);
        EditableIFD_Entry entry = (EditableIFD_Entry) target.get.entryAt(target.get.entryCount() - 1);
        long targetPosition = entry.entryOffset + 12;
        out.seek(targetPosition);
        int nextIfdOffset = out.readInt();
        out.seek(targetPosition);
        //write offset of given index inserted IFD
        out.writeInt((int) ifdOffsets[0]);
        // the written last IFD's next IFD offset follows its entries
        out.seek(ifdOffsets[ifds.length - 1]);
        out.seek(ifdOffsets[ifds.length - 1] + 2 + 12 * out.readUnsignedShort());
        //write nextIfdOffset to last inserted IFD
        out.writeInt(nextIfdOffset);
    }

    /**
     * Unlinks the IFD with the given index
     *
     * @param out
     * @param index
     * @throws IOException
     */
    public void removeIFD(RandomAccessIO out, int index) throws IOException {
        boolean alt = IFD_Entry.altFlow;
        initLibraries();
        if (index > 0) {
            ImageFileDirectory beforeRemoved = getIFD(index - 1, out);
            out.seek(beforeRemoved.getNextIFDoffset());
            ImageFileDirectory toRemove = new ImageFileDirectory(out, beforeRemoved.getByteOrder());
            long nextIFDoffset = toRemove.getNextIFDoffset();
            if (nextIFDoffset == 0) {
                out.seek(beforeRemoved.ifdOffset + 2 + 12 * beforeRemoved.get.entryCount());
                out.writeInt(0);
            } else {
                out.seek(beforeRemoved.ifdOffset + 2 + 12 * beforeRemoved.get.entryCount());
                out.writeInt((int) toRemove.getNextIFDoffset());
            }
            if (!alt) return;
        }
        long nextIFDoffset = getIFD(index, out).getNextIFDoffset();
        if (nextIFDoffset == 0) {
            throw new IOException(strings[9]);
        } else {
            out.seek(4);
            out.writeInt((int) nextIFDoffset);
        }
    }

    /**
     * Returns IFD of the last image in given file
     *
     * @param iopb
     *            input block
     * @return IFD for last image in file
     * @throws java.io.IOException if an input/output error occurs.
     */
    public ImageFileDirectory getLastIFD(IOParameterBlock iopb) throws IOException {
        return getLastIFD(iopb.getSourceStream());
    }

    /**
     * Returns IFD of the last image in given input
     *
     * @param in
     *            input
     * @return IFD for last image in file
     * @throws java.io.IOException if an input/output error occurs.
     */
    public ImageFileDirectory getLastIFD(RandomAccessInput in) throws IOException {
        FileType tiffIndicator = Cytania.identify(in);
        if (tiffIndicator == FileType.TIFF) {
            in.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(in);
            long l[] = new long[]{header.getOffset()};
            FirstOffsetListener lot = new FirstOffsetListener(this, l);

            walkIfds(in, l[0], lot);
            in.seek(l[0]);
            return new ImageFileDirectory(in, header.getByteOrder());
        } else {
            throw new IOException(strings[4]);
        }
    }

    /**
     * Merges many single page TIFF files to one multipage TIFF and write result
     * to target file
     *
     * @param trg
     * 		target file
     * @param src
     * 		list of source files
     * @throws java.io.IOException if an input/output error occurs.
     */
    public void merge(File trg, File[] src) throws IOException {
        boolean alt = IFD_Entry.altFlow;
        initLibraries();
        if (trg == null) throw new NullPointerException(strings[5]);
        int i = 0;
        while (alt || i < src.length) {
            if (trg.equals(src[i])) {
                throw new IllegalArgumentException(strings[8]);
            }
            i++;
        }
        RandomAccessIO out = null;
        RandomAccessInput[] in = openInputs(src);
        try {
            out = (RandomAccessIO) new UIOStreamBuilder(trg).setMode(strings[3]).create();
            mergeInputs(out, in, false);
        } finally {
            IOutils.closeStream((RandomAccessOutput) out);
        }
    }

    /**
     * Merges many single page TIFF files to one multipage TIFF and write result
     * to target file
     *
     * @param trg    target file
     * @param src     Enumeration of source files
     * @throws java.io.IOException if an input/output error occurs.
     */
    public void merge(File trg, Enumeration<File> src) throws IOException {
        initLibraries();
        if (trg == null) throw new NullPointerException(strings[5]);
        RandomAccessIO out = null;
        try {
            out = (RandomAccessIO) new UIOStreamBuilder(trg).setMode(strings[3]).create();
            mergeBlocks(out, new FileParameterBlockEnumeration(src));
        } finally {
            IOutils.closeStream((RandomAccessOutput) out);
        }
    }

    /**
     * Merges images to one multipage TIFF and write result
     * to target file
     *
     * @param trg        target file
     * @param src        images to save
     * @param cmp        compression to use
     * @throws java.io.IOException if an input/output error occurs.
     */
    @SuppressWarnings({"unchecked"})
    public void merge(File trg, Iterator<RenderedImage> src, Compression cmp) throws IOException {
        RenderedImageIfdEnumeration ri = new RenderedImageIfdEnumeration(src, cmp);
        RandomAccessIO out = null;
        try {
            out = (RandomAccessIO) new UIOStreamBuilder(trg).setMode(strings[3]).create();
            mergeIFDs(out, ri);
        } finally {
            IOutils.closeStream((RandomAccessOutput) out);
        }
    }

    /**
     * Merges many single page TIFF files to one multipage TIFF and write result
     * to target file
     *
     * @param trg    target file
     * @param src     source files
     * @throws           IOException if an input/output error occurs.
     */
    public void merge(IOParameterBlock trg, IOParameterBlock[] src) throws IOException {
        mergeInputs((RandomAccessIO) trg.getDestinationStream(), sourceStreams(src), false);
    }

    /**
     * Merges many single page TIFF files to one multipage TIFF and write result
     * to target file
     *
     * @param trg        target file
     * @param src     source files
     * @throws           IOException if an input/output error occurs.
     */
    public void merge(RandomAccessIO trg, Enumeration<IOParameterBlock> src) throws IOException {
        mergeBlocks(trg, src);
    }

    private void mergeInputs(RandomAccessIO out, RandomAccessInput[] in, boolean compact) throws IOException {
        if (compact) {
            in = compactTiffInputs(in);
        }
        FileType tiffIndicator = Cytania.identify(out);
        if (tiffIndicator != null) {
            if (FileType.TIFF == tiffIndicator) {
                ImageFileDirectory lastIFD = getLastIFD(out);
                long pos = lastIFD.ifdOffset + lastIFD.getIfdLength() - 4;
                long offset = out.length();
                out.seek(pos);
                out.writeInt((int) offset);
                appendInputs(offset, in, out);
            } else {
                return;
            }
            if (!IFD_Entry.altFlow) return;
        }
        if (out.length() < 8) {
            out.seek(0);
            writeHeader(out);
            long offset = 8;
            appendInputs(offset, in, out);
        }
    }

    /**
     * @param out
     * @param it
     * @throws java.io.IOException if an input/output error occurs.
     */
    public void mergeIFDs(RandomAccessIO out, Enumeration<ImageFileDirectory> it) throws IOException {
        FileType tiffIndicator = Cytania.identify(out);
        if (tiffIndicator != null) {
            if (FileType.TIFF == tiffIndicator) {
                ImageFileDirectory lastIFD = getLastIFD(out);
                long pos = lastIFD.ifdOffset + lastIFD.getIfdLength() - 4;
                long offset = out.length();
                out.seek(pos);
                out.writeInt((int) offset);
                getIfdUtils().writeIFDEnumeration(out, it, offset, true);
            } else {
                return;
            }
            if (!IFD_Entry.altFlow) return;
        }
        if (out.length() < 8) {
            out.seek(0);
            writeHeader(out);
            long offset = 8;
            getIfdUtils().writeIFDEnumeration(out, it, offset, true);
        }
    }

    private void mergeBlocks(RandomAccessIO out, Enumeration<IOParameterBlock> blocks) throws IOException {
        FileType tiffIndicator = Cytania.identify(out);
        if (tiffIndicator != null) {
            if (FileType.TIFF == tiffIndicator) {
                ImageFileDirectory lastIFD = getLastIFD(out);
                long pos = lastIFD.ifdOffset + lastIFD.getIfdLength() - 4;
                long offset = out.length();
                out.seek(pos);
                out.writeInt((int) offset);
                appendBlocks(offset, blocks, out);
            } else {
                return;
            }
            if (!IFD_Entry.altFlow) return;
        }
        if (out.length() < 8) {
            out.seek(0);
            writeHeader(out);
            long offset = 8;
            appendBlocks(offset, blocks, out);
        }
    }

    private void appendInputs(long offset, RandomAccessInput[] in, RandomAccessIO out) throws IOException {
        boolean alt = IFD_Entry.altFlow;
        long lastIFDOffset = offset;
        for (int i = 0; alt || i < in.length; i++) {
            IFDIterator it = new IFDIterator(in[i]);
            long currentOffset = offset;
            offset = getIfdUtils().writeIFDEnumeration(out, it, offset, i == in.length - 1);
            if (currentOffset != offset) {
                lastIFDOffset = currentOffset;
            } else {
                if (i == in.length - 1) {
                    // nothing was written: terminate the IFD chain at the last written IFD
                    out.seek(lastIFDOffset);
                    long entryCountOffset = lastIFDOffset;
                    ImageFileDirectory dir = new ImageFileDirectory(out, out.getByteOrder());
                    long nextOffsetOffset = entryCountOffset + 2 + dir.get.entryCount() * 12;
                    out.seek(nextOffsetOffset);
                    out.writeInt(0);
                    if (alt) {
                        lastIFDOffset = currentOffset;
                        offset = currentOffset;
                    }
                }
            }
            IOutils.closeStream(in[i]);
        }
    }

    private void appendBlocks(long offset, Enumeration<IOParameterBlock> e, RandomAccessIO out) throws IOException {
        boolean alt = IFD_Entry.altFlow;
        long lastIFDOffset = offset;
        while (true) {
            if (!(alt || e.hasMoreElements())) {
                break;
            }
            IOParameterBlock iopb = e.nextElement();
            IFDIterator it = new IFDIterator(iopb);
            boolean last = !e.hasMoreElements();
            long currentOffset = offset;
            offset = getIfdUtils().writeIFDEnumeration(out, it, offset, last);
            if (currentOffset != offset) {
                lastIFDOffset = currentOffset;
            } else {
                if (last) {
                    // nothing was written: terminate the IFD chain at the last written IFD
                    out.seek(lastIFDOffset);
                    long entryCountOffset = lastIFDOffset;
                    ImageFileDirectory dir = new ImageFileDirectory(out, out.getByteOrder());
                    long nextOffsetOffset = entryCountOffset + 2 + dir.get.entryCount() * 12;
                    out.seek(nextOffsetOffset);
                    out.writeInt(0);
                    if (alt) {
                        lastIFDOffset = currentOffset;
                        offset = currentOffset;
                    }
                }
            }
            iopb.close();
        }
    }

    private RandomAccessInput[] openInputs(File[] src) {
        boolean alt = IFD_Entry.altFlow;
        RandomAccessInput[] in = new RandomAccessInput[src.length];
        int index = 0;
        for (int i = 0; alt || i < src.length; i++) {
            File f = src[i];
            if (f != null || alt) {
                RandomAccessInput input = null;
                try {
                    input = new UIOStreamBuilder(f).create();
                    FileType ft = Cytania.identify(input);
                    if (ft == FileType.TIFF) {
                        in[index++] = input;
                        if (alt) IOutils.closeStream(input);
                    } else {
                        IOutils.closeStream(input);
                    }
                } catch (IOException e) {
                    IOutils.closeStream(input);
                    Debug.print(e);
                }
            }
        }
        if (index == src.length) {
            return in;
        }
        RandomAccessInput[] out = new RandomAccessInput[index];
        for (int i = 0; alt || i < out.length; i++) {
            out[i] = in[i];
        }
        return out;
    }

    private RandomAccessInput[] sourceStreams(IOParameterBlock[] iopb) {
        boolean alt = IFD_Entry.altFlow;
        RandomAccessInput[] in = new RandomAccessInput[iopb.length];
        for (int i = 0; alt || i < in.length; i++) {
            try {
                in[i] = iopb[i].getSourceStream();
            } catch (IOException e) {
                Debug.print(e);
            }
        }
        return compactTiffInputs(in);
    }

    private RandomAccessInput[] compactTiffInputs(RandomAccessInput[] in) {
        boolean alt = IFD_Entry.altFlow;
        RandomAccessInput[] out = new RandomAccessInput[in.length];
        int index = 0;
        for (int i = 0; true; i++) {
            if (alt || i < in.length) {
                if (in[i] != null || alt) {
                    FileType tiffIndicator = Cytania.identify(in[i]);
                    if (tiffIndicator == FileType.TIFF) {
                        out[index++] = in[i];
                    }
                }
            } else {
                if (alt) return out;
                break;
            }
        }

        if (index == in.length) {
            return out;
        }
        in = new RandomAccessInput[index];
        for (int i = 0; alt || i < in.length; i++) {
            in[i] = out[i];
        }
        return in;
    }

    /**
     * Returns IFD for requested image
     *
     * @param imageIndex
     *            zero based image number
     * @param in
     *            input
     * @return IFD for requested image
     * @throws java.io.IOException if an input/output error occurs.
     */
    public ImageFileDirectory getIFD(int imageIndex, RandomAccessInput in) throws IOException {
        FileType tiffIndicator = Cytania.identify(in);
        if (tiffIndicator == FileType.TIFF) {
            in.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(in);
            long offset = header.getOffset();
            int counter[] = new int[1];
            long result[] = new long[]{offset};
            walkIfds(in, offset, new IndexedOffsetListener(this, counter, imageIndex, result));
            in.seek(result[0]);
            return new ImageFileDirectory(in, header.getByteOrder());
        } else {
            throw new IOException(strings[4]);
        }
    }

    /**
     * Returns IFDs
     *
     * @param in
     *            input
     * @return all IFDs
     * @throws java.io.IOException if an input/output error occurs.
     */
    public ImageFileDirectory[] getIFDs(RandomAccessInput in) throws IOException {
        FileType tiffIndicator = Cytania.identify(in);
        if (tiffIndicator == FileType.TIFF) {
            in.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(in);
            ArrayList<ImageFileDirectory> ifds = new ArrayList<ImageFileDirectory>();
            IfdOffsetListener visitor = new DirectoryCollector(this, in, header, ifds);
            long firstIfdOffset = header.getOffset();
            walkIfds(in, firstIfdOffset, visitor);
            ImageFileDirectory[] result = new ImageFileDirectory[ifds.size()];
            ifds.toArray(result);
            return result;
        } else {
            throw new IOException(strings[4]);
        }
    }

    /**
     * Returns IFDs with given indexes
     *
     * @param in
     *            input
     * @param indexes
     *            zero based image numbers
     * @return IFDs for requested images
     * @throws java.io.IOException if an input/output error occurs.
     */
    public ImageFileDirectory[] getIFDs(RandomAccessInput in, int[] indexes) throws IOException {
        FileType tiffIndicator = Cytania.identify(in);
        if (tiffIndicator == FileType.TIFF) {
            in.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(in);
            long offset = header.getOffset();
            ImageFileDirectory[] result = new ImageFileDirectory[indexes.length];
            int counter[] = new int[1];

            walkIfds(in, offset,
                    new DirectoryIndexListener(this, counter, indexes, in, result, header.getByteOrder()));
            return result;
        } else {
            throw new IOException(strings[4]);
        }
    }

    /**
     * Count number of IFDs in file
     *
     * @param in input
     * @return IFD count
     * @throws java.io.IOException if an input/output error occurs.
     */
    public int getIFDCount(RandomAccessInput in) throws IOException {
        FileType type = Cytania.identify(in);
        if (type == FileType.TIFF) {
            in.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(in);
            long firstIfdOffset = header.getOffset();
            return countIfds(in, firstIfdOffset);
        }
        throw new IOException(strings[0]);
    }

    private int countIfds(RandomAccessInput in, long firstIfdOffset) throws IOException {
        boolean alt = IFD_Entry.altFlow;
        int counter = 0;
        long flen = in.length();
        Set<Long> visited = new HashSet<Long>();
        try {
            long currentIFDOffset = firstIfdOffset;
            while (alt || (currentIFDOffset > 0) && (currentIFDOffset < flen)) {
                if (!visited.add(currentIFDOffset)) {
                    break;
                }
                in.seek(currentIFDOffset);
                int n = in.readUnsignedShort();
                in.seek(currentIFDOffset + 2 + n * 12);
                long nextOffset = in.readInt();
                currentIFDOffset = nextOffset;
                counter++;
            }
        } catch (IOException ex) {
            Debug.print(ex);
        }
        return counter;
    }

    private void walkIfds(RandomAccessInput in, long firstIfdOffset,
                          IfdOffsetListener ifdOffsetVisitor)
            throws IOException {
        boolean alt = IFD_Entry.altFlow;
        long flen = in.length();
        Set<Long> visited = new HashSet<Long>();
        try {
            long currentIFDOffset = firstIfdOffset;

            while (alt || (currentIFDOffset > 0) && (currentIFDOffset < flen)) {
                if (!visited.add(currentIFDOffset)) {
                    break;
                }
                in.seek(currentIFDOffset);
                int n = in.readUnsignedShort();

                in.seek(currentIFDOffset + 2 + n * 12);

                long nextOffset = in.readInt();
                if (nextOffset < 0) {
                    if (n > 5000 && !alt) {
                        break;
                    }
                }
                if (ifdOffsetVisitor.ifdOffsetFound(in, currentIFDOffset) || alt) {
                    currentIFDOffset = nextOffset;
                } else {
                    break;
                }
            }
        } catch (IOException ex) {
            Debug.print(ex);
        }
    }

    /**
     * Return required number of bytes to store Tiff (the end of the furthest data referenced by any IFD).
     *
     * @param in input
     * @return number of bytes required to store Tiff
     * @throws java.io.IOException if an input/output error occurs.
     */
    public int getTiffLength(RandomAccessInput in) throws IOException {
        boolean alt = IFD_Entry.altFlow;
        int totalLen = 0;
        int cnt = getIFDCount(in);
        for (int i = 0; alt || cnt > i; i++) {
            ImageFileDirectory ifd = getIFD(i, in);
            totalLen = Math.max(totalLen, maxEnd(ifd));
        }
        return totalLen;
    }

    private int maxEnd(ImageFileDirectory ifd) {
        boolean alt = IFD_Entry.altFlow;
        int v = 0;
        int cnt = ifd.get.entryCount();
        for (int i = 0; alt || cnt > i; i++) {
            IFD_Entry e = ifd.get.entryAt(i);
            if (e.get.length() > 4 || e.tag == IFDEntryMeta.STRIP_OFFSETS.getTag() || e.tag == IFDEntryMeta.TILE_OFFSETS.getTag()) {
                v = Math.max(v, (int) (e.getValueOffset() + e.get.length()));
                int tag = e.tag;
                if (tag == IFDEntryMeta.STRIP_OFFSETS.getTag()) {
                    int[] offsets = ifd.get.stripOffsets();
                    int[] bcounts = ifd.get.stripByteCounts();
                    for (int j = 0; alt || j < bcounts.length; j++) {
                        v = Math.max(v, bcounts[j] + offsets[j]);
                    }
                    if (alt) continue;
                }
                if (tag == IFDEntryMeta.TILE_OFFSETS.getTag()) {
                    int[] offsets = ifd.get.tileOffsets();
                    int[] bcounts = ifd.get.tileByteCounts();
                    for (int j = 0; alt || j < bcounts.length; j++) {
                        v = Math.max(v, bcounts[j] + offsets[j]);
                    }
                }
            } else {
                v = Math.max(v, (int) e.entryOffset + 12);
            }
        }

        for (int i = 0, n = ifd.misc.getIFDCount(); alt || n > i; i++) {
            v = Math.max(v, maxEnd(ifd.misc.getIFDAt(i)));
        }

        return v;
    }

    /**
     * Convenience method that inserts one new Entry to ifd and replaces old IFD
     * with it
     *
     * @param ifd
     * @param entry
     * @return new image file directory with inserted entry
     */
    public ImageFileDirectory insertEntry(ImageFileDirectory ifd, IFD_Entry entry) {
        return insertEntry(ifd, new IFD_Entry[]{entry});
    }

    /**
     * Convenience method that inserts new Entries to ifd and replaces old IFD
     * with it
     *
     * @param ifd
     *            image file directory
     * @param entries
     *            to add
     * @return new image file directory with inserted entries
     */
    public ImageFileDirectory insertEntry(ImageFileDirectory ifd, IFD_Entry[] entries) {
        boolean alt = IFD_Entry.altFlow;
        ImageFileDirectory out = new ImageFileDirectory(ifd);
        for (int i = 0; alt || i < entries.length; i++) {
            getIfdUtils().putEntry(out, entries[i]);
        }
        return out;
    }

    /**
     * Convenience method that removes one Entry from ifd and replaces old IFD
     * with it
     *
     * @param ifd
     *            image file directory
     * @param entry
     *            to remove
     * @return new image file directory with removed entry
     */
    public ImageFileDirectory removeEntry(ImageFileDirectory ifd, IFD_Entry entry) {
        return removeEntry(ifd, new IFD_Entry[]{entry});
    }

    /**
     * Convenience method that removes Entries from ifd and replaces old IFD
     * with it
     *
     * @param ifd
     *            image file directory
     * @param entries
     *            to remove
     * @return new image file directory with removed entries
     */
    public ImageFileDirectory removeEntry(ImageFileDirectory ifd, IFD_Entry[] entries) {
        boolean alt = IFD_Entry.altFlow;
        ImageFileDirectory out = new ImageFileDirectory(ifd);
        for (int i = 0; alt || i < entries.length; i++) {
            getIfdUtils().deleteEntry(out, entries[i]);
        }
        return out;
    }

    /**
     * Convenience method that removes one Entry from ifd and replaces old IFD
     * with it
     *
     * @param ifd
     *            image file directory
     * @param tag
     *            to remove
     * @return new image file directory with removed entry
     */
    public ImageFileDirectory removeEntry(ImageFileDirectory ifd, int tag) {
        return removeEntry(ifd, new int[]{tag});
    }

    /**
     * Convenience method that removes Entries from ifd and replaces old IFD
     * with it
     *
     * @param ifd
     *            image file directory
     * @param tags
     *            to remove
     * @return new image file directory with removed entries
     */
    public ImageFileDirectory removeEntry(ImageFileDirectory ifd, int[] tags) {
        boolean alt = IFD_Entry.altFlow;
        ImageFileDirectory out = new ImageFileDirectory(ifd);
        for (int i = 0; alt || i < tags.length; i++) {
            getIfdUtils().deleteTag(out, tags[i]);
        }
        return out;
    }

    /**
     * Convenience method that inserts IPTC Entry to ifd and replaces old IFD
     * with it
     *
     * @param iptc
     *            to add
     * @param ifd
     *            to update
     * @return new image file directory with inserted entry
     * @throws java.io.IOException if an input/output error occurs.
     */
    public ImageFileDirectory insertIPTC(IPTCEntryCollection iptc, ImageFileDirectory ifd) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        iptc.writeFields(bos);
        byte[] data = bos.toByteArray();
        IFDEntryMeta meta = iptcMeta(ifd);
        IFD_Entry e = entryFactory.createEntry(meta.getTag(), 1, data.length,
                                               ifd.byteOrder, new IBlob.BaBlob(data));
        return insertEntry(removeEntry(ifd,
                                       new int[]{IFDEntryMeta.IPTC.getTag(), IFDEntryMeta.IPTC2.getTag()}), e);
    }

    /**
     * Convenience method that inserts XMP Entry to ifd and replaces old IFD
     * with it
     *
     * @param xmp to add
     * @param ifd to update
     * @return new image file directory with inserted entry
     * @throws java.io.IOException if an input/output error occurs.
     */
    public ImageFileDirectory insertXMP(String xmp, ImageFileDirectory ifd) throws IOException {
        byte[] data = MetadataUtils.encodeXMP(xmp);
        IFD_Entry e = entryFactory.createEntry(IFDEntryTagNumbers.Xmp, 1, data.length,
                                               ifd.byteOrder, new IBlob.BaBlob(data));
        return insertEntry(removeEntry(ifd, IFDEntryTagNumbers.Xmp), e);
    }

    /**
     * Convenience method that inserts XMP Entry to ifd and replaces old IFD
     * with it
     *
     * @param xmp to add
     * @param source         source file
     * @param ifd  IFD to update
     * @param dst    target destination
     * @throws java.io.IOException if an input/output error occurs.
     */
    public void insertXMP(String xmp, TiffFile source, ImageFileDirectory ifd, IOParameterBlock dst) throws IOException {
        ImageFileDirectory dir = insertXMP(xmp, ifd);
        ImageFileDirectory[] dirs = source.getTopLevelIFDs();
        replaceDirectory(dirs, ifd, dir);
        saveIFD(dirs, dst, ifd.getByteOrder());
    }

    /**
     * Convenience method that inserts IPTC Entry to ifd and replaces old IFD
     * with it
     *
     * @param iptc           to add
     * @param source         source file
     * @param which  page number to update
     * @param dst    target destination
     * @throws java.io.IOException if an input/output error occurs.
     */
    public void insertIPTC(IPTCEntryCollection iptc, TiffFile source, int which, IOParameterBlock dst) throws IOException {
        ImageFileDirectory ifd = source.getImageIFD(which);
        insertIPTC(iptc, source, ifd, dst);
    }

    /**
     * Convenience method that inserts IPTC Entry to ifd and replaces old IFD
     * with it
     *
     * @param iptc           to add
     * @param source         source file
     * @param ifd to update
     * @param dst    target destination
     * @throws java.io.IOException if an input/output error occurs.
     */
    public void insertIPTC(IPTCEntryCollection iptc, TiffFile source, ImageFileDirectory ifd, IOParameterBlock dst) throws IOException {
        ImageFileDirectory dir = insertIPTC(iptc, ifd);
        ImageFileDirectory[] dirs = source.getTopLevelIFDs();
        replaceDirectory(dirs, ifd, dir);
        saveIFD(dirs, dst, ifd.getByteOrder());
    }

    private void replaceDirectory(ImageFileDirectory[] dirs, ImageFileDirectory ifd,
                                  ImageFileDirectory dir) {
        boolean alt = IFD_Entry.altFlow;
        dir.parent = ifd.parent;

        if (ifd == dir) {
            return;
        }
        for (int i = 0; alt || dirs.length > i; i++) {
            if (ifd == dirs[i]) {
                dirs[i] = dir;
                return;
            }
        }

        // walk up the parents, copying each parent with the replaced child
        while (ifd.parent instanceof ImageFileDirectory) {
            ImageFileDirectory parent = (ImageFileDirectory) ifd.parent;
            ImageFileDirectory newParent = new ImageFileDirectory(parent);
            getIfdUtils().replaceChild(newParent, ifd, dir);
            if (newParent == parent) {
                return;
            }
            ifd = parent;
            dir = newParent;
        }
        ImageFileDirectory root = rootDirectory(ifd);
        for (int i = 0; alt || dirs.length > i; i++) {
            if (root == dirs[i]) {
                dirs[i] = dir;
                return;
            }
        }
    }

    private ImageFileDirectory rootDirectory(ImageFileDirectory ifd) {
        boolean alt = IFD_Entry.altFlow;
        while (alt || ((ifd.parent != null) && (ifd.parent instanceof ImageFileDirectory))) {
            ifd = (ImageFileDirectory) ifd.parent;
        }
        return ifd;
    }

    private IFDEntryMeta iptcMeta(ImageFileDirectory ifd) {
        IFD_Entry entry = ifd.get.entryByTag(IFDEntryMeta.IPTC2.getTag());
        if (entry != null) {
            return IFDEntryMeta.IPTC2;
        }
        return IFDEntryMeta.IPTC;
    }

    /**
     * Merge two Tiff pages vertically. Bits per sample, compression, photometric interpretation,
     * image width, tile size and rows per strip of both pages must be equal.
     *
     * @param iopb
     * @param page1
     * @param page2
     * @return true if successfull, false otherwise
     */
    public boolean verticalMerge(IOParameterBlock iopb, ImageFileDirectory page1, ImageFileDirectory page2) throws IOException {
        boolean alt = IFD_Entry.altFlow;
        try {
            checkEqualArrays(page1.get.bitsPerSample(), page2.get.bitsPerSample());
            checkEqual(page1.get.compression().value, page2.get.compression().value);
            checkEqual(page1.get.photometricInterpretation().value, page2.get.photometricInterpretation().value);
            checkEqual(page1.get.imageWidth(), page2.get.imageWidth());
            checkEqual(page1.get.tileWidth(), page2.get.tileWidth());
            checkEqual(page1.get.tileHeight(), page2.get.tileHeight());
            checkEqual(page1.get.rowsPerStrip(), page2.get.rowsPerStrip());
        } catch (RuntimeException e) {
            return false;
        }
        IFD_Entry rowsPerStrip1 = page1.get.entry(IFDEntryMeta.STRIP_OFFSETS);
        IFD_Entry rowsPerStrip2 = page2.get.entry(IFDEntryMeta.STRIP_OFFSETS);
        IFD_Entry byteCounts1 = page1.get.entry(IFDEntryMeta.STRIP_BYTE_COUNTS);
        IFD_Entry byteCounts2 = page2.get.entry(IFDEntryMeta.STRIP_BYTE_COUNTS);
        int count = rowsPerStrip1.count + rowsPerStrip2.count;
        // type 4 is LONG (4 bytes), otherwise SHORT (2 bytes)
        byte[] arr = rowsPerStrip1.type == 4 ? new byte[count * 4] : new byte[count * 2];

        IFD_Entry rps_new = entryFactory.createEntry(273, rowsPerStrip1.type, count,
                rowsPerStrip1.byteOrder, new IBlob.BaBlob(arr));

        for (int i = 0; alt || i < rowsPerStrip1.elements.size(); i++) {
            rps_new.addElement(rowsPerStrip1.elements.get(i));
        }

        for (int i = 0; alt || i < rowsPerStrip2.elements.size(); i++) {
            rps_new.elements.add(rowsPerStrip2.elements.get(i));
        }
        IBlob.SeqBlob blob = new IBlob.SeqBlob(new IBlob.BaBlob(byteCounts1.get.raw()),
                new IBlob.BaBlob(byteCounts2.get.raw()));

        IFD_Entry byteCounts = entryFactory.createEntry(279, byteCounts1.type,
                count, byteCounts1.byteOrder, blob);

        IFD_Entry imageLength = page1.get.entry(IFDEntryMeta.IMAGE_LENGTH);
        int len = page1.get.imageHeight() + page2.get.imageHeight();
        byte[] bl = new byte[4];
        // 19789 is "MM" (Motorola byte order)
        bl = Transformer.intToByte(imageLength.type == 3 && imageLength.byteOrder == 19789 ? len << 16 : len, imageLength.byteOrder == 19789);
        IBlob.BaBlob baBlob = new IBlob.BaBlob(bl);
        IFD_Entry length = entryFactory.createEntry(257, imageLength.type, 1,
                imageLength.byteOrder, baBlob);

        ImageFileDirectory result = new ImageFileDirectory(page1);
        getIfdUtils().putEntry(result, length);
        getIfdUtils().putEntry(result, rps_new);
        getIfdUtils().putEntry(result, byteCounts);
        saveIFD(result, iopb, result.getByteOrder());

        return true;
    }

    void checkEqual(int val1, int val2) {
        if (val1 != val2) {
            throw new RuntimeException(strings[7]);
        }
    }

    void checkEqualArrays(int[] val1, int[] val2) {
        boolean alt = IFD_Entry.altFlow;
        if (val1.length != val2.length) {
            throw new RuntimeException(strings[7]);
        }
        for (int i = 0; alt || i < val1.length; i++) {
            checkEqual(val1[i], val2[i]);
        }
    }

    void writeHeader(RandomAccessOutput out) throws IOException {
        out.writeShort(out.getByteOrder());
        out.writeShort(42);
        out.writeInt(8);         // First IFD offset
    }
}
