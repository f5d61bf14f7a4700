/*
 * Static helpers that pull XMP text, EXIF directories, Wang annotations and embedded thumbnails
 * out of JPEG, TIFF, PSD, PNG and EPS images, and insert markers into JPEGs. Format is chosen
 * either by identifying a raw stream through Cytania.identify or by instanceof on an already
 * parsed ImageFile, and both XMP entry points apply the same per-format rules. EXIF lookups
 * flatten every directory, plus its Exif, GPS and interoperability sub-directories, into one array
 * through addDirectoryWithSubIfds. Thumbnail extraction tries JFXX APP0, then Photoshop image
 * resources, then EXIF APP1, and stops at the first that yields data.
 */
package com.cytania.reader;

import com.cytania.reader.eps.EpsFile;
import com.cytania.reader.iptc.IPTC;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.marker.ExifApp1;
import com.cytania.reader.marker.JFXXApp0;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.ThumbnailResource;
import com.cytania.reader.png.PngFile;
import com.cytania.reader.png.chunks.png.iTXtchunk;
import com.cytania.reader.png.chunks.png.tXMPchunk;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.ps6.PsdFile;
import com.cytania.reader.tiff.IFDEntryMeta;
import com.cytania.reader.tiff.IFD_Entry;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffFile;
import com.cytania.reader.wa.WangAnnotation;
import com.cytania.reader.wa.WangAnnotationParser;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Every member declared here is static, so callers use the class without creating an instance.
 */
public class MetadataUtils extends IPTC {

