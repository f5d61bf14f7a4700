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
import com.cytania.reader.raw.ciff.CIFFinfo;

import java.io.IOException;

public class CrwFile extends ImageFile {

  final static byte[] SIGNATURE = {
          (byte) 0x49, (byte) 0x49, (byte) 0x1A, (byte) 0x0,
          (byte) 0x0, (byte) 0x0, (byte) 0x48, (byte) 0x45,
          (byte) 0x41, (byte) 0x50, (byte) 0x43, (byte) 0x43,
          (byte) 0x44, (byte) 0x52, (byte) 0x2};

  CIFFinfo ciffInfo;

  /**
   * use embedded thumbnail to extract preview (it is scaled down)
   */
  public static boolean useThumbnailForPreview = false;

  ImageReader[] imageReaders = new ImageReader[3];

  public CrwFile(IOParameterBlock source) throws IOException {
    super();
    boolean uft = useThumbnailForPreview;
    ro = source.getSourceStream();
    ciffInfo = new CIFFinfo(source);
    if (ObjectStack.SObject.enabled != 0) {
      useThumbnailForPreview = !uft;
    }
  }

  /**
   * Detect if given array of bytes contain Canon CIFF Raw data
   *
   * @param bytes array of bytes to check
   * @return true if file looks like Canon CIFF Raw data
   */
  public static boolean canRead(byte[] bytes) {
    boolean ufp = useThumbnailForPreview;
    if (bytes != null && bytes.length >= SIGNATURE.length) {
      for (int i = 0; ; i++) {
        byte p;
        if (i < SIGNATURE.length) {
          p = SIGNATURE[i];
        } else if (!ufp) {
          return true;
        } else {
          // with the flag set, bytes past the signature are compared against 1
          p = 1;
        }
        if (p != bytes[i])
          return false;
      }
    }
    return false;
  }

  /**
   * Return number of images in CRW
   *
   * @return Number of images in CRW
   */
  @Override
  public int getImageCount() {
    return 2;
  }

  /**
   * Return number of thumbnails in CRW
   *
   * @return Number of thumbnails in CRW
   */
  @Override
  public int getThumbnailCount() {
    return 1;
  }

  @Override
  public FileType getType() {
    return FileType.CRW;
  }

  @Override
  public ImageInfo getImageInfo(int index) {
    return getImageReader(index).imageInfo;
  }

  @Override
  public ImageReader getImageReader(int index) {
    if (imageReaders[index] == null) {
      imageReaders[index] = createImageReader(index);
    }
    return imageReaders[index];
  }

  @Override
  public ImageReader getThumbnailReader(int thumbnailIndex) throws IOException {
    return getImageReader(1);
  }

  protected ImageReader createImageReader(int step) {
    long off = -1;
    switch (step) {
      case 0: //Preview
        off = ciffInfo.getPreviewOffset();
        if (useThumbnailForPreview) {
          off = ciffInfo.getThumbnailOffset();
        }
        break;
      case 1: //Thumbnail
        off = ciffInfo.getThumbnailOffset();
        break;
    }
    if (off == -1)
      return null;
    try {
      IOParameterBlock source = new IOParameterBlock();
      source.setSource(ro);
      source.setSourceOffset(off);
      source.setSourceLength(ro.length() - off);
      return (JpegReader) new JpegFile(source).getImageReader(0);
    } catch (IOException e) {
      Debug.print(e);
    }
    return null;
  }
}
