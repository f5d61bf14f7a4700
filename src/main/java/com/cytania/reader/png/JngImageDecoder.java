package com.cytania.reader.png;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.png.chunks.jng.JDAAchunk;
import com.cytania.reader.png.chunks.jng.JDATchunk;
import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.pro.decoder.DecoderOptions;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.BitOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;

/**
 * Decodes a JNG image as one strip: the JPEG of the JDAT chunks gives the grey or YCbCr samples,
 * the alpha comes from IDAT (a PNG grey image) or from JDAA (a JPEG grey image).
 */
class JngImageDecoder extends ImageDecoder2 {

	private final ChunkContainer chunks;

	JngImageDecoder(PngBaseReader reader, int x, int y, int w, int h) {
		super(reader, x, y, w, h);
		chunks = reader.chunks;
	}

	@Override
	protected DecoderOptions createOptions() {
		return new DecoderOptions.PngDecoderOptions(reader);
	}

	/**
	 * The data comes from several chunk sequences, see createFilter.
	 */
	@Override
	protected IBlob getStripBlob(int stripIndex) {
		return null;
	}

	@Override
	protected IBlob getTileBlob(int tileIndex) {
		return null;
	}

	/**
	 * @return the rows of the whole image, colour samples then the alpha sample per pixel
	 */
	@Override
	protected InputStream createFilter(Blob blob, int h) throws IOException {
		JHDRchunk jhdr = chunks.getChunk(JHDRchunk.class, 0);
		TiledImage color = new LoadOp2(readJpeg(chunks.getChunks(JDATchunk.class)), null);
		TiledImage alpha = null;
		if (chunks.hasAlpha()) {
			ImageReader alphaReader = jhdr.alphaCompression == 8 ? readJpeg(chunks.getChunks(JDAAchunk.class))
					: new JngAlphaReader(chunks, jhdr);
			alpha = new LoadOp2(alphaReader, null);
		}
		int colors = samplesPerPixel - (alpha == null ? 0 : 1);
		int[] pixel = new int[colors];
		int[] alphaPixel = new int[1];
		ByteArrayOutputStream rows = new ByteArrayOutputStream(scanline * imageHeight);
		BitOutputStream out = new BitOutputStream(rows);
		for (int row = 0; row < imageHeight; row++) {
			for (int col = 0; col < imageWidth; col++) {
				color.getPixel(col, row, pixel);
				for (int c = 0; c < colors; c++) {
					out.write(pixel[c], 8);
				}
				if (alpha != null) {
					alpha.getPixel(col, row, alphaPixel);
					out.write(alphaPixel[0], bitsPerSample[colors]);
				}
			}
			// rows start on a byte
			out.flush();
		}
		return new ByteArrayInputStream(rows.toByteArray());
	}

	/**
	 * @return the reader of the JPEG stream that the chunks hold together
	 */
	private static ImageReader readJpeg(JDATchunk[] data) throws IOException {
		JdatStreamContent content = new JdatStreamContent(data);
		byte[] jpeg = new byte[(int) content.length()];
		content.load(0, 0, jpeg);
		return new JpegFile(new IOParameterBlock().setSource(jpeg)).getImageReader(0);
	}
}
