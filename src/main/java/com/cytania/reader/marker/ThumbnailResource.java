/*
 * Parses a thumbnail resource header from a stream, keeps the image bytes and builds a reader for
 * them: a JPEG decoder for format 1, otherwise a raw RGB reader over rows copied out of padded
 * lines. The ImageFile methods return that one reader for any index and report no thumbnails of
 * their own.
 */
package com.cytania.reader.marker;

import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.uio.io.IOutils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Thumbnail image resource (1033, 1036): a 28-byte header (format, width, height, row bytes,
 * total size, compressed size, bits per pixel, planes) and the image, JFIF (format 1) or raw RGB
 * (format 0).
 */
public class ThumbnailResource extends ImageFile {

	int format, width, height, widthBytes;
	byte[] data;
	public ImageReader imageReader;

	public ThumbnailResource(InputStream in, int length) throws IOException {
		DataInputStream din = new DataInputStream(in);
		format = din.readInt();
		width = din.readInt();
		height = din.readInt();
		widthBytes = din.readInt();
		// Skips the remaining 12 header bytes (total size through planes), so 28 bytes are
		// consumed before the image data.
		din.skipBytes(12);
		data = new byte[length - 28];
		IOutils.readFully(in, data);
		if (format == 1) {
			imageReader = new JpegFile(new IOParameterBlock(data)).getImageReader(0);
		} else {
			byte[] rgb = new byte[3 * width * height];
			for (int y = 0; y < height; y++) {
				// widthBytes is the stride of a stored row, and only its first 3 * width bytes are
				// copied, which drops any row padding; for example, width 5 with widthBytes 16
				// copies 15 bytes per row.
				System.arraycopy(data, y * widthBytes, rgb, 3 * width * y, 3 * width);
			}
			imageReader = new RawImageReader(width, height, rgb, false, 3);
		}
	}

	/**
	 * @return 1 for JFIF, 0 for raw RGB
	 */
	public int getDataFormat() {
		return format;
	}

	public void saveThumbnail(OutputStream out) throws IOException {
		out.write(data);
	}

	public int getThumbnailWidth() {
		return width;
	}

	public int getThumbnailHeight() {
		return height;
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
		return 0;
	}

	@Override
	public ImageInfo getImageInfo(int index) {
		return imageReader.imageInfo;
	}

	@Override
	public ImageReader getImageReader(int index) {
		return imageReader;
	}

	@Override
	public ImageReader getThumbnailReader(int index) {
		return null;
	}
}
