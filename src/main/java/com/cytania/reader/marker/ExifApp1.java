/*
 * Wraps a JPEG APP1 segment whose payload is a signature, a padding byte and a TIFF structure of
 * image file directories read as EXIF. It is built either from directories, with its length from
 * computeLength, or from input, where readMarker checks the signature and parses a TiffFile that
 * begins just after it. In both cases IFD 0 and, if present, IFD 1 feed an EXIF object that gets
 * changeListener. writeMarker0 serializes signature, padding and EXIF into a buffer so the length
 * can be written first. The static isExif methods test raw bytes or a stream without building a
 * marker.
 */
package com.cytania.reader.marker;

import com.cytania.icc.ICC;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.tiff.EXIF;
import com.cytania.reader.tiff.IFD_ChangeListener;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffFile;
import com.cytania.reader.tiff.TiffImageFileHeader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.awt.color.ICC_Profile;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;

/**
 * APP1 Marker holding EXIF data stored in TIFF format.
 */
public class ExifApp1 extends Marker {

    // "Exif" followed by a zero byte
    final static byte[] exifSignature =
            new byte[]{'E', 0x78, 0x69, 0x66, 0x00};

    /**
     * Byte read right after the signature and written back unchanged.
     */
    byte padding;
    public static final String NAME = decode("");
    /**
     * TIFF data starts 10 bytes after the marker start: 2 marker bytes, 2 length bytes, 5
     * signature bytes and 1 padding byte.
     */
    public static long OFFSET = 10;
    byte[] exifHeader;
    TiffFile tiffFile;
    EXIF exif;

    /**
     * XOR-decodes an encoded string constant.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 9;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public ExifApp1(ImageFileDirectory[] ifds) {
        super(MARKER_APP1, computeLength(ifds));
        tiffFile = new TiffFile(new TiffImageFileHeader(19789), ifds);
        int count = tiffFile.getIFDCount();
        ImageFileDirectory ifd0 = null;
        ImageFileDirectory gps = null;
        // Directory 0 becomes the primary one and directory 1, when present, the GPS one;
        // directories that are missing are passed to EXIF as null.
        if (count > 0) {
            ifd0 = tiffFile.getIFD(0);
        }
        if (count > 1) {
            gps = tiffFile.getIFD(1);
        }
        exif = new EXIF(ifd0, gps);
        exif.addEventListener(changeListener);
        canCopy = false;
    }

    /**
     * Adds 8 for the TIFF header, each directory's length, then 2 for the length field, the 5
     * signature bytes and the padding byte; with no directories this gives 16. Every array element
     * must be non-null.
     */
    static int computeLength(ImageFileDirectory[] ifds) {
        int length = 4 + 4;//TIFF Header
        for (int i = 0; i < ifds.length; i++) {
            length += ifds[i].length();
        }
        length += 2/*length*/ + exifSignature.length + 1;
        return length;
    }

    public ExifApp1(IOParameterBlock param) throws IOException {
        this(param.getSourceStream());
    }

    public ExifApp1(RandomAccessInput in) throws IOException {
        this(in, in.getFilePointer());
    }

    public ExifApp1(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
    }

    @Override
    public void readMarker() throws IOException {
        int byteOrder = ro.getByteOrder();
        // Skips 0xFF, the marker code and the length to reach the signature.
        ro.seek(offset + 4);
        exifHeader = new byte[exifSignature.length];
        ro.readFully(exifHeader);
        padding = ro.readByte();
        // On a mismatch the pointer is moved back to the marker start before the exception is
        // thrown.
        if (!isExif()) {
            ro.seek(offset);
            throw new IOException(messages[0]);
        }
        tiffFile = new TiffFile(new IOParameterBlock().setSource(ro).setSourceOffset(offset + OFFSET).setSourceLength(length));
        // Restores the byte order captured on entry, so reading continues with the order the
        // caller had set.
        ro.setByteOrder(byteOrder);
        // IFD 0 is taken as given; IFD 1 is used only when the TIFF data has more than one
        // directory.
        ImageFileDirectory ifd0 = tiffFile.getIFD(0);
        ImageFileDirectory gps = null;
        if (tiffFile.getIFDCount() > 1) {
            gps = tiffFile.getIFD(1);
        }
        exif = new EXIF(ifd0, gps);
        exif.addEventListener(changeListener);
    }

