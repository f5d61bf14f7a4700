/*
 * Holds the layout parameters that decoders read: tile or strip geometry, offsets and byte counts,
 * compression, fill order and predictor. The base constructor records the reader and its samples
 * per pixel, and each nested subclass fills in the fields for one format. The TIFF variant derives
 * everything from the image file directory and chooses between a strip and a tile layout. The BMP,
 * DCT, JPEG, PNG and PPM variants treat the whole image as one strip, with one tile across and
 * tilesDown equal to the image height; all of them except the PPM one allocate a single-entry
 * strips array.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.Compression;
import com.cytania.reader.ImageReader;
import com.cytania.reader.bmp.BmpReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.tiff.HorizontalPredictor;
import com.cytania.reader.tiff.IFDReader;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.type.FillOrder;
import com.cytania.reader.tiff.type.PlanarConfiguration;

/**
 * This class contains image specific information to decode
 * ImageDecoder can usually decode whole images or tiles
 * but every format usually defines arrangement differently
 * this class helps to define single rows for strip organized image formats
 * It is up to every decoder to use arrays according to information provided here
 */
public abstract class DecoderOptions {
    // tile / strip
    protected int tileWidth;
    protected int tileHeight;

    /**
     * These start as empty arrays so formats that never set them see zero length; the TIFF
     * constructor overwrites them with whatever the IFD returns and checks stripOffsets for null.
     */
    protected int[] tileOffsets = new int[0];
    protected int[] tileByteCounts = new int[0];

    protected int[] stripOffsets = new int[0];
    protected int[] stripByteCounts = new int[0];

    public int rowsPerStrip; // not important in tiled images

    public boolean tiled;
    public int tilesAcross;
    public int tilesDown;
    public int stripsPerImage; // not important in tiled images

    /**
     * Indexed [sample][strip]; filled only for strip images with planar configuration, otherwise
     * null.
     */
    protected int[][] planarStripOffsets;

    public ImageDecoder2.Strip[] strips;

    boolean planar;
    protected HorizontalPredictor predictor;
    protected Compression compression;
    protected FillOrder fillOrder;

    ImageReader reader;
    int samplesPerPixel;


    public DecoderOptions(ImageReader reader) {
        this.reader = reader;
        samplesPerPixel = reader.imageInfo.colorInfo.samplesPerPixel;
    }

    public static class TiffDecoderOptions extends DecoderOptions {
        public final ImageFileDirectory ifd;

