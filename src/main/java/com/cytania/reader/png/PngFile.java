package com.cytania.reader.png;

import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.png.chunks.png.IENDchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A PNG, JNG or MNG file. A PNG or JNG holds one image; an MNG holds one per embedded IHDR or JHDR
 * up to its IEND.
 */
public class PngFile extends ImageFile {

	private final ArrayList<ChunkContainer> images;

	public PngFile(IOParameterBlock source) throws IOException {
		ro = source.getSourceStream();
		ro.seek(0);
		int format = ChunkUtils.readFormat(ro, 8);
		if (format < 0) {
			throw new IOException();
		}
		images = readImages(ro, format);
	}

	/**
	 * Reads the chunks from the file pointer on (past the signature) and groups them by image.
	 *
	 * @param format 1 PNG, 2 JNG, 4 MNG (ChunkUtils.detectFormat)
	 */
	static ArrayList<ChunkContainer> readImages(RandomAccessInput in, int format) {
		ArrayList<PngChunk> chunks = new ArrayList<>();
		// an MNG is read to its end, its embedded images each end with IEND
		ChunkUtils.readChunks(chunks, in, format == 4 ? new int[0] : new int[] { IENDchunk.TYPE });
		ArrayList<ChunkContainer> images = new ArrayList<>();
		ArrayList<PngChunk> image = null;
		for (PngChunk chunk : chunks) {
			if (chunk instanceof IHDRchunk || chunk instanceof JHDRchunk) {
				image = new ArrayList<>();
			}
			if (image != null) {
				image.add(chunk);
				if (chunk instanceof IENDchunk) {
					images.add(new ChunkContainer(in, image));
					image = null;
				}
			}
		}
		return images;
	}

	@Override
	public FileType getType() {
		return FileType.PNG;
	}

	@Override
	public int getImageCount() {
		return images.size();
	}

	@Override
	public int getThumbnailCount() {
		return 0;
	}

	@Override
	public ImageInfo getImageInfo(int index) {
		return images.get(index).getImageInfo();
	}

	/**
	 * @return a PngImageReader for a PNG image, a PngBaseReader for a JNG image
	 */
	@Override
	public ImageReader getImageReader(int index) {
		ChunkContainer chunks = images.get(index);
		if (chunks.getChunk(JHDRchunk.class, 0) != null) {
			return new PngBaseReader(chunks);
		}
		return new PngImageReader(chunks);
	}

	@Override
	public ImageReader getThumbnailReader(int index) {
		return null;
	}

	/**
	 * @return the index'th chunk of the type named in the given image, or null
	 */
	public PngChunk getChunk(int imageIndex, String name, int index) {
		return images.get(imageIndex).getChunk(name, index);
	}

	/**
	 * @return the samples per pixel of a PNG colour type
	 */
	public static int getSPP(int colorType) {
		switch (colorType) {
		case 2:
			return 3;
		case 4:
			return 2;
		case 6:
			return 4;
		default:
			return 1;
		}
	}

	public static boolean isPNG(byte[] b) {
		return startsWith(b, ChunkUtils.emptyBytesA);
	}

	public static boolean isJNG(byte[] b) {
		return startsWith(b, ChunkUtils.emptyBytesB);
	}

	public static boolean isMNG(byte[] b) {
		return startsWith(b, ChunkUtils.emptyBytesC);
	}

	/**
	 * An empty signature matches nothing.
	 */
	private static boolean startsWith(byte[] b, byte[] signature) {
		int n = signature.length;
		return n > 0 && b.length >= n && Arrays.equals(b, 0, n, signature, 0, n);
	}
}
