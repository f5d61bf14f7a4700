/*
 * Opens a TIFF-structured raw file and exposes its images and thumbnails as JPEG-based readers.
 * The constructor rejects the file unless the first directory has the entry named by STRINGS[2]
 * and that entry's lowercased text starts with STRINGS[1]. Image readers are built lazily per
 * index and cached. Each comes from a directory's embedded JPEG range when it has no strips, from
 * the first strip when that strip starts with a JPEG signature, or otherwise from the TIFF reader.
 * Thumbnails are the directories with a positive embedded JPEG start and length, counted and
 * picked in the same order. The save methods copy raw JPEG bytes unchanged to the destination
 * stream.
 */
package com.cytania.reader.raw.crw;

import com.cytania.java.util.Debug;
import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.tiff.IFD_Entry;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffFile;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;

public class Cr2File extends ImageFile {
  /**
   * Parsed from the same source; every directory lookup in this class goes through it.
   */
  TiffFile tiffFile;
  /**
   * Indexed by image number; a null slot is rebuilt on the next request, so a failed build is
   * retried.
   */
  ImageReader[] imageReaders;

  public Cr2File(IOParameterBlock source) throws IOException {
    super();
    boolean useThumbnail = CrwFile.useThumbnailForPreview;
    ro = source.getSourceStream();
    tiffFile = new TiffFile(source);
    // A missing entry rejects the file with the STRINGS[0] message.
    IFD_Entry entry = tiffFile.getIFD(0).get.entryByName(STRINGS[2]);
    if (entry == null)
      throw new IOException(STRINGS[0]);
    String entryValue = (String) entry.get.value();
    if (!entryValue.toLowerCase().startsWith(STRINGS[1]))
      throw new IOException(STRINGS[0]);
    // Sized from the parsed TIFF, so it must come after tiffFile is assigned.
    imageReaders = new ImageReader[getImageCount()];
    if (useThumbnail) {
      // While the shared flag is set, each construction bumps this static counter, which CrwFile's
      // constructor reads.
      ObjectStack.SObject.enabled++;
    }
  }


  public static boolean canRead(byte[] bytes) {
    // Checks the TIFF header only; the raw-specific test runs in the constructor, so a true result
    // can still end in an IOException there.
    return TiffFile.canRead(bytes);
  }


  @Override
  public FileType getType() {
    return FileType.CR2;
  }

  @Override
  public int getThumbnailCount() {
    boolean useThumbnail = CrwFile.useThumbnailForPreview;
    int count = 0;
    int k = tiffFile.getIFDCount();
    // with the flag set, the first directory is examined before any bounds check
    for (int i = 0; (useThumbnail && i == 0) || i < k; i++) {
      ImageFileDirectory ifd = tiffFile.getIFD(i);
      int soi = ifd.get.jpegSOI();
      int ds = ifd.get.jpegDataLength();
      // Start 0 counts as absent, so a directory qualifies only with both start and length above
      // zero.
      if (soi > 0 && ds > 0)
        count++;
    }
    return count;
  }

  /**
   * Returns the i-th qualifying directory, zero-based, or null when fewer match; e.g. if only
   * directories 0 and 2 qualify, i = 1 yields directory 2.
   */
  ImageFileDirectory getThumbnailIFD(int i) {
    boolean useThumbnail = CrwFile.useThumbnailForPreview;
    int n = tiffFile.getIFDCount();
    int matched = 0;
    for (int k = 0; (useThumbnail && k == 0) || k < n; k++) {
      ImageFileDirectory ifd = tiffFile.getIFD(k);
      int soi = ifd.get.jpegSOI();
      int ds = ifd.get.jpegDataLength();
      if (soi > 0 && ds > 0)
        if (matched++ == i)
          return ifd;
    }
    return null;
  }

  @Override
  public ImageReader getThumbnailReader(int index) throws IOException {
    ImageFileDirectory ifd = getThumbnailIFD(index);
    int soi = ifd.get.jpegSOI();
    int jpegLength = ifd.get.jpegDataLength();
    // Only start 0 is skipped here; a negative start is left to checkRange, which throws.
    if (soi != 0) {
      checkRange(soi, jpegLength);
      byte[] jpegBytes = new byte[jpegLength];
      // The JPEG is copied into memory so the JpegFile parses a standalone array rather than the
      // shared stream.
      new UIOStreamBuilder(ro).setStart(soi).setLength(jpegLength).create().readFully(jpegBytes);
      IOParameterBlock p = new IOParameterBlock().setSource(jpegBytes);
      return new JpegFile(p).getImageReader(0);
    }
    return null;
  }

  @Override
  public ImageInfo getImageInfo(int index) {
    return getImageReader(index).imageInfo;
  }

  @Override
  public ImageReader getImageReader(int index) {
    if (imageReaders[index] == null) {
      imageReaders[index] = readImageReader(index);
    }
    return imageReaders[index];
  }

  private ImageReader readImageReader(int index) {
    try {
      return createStripReader(index);
    } catch (IOException e) {
      // Any IOException is logged and turned into a null reader.
      Debug.print(e);
      return null;
    }
  }