        public TiffDecoderOptions(IFDReader reader) {
            super(reader);
            ifd = reader.ifd;
            int imageHeight = reader.imageInfo.height;
            int imageWidth = reader.imageInfo.width;

            compression = ifd.get.compression();
            fillOrder = ifd.get.fillOrder();

            rowsPerStrip = ifd.get.rowsPerStrip();

            stripOffsets = ifd.get.stripOffsets();

            tileWidth = ifd.get.tileWidth();
            tileHeight = ifd.get.tileHeight();

            tileOffsets = ifd.get.tileOffsets();
            tileByteCounts = ifd.get.tileByteCounts();
            stripByteCounts = ifd.get.stripByteCounts();


            // The strip layout is used when strip offsets exist and no tile width is set;
            // otherwise both tile dimensions must be positive or IllegalArgumentException is
            // thrown.
            if (stripOffsets != null && tileWidth == 0) {
                // A missing RowsPerStrip is estimated as height / strip count, e.g. 1000 rows and
                // 4 strips give 250; a result of 0 or more than the height, e.g. 2 rows and 3
                // strips, falls back to the whole image as one strip, never less than 1.
                if (rowsPerStrip <= 0 && stripOffsets.length > 0) {
                    rowsPerStrip = (reader.imageInfo.height / stripOffsets.length);
                }
                if (rowsPerStrip <= 0 || rowsPerStrip > imageHeight) {
                    rowsPerStrip = Math.max(1, imageHeight);
                }
                tilesAcross = 1;
                // In strip mode each image row counts as one tile.
                tilesDown = imageHeight;
            } else {
                if (tileWidth <= 0 || tileHeight <= 0) {
                    throw new IllegalArgumentException();
                }
                tiled = true;
                // Ceiling division, e.g. width 1000 with 256-pixel tiles gives (1000 + 255) / 256
                // = 4 tiles across.
                tilesAcross = ((imageWidth + (tileWidth - 1)) / tileWidth);
                tilesDown = ((imageHeight + (tileHeight - 1)) / tileHeight);

                // Tiled images without tile offset or byte count tags fall back to the strip
                // arrays.
                if (tileOffsets == null) tileOffsets = stripOffsets;
                if (tileByteCounts == null) tileByteCounts = stripByteCounts;
            }

            if (!tiled) {
                // Ceiling division again, e.g. 1000 rows at 300 rows per strip give 4 strips.
                stripsPerImage = ((imageHeight + (rowsPerStrip - 1)) / rowsPerStrip);
                if (ifd.get.planarConfiguration() == PlanarConfiguration.PC_FORMAT_PLANAR) {
                    planarStripOffsets = new int[samplesPerPixel][stripsPerImage];
                    planar = true;
                    for (int s = 0; s < samplesPerPixel; s++) {
                        for (int i = 0; i < stripsPerImage; i++) {
                            // Planar offsets list all strips of sample 0, then all of sample 1,
                            // and so on, e.g. with 4 strips per image entry [1][2] comes from
                            // index 6; stripOffsets must hold at least samplesPerPixel *
                            // stripsPerImage entries.
                            planarStripOffsets[s][i] = stripOffsets[s * stripsPerImage + i];
                        }
                    }
                }
            }

            // Predictor value 2 is TIFF horizontal differencing; planar data predicts within one
            // sample, chunky data across all samples, using the bit depth of sample 0 and the
            // IFD's byte order.
            predictor = (ifd.get.horizontalPredictor() == 2) ? HorizontalPredictor.getPredictor(planar ? 1 : samplesPerPixel, reader.imageInfo.colorInfo.getBitsPerSample(0), ifd.getByteOrder()) : null;

            if (!tiled) {
                // One strip slot per ten strips, clamped to 1 to 10, e.g. 1000 rows at 8 rows per
                // strip give 125 / 10 = 12, capped to 10.
                strips = new ImageDecoder2.Strip[Math.min(10, Math.max(1, (imageHeight / rowsPerStrip) / 10))];
                if (strips.length == 0) strips = new ImageDecoder2.Strip[1];
            }
        }
    }

    public static class BmpDecoderOptions extends DecoderOptions {
        private final static String lookupName = "".intern();

        public BmpDecoderOptions(BmpReader reader) {
            super(reader);
            // The BMP compression code is mapped to a Compression value through Compression.get.
            compression = Compression.get(lookupName, reader.getCompression());
            // The whole image is handled as one strip.
            rowsPerStrip = reader.imageInfo.height;
            tilesAcross = 1;
            tilesDown = reader.imageInfo.height;

            strips = new ImageDecoder2.Strip[1];
        }
    }

    public static class DCTDecoderOptions extends DecoderOptions {
        public DCTDecoderOptions(DCTImageDecoder.DctReader dctFile) {
            super(dctFile);
            rowsPerStrip = dctFile.imageInfo.height;
            tilesAcross = 1;
            tilesDown = dctFile.imageInfo.height;
            // The DCT pipeline reports uncompressed data to the decoder framework.
            compression = Compression.TIFF_UNCOMPRESSED;
            strips = new ImageDecoder2.Strip[1];
        }
    }

    public static class JpegDecoderOptions extends DecoderOptions {
        public JpegDecoderOptions(JpegReader reader) {
            super(reader);
            rowsPerStrip = reader.imageInfo.height;
            tilesAcross = 1;
            tilesDown = reader.imageInfo.height;
            compression = Compression.TIFF_JPEG;
            strips = new ImageDecoder2.Strip[1];
        }
    }

    public static class PpmDecoderOptions extends DecoderOptions {
        public PpmDecoderOptions(ImageReader reader) {
            super(reader);
            compression = Compression.PNG_DEFLATE;
            rowsPerStrip = reader.imageInfo.height;
            tilesAcross = 1;
            tilesDown = reader.imageInfo.height;
        }
    }

    public static class PngDecoderOptions extends DecoderOptions {
        public PngDecoderOptions(ImageReader reader) {
            super(reader);
            compression = Compression.PNG_DEFLATE;
            rowsPerStrip = reader.imageInfo.height;
            tilesAcross = 1;
            tilesDown = reader.imageInfo.height;
            strips = new ImageDecoder2.Strip[1];
        }
    }
}