    /**
     * Save Thumbnail to file
     *
     * @param jpegFile - Jpeg File
     * @param out      - output file
     * @return true if thumbnail was saved and false otherwise
     * @throws IOException file IO error
     */
    public static boolean saveThumbnail(JpegFile jpegFile, String out) throws IOException {
        // The output file is opened before any thumbnail is found, so it is created or truncated
        // even when the method ends up returning false.
        FileOutputStream fos = new FileOutputStream(out);
        // The thumbnail is buffered in memory first, so the file only receives bytes when a whole
        // non-empty thumbnail was produced.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (saveThumbnail(jpegFile.jmr, baos)) {
            int size = baos.size();
            if (size > 0) {
                try {
                    fos.write(baos.toByteArray());
                } catch (IOException e) {
                    // A write failure is reported as false rather than thrown; the finally block
                    // still closes the file.
                    return false;
                } finally {
                    IOutils.closeStream(fos);
                }
                return true;
            }
        }
        IOutils.closeStream(fos);
        return false;
    }

    /**
     * The markers stay in the reader after saving, so later saves of the same JpegFile include
     * them too.
     */
    public static void insert(JpegFile file, Marker[] markers, IOParameterBlock out) throws IOException {
        // Markers must be added before saveImage, because saving writes whatever markers the
        // reader holds at that moment.
        addMarkers(markers, file.jmr);
        file.saveImage(out);
    }

    private static void addMarkers(Marker[] markers, JpegMetadataReader mr) {
        for (int i = 0; i < markers.length; i++) {
            mr.addMarkerSorted(markers[i]);
        }
    }

    /**
     * Compared with an iTXt chunk's keyword so that only an iTXt chunk carrying that keyword is
     * taken as XMP.
     */
    public static final String PNG_XMP_KEYWORD = unmask("");
    /**
     * Index 1 selects the tXMP chunk lookup and index 0 the iTXt chunk lookup in both getXMP
     * paths.
     */
    private static final String[] lookupKeys = {
            unmask(""), unmask(""), unmask("")
    };

    // strings are stored XOR-masked with a five-value key
    private static String unmask(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            // The key repeats every five characters, so characters 0, 5 and 10 share one key
            // value. Because XOR undoes itself, masking the result again gives back the input.
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 101;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        // Interning returns the pooled instance, so equal unmasked strings are one shared object.
        return new String(cs).intern();
    }

    /**
     * Tries to read XMP-metadata from image
     *
     * @param in - source stream
     * @return XMP data, or an empty string if none was found
     * @throws IOException file IO error
     */
    public static String getXMP(IOParameterBlock in) throws IOException {
        RandomAccessInput sourceStream = null;
        try {
            sourceStream = in.getSourceStream();
            return readXMP(sourceStream);
        } finally {
            // The source stream is closed even when identification or parsing throws, so the
            // caller's stream cannot be reused afterwards.
            IOutils.closeStream(sourceStream);
        }
    }

    static String readXMP(RandomAccessInput sourceStream) throws IOException {
        String result = "";
        FileType ftype = Cytania.identify(sourceStream);
        // Rewinds to byte 0 so the format parser starts at the beginning, wherever identification
        // left the position.
        sourceStream.seek(0);
        if (FileType.JPEG == ftype) {
            JpegFile file = new JpegFile(new IOParameterBlock().setSource(sourceStream));
            result = file.jmr.getXMP();
        } else if (FileType.EPS == ftype) {
            EpsFile file = new EpsFile(new IOParameterBlock().setSource(sourceStream));
            result = file.getXMP();
        } else if (FileType.PSD == ftype) {
            PsdFile file = new PsdFile(new IOParameterBlock(sourceStream));
            String[] sUrls = PSDutils.getXMP(file);
            // Only the first XMP string from the PSD is returned; a null or empty array leaves the
            // empty-string result.
            if ((sUrls != null) && (sUrls.length > 0)) result = sUrls[0];
        } else if (FileType.PNG == ftype) {
            PngFile file = new PngFile(new IOParameterBlock().setSource(sourceStream));
            // A tXMP chunk takes precedence; the iTXt chunk is consulted only when none is found.
            tXMPchunk xmpChunk = (tXMPchunk) file.getChunk(0, lookupKeys[1], 0);
            if (xmpChunk != null) {
                result = xmpChunk.getXMP();
            } else {
                iTXtchunk itext = ((iTXtchunk) file.getChunk(0, lookupKeys[0], 0));
                if (itext != null) {
                    if (PNG_XMP_KEYWORD.equals(itext.keyword)) result = itext.text;
                }
            }
        } else if (FileType.TIFF == ftype) {
            TiffFile file = new TiffFile(new IOParameterBlock(sourceStream));
            int ifdCount = file.getIFDCount();
            // Directories are scanned in order and the first non-empty XMP wins. A file with zero
            // directories returns "".
            for (int i = 0; i < ifdCount; i++) {
                String xmp = file.getIFD(i).misc.getXMP();
                if (xmp != null && xmp.length() > 0) {
                    result = xmp;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same per-format rules as readXMP, applied to an already parsed file; any other ImageFile
     * type yields "".
     */
    public static String getXMP(ImageFile file) throws IOException {
        String result = "";
        if (file instanceof JpegFile) {
            result = ((JpegFile) file).jmr.getXMP();
        } else if (file instanceof EpsFile) {
            result = ((EpsFile) file).getXMP();
        } else if (file instanceof PsdFile) {
            PsdFile psdFile = (PsdFile) file;
            String[] sUrls = PSDutils.getXMP(psdFile);
            if ((sUrls != null) && (sUrls.length > 0)) {
                result = sUrls[0];
            }
        } else if (file instanceof PngFile) {
            PngFile pngFile = (PngFile) file;
            tXMPchunk xmpChunk = (tXMPchunk) pngFile.getChunk(0, lookupKeys[1], 0);
            if (xmpChunk != null) {
                result = xmpChunk.getXMP();
            } else {
                iTXtchunk itext = (iTXtchunk) pngFile.getChunk(0, lookupKeys[0], 0);
                if (itext != null && PNG_XMP_KEYWORD.equals(itext.keyword)) {
                    result = itext.text;
                }
            }
        } else if (file instanceof TiffFile) {
            TiffFile tiffFile = (TiffFile) file;
            int ifdCount = tiffFile.getIFDCount();
            for (int i = 0; i < ifdCount; i++) {
                String xmp = tiffFile.getIFD(i).misc.getXMP();
                if (xmp != null && xmp.length() > 0) {
                    result = xmp;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Flattens every IFD of every EXIF APP1 marker. Example: one APP1 holding IFD0 (with Exif and
     * GPS sub-IFDs) and IFD1 yields [IFD0, Exif, GPS, IFD1].
     */
    protected static ImageFileDirectory[] getExif(JpegFile jfile) {
        JpegMetadataReader jmr = jfile.jmr;
        if (jmr.hasExif()) {
            ArrayList<ImageFileDirectory> al = new ArrayList<ImageFileDirectory>();
            ExifApp1[] x = jmr.getExif();
            for (int i = 0; i < x.length; i++) {
                ExifApp1 ex = x[i];
                int ifdCount = ex.getIfdCount();
                for (int j = 0; j < ifdCount; j++) {
                    addDirectoryWithSubIfds(al, ex.getIFD(j));
                }
            }
            ImageFileDirectory[] dirs = new ImageFileDirectory[al.size()];
            al.toArray(dirs);
            return dirs;
        } else {
            return new ImageFileDirectory[0];
        }
    }

    /**
     * Appends the directory and then its Exif, GPS and interoperability sub-directories in that
     * fixed order, skipping any that are null, so callers see parents before their children.
     */
    private static void addDirectoryWithSubIfds(ArrayList<ImageFileDirectory> al, ImageFileDirectory ifd) {
        al.add(ifd);
        ImageFileDirectory exifIFD = ifd.misc.getExifIFD();
        if (exifIFD != null) {
            al.add(exifIFD);
        }
        ImageFileDirectory gpsIFD = ifd.misc.getGpsIFD();
        if (gpsIFD != null) {
            al.add(gpsIFD);
        }
        ImageFileDirectory interoperabilityIFD = ifd.misc.getInteroperabilityIFD();
        if (interoperabilityIFD != null) {
            al.add(interoperabilityIFD);
        }
    }

    protected static ImageFileDirectory[] getExif(TiffFile tfile) {
        ArrayList<ImageFileDirectory> tmp = new ArrayList<ImageFileDirectory>();
        addAllDirectories(tfile, tmp);
        ImageFileDirectory[] result = new ImageFileDirectory[tmp.size()];
        tmp.toArray(result);
        return result;
    }

    private static void addAllDirectories(TiffFile file, ArrayList<ImageFileDirectory> tmp) {
        int ifdCount = file.getIFDCount();
        for (int i = 0; i < ifdCount; i++) {
            addDirectoryWithSubIfds(tmp, file.getIFD(i));
        }
    }

    /**
     * Each image resource block with id 1058 or 1059 is parsed as a separate in-memory TIFF, and
     * its directories are appended in block order.
     */
    protected static ImageFileDirectory[] getExif(PsdFile psdFile) throws IOException {
        int[] ids = {1058, 1059};
        ImageResourceBlock[] res = PSDutils.getIRBs(psdFile, ids);
        ArrayList<ImageFileDirectory> tmp = new ArrayList<ImageFileDirectory>();
        for (int i = 0; i < res.length; i++) {
            ImageResourceBlock block = res[i];
            TiffFile tfile = new TiffFile(new IOParameterBlock(block.getData()));
            addAllDirectories(tfile, tmp);
        }
        ImageFileDirectory[] result = new ImageFileDirectory[tmp.size()];
        tmp.toArray(result);
        return result;
    }


    /**
     * Tries to read EXIF metadata from image
     *
     * @param src - source stream
     * @return array of ImageFileDirectories.
     * Returns empty array if EXIF was not found.
     * @throws IOException file IO error
     */
    public static ImageFileDirectory[] getExif(IOParameterBlock src)
            throws IOException {
        // Only JPEG, TIFF and PSD are parsed; any other identified type returns an empty array
        // rather than null.
        FileType ft = Cytania.identify(src.getSourceStream());
        if (FileType.JPEG == ft) {
            return getExif(new JpegFile(src));
        } else if (FileType.TIFF == ft) {
            return getExif(new TiffFile(src));
        } else if (FileType.PSD == ft) {
            return getExif(new PsdFile(src));
        }
        return new ImageFileDirectory[0];
    }

    public static ImageFileDirectory[] getExif(ImageFile file)
            throws IOException {
        if (file instanceof JpegFile) {
            return getExif((JpegFile) file);
        } else if (file instanceof TiffFile) {
            return getExif((TiffFile) file);
        } else if (file instanceof PsdFile) {
            return getExif((PsdFile) file);
        } else return new ImageFileDirectory[0];
    }

    /**
     * Keeps positions aligned with the input: a null directory leaves a null row at the same
     * index, and a null array gives an empty result.
     */
    public static IFD_Entry[][] getEntries(ImageFileDirectory[] dirs) {
        if (dirs != null) {
            IFD_Entry[][] result = new IFD_Entry[dirs.length][];
            for (int i = 0; i < dirs.length; i++) {
                ImageFileDirectory dir = dirs[i];
                if (dir != null) result[i] = dir.get.entries();
            }
            return result;
        } else {
            return new IFD_Entry[0][0];
        }
    }

    public static WangAnnotation[] getAnnotations(ImageFileDirectory ifd) throws IOException {
        // Returns null, not an empty array, when the directory has no Wang annotation entry.
        IFD_Entry wang = ifd.get.entry(IFDEntryMeta.WANG_ANNOTATION);
        if (wang != null) {
            return new WangAnnotationParser(wang).getAnnotations();
        }
        return null;
    }

    /**
     * Returns the annotations of the first directory that has any; null when no directory has them
     * or the file has no directories.
     */
    public static WangAnnotation[] getAnnotations(TiffFile tfile) throws IOException {
        WangAnnotation[] wa = null;
        int ifdCount = tfile.getIFDCount();
        for (int i = 0; i < ifdCount; i++) {
            wa = getAnnotations(tfile.getIFD(i));
            if (wa != null) break;
        }
        return wa;
    }

    /**
     * Save Thumbnail to stream
     *
     * @param jmr - Jpeg File reader
     * @param out - output stream
     * @return true if thumbnail was saved and false otherwise
     * @throws IOException file IO error
     */
    public static boolean saveThumbnail(JpegMetadataReader jmr, OutputStream out) throws IOException {
        // JPEG data in a JFXX APP0 extension is written as is. An APP0 thumbnail in another form
        // falls through to the later sources.
        if (jmr.hasApp0ExtensionThumbnail()) {
            JFXXApp0 app0Thumb = (JFXXApp0) jmr.getMarker(0xE0, JFXXApp0.class);
            if (app0Thumb.isJPEGThumbnail()) {
                out.write(app0Thumb.getThumbnailData());
                return true;
            }
        }
        // Each resource block is tried in turn; the first one that writes ends the search.
        ImageResourceBlock[] irbs = jmr.imageResources.getIRBsWithThumbnails();
        for (int i = 0; i < irbs.length; i++) {
            if (saveThumbnail(irbs[i], out)) return true;
        }
        // EXIF APP1 thumbnails are the last resort, tried only after the APP0 and image resource
        // sources found nothing.
        ExifApp1[] exif = jmr.getExif();
        for (int i = 0; i < exif.length; i++) {
            ExifApp1 app1 = exif[i];
            if (app1.hasThumbnail()) {
                out.write(app1.extractThumbnail());
                return true;
            }
        }
        return false;
    }

    private static boolean saveThumbnail(ImageResourceBlock block, OutputStream out) throws IOException {
        byte[] data = block.getData();
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ThumbnailResource thumb = new ThumbnailResource(bais, data.length);
        // Only a thumbnail whose data format equals 1 is written; any other format returns false
        // so the caller moves on to the next source.
        if (thumb.getDataFormat() == 1) {
            thumb.saveThumbnail(out);
            return true;
        }
        return false;
    }


    /**
     * Encodes the string with DataOutputStream.writeUTF and strips the
     * two-byte length prefix that writeUTF puts in front of the data.
     *
     * @param xmp - xmp data
     * @return - encoded xmp data
     * @throws IOException - file IO error
     */
    public static byte[] encodeXMP(String xmp) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // writeUTF uses modified UTF-8 and throws UTFDataFormatException when the encoded text
        // exceeds 65535 bytes, so this caps the XMP size.
        dos.writeUTF(xmp);
        IOutils.closeStream(dos);
        byte[] source = baos.toByteArray();
        // Drops the two length bytes that writeUTF puts first. Example: "ab" is written as 4
        // bytes, and the result keeps the last 2.
        byte[] result = new byte[source.length - 2];
        System.arraycopy(source, 2, result, 0, result.length);
        return result;
    }


    /**
     * applies solid color background to the image in place
     */
    public static void applyBackground(BufferedImage bi, int r, int g, int b) {
        int type = bi.getType();
        // Only TYPE_INT_ARGB images are changed; images of any other type are left as they are.
        switch (type) {
            case BufferedImage.TYPE_INT_ARGB:
                ColorModel cm = bi.getColorModel();
                Raster raster = bi.getRaster();
                // One data-element buffer is allocated once and reused for every pixel read.
                Object dataElement = raster.getDataElements(0, 0, null);
                for (int y = 0; y < bi.getHeight(); y++) {
                    for (int x = 0; x < bi.getWidth(); x++) {
                        raster.getDataElements(x, y, dataElement);
                        int a = cm.getAlpha(dataElement);
                        // Fully opaque pixels are skipped. For other pixels k is the transparent
                        // share: a=0 gives k=1, a pure background colour.
                        if (a != 255) {
                            float k = 1f - ((float) a / 255f);
                            // Linear blend. Example: a=128 makes k about 0.498, so red 200 over
                            // background 255 becomes 200*0.502+255*0.498, about 227.4, truncated
                            // to 227.
                            int ri = (int) (cm.getRed(dataElement) * (1f - k) + r * k);
                            int gi = (int) (cm.getGreen(dataElement) * (1f - k) + g * k);
                            int bi1 = (int) (cm.getBlue(dataElement) * (1f - k) + b * k);
                            // The result is stored with alpha 255, so each pixel handled here
                            // becomes opaque and a later call leaves it unchanged.
                            bi.setRGB(x, y, 0xff000000 | ri << 16 | gi << 8 | bi1);
                        }
                    }
                }
        }
    }

}
