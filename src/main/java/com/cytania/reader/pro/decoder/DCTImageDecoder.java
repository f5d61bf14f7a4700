/*
 * Exposes an already parsed DCTImage through the strip-based ImageDecoder2 pipeline. DCTFile
 * presents it as a file with one image and no thumbnails; its single layer is sized from the image
 * dimensions times the maximum sampling factors times 8, and its color space follows the component
 * count. DctReader wraps that file and creates a DCTImageDecoder for each requested rectangle.
 * Each decoder builds its own DCTFile for the base class, puts the image's decode helper into
 * decoder mode, and serves every strip and tile read from one DctBlob whose binary stream is
 * passed through without filtering.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.FileType;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.uio.blob.IBlob;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class DCTImageDecoder extends ImageDecoder2 {

    DCTImage dctImage;
    DctBlob blob;

    public DCTImageDecoder(DCTImage dctImage, int offsetX, int offsetY, int firstRow, int noRows) {
        super(new DCTFile(dctImage).getImageReader(0), offsetX, offsetY, firstRow, noRows);
        // The flag is set on the DCTImage object passed in, so it stays set for every other user
        // of that same image.
        dctImage.decodeHelper.setDecode4decoder(true);
        this.dctImage = dctImage;
        blob = new DctBlob(dctImage);
    }

    /**
     * Matches the DCTFile layer width, so one tile spans the whole layer and covers maxV * 8 pixel
     * rows, for example 16 rows when maxV is 2.
     */
    public int getTileWidth() {
        return dctImage.getImageWidth() * dctImage.getMaxH() * 8;
    }

    public int getTileHeight() {
        return dctImage.getMaxV() * 8;
    }

    @Override
    protected InputStream createFilter(Blob blob, int physicalZoom) throws IOException {
        try {
            return blob.getBinaryStream();
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    protected DecoderOptions createOptions() {
        return new DecoderOptions.DCTDecoderOptions((DctReader) reader);
    }

    /**
     * Strips and tiles at every zoom are read from the same blob.
     */
    @Override
    protected IBlob getStripBlob(int physicalZoom) {
        return blob;
    }

    @Override
    protected IBlob getTileBlob(int physicalZoom) {
        return blob;
    }

    public static class DCTFile extends ImageFile {
        DCTImage dctImage;
        public final ImageInfo imageInfo;
        DctReader imageReader;
        private final static String infoName = "".intern();

        public FileType getType() {
            return FileType.DCT;
        }

        public int getImageCount() {
            return 1;
        }

        public int getThumbnailCount() {
            return 0;
        }

        /**
         * The index is ignored; the single reader created in the constructor is returned for any
         * value.
         */
        public ImageReader getImageReader(int imageIndex) {
            return imageReader;
        }

        /**
         * No thumbnails exist, matching getThumbnailCount of 0, so null is returned for every
         * index.
         */
        public ImageReader getThumbnailReader(int thumbIndex) throws IOException {
            return null;
        }

        public ImageInfo getImageInfo(int idx) {
            return imageInfo;
        }

        private ImageInfo createImageInfo() {
            LayerInfo layerInfo = new LayerInfo(getLayerWidth(), getLayerHeight());
            return new ImageInfo(getColorInfo(), new LayerInfo[]{layerInfo}, null, null, infoName);
        }

        /**
         * imageInfo must be assigned before the DctReader is built, because the DctReader
         * constructor reads it through getImageInfo(0).
         */
        public DCTFile(DCTImage dctImage) {
            this.dctImage = dctImage;
            imageInfo = createImageInfo();
            imageReader = new DctReader(this);
        }

        private int getLayerWidth() {
            return dctImage.getImageWidth() * dctImage.getMaxH() * 8;
        }

        private int getLayerHeight() {
            // For example an image height of 50 with maxV 2 gives 50 * 2 * 8 = 800 rows.
            return dctImage.getImageHeight() * dctImage.getMaxV() * 8;
        }

        public int getBitsPerPixel() {
            return 8;
        }

        public int getSamplesPerPixel() {
            return dctImage.getNf();
        }

        /**
         * Only 1, 3 or 4 components are supported; any other count throws
         * IllegalArgumentException, and getColorInfo fails the same way because it calls this
         * first.
         */
        public int[] getBitsPerSample() {
            switch(dctImage.getNf()) {
                case 1: return new int[]{8};
                case 3: return new int[]{8, 8, 8};
                case 4: return new int[] {8, 8, 8, 8};
                default: throw new IllegalArgumentException();
            }
        }

        public ColorInfo getColorInfo() {

            ColorInfoBuilder cib = new ColorInfoBuilder()
                    .setBitsPerSample(getBitsPerSample());
            // One component maps to greyscale, three to YCC and four to CMYK.
            switch(dctImage.getNf()) {
                case 1: return cib.setColorSpace(ColorConstants.CS.GREYSCALE).create();
                case 3: return cib.setColorSpace(ColorConstants.CS.YCC).create();
                case 4: return cib.setColorSpace(ColorConstants.CS.CMYK).create();
                default: throw new IllegalArgumentException();
            }
        }
    }

    public static class DctReader extends ImageReader {
        DCTFile dctFile;

        public DctReader(DCTFile dctFile) {
            super(dctFile.getImageInfo(0));
            this.dctFile = dctFile;
        }

        public void close() {
            // nothing to do
        }

        @Override
        public int getEndian() {
            return 19789;
        }

        /**
         * Every decoder made here wraps the same DCTImage held by the file, and the rectangle's
         * width and height fill the firstRow and noRows arguments.
         */
        protected ImageDecoder createDecoder(IRectangle decodingRow) throws IOException {
            return new DCTImageDecoder(dctFile.dctImage, decodingRow.x, decodingRow.y, decodingRow.width, decodingRow.height);
        }
    }
}