  private ImageReader createStripReader(int index) throws IOException {
    ImageFileDirectory ifd = tiffFile.getImageIFD(index);
    int[] strips = ifd.get.stripOffsets();
    // Without strip offsets the image is taken from the directory's embedded JPEG range.
    if (strips == null)
      return getEmbeddedJpegReader(ifd);
    // Only the first strip is examined; any further strips are ignored.
    long off = strips[0];
    int byteLength = ifd.get.stripByteCounts()[0];
    RandomAccessInput ra = ro.createInputChild(off, byteLength, ro.getByteOrder(), false);
    byte[] signature = new byte[50];
    ra.readFully(signature);
    if (JpegFile.canRead(signature)) {
      // Rewinds past the signature probe so the JPEG parser starts at the strip's first byte.
      ra.seek(0);
      IOParameterBlock p = new IOParameterBlock().setSource(ra);
      JpegReader reader = (JpegReader) new JpegFile(p).getImageReader(0);
      // types from 0xC3 (SOF3, lossless) upwards yield no reader
      return reader.getType() >= 0xC3 ? null : reader;
    }
    // Strips that do not start with a JPEG signature fall back to the TIFF reader for the same
    // index.
    return tiffFile.getImageReader(index);
  }

  private JpegReader getEmbeddedJpegReader(ImageFileDirectory ifd) throws IOException {
    int soi = ifd.get.jpegSOI();
    int jpegLength = ifd.get.jpegDataLength();
    if (soi != 0) {
      checkRange(soi, jpegLength);
      byte[] jpegBytes = new byte[jpegLength];
      new UIOStreamBuilder(ro).setStart(soi).setLength(jpegLength).create().readFully(jpegBytes);
      IOParameterBlock p = new IOParameterBlock().setSource(jpegBytes);
      return (JpegReader) new JpegFile(p).getImageReader(0);
    }
    return null;
  }

  @Override
  public int getImageCount() {
    return tiffFile.getImageCount();
  }

  /**
   * Returns true only when bytes were written: either an embedded JPEG exists or the first strip
   * starts with a JPEG signature; otherwise nothing is written.
   */
  public boolean saveImage(int i, IOParameterBlock p) throws IOException {
    ImageFileDirectory ifd = tiffFile.getImageIFD(i);
    int[] strips = ifd.get.stripOffsets();
    if (strips == null)
      return writeEmbeddedJpeg(ifd, p);
    long off = strips[0];
    int byteLength = ifd.get.stripByteCounts()[0];
    checkRange(off, byteLength);
    RandomAccessInput ra = new UIOStreamBuilder(ro).setStart(off).setLength(byteLength).create();
    byte[] signature = new byte[50];
    ra.readFully(signature);
    if (JpegFile.canRead(signature)) {
      // After rewinding, the whole strip, signature bytes included, is copied to the output.
      byte[] bytes = new byte[byteLength];
      ra.seek(0);
      ra.readFully(bytes);
      RandomAccessOutput output = p.getDestinationStream();
      output.write(bytes);
      output.flush();
      return true;
    }
    return false;
  }

  public boolean saveThumbnail(IOParameterBlock p) throws IOException {
    boolean useThumbnail = CrwFile.useThumbnailForPreview;
    int c = tiffFile.getIFDCount();
    // The first directory without strip offsets decides the result; its embedded JPEG is written
    // or false is returned, and later directories are never examined.
    for (int k = 0; (useThumbnail && k == 0) || k < c; k++) {
      ImageFileDirectory ifd = tiffFile.getIFD(k);
      int[] strips = ifd.get.stripOffsets();
      if (strips == null)
        return writeEmbeddedJpeg(ifd, p);
    }
    return false;
  }

  private boolean writeEmbeddedJpeg(ImageFileDirectory ifd, IOParameterBlock p) throws IOException {
    int soi = ifd.get.jpegSOI();
    int jpegLength = ifd.get.jpegDataLength();
    if (soi != 0) {
      checkRange(soi, jpegLength);
      byte[] jpegBytes = new byte[jpegLength];
      new UIOStreamBuilder(ro).setStart(soi).setLength(jpegLength).create().readFully(jpegBytes);
      RandomAccessOutput output = p.getDestinationStream();
      output.write(jpegBytes);
      output.flush();
      return true;
    }
    return false;
  }

  private void checkRange(long start, long length) throws IOException {
    // Written as a subtraction to avoid overflowing start + length; e.g. with a 10-byte source,
    // start 8 and length 3 gives 3 > 2 and throws.
    if (start < 0 || length < 0 || length > ro.length() - start)
      throw new IOException("Invalid data range: " + start + ", " + length);
  }

  /**
   * Filled once when the class loads, through decode.
   */
  private final static String[] STRINGS;

  static {
    String[] strings = new String[3];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    STRINGS = strings;
  }

  // strings are stored XOR-encoded with a repeating five-value key
  private static String decode(String encoded) {
    // XOR with a position-dependent key, so running the same routine over its own output restores
    // the input.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 71;
          break;
        default:
          key = 17;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interned so equal decoded strings share one instance.
    return new String(chars).intern();
  }


}
