/*
 * Represents a single-image JPEG source. Its metadata, thumbnails and image info come from a
 * JpegMetadataReader that is built over the source stream at construction. Pixel access goes
 * through one lazily created JpegReader, which decode also uses. The static helpers check the
 * start-of-image signature and read the dimensions from the first start-of-frame marker without
 * building a JpegFile.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.tiff.IFDEditor;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * This class represents jpeg compressed image
 */
public class JpegFile extends ImageFile {

    public final JpegMetadataReader jmr;
    protected IFDEditor exifEditor;

    JpegReader imageReader;

    /**
     * Both constructors store the source stream in ro and build the metadata reader from it. The
     * second constructor also passes captureMarkers to that reader.
     */
    public JpegFile(IOParameterBlock source) throws IOException {
        this.ro = source.getSourceStream();
        this.jmr = new JpegMetadataReader(ro);
    }

    public JpegFile(IOParameterBlock source, Marker[] captureMarkers) throws IOException {
        this.ro = source.getSourceStream();
        this.jmr = new JpegMetadataReader(ro, captureMarkers);
    }

    @Override
    public FileType getType() {
        return FileType.JPEG;
    }

    @Override
    public int getImageCount() {
        return 1;
    }

    @Override
    public int getThumbnailCount() {
        return jmr.getThumbnailCount();
    }

    @Override
    public ImageReader getImageReader(int x) {
        // The index is ignored: the reader is created once and the same one is returned for every
        // call.
        if (imageReader == null) imageReader = new JpegReader(jmr, ro);
        return imageReader;
    }

    public static boolean canRead(byte[] data) {
        if (data == null || data.length < 2) return false;
        // Accepts data only when it starts with 0xFF 0xD8, the JPEG start-of-image marker. Null or
        // shorter input returns false.
        if ((data[0] & 255) != 255 || (data[1] & 255) != 0xd8) return false;
        return true;
    }

    @Override
    public ImageReader getThumbnailReader(int index) throws IOException {
        return jmr.getThumbnailReader(index).getImageReader(0);
    }

    @Override
    public ImageInfo getImageInfo(int imageIndex) {
        return jmr.getiImageInfo();
    }

    public void saveImage(IOParameterBlock iop) throws IOException {
        new JpegWriter2(this).saveImage(iop);
    }

    public void decode(byte[] data) throws IOException {
        JpegReader jpegReader = (JpegReader) getImageReader(0);
        // Uses the baseline decoder of the shared reader, creating that reader if it does not
        // exist yet.
        JpegDecoder d = jpegReader.createBaselineDecoder();
        d.decode(data);
    }

    public static IDimension quickInfo(IOParameterBlock par) throws IOException {
        RandomAccessInput in = par.getSourceStream();
        try {
            Marker marker = null;
            int b;
            while (true) {
                // Each earlier marker is passed through readMarker before the next marker is
                // constructed from the stream.
                if (marker != null) {
                    marker.readMarker();
                }
                marker = new Marker(in);
                // SOF markers
                switch (b = marker.getTag()) {
                    // Tags 192 to 207 are the start-of-frame markers, except 196, 200 and 204,
                    // which the JPEG standard gives to Huffman tables, a reserved code and
                    // arithmetic conditioning.
                    case 192:
                    case 193:
                    case 194:
                    case 195:

                    case 197:
                    case 198:
                    case 199:

                    case 201:
                    case 202:
                    case 203:

                    case 205:
                    case 206:
                    case 207:
                    {
                        // Rereads getLength() + 2 bytes starting at the marker's offset, so
                        // SOFMarker can parse the frame header and report width and height.
                        byte[] snippet = new byte[marker.getLength() + 2];
                        long offset = marker.getOffset();
                        in.seek(offset);
                        in.readFully(snippet);
                        SOFMarker frame = new SOFMarker(b, snippet);
                        return new IDimension(frame.getX(), frame.getY());
                    }
                }
            }
        } finally {
            // The loop ends only by returning or by an exception, and the stream is closed in
            // either case.
            IOutils.closeStream(in);
        }
    }
}
