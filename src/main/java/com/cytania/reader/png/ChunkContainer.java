package com.cytania.reader.png;

import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.PLTEchunk;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.png.chunks.png.pHYschunk;
import com.cytania.reader.png.chunks.png.tRNSchunk;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chunks of one PNG or JNG image (IHDR or JHDR up to IEND) and the input they were read from.
 */
class ChunkContainer {

	private final RandomAccessInput input;
	private final List<PngChunk> chunks;

	ChunkContainer(RandomAccessInput input, List<PngChunk> chunks) {
		this.input = input;
		this.chunks = chunks;
	}

	RandomAccessInput getInput() {
		return input;
	}

	/**
	 * @return the index'th chunk of the type named, or null; an empty name matches nothing
	 */
	PngChunk getChunk(String name, int index) {
		for (PngChunk chunk : chunks) {
			if (name.length() > 0 && chunk.type == PngChunk.name2int(name) && index-- == 0) {
				return chunk;
			}
		}
		return null;
	}

	/**
	 * @return the index'th chunk of exactly this class, or null
	 */
	<T extends PngChunk> T getChunk(Class<T> c, int index) {
		T[] found = getChunks(c);
		return index < found.length ? found[index] : null;
	}

	/**
	 * @return the chunks of exactly this class, in file order
	 */
	@SuppressWarnings("unchecked")
	<T extends PngChunk> T[] getChunks(Class<T> c) {
		ArrayList<T> found = new ArrayList<>();
		for (PngChunk chunk : chunks) {
			if (chunk.getClass() == c) {
				found.add((T) chunk);
			}
		}
		return found.toArray((T[]) Array.newInstance(c, found.size()));
	}

	boolean hasAlpha() {
		IHDRchunk ihdr = getChunk(IHDRchunk.class, 0);
		if (ihdr != null) {
			return ihdr.colorType == 4 || ihdr.colorType == 6 || getChunk(tRNSchunk.class, 0) != null;
		}
		JHDRchunk jhdr = getChunk(JHDRchunk.class, 0);
		return jhdr != null && (jhdr.colorType == 12 || jhdr.colorType == 14);
	}

	/**
	 * The image described by IHDR (with PLTE and tRNS for a palette) or by JHDR, and the
	 * resolution of pHYs.
	 */
	ImageInfo getImageInfo() {
		ColorInfoBuilder builder = new ColorInfoBuilder();
		int width;
		int height;
		IHDRchunk ihdr = getChunk(IHDRchunk.class, 0);
		if (ihdr != null) {
			width = ihdr.width;
			height = ihdr.height;
			int[] bits = new int[PngFile.getSPP(ihdr.colorType)];
			Arrays.fill(bits, ihdr.bitDepth);
			builder.setBitsPerSample(bits);
			switch (ihdr.colorType) {
			case 3:
				builder.setColorTable(getPalette(ihdr.bitDepth));
				break;
			case 2:
			case 6:
				builder.setColorSpace(CS.RGB);
				break;
			default:
				builder.setColorSpace(ihdr.bitDepth == 1 && ihdr.colorType == 0 ? CS.BINARY : CS.GREYSCALE);
			}
		} else {
			JHDRchunk jhdr = getChunk(JHDRchunk.class, 0);
			width = jhdr.width;
			height = jhdr.height;
			int colors = (jhdr.colorType & 2) != 0 ? 3 : 1;
			int[] bits = new int[hasAlpha() ? colors + 1 : colors];
			Arrays.fill(bits, 8);
			if (hasAlpha()) {
				bits[colors] = jhdr.alphaDepth;
			}
			builder.setColorSpace(colors == 3 ? CS.YCC : CS.GREYSCALE).setBitsPerSample(bits);
		}
		LayerInfo[] layers = { new LayerInfo(width, height) };
		pHYschunk phys = getChunk(pHYschunk.class, 0);
		if (phys == null) {
			return new ImageInfo(builder.create(), layers);
		}
		return new ImageInfo(builder.create(), layers, new Rational(phys.pixelPerUnitX, 1),
				new Rational(phys.pixelPerUnitY, 1), Integer.toString(phys.unit));
	}

	/**
	 * PLTE as an RGB table, or RGBA when tRNS gives the entries' alpha.
	 */
	private ColorTable getPalette(int bitDepth) {
		byte[] rgb = getChunk(PLTEchunk.class, 0).getData();
		tRNSchunk trns = getChunk(tRNSchunk.class, 0);
		if (trns == null) {
			return new ColorTable.ColorTableByte(bitDepth, rgb, 3);
		}
		int count = rgb.length / 3;
		byte[] rgba = new byte[count * 4];
		for (int i = 0; i < count; i++) {
			System.arraycopy(rgb, i * 3, rgba, i * 4, 3);
			rgba[i * 4 + 3] = (byte) trns.getAlpha(i);
		}
		return new ColorTable.ColorTableByte(bitDepth, rgba, 4);
	}
}