    public void close() {
        super.close();
        tiffFile.close();
    }

    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(255);
        out.write(MARKER_APP1);
        ExifOutputBuffer buffer = new ExifOutputBuffer(this);
        buffer.write(exifSignature);
        buffer.write(padding);
        exif.write(buffer);
        //compute final size
        int len = buffer.size() + 2;
        // A JPEG segment length is an unsigned 16-bit value, so a larger segment is rejected with
        // its length appended to the message.
        if (len > 65535) {
            throw new IOException(messages[1] + len);
        }
        out.writeShort(len);
        buffer.writeTo(out);
    }

    protected final IFD_ChangeListener changeListener = new ExifIfdChangeListener(this);

    /**
     * Return true if this Marker defines EXIF
     */
    public boolean isEXIF() {
        // Unlike isExif(), this also requires the marker tag to be APP1.
        if (tag != MARKER_APP1) {
            return false;
        }
        for (int i = 0; i < exifHeader.length; i++) {
            if (exifHeader[i] != exifSignature[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return true if given byte array contains EXIF data
     */
    public static boolean isExif(byte[] buffer) {
        // Expects 0xFF and the APP1 code at bytes 0 and 1, then the signature at bytes 4 to 8,
        // past the two length bytes; the buffer must hold at least 9 bytes.
        if (((buffer[0] & 0xFF) != 255) || ((buffer[1] & 0xFF) != MARKER_APP1)) {
            return false;
        }

        for (int i = 0; i < exifSignature.length; i++) {
            if (buffer[i + 4] != exifSignature[i]) {
                return false;
            }
        }
        return true;
    }

    protected final boolean isExif() {
        for (int i = 0; i < exifSignature.length; i++) {
            if (exifHeader[i] != exifSignature[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check whether given input contains EXIF data
     *
     * @param in input
     * @return true if input contains EXIF data
     */
    public static boolean isExif(IOParameterBlock in) {
        // Works on a copy of the parameters, and the finally block closes the stream only when
        // that copy allows it.
        IOParameterBlock myParam = new IOParameterBlock(in);
        RandomAccessInput rin = null;
        try {
            rin = myParam.getSourceStream();
            rin.setByteOrder(19789);
            // The stream must start with the JPEG start-of-image marker 0xFF 0xD8, followed
            // directly by an APP1 segment; any other segment in between, such as APP0, gives
            // false.
            int tag = rin.read() & 0xFF;
            if (tag != 255)
            //bad marker
            {
                return false;
            }
            tag = rin.read() & 0xFF;
            if (tag != 216)
            //bad marker
            {
                return false;
            }
            byte[] buffer = new byte[12];
            rin.readFully(buffer);
            if (((buffer[0] & 0xFF) != 255) || ((buffer[1] & 0xFF) != MARKER_APP1)) {
                return false;
            }
            return ExifApp1.isExif(buffer);
        } catch (IOException e) {
            // A read error is logged and reported as false rather than thrown.
            Debug.print(e);
            return false;
        } finally {
            if (myParam.mayCloseInputStreamAfterOp()) {
                IOutils.closeStream(rin);
            }
        }
    }


    protected void dump2(PrintStream out) {
        tiffFile.dump(out);
    }

    public boolean hasThumbnail() {
        return tiffFile.getJpegCount() > 0;
    }

    public byte[] extractThumbnail() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Returns null when the first embedded JPEG could not be saved.
        if (tiffFile.saveJPEG(0, out)) {
            return out.toByteArray();
        }
        return null;
    }

    public ICC_Profile getICC() throws IOException {
        return ICC.getICC(tiffFile);
    }

    public int getIfdCount() {
        return tiffFile.getIFDCount();
    }

    public ImageFileDirectory getIFD(int index) {
        return tiffFile.getIFD(index);
    }

    public String getName() {
        return NAME;
    }

    public EXIF getExif() {
        return exif;
    }

    /**
     * Index 0 is the message for a missing signature, and index 1 is the prefix for an oversized
     * segment length.
     */
    private static final String[] messages = {
            decode(""),
            decode("")
    };
}
