/*
 * Holds one IFDEntryCollection per image and turns them into ImageFileDirectory arrays: write
 * hands them to TiffUtils to save through an IOParameterBlock in the chosen byte order, and merge
 * appends them to an existing TIFF file. The byte order is one of the TIFF marks 18761 ("II") or
 * 19789 ("MM"); both constructors go through setByteOrder, which rejects anything else. Static
 * helpers prepare pixel data: createBlobs wraps each tile of a RenderedImage in a TileBlob, while
 * createTiledBlobs crops a BufferedImage's raster into fixed-size uncompressed tiles, packing
 * sub-byte pixels bit by bit and turning 16-bit samples into bytes in the file's byte order.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.Compression;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.Transformer;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.BitOutputStream;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class TiffImageWriter
{
  /**
   * Per-image entry collections; a list position is the image index used by getCollection and the
   * order in which the directories are built and saved.
   */
  protected ArrayList<IFDEntryCollection> elements = new ArrayList<IFDEntryCollection>();
  protected int byteOrder;
  static int[] emptyIntArray = new int[0];
  static int[] channelShifts = new int[]{24, 16, 8, 0};

  /**
   * Message prefix for the IllegalArgumentException thrown by setByteOrder; the rejected value is
   * appended to it.
   */
  private static final String byteOrderErrorPrefix;

  static
  {
    // the message text is stored XOR-encoded and decoded at class load
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 83;
          break;
        case 1:
          key = 61;
          break;
        case 2:
          key = 91;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 108;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    byteOrderErrorPrefix = new String(chars).intern();
  }

  /**
   * Constructs new TiffImageWriter with BIG_ENDIAN byte order
   */
  public TiffImageWriter()
  {
    // 19789 is the big-endian mark "MM" (0x4D4D).
    this(19789);
  }

  /**
   * Creates Tiff image writer.
   *
   * @param byteOrder TIFF file byte order. Must be LITTLE_ENDIAN (18761) or
   *                  BIG_ENDIAN (19789)
   * @see #setByteOrder(int)
   */
  public TiffImageWriter(int byteOrder)
  {
    setByteOrder(byteOrder);
  }

  /**
   * Returns TIFF file byte order
   *
   * @return LITTLE_ENDIAN or BIG_ENDIAN
   */
  public int getByteOrder()
  {
    return byteOrder;
  }

  /**
   * Sets TIFF file byte order
   *
   * @param byteOrder LITTLE_ENDIAN or BIG_ENDIAN
   */
  public void setByteOrder(int byteOrder)
  {
    // Any other value throws before the field is assigned, so a later bad call leaves the earlier
    // order in place, and in a constructor the exception aborts construction.
    switch (byteOrder)
    {
      case 18761: // little endian ("II")
      case 19789: // big endian ("MM")
        this.byteOrder = byteOrder;
        break;
      default:
        throw new IllegalArgumentException(byteOrderErrorPrefix + byteOrder);
    }
  }

  /**
   * Returns IFDEntryCollection for given image index
   *
   * @param imageIndex image index
   * @return IFDEntryCollection for an image with given index
   * @see #getIFDs()
   */
  public IFDEntryCollection getCollection(int imageIndex)
  {
    // An index outside 0..size-1 throws IndexOutOfBoundsException, as ArrayList.get does.
    return elements.get(imageIndex);
  }

  public void write(IOParameterBlock iopb) throws IOException
  {
    // Each collection builds its directory via createIFD in list order, so image i becomes the
    // i-th directory; with no collections an empty array is saved.
    ImageFileDirectory[] ifds = new ImageFileDirectory[elements.size()];
    for (int i = 0; i < elements.size(); i++) {
      IFDEntryCollection elem = elements.get(i);
      ImageFileDirectory ifd = elem.createIFD();
      ifds[i] = ifd;
    }
    // The stored byte order is passed on here; merge below passes none, so byteOrder plays no part
    // when appending.
    new TiffUtils().saveIFD(ifds, iopb, byteOrder);
  }

  public void merge(File tiff_file) throws IOException
  {
    ImageFileDirectory[] ifds = new ImageFileDirectory[elements.size()];
    for (int i = 0; i < elements.size(); i++) {
      IFDEntryCollection elem = elements.get(i);
      ImageFileDirectory ifd = elem.createIFD();
      ifds[i] = ifd;
    }
    new TiffUtils().appendIFD(tiff_file, ifds);
  }

  public ImageFileDirectory[] getIFDs()
  {
    ImageFileDirectory[] ifds = new ImageFileDirectory[elements.size()];
    for (int i = 0; i < elements.size(); i++) {
      IFDEntryCollection elem = elements.get(i);
      ImageFileDirectory ifd = elem.createIFD();
      ifds[i] = ifd;
    }
    return ifds;
  }

  /**
   * The grid is indexed [row][column], while TileBlob takes the column index first and the row
   * index second.
   */
  protected static IBlob[][] createBlobs(RenderedImage image, int tileType)
  {
    int nty = image.getNumYTiles();
    int ntx = image.getNumXTiles();
    IBlob[][] blobs = new IBlob[nty][ntx];
    for (int i = 0; i < nty; i++) {
      for (int j = 0; j < ntx; j++) {
        TileBlob tile = new TileBlob(j, i, image, tileType);
        blobs[i][j] = tile;
      }
    }
    return blobs;
  }

  /**
   * Creates tiled blobs from BufferedImage
   *
   * @param tileWidth tile width
   * @param tileHeight tile height
   * @param image image that will be split into tiles
   * @param byteOrder byte order. Required for 16-bit images.
   * @return IBlob[][] splitted into tiles
   */
  protected static IBlob[][] createTiledBlobs(int tileWidth, int tileHeight, BufferedImage image, int byteOrder)
  {
    ColorModel cm = image.getColorModel();
    WritableRaster raster = image.getRaster();
    return splitRasterIntoTileBlobs(raster, tileWidth, tileHeight, cm, byteOrder);
  }

  private static IBlob[][] splitRasterIntoTileBlobs(WritableRaster raster, int tileWidth, int tileHeight, ColorModel cm, int byteOrder)
  {
    // Bits per pixel across all components, used for every row-size computation below.
    int bpp = cm.getPixelSize();
    int width = raster.getWidth();
    int height = raster.getHeight();
    int transferType = raster.getDataBuffer().getDataType();
    // Ceiling division so a partial tile covers the right or bottom edge; e.g. width 100,
    // tileWidth 64 gives (100 + 63) / 64 = 2 tile columns.
    int numXTiles = (width + tileWidth - 1) / tileWidth;
    int numYTiles = (height + tileHeight - 1) / tileHeight;
    // Bytes in one full tile, with each row rounded up to whole bytes; e.g. tileWidth 64, bpp 1:
    // (64 + 7) / 8 = 8 bytes per row, times tileHeight 64 = 512 bytes.
    int tileSize = ((tileWidth * bpp + 7) / 8) * tileHeight;
    IBlob[][] blobs = new IBlob[numYTiles][numXTiles];
    for (int y = 0; y < numYTiles; y++) {
      for (int x = 0; x < numXTiles; x++) {
        byte[] data = new byte[0];
        int offsetX = x * tileWidth;
        int offsetY = y * tileHeight;
        int cropWidth = tileWidth;
        int cropHeight = tileHeight;
        // Edge tiles are cropped to the raster; continuing the example, the second column starts
        // at offsetX 64 and gets cropWidth 100 - 64 = 36.
        if ((offsetX + cropWidth) > width) {
          cropWidth = width - offsetX;
        }
        if ((offsetY + cropHeight) > height) {
          cropHeight = height - offsetY;
        }
        // The child's origin is set to 0,0 so that getDataElements(0, 0, ...) addresses the crop's
        // own top-left pixel.
        Raster tile = raster.createChild(offsetX, offsetY, cropWidth, cropHeight, 0, 0, null);
        Object inData = tile.getDataElements(0, 0, cropWidth, cropHeight, null);
        if (transferType == DataBuffer.TYPE_BYTE) {
          byte[] b = (byte[]) inData;
          // Pixels above 4 bits are copied as whole bytes; 4 bits or fewer are packed through
          // BitOutputStream.
          if (bpp > 4) {
            // A full-width crop already has tile-width rows, so its array is used as is; a short
            // bottom tile then holds only cropHeight rows, fewer bytes than tileSize.
            if (cropWidth == tileWidth) {
              data = b;
            } else {
              // Each crop row goes into a zeroed full-width row; e.g. bpp 24, cropWidth 36,
              // tileWidth 64: source stride 108 bytes, destination stride 192, 108 bytes copied
              // per row, the rest left 0.
              data = new byte[tileSize];
              for (int i = 0; i < cropHeight; i++) {
                System.arraycopy(b, i * cropWidth * bpp / 8, data, i * tileWidth * bpp / 8, cropWidth * bpp / 8);
              }
            }
          } else {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            BitOutputStream bbout = new BitOutputStream(bout);
            bbout.setBitsToWrite(bpp);
            try {
              if (cropWidth == tileWidth && cropHeight == tileHeight) {
                bbout.write(b);
              } else {
                // b holds one element per pixel of the crop, read in row order through ui; every
                // output row is padded to tileWidth and rows below the crop are emitted as zeros,
                // so the packed tile always has the full tile's pixel count.
                int ui = 0;
                for (int line = 0; line < tileHeight; line++) {
                  if (line < cropHeight) {
                    // pixels of the raster, padded with zeros up to the tile width
                    for (int px = 0; px < tileWidth; px++) {
                      if (px < cropWidth) {
                        bbout.write(b[ui++] & 0xFF, bpp);
                      } else {
                        bbout.write(0, bpp);
                      }
                    }
                  } else {
                    // lines below the raster are filled with zeros
                    for (int px = 0; px < tileWidth; px++) {
                      bbout.write(0, bpp);
                    }
                  }
                }
              }
              // bout is read only after flush and close, so bits still held in the bit stream
              // reach it.
              bbout.flush();
              bbout.close();
            } catch (IOException ex) {
              // A failure is only logged; the blob then holds whatever bytes reached bout.
              Debug.error(ex.getMessage());
            }
            data = bout.toByteArray();
          }
        } else if (transferType == DataBuffer.TYPE_SHORT || transferType == DataBuffer.TYPE_USHORT) {
          short[] s = (short[]) inData;
          // bpp / 16 shorts per pixel; e.g. bpp 16, cropWidth 36, tileWidth 64: row i reads 36
          // shorts from i * 36 and writes them at byte i * 128, leaving padding columns and rows
          // below the crop zero.
          data = new byte[tileSize];
          // 19789 is big endian ("MM")
          for (int i = 0; i < cropHeight; i++) {
            // The last argument selects big-endian output when the writer's order is "MM".
            Transformer.shortToByte(s, i * cropWidth * bpp / 16, cropWidth * bpp / 16, data, i * tileWidth * bpp / 8, byteOrder == 19789);
          }
        } else if (transferType == DataBuffer.TYPE_INT) {
          int[] pixels = (int[]) inData;
          // Called with pixel 0 and a null array only to get an array sized to the component
          // count, which is then reused for every pixel.
          int[] components = cm.getComponents(0, null, 0);
          int numComponents = components.length;
          data = new byte[tileSize];
          int src = 0;
          int dst = 0;
          for (int line = 0; line < tileHeight; line++) {
            if (line < cropHeight) {
              for (int px = 0; px < tileWidth; px++) {
                if (px < cropWidth) {
                  cm.getComponents(pixels[src++], components, 0);
                } else {
                  // Padding columns receive the components of pixel value 0.
                  cm.getComponents(0, components, 0);
                }
                for (int c = 0; c < numComponents; c++) {
                  // Each component keeps only its low 8 bits as one byte, so dst advances
                  // numComponents per pixel; rows past cropHeight are skipped and stay zero.
                  data[dst++] = (byte) components[c];
                }
              }
            }
          }
        }
        IBlob.BaBlob blob = new IBlob.BaBlob(data, 0, data.length);
        // Every tile blob is marked uncompressed and wraps its whole data array.
        blob.setCompression(Compression.TIFF_UNCOMPRESSED);
        blobs[y][x] = blob;
      }
    }
    return blobs;
  }

  /**
   * Encodes Raster data to byte array
   * @param raster Raster raster to encode
   * @param cm ColorModel
   * @param byteOrder byte order
   * @return byte array that contains encoded data
   */
  private static byte[] encodeRasterData(Raster raster, ColorModel cm, int byteOrder)
  {
    int bpp = cm.getPixelSize();
    int width = raster.getWidth();
    int height = raster.getHeight();
    int transferType = raster.getDataBuffer().getDataType();
    // Bytes for the whole raster, each row rounded up to whole bytes as in the tile splitter.
    int dataSize = ((width * bpp + 7) / 8) * height;
    byte[] data = new byte[0];
    int cropWidth = width;
    int cropHeight = height;
    // Reading from the raster's minimum X and Y handles child rasters whose origin is not 0,0.
    Object inData = raster.getDataElements(raster.getMinX(), raster.getMinY(), cropWidth, cropHeight, null);
    if (transferType == DataBuffer.TYPE_BYTE) {
      byte[] b = (byte[]) inData;
      if (bpp > 4) {
        if (cropWidth == width) {
          data = b;
          return data;
        }
        data = new byte[dataSize];
        for (int i = 0; i < cropHeight; i++) {
          System.arraycopy(b, i * cropWidth, data, i * width, cropWidth);
        }
        return data;
      }
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      BitOutputStream bbout = new BitOutputStream(bout);
      bbout.setBitsToWrite(bpp);
      try {
        if (cropWidth == width && cropHeight == height) {
          bbout.write(b);
        } else {
          int ui = 0;
          for (int line = 0; line < height; line++) {
            if (line < cropHeight) {
              // pixels of the raster, padded with zeros up to the full width
              for (int px = 0; px < width; px++) {
                if (px < cropWidth) {
                  bbout.write(b[ui++] & 0xFF, bpp);
                } else {
                  bbout.write(0, bpp);
                }
              }
            } else {
              // remaining lines are filled with zeros
              for (int px = 0; px < width; px++) {
                bbout.write(0, bpp);
              }
            }
          }
        }
        bbout.flush();
        bbout.close();
      } catch (IOException ex) {
        Debug.error(ex.getMessage());
      }
      data = bout.toByteArray();
      return data;
    }
    if (transferType == DataBuffer.TYPE_SHORT || transferType == DataBuffer.TYPE_USHORT) {
      short[] s = (short[]) inData;
      data = new byte[dataSize];
      // 19789 is big endian ("MM")
      Transformer.shortToByte(s, 0, s.length, data, 0, byteOrder == 19789);
      return data;
    }
    if (transferType == DataBuffer.TYPE_INT) {
      int[] pixels = (int[]) inData;
      int[] components = cm.getComponents(0, null, 0);
      int numComponents = components.length;
      data = new byte[dataSize];
      int src = 0;
      int dst = 0;
      for (int line = 0; line < height; line++) {
        if (line < cropHeight) {
          for (int px = 0; px < width; px++) {
            if (px < cropWidth) {
              cm.getComponents(pixels[src++], components, 0);
            } else {
              cm.getComponents(0, components, 0);
            }
            for (int c = 0; c < numComponents; c++) {
              data[dst++] = (byte) components[c];
            }
          }
        }
      }
      return data;
    }
    // Transfer types other than byte, short, unsigned short and int yield an empty array.
    return data;
  }

  protected static short[] int2short(int[] data)
  {
    // Keeps only the low 16 bits of each value; e.g. 65535 becomes -1 (0xFFFF) and 65536 becomes
    // 0.
    short[] result = new short[data.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = (short) data[i];
    }
    return result;
  }
}
