package com.cytania.reader.jpeg.enc;

import com.cytania.java.util.Debug;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.jpeg.QuantizationTable;
import com.cytania.reader.jpeg.enc.qt.QTFactory;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

public class DCT_Utils {
	private static final String[] strings;

	/**
	 * Reads Quantization tables from marker
	 * 
	 * @param dqtMarker
	 *            DQT segment
	 * @return array with one QuantizationTable per table of the marker
	 */
	static QuantizationTable[] readQuantizationTables(DQTMarker dqtMarker) {
		int size = dqtMarker.getTableCount();
		QuantizationTable[] result = new QuantizationTable[size];
		for (int i = 0; i < size; i++) {
			result[i] = dqtMarker.getTable(i);
		}
		return result;
	}

	/**
	 * @param pixels
	 *            Rgb data
	 * @param width
	 *            image width
	 * @param height
	 *            image height
	 * @param start
	 *            start position in data array
	 * @param xoff
	 *            scanline length of data array
	 * @param quality
	 *            compression quality
	 * @return DCTImage
	 */
	public static DCTImage createImage(int[] pixels, int width, int height, int start, int xoff, int quality) {
		ComponentSpecification[] css = createYccSpecifications();
		QuantizationTable[] qts = QTFactory.getTables(quality);
		return createImage(pixels, width, height, start, xoff, css, qts);
	}

	/**
	 * @param data
	 *            array of component data
	 * @param width
	 *            image width
	 * @param height
	 *            image height
	 * @param start
	 *            start position in data array
	 * @param xoff
	 *            scanline length of data array
	 * @param quality
	 *            compression quality
	 * @return DCTImage
	 */
	public static DCTImage createImage(byte[][] data, int width, int height, int start, int xoff, int quality) {
		ComponentSpecification[] css = createYccSpecifications();
		QuantizationTable[] qts = QTFactory.getTables(quality);
		return createImage(data, width, height, start, xoff, css, qts);
	}

	/**
	 * @param pixels
	 *            Rgb data
	 * @param width
	 *            image width
	 * @param height
	 *            image height
	 * @param start
	 *            start position in data array
	 * @param xoff
	 *            scanline length of data array
	 * @param quality
	 *            compression quality
	 * @return DCTImage
	 */
	public static DCTImage createCmykImage(int[] pixels, int width, int height, int start, int xoff, int quality) {
		ComponentSpecification[] css = createCmykSpecifications();
		QuantizationTable[] qts = QTFactory.getTables(quality);
		return createCmykImageFromInts(pixels, width, height, start, xoff, css, qts, false);
	}

	private static ComponentSpecification[] createCmykSpecifications() {
		ComponentSpecification[] c = new ComponentSpecification[4];
		c[0] = new ComponentSpecification(1, 1, 1, 0);
		c[1] = new ComponentSpecification(2, 1, 1, 0);
		c[2] = new ComponentSpecification(3, 1, 1, 0);
		c[3] = new ComponentSpecification(4, 1, 1, 0);
		return c;
	}

	/**
	 * @param pixels
	 *            greyscale data
	 * @param width
	 *            image width
	 * @param height
	 *            image height
	 * @param start
	 *            start position in data array
	 * @param xoff
	 *            scanline length of data array
	 * @param quality
	 *            compression quality
	 * @return DCTImage
	 */
	public static DCTImage createImage(byte[] pixels, int width, int height, int start, int xoff, int quality) {
		ComponentSpecification codingInfo = new ComponentSpecification(1, 1, 1, 0);
		QuantizationTable[] qt = QTFactory.getTables(quality);
		return createImage(pixels, width, height, start, xoff, codingInfo, qt[0]);
	}

	/**
	 * @param tiledImage
	 *            TiledImage
	 * @param quality
	 *            compression quality
	 * @return DCTImage
	 */
	public static DCTImage createImage(TiledImage tiledImage, int quality) {
		return createImage(tiledImage, 0, 0, tiledImage.getImageBounds().width, tiledImage.getImageBounds().height, quality);
	}

	/**
	 * @param tiledImage
	 *            TiledImage
	 * @param startX
	 *            image start x
	 * @param startY
	 *            image start y
	 * @param imageWidth
	 *            - image width
	 * @param imageHeight
	 *            - image height
	 * @param quality
	 *            - compression quality
	 * @return DCTImage
	 */
	public static DCTImage createCmykImage(TiledImage tiledImage, int startX, int startY, int imageWidth, int imageHeight, int quality) {
		ColorInfo ci = tiledImage.getColorInfo();
		int bitsPerSample[] = ci.getBitsPerSample();
		int[] indexes = ColorInfo.getIndexes(ci.colorSpace, ci, false);
		QuantizationTable[] qts = QTFactory.getTables(quality);
		int samplesPerPixel = indexes.length;
		int tileWidth = tiledImage.getImageBounds().tileWidth;
		ComponentSpecification[] css = createCmykSpecifications();
		int[] pixels = new int[imageWidth * imageHeight];
		int pos = 0;
		for (int y = 0; y < imageHeight; y++) {
			// read tile by tile, then sample by sample
			for (int x = 0; x < imageWidth; x += tileWidth) {
				int data[][] = tiledImage.getPixels(x + startX, y + startY);
				if (data == null) {
					continue;
				}
				int w = Math.min(tileWidth, imageWidth - x);
				for (int k = 0; k < w; k++) {
					int pixSum = data[indexes[0]][k];
					for (int i = 1; i < samplesPerPixel; i++) {
						pixSum <<= bitsPerSample[indexes[i]];
						pixSum |= data[indexes[i]][k];
					}
					pixels[pos++] = pixSum;
				}
			}
		}
		return createCmykImageFromInts(pixels, imageWidth, imageHeight, 0, imageWidth, css, qts, false);
	}

	/**
	 * @param tiledImage
	 *            TiledImage
	 * @param startX
	 *            image start x
	 * @param startY
	 *            image start y
	 * @param imageWidth
	 *            - image width
	 * @param imageHeight
	 *            - image height
	 * @param quality
	 *            - compression quality
	 * @return DCTImage, or null for an unsupported color space
	 */
	public static DCTImage createImage(TiledImage tiledImage, int startX, int startY, int imageWidth, int imageHeight, int quality) {
		ColorInfo ci = tiledImage.getColorInfo();
		int bitsPerSample[] = ci.getBitsPerSample();
		int[] indexes = ColorInfo.getIndexes(ci.colorSpace, ci, false);
		QuantizationTable[] qts = QTFactory.getTables(quality);
		int samplesPerPixel = indexes.length;
		int tileWidth = tiledImage.getImageBounds().tileWidth;
		if (ci.colorSpace == ColorConstants.CS.RGB) {
			ComponentSpecification[] css = createYccSpecifications();
			int[] pixels = new int[imageWidth * imageHeight];
			int pos = 0;
			for (int y = 0; y < imageHeight; y++) {
				// read tile by tile, then sample by sample
				for (int x = 0; x < imageWidth; x += tileWidth) {
					int data[][] = tiledImage.getPixels(x + startX, y + startY);
					if (data == null) {
						continue;
					}
					int w = Math.min(tileWidth, imageWidth - x);
					for (int k = 0; k < w; k++) {
						int pixSum = data[indexes[0]][k];
						for (int i = 1; i < samplesPerPixel; i++) {
							pixSum <<= bitsPerSample[indexes[i]];
							pixSum |= data[indexes[i]][k];
						}
						pixels[pos++] = pixSum;
					}
				}
			}
			return create(pixels, imageWidth, imageHeight, 0, imageWidth, css, qts, true, false);
		}
		if (ci.colorSpace == ColorConstants.CS.GREYSCALE) {
			ComponentSpecification[] css = createGreyscaleSpecifications();
			byte[] pixels = new byte[imageWidth * imageHeight];
			int pos = 0;
			for (int y = 0; y < imageHeight; y++) {
				// read tile by tile, then sample by sample
				for (int x = 0; x < imageWidth; x += tileWidth) {
					int data[][] = tiledImage.getPixels(x + startX, y + startY);
					if (data == null) {
						continue;
					}
					int w = Math.min(tileWidth, imageWidth - x);
					for (int k = 0; k < w; k++) {
						pixels[pos++] = (byte) data[indexes[0]][k];
					}
				}
			}
			return createGreyscaleImage(pixels, imageWidth, imageHeight, 0, imageWidth, css[0], qts[0]);
		}
		if (ci.colorSpace == ColorConstants.CS.INDEXED) {
			ColorTable ct = ci.colorTable;
			if (ct.isGreyscaleTable()) {
				ComponentSpecification[] css = createGreyscaleSpecifications();
				byte[] pixels = new byte[imageWidth * imageHeight];
				int pos = 0;
				for (int y = 0; y < imageHeight; y++) {
					// read tile by tile, then sample by sample
					for (int x = 0; x < imageWidth; x += tileWidth) {
						int data[][] = tiledImage.getPixels(x + startX, y + startY);
						if (data == null) {
							continue;
						}
						int w = Math.min(tileWidth, imageWidth - x);
						for (int k = 0; k < w; k++) {
							pixels[pos++] = (byte) ct.getRed(data[indexes[0]][k]);
						}
					}
				}
				return createGreyscaleImage(pixels, imageWidth, imageHeight, 0, imageWidth, css[0], qts[0]);
			}
			ComponentSpecification[] css = createYccSpecifications();
			int[] pixels = new int[imageWidth * imageHeight];
			int pos = 0;
			for (int y = 0; y < imageHeight; y++) {
				// read tile by tile, then sample by sample
				for (int x = 0; x < imageWidth; x += tileWidth) {
					int data[][] = tiledImage.getPixels(x + startX, y + startY);
					if (data == null) {
						continue;
					}
					int w = Math.min(tileWidth, imageWidth - x);
					for (int k = 0; k < w; k++) {
						pixels[pos++] = ct.getRGB(data[indexes[0]][k]);
					}
				}
			}
			return create(pixels, imageWidth, imageHeight, 0, imageWidth, css, qts, true, false);
		} else if (ci.colorSpace == ColorConstants.CS.CMYK || ci.colorSpace == ColorConstants.CS.YCCK) {
			ComponentSpecification[] css = createCmykSpecifications();
			int[] pixels = new int[imageWidth * imageHeight];
			int pos = 0;
			for (int y = 0; y < imageHeight; y++) {
				// read tile by tile, then sample by sample
				for (int x = 0; x < imageWidth; x += tileWidth) {
					int data[][] = tiledImage.getPixels(x + startX, y + startY);
					if (data == null) {
						continue;
					}
					int w = Math.min(tileWidth, imageWidth - x);
					for (int k = 0; k < w; k++) {
						int pixSum = data[indexes[0]][k];
						for (int i = 1; i < samplesPerPixel; i++) {
							pixSum <<= bitsPerSample[indexes[i]];
							pixSum |= data[indexes[i]][k];
						}
						pixels[pos++] = pixSum;
					}
				}
			}
			return createCmykImageFromInts(pixels, imageWidth, imageHeight, 0, imageWidth, css, qts, true);
		} else if (ci.colorSpace == ColorConstants.CS.YCC) {
			ComponentSpecification[] css = createYccSpecifications();
			int[] pixels = new int[imageWidth * imageHeight];
			int pos = 0;
			for (int y = 0; y < imageHeight; y++) {
				// read tile by tile, then sample by sample
				for (int x = 0; x < imageWidth; x += tileWidth) {
					int data[][] = tiledImage.getPixels(x + startX, y + startY);
					if (data == null) {
						continue;
					}
					int w = Math.min(tileWidth, imageWidth - x);
					for (int k = 0; k < w; k++) {
						int pixSum = data[indexes[0]][k];
						for (int i = 1; i < samplesPerPixel; i++) {
							pixSum <<= bitsPerSample[indexes[i]];
							pixSum |= data[indexes[i]][k];
						}
						pixels[pos++] = pixSum;
					}
				}
			}
			return create(pixels, imageWidth, imageHeight, 0, imageWidth, css, qts, false, true);
		} else {
			Debug.print(strings[1], System.err);
		}
		return null;
	}

	private static ComponentSpecification[] createGreyscaleSpecifications() {
		ComponentSpecification[] c = new ComponentSpecification[1];
		c[0] = new ComponentSpecification(1, 1, 1, 0);
		return c;
	}

	private static ComponentSpecification[] createYccSpecifications() {
		ComponentSpecification[] c = new ComponentSpecification[3];
		c[0] = new ComponentSpecification(1, 2, 2, 0);
		c[1] = new ComponentSpecification(2, 1, 1, 1);
		c[2] = new ComponentSpecification(3, 1, 1, 1);
		return c;
	}

	/**
	 * @param tileInfo
	 *            tile info
	 * @param quality
	 *            compression quality
	 * @return DCTImage
	 */
	public static DCTImage createImage(TileInfo tileInfo, int quality) {
		return createImage(tileInfo, 0, 0, tileInfo.width, tileInfo.height, quality);
	}

	/**
	 * @param info
	 *            TileInfo
	 * @param startX
	 *            x start
	 * @param startY
	 *            y start
	 * @param imageWidth
	 *            image width
	 * @param imageHeight
	 *            image height
	 * @param quality
	 *            compression quality
	 * @return DCTImage, or null for an unsupported color space
	 */
	public static DCTImage createImage(TileInfo info, int startX, int startY, int imageWidth, int imageHeight, int quality) {
		QuantizationTable[] qts = QTFactory.getTables(quality);
		int[] pixel = new int[info.colorInfo.samplesPerPixel];
		int bitsPerSample[] = info.colorInfo.getBitsPerSample();
		int[] indexes = ColorInfo.getIndexes(info.colorInfo.colorSpace, info.colorInfo, false);
		if (info.colorInfo.colorSpace == ColorConstants.CS.RGB) {
			ComponentSpecification[] css = createYccSpecifications();
			int[] pixels = new int[imageWidth * imageHeight];
			int pos = 0;
			for (int y = 0; y < imageHeight; y++) {
				for (int x = 0; x < imageWidth; x++) {
					info.getPixel(x + startX, y + startY, pixel);
					int pixSum = pixel[indexes[0]];
					for (int i = 1; i < indexes.length; i++) {
						pixSum <<= bitsPerSample[indexes[i]];
						pixSum |= pixel[indexes[i]];
					}
					pixels[pos++] = pixSum;
				}
			}
			return create(pixels, imageWidth, imageHeight, 0, imageWidth, css, qts, true, false);
		}
		if (info.colorInfo.colorSpace == ColorConstants.CS.GREYSCALE) {
			ComponentSpecification[] css = createGreyscaleSpecifications();
			byte[] pixels = new byte[imageWidth * imageHeight];
			int pos = 0;
			for (int y = 0; y < imageHeight; y++) {
				for (int x = 0; x < imageWidth; x++) {
					info.getPixel(x + startX, y + startY, pixel);
					int pixSum = pixel[0];
					for (int i = 1; i < indexes.length; i++) {
						pixSum <<= bitsPerSample[i - 1];
						pixSum |= pixel[i];
					}
					pixels[pos++] = (byte) pixSum;
				}
			}
			return createGreyscaleImage(pixels, imageWidth, imageHeight, 0, imageWidth, css[0], qts[0]);
		}
		if (info.colorInfo.colorSpace == ColorConstants.CS.INDEXED) {
			ColorTable ct = info.colorInfo.colorTable;
			if (ct.isGreyscaleTable()) {
				ComponentSpecification[] css = createGreyscaleSpecifications();
				byte[] pixels = new byte[imageWidth * imageHeight];
				int pos = 0;
				for (int y = 0; y < imageHeight; y++) {
					for (int x = 0; x < imageWidth; x++) {
						info.getPixel(x + startX, y + startY, pixel);
						pixels[pos++] = (byte) ct.getRed(pixel[0]);
					}
				}
				return createGreyscaleImage(pixels, imageWidth, imageHeight, 0, imageWidth, css[0], qts[0]);
			}
			ComponentSpecification[] css = createYccSpecifications();
			int[] pixels = new int[imageWidth * imageHeight];
			int pos = 0;
			for (int y = 0; y < imageHeight; y++) {
				for (int x = 0; x < imageWidth; x++) {
					info.getPixel(x + startX, y + startY, pixel);
					pixels[pos++] = ct.getRGB(pixel[0]);
				}
			}
			return create(pixels, imageWidth, imageHeight, 0, imageWidth, css, qts, true, false);
		} else if (info.colorInfo.colorSpace == ColorConstants.CS.CMYK) {
			ComponentSpecification[] css = createCmykSpecifications();
			int[] pixels = new int[imageWidth * imageHeight];
			int pos = 0;
			for (int y = 0; y < imageHeight; y++) {
				for (int x = 0; x < imageWidth; x++) {
					info.getPixel(x + startX, y + startY, pixel);
					int pixSum = pixel[0];
					for (int i = 1; i < indexes.length; i++) {
						pixSum <<= bitsPerSample[i - 1];
						pixSum |= pixel[i];
					}
					pixels[pos++] = pixSum;
				}
			}
			return createCmykImageFromInts(pixels, imageWidth, imageHeight, 0, imageWidth, css, qts, true);
		} else {
			Debug.print(strings[1], System.err);
		}
		return null;
	}

	/**
	 * @param pixels
	 *            pixel data
	 * @param width
	 *            image width
	 * @param height
	 *            image height
	 * @param start
	 *            start position in data array
	 * @param xoff
	 *            scanline length of data array
	 * @param css
	 *            component specifications
	 * @param qt
	 *            quantization tables
	 * @return DCTImage
	 */
	public static DCTImage createImage(int[] pixels, int width, int height, int start, int xoff, ComponentSpecification[] css, QuantizationTable[] qt) {
		return create(pixels, width, height, start, xoff, css, qt, true, false);
	}

	/**
	 * @param pixels
	 *            component data
	 * @param width
	 *            image width
	 * @param height
	 *            image height
	 * @param start
	 *            start position in data array
	 * @param xoff
	 *            scanline length of data array
	 * @param css
	 *            component specifications
	 * @param qt
	 *            quantization tables
	 * @return DCTImage
	 */
	public static DCTImage createImage(byte[][] pixels, int width, int height, int start, int xoff, ComponentSpecification[] css, QuantizationTable[] qt) {
		return create(pixels, width, height, start, xoff, css, qt, true);
	}

	/**
	 * @param pixels
	 *            greyscale data
	 * @param width
	 *            image width
	 * @param height
	 *            image height
	 * @param start
	 *            start position in data array
	 * @param xoff
	 *            scanline length of data array
	 * @param c
	 *            component specification
	 * @param qt
	 *            quantization table
	 * @return DCTImage
	 */
	public static DCTImage createImage(byte[] pixels, int width, int height, int start, int xoff, ComponentSpecification c, QuantizationTable qt) {
		return createGreyscaleImage(pixels, width, height, start, xoff, c, qt);
	}

	/**
	 * @param pixels
	 *            pixel data
	 * @param imageWidth
	 *            image width
	 * @param imageHeight
	 *            image height
	 * @param start
	 *            start position in data array
	 * @param xoff
	 *            scanline length of data array
	 * @param specs
	 *            Specifications for each component
	 * @param qts
	 *            Quantization tables
	 * @param imageInRgb
	 *            true for rgb
	 * @param imageInYcc
	 *            true for ycc
	 * @return DCTImage
	 */
	public static DCTImage create(int[] pixels, int imageWidth, int imageHeight, int start, int xoff, ComponentSpecification[] specs, QuantizationTable[] qts, boolean imageInRgb, boolean imageInYcc) {
		DctBlockBuffer buffer = new DctBlockBuffer();
		float[][] quantTables = new float[qts.length][64];
		for (int i = 0; i < quantTables.length; i++) {
			DctBlockBuffer.prepareQuantizationTable(qts[i].getQnt(), quantTables[i]);
		}
		int frame_comps;
		int h_in_bl_max = 1;
		int v_in_bl_max = 1;
		for (int i = 0; i < specs.length; i++) {
			h_in_bl_max = Math.max(h_in_bl_max, specs[i].Hi);
			v_in_bl_max = Math.max(v_in_bl_max, specs[i].Vi);
		}
		frame_comps = 3;
		buffer.firstComponent = new int[v_in_bl_max * 8][h_in_bl_max * 8];
		buffer.secondComponent = new int[v_in_bl_max * 8][h_in_bl_max * 8];
		buffer.thirdComponent = new int[v_in_bl_max * 8][h_in_bl_max * 8];
		int h_image_width = imageWidth;
		if (imageWidth % (8 * h_in_bl_max) != 0) {
			h_image_width = (imageWidth / (8 * h_in_bl_max) + 1) * 8 * h_in_bl_max;
		}
		int v_image_width = imageHeight;
		if (imageHeight % (8 * v_in_bl_max) != 0) {
			v_image_width = (imageHeight / (8 * v_in_bl_max) + 1) * 8 * v_in_bl_max;
		}
		int h_mcus_in_row = (h_image_width + 8 * h_in_bl_max - 1) / (8 * h_in_bl_max);
		int v_mcus_in_col = (v_image_width + 8 * v_in_bl_max - 1) / (8 * v_in_bl_max);
		DCTImage dctImage = new DCTImage(frame_comps, h_mcus_in_row, v_mcus_in_col, specs, qts);
		if (imageInRgb || imageInYcc)
			dctImage.colorSpaceName = strings[4];
		else
			dctImage.colorSpaceName = strings[3];
		int az = 0;
		for (int top_y = 0; az < v_mcus_in_col * v_in_bl_max; top_y += v_in_bl_max) {
			for (int az2 = 0, left_x = 0; az2 < h_mcus_in_row * h_in_bl_max; az2 += h_in_bl_max, left_x += h_in_bl_max) {
				short[][][] MCU = dctImage.getMcu(left_x / h_in_bl_max, top_y / v_in_bl_max);
				if (imageInRgb && !imageInYcc) {
					buffer.loadRgbPixels(pixels, left_x, top_y, h_in_bl_max, v_in_bl_max, start, xoff);
					int blockNumber = DctBlockBuffer.fillMcu(buffer.firstComponent, h_in_bl_max, v_in_bl_max, MCU, 0, specs[0].Hi, specs[0].Vi);
					blockNumber = DctBlockBuffer.fillMcu(buffer.secondComponent, h_in_bl_max, v_in_bl_max, MCU, blockNumber, specs[1].Hi, specs[1].Vi);
					blockNumber = DctBlockBuffer.fillMcu(buffer.thirdComponent, h_in_bl_max, v_in_bl_max, MCU, blockNumber, specs[2].Hi, specs[2].Vi);
				} else {
					buffer.loadYccPixels(pixels, left_x, top_y, h_in_bl_max, v_in_bl_max, start, xoff);
					int blockNumber = DctBlockBuffer.fillMcu(buffer.firstComponent, h_in_bl_max, v_in_bl_max, MCU, 0, specs[0].Hi, specs[0].Vi);
					blockNumber = DctBlockBuffer.fillMcu(buffer.secondComponent, h_in_bl_max, v_in_bl_max, MCU, blockNumber, specs[1].Hi, specs[1].Vi);
					blockNumber = DctBlockBuffer.fillMcu(buffer.thirdComponent, h_in_bl_max, v_in_bl_max, MCU, blockNumber, specs[2].Hi, specs[2].Vi);
				}
				if (imageInRgb || imageInYcc) {
					int mcuNumber = 0;
					for (int i = 0; i < frame_comps; i++) {
						int k2 = specs[i].Hi * specs[i].Vi;
						float[] quant_table = quantTables[specs[i].Tqi];
						for (int j = 0; j < k2; j++) {
							ForwardDct.fdctAndQuantization(MCU[mcuNumber], quant_table, MCU[mcuNumber]);
							mcuNumber++;
						}
					}
				}
			}
			az += v_in_bl_max;
		}
		return dctImage;
	}

	/**
	 * @param pixels
	 *            component data
	 * @param imageWidth
	 *            image width
	 * @param imageHeight
	 *            image height
	 * @param start
	 *            start position in data array
	 * @param xoff
	 *            scanline length of data array
	 * @param css
	 *            Specifications for each component
	 * @param qt
	 *            Quantization tables
	 * @param imageInRgb
	 *            true for rgb
	 * @return DCTImage
	 */
	public static DCTImage create(byte[][] pixels, int imageWidth, int imageHeight, int start, int xoff, ComponentSpecification[] css, QuantizationTable[] qt, boolean imageInRgb) {
		DctBlockBuffer buffer = new DctBlockBuffer();
		float[][] quantTables = new float[qt.length][64];
		for (int i = 0; i < quantTables.length; i++) {
			DctBlockBuffer.prepareQuantizationTable(qt[i].getQnt(), quantTables[i]);
		}
		int frame_comps;
		int h_in_bl_max = 1;
		int v_in_bl_max = 1;
		for (int i = 0; i < 3; i++) {
			h_in_bl_max = Math.max(h_in_bl_max, css[i].Hi);
			v_in_bl_max = Math.max(v_in_bl_max, css[i].Vi);
		}
		frame_comps = 3;
		buffer.firstComponent = new int[v_in_bl_max * 8][h_in_bl_max * 8];
		buffer.secondComponent = new int[v_in_bl_max * 8][h_in_bl_max * 8];
		buffer.thirdComponent = new int[v_in_bl_max * 8][h_in_bl_max * 8];
		int h_image_width = imageWidth;
		if (imageWidth % (8 * h_in_bl_max) != 0) {
			h_image_width = (imageWidth / (8 * h_in_bl_max) + 1) * 8 * h_in_bl_max;
		}
		int v_image_width = imageHeight;
		if (imageHeight % (8 * v_in_bl_max) != 0) {
			v_image_width = (imageHeight / (8 * v_in_bl_max) + 1) * 8 * v_in_bl_max;
		}
		int h_mcus_in_row = (h_image_width + 8 * h_in_bl_max - 1) / (8 * h_in_bl_max);
		int v_mcus_in_col = (v_image_width + 8 * v_in_bl_max - 1) / (8 * v_in_bl_max);
		DCTImage c = new DCTImage(frame_comps, h_mcus_in_row, v_mcus_in_col, css, qt);
		if (imageInRgb)
			c.colorSpaceName = strings[4];
		else
			c.colorSpaceName = strings[3];
		int az = 0;
		for (int top_y = 0; az < v_mcus_in_col * v_in_bl_max; top_y += v_in_bl_max) {
			for (int az2 = 0, left_x = 0; az2 < h_mcus_in_row * h_in_bl_max; az2 += h_in_bl_max, left_x += h_in_bl_max) {
				short[][][] MCU = c.getMcu(left_x / h_in_bl_max, top_y / v_in_bl_max);
				if (imageInRgb) {
					buffer.loadRgbPlanes(pixels, left_x, top_y, h_in_bl_max, v_in_bl_max, start, xoff);
					int blockNumber = DctBlockBuffer.fillMcu(buffer.firstComponent, h_in_bl_max, v_in_bl_max, MCU, 0, css[0].Hi, css[0].Vi);
					blockNumber = DctBlockBuffer.fillMcu(buffer.secondComponent, h_in_bl_max, v_in_bl_max, MCU, blockNumber, css[1].Hi, css[1].Vi);
					blockNumber = DctBlockBuffer.fillMcu(buffer.thirdComponent, h_in_bl_max, v_in_bl_max, MCU, blockNumber, css[2].Hi, css[2].Vi);
				} else {
					buffer.loadYccPlanes(pixels, left_x, top_y, h_in_bl_max, v_in_bl_max, start, xoff);
					int blockNumber = DctBlockBuffer.fillMcu(buffer.firstComponent, h_in_bl_max, v_in_bl_max, MCU, 0, css[0].Hi, css[0].Vi);
					blockNumber = DctBlockBuffer.fillMcu(buffer.secondComponent, h_in_bl_max, v_in_bl_max, MCU, blockNumber, css[1].Hi, css[1].Vi);
					blockNumber = DctBlockBuffer.fillMcu(buffer.thirdComponent, h_in_bl_max, v_in_bl_max, MCU, blockNumber, css[2].Hi, css[2].Vi);
				}
				if (imageInRgb) {
					int mcuNumber = 0;
					for (int i = 0; i < frame_comps; i++) {
						int k2 = css[i].Hi * css[i].Vi;
						float[] quant_table = quantTables[css[i].Tqi];
						for (int j = 0; j < k2; j++) {
							ForwardDct.fdctAndQuantization(MCU[mcuNumber], quant_table, MCU[mcuNumber]);
							mcuNumber++;
						}
					}
				}
			}
			az += v_in_bl_max;
		}
		return c;
	}

	static void convertRgbToCmyk(int[] pixels, boolean imageInRgb) {
		if (imageInRgb) {
			for (int i = 0; i < pixels.length; i++) {
				int rgb = pixels[i];
				int r = 0xff & (rgb >> 24);
				int g = 0xff & (rgb >> 16);
				int b = 0xff & (rgb >> 8);
				int a = 0xff & (rgb);
				int min = Math.min(255 - Math.min(255, r + a), Math.min(255 - Math.min(255, g + a), 255 - Math.min(255, b + a)));
				rgb = (0xff & (r - min)) << 24;
				rgb |= (0xff & (g - min)) << 16;
				rgb |= (0xff & (b - min)) << 8;
				rgb |= (0xff & (min));
				pixels[i] = rgb;
			}
			return;
		}
		for (int i = 0; i < pixels.length; i++) {
			int r, g, b;
			int rgb = pixels[i];
			r = 0xff & (rgb >> 16);
			g = 0xff & (rgb >> 8);
			b = 0xff & (rgb);
			int k = Math.min(r, Math.min(g, b));
			rgb = (0xff & (r - k)) << 24;
			rgb |= (0xff & (g - k)) << 16;
			rgb |= (0xff & (b - k)) << 8;
			rgb |= (0xff & (k));
			pixels[i] = rgb;
		}
	}

	/**
	 * @param pixels
	 *            pixel data
	 * @param imageWidth
	 *            image width
	 * @param imageHeight
	 *            image height
	 * @param start
	 *            start position in data array
	 * @param xoff
	 *            scanline length of data array
	 * @param css
	 *            Specifications for each component
	 * @param qts
	 *            Quantization tables
	 * @param imageInRgb
	 *            true if pixels already hold four packed components, false
	 *            for packed rgb
	 * @return DCTImage
	 */
	static DCTImage createCmykImageFromInts(int[] pixels, int imageWidth, int imageHeight, int start, int xoff, ComponentSpecification[] css, QuantizationTable[] qts, boolean imageInRgb) {
		convertRgbToCmyk(pixels, imageInRgb);
		DctBlockBuffer buffer = new DctBlockBuffer();
		float[][] quantTables = new float[qts.length][64];
		for (int i = 0; i < quantTables.length; i++) {
			DctBlockBuffer.prepareQuantizationTable(qts[i].getQnt(), quantTables[i]);
		}
		int frame_comps = 4;
		int h_in_bl_max = 1;
		int v_in_bl_max = 1;
		for (int i = 0; i < frame_comps; i++) {
			h_in_bl_max = Math.max(h_in_bl_max, css[i].Hi);
			v_in_bl_max = Math.max(v_in_bl_max, css[i].Vi);
		}
		buffer.firstComponent = new int[v_in_bl_max * 8][h_in_bl_max * 8];
		buffer.secondComponent = new int[v_in_bl_max * 8][h_in_bl_max * 8];
		buffer.thirdComponent = new int[v_in_bl_max * 8][h_in_bl_max * 8];
		buffer.fourthComponent = new int[v_in_bl_max * 8][h_in_bl_max * 8];
		int h_image_width = imageWidth;
		if (imageWidth % (8 * h_in_bl_max) != 0) {
			h_image_width = (imageWidth / (8 * h_in_bl_max) + 1) * 8 * h_in_bl_max;
		}
		int v_image_width = imageHeight;
		if (imageHeight % (8 * v_in_bl_max) != 0) {
			v_image_width = (imageHeight / (8 * v_in_bl_max) + 1) * 8 * v_in_bl_max;
		}
		int h_mcus_in_row = (h_image_width + 8 * h_in_bl_max - 1) / (8 * h_in_bl_max);
		int v_mcus_in_col = (v_image_width + 8 * v_in_bl_max - 1) / (8 * v_in_bl_max);
		DCTImage c = new DCTImage(frame_comps, h_mcus_in_row, v_mcus_in_col, css, qts);
		c.colorSpaceName = strings[2];
		int az = 0;
		for (int top_y = 0; az < v_mcus_in_col * v_in_bl_max; top_y += v_in_bl_max) {
			for (int az2 = 0, left_x = 0; az2 < h_mcus_in_row * h_in_bl_max; az2 += h_in_bl_max, left_x += h_in_bl_max) {
				short[][][] MCU = c.getMcu(left_x / h_in_bl_max, top_y / v_in_bl_max);
				buffer.loadCmykPixels(pixels, left_x, top_y, h_in_bl_max, v_in_bl_max, start, xoff);
				int blockNumber = DctBlockBuffer.fillMcu(buffer.firstComponent, h_in_bl_max, v_in_bl_max, MCU, 0, css[0].Hi, css[0].Vi);
				blockNumber = DctBlockBuffer.fillMcu(buffer.secondComponent, h_in_bl_max, v_in_bl_max, MCU, blockNumber, css[1].Hi, css[1].Vi);
				blockNumber = DctBlockBuffer.fillMcu(buffer.thirdComponent, h_in_bl_max, v_in_bl_max, MCU, blockNumber, css[2].Hi, css[2].Vi);
				blockNumber = DctBlockBuffer.fillMcu(buffer.fourthComponent, h_in_bl_max, v_in_bl_max, MCU, blockNumber, css[3].Hi, css[3].Vi);
				int mcuNumber = 0;
				for (int i = 0; i < frame_comps; i++) {
					int k2 = css[i].Hi * css[i].Vi;
					float[] quant_table = quantTables[css[i].Tqi];
					for (int j = 0; j < k2; j++) {
						ForwardDct.fdctAndQuantization(MCU[mcuNumber], quant_table, MCU[mcuNumber]);
						mcuNumber++;
					}
				}
			}
			az += v_in_bl_max;
		}
		return c;
	}

	/**
	 * @param image
	 *            BufferedImage
	 * @param quality
	 *            compression quality
	 * @return DCTImage, or null for an unsupported color space
	 */
	public static DCTImage createImage(BufferedImage image, int quality) {
		ColorModel colorModel = image.getColorModel();
		int width = image.getWidth();
		int height = image.getHeight();
		QuantizationTable[] quantizationTables = QTFactory.getTables(quality);
		int type = colorModel.getColorSpace().getType();
		switch (type) {
		case ColorSpace.TYPE_RGB: {
			ComponentSpecification[] css = createYccSpecifications();
			int[] pixels = new int[width * height];
			image.getRGB(0, 0, width, height, pixels, 0, width);
			return create(pixels, width, height, 0, width, css, quantizationTables, true, false);
		}
		case ColorSpace.TYPE_GRAY: {
			ComponentSpecification[] css = createGreyscaleSpecifications();
			byte[] pixels = new byte[width * height];
			image.getRaster().getDataElements(0, 0, width, height, pixels);
			return createGreyscaleImage(pixels, width, height, 0, width, css[0], quantizationTables[0]);
		}
		default: {
			if (colorModel instanceof IndexColorModel) {
				IndexColorModel indexColorModel = (IndexColorModel) colorModel;
				if (isGreyscalePalette(indexColorModel)) {
					ComponentSpecification[] css = createGreyscaleSpecifications();
					byte[] pixels = new byte[width * height];
					image.getRaster().getDataElements(0, 0, width, height, pixels);
					for (int i = 0; i < pixels.length; i++) {
						pixels[i] = (byte) indexColorModel.getRed(0xff & pixels[i]);
					}
					return createGreyscaleImage(pixels, width, height, 0, width, css[0], quantizationTables[0]);
				}
				ComponentSpecification[] css = createYccSpecifications();
				int[] intpixels = new int[width * height];
				byte[] pixels = new byte[width * height];
				image.getRaster().getDataElements(0, 0, width, height, pixels);
				for (int i = 0; i < pixels.length; i++) {
					intpixels[i] = indexColorModel.getRGB(0xff & pixels[i]);
				}
				return create(intpixels, width, height, 0, width, css, quantizationTables, true, false);
			}
			if (type == ColorSpace.TYPE_CMYK) {
				ComponentSpecification[] css = createCmykSpecifications();
				int[] pixels = new int[width * height];
				image.getRGB(0, 0, width, height, pixels, 0, width);
				return createCmykImageFromInts(pixels, width, height, 0, width, css, quantizationTables, false);
			}
			if (type == ColorSpace.TYPE_YCbCr) {
				ComponentSpecification[] css = createYccSpecifications();
				int[] pixels = new int[width * height];
				image.getRaster().getDataElements(0, 0, width, height, pixels);
				return create(pixels, width, height, 0, width, css, quantizationTables, false, true);
			}
			Debug.print(strings[1], System.err);
			return null;
		}
		}
	}

	private static boolean isGreyscalePalette(IndexColorModel colorModel) {
		int size = colorModel.getMapSize();
		byte[] r = new byte[size];
		byte[] g = new byte[size];
		byte[] b = new byte[size];
		colorModel.getReds(r);
		colorModel.getGreens(g);
		colorModel.getBlues(b);
		for (int i = 0; i < size; i++) {
			if (r[i] != g[i] || g[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param pixels
	 *            greyscale samples
	 * @param imageWidth
	 *            image width
	 * @param imageHeight
	 *            image height
	 * @param start
	 *            start offset
	 * @param xoff
	 *            scanline length of data array
	 * @param codingInfo
	 *            Specification for component
	 * @param qt
	 *            Quantization Table
	 * @return DCTImage
	 */
	static DCTImage createGreyscaleImage(byte[] pixels, int imageWidth, int imageHeight, int start, int xoff, ComponentSpecification codingInfo, QuantizationTable qt) {
		DctBlockBuffer buffer = new DctBlockBuffer();
		float[][] quantTables = new float[1][64];
		DctBlockBuffer.prepareQuantizationTable(qt.getQnt(), quantTables[0]);
		int frame_comps = 1;
		int h_in_bl_max = codingInfo.Hi;
		int v_in_bl_max = codingInfo.Vi;
		buffer.firstComponent = new int[v_in_bl_max * 8][h_in_bl_max * 8];
		int h_image_width = imageWidth;
		if (imageWidth % (8 * h_in_bl_max) != 0) {
			h_image_width = (imageWidth / (8 * h_in_bl_max) + 1) * 8 * h_in_bl_max;
		}
		int v_image_width = imageHeight;
		if (imageHeight % (8 * v_in_bl_max) != 0) {
			v_image_width = (imageHeight / (8 * v_in_bl_max) + 1) * 8 * v_in_bl_max;
		}
		int h_mcus_in_row = (h_image_width + 8 * h_in_bl_max - 1) / (8 * h_in_bl_max);
		int v_mcus_in_col = (v_image_width + 8 * v_in_bl_max - 1) / (8 * v_in_bl_max);
		DCTImage c = new DCTImage(frame_comps, h_mcus_in_row, v_mcus_in_col, new ComponentSpecification[] { codingInfo }, new QuantizationTable[] { qt });
		c.colorSpaceName = strings[0];
		for (int top_y = 0, az = 0; az < v_mcus_in_col * v_in_bl_max; top_y += v_in_bl_max, az += v_in_bl_max) {
			for (int az2 = 0, left_x = 0; az2 < h_mcus_in_row * h_in_bl_max; az2 += h_in_bl_max, left_x += h_in_bl_max) {
				short[][][] mcu = c.getMcu(left_x / h_in_bl_max, top_y / v_in_bl_max);
				buffer.loadGreyPixels(pixels, left_x, top_y, h_in_bl_max, v_in_bl_max, start, xoff);
				DctBlockBuffer.fillMcu(buffer.firstComponent, h_in_bl_max, v_in_bl_max, mcu, 0, codingInfo.Hi, codingInfo.Vi);
				int k2 = codingInfo.Hi * codingInfo.Vi;
				float[] quant_table = quantTables[codingInfo.Tqi];
				for (int j = 0; j < k2; j++) {
					ForwardDct.fdctAndQuantization(mcu[j], quant_table, mcu[j]);
				}
			}
		}
		return c;
	}

	/**
	 * Creates DCTImage from given parameters
	 * 
	 * @param frame
	 *            SOFMarker marker
	 * @param dqt
	 *            DQTMarker marker
	 * @return DCTImage
	 */
	public static DCTImage create(SOFMarker frame, DQTMarker dqt) {
		return new DCTImage(
			frame.getNf(), 
			frame.getMCUsInRow(), 
			frame.getMCUsInColumn(), 
			frame.getCss(), 
			readQuantizationTables(dqt));
	}

	/**
	 * Creates DCTImage from given parameters
	 * 
	 * @param frame
	 *            SOFMarker marker
	 * @param dqt
	 *            DQTMarker marker
	 * @param sos
	 *            SOSMarker marker
	 * @return DCTImage
	 */
	public static DCTImage create(SOFMarker frame, DQTMarker dqt, SOSMarker sos) {
		return new DCTImage(
			frame.getNf(), 
			frame.getMCUsInRow(), 
			frame.getMCUsInColumn(),
			frame.getCss(), 
			readQuantizationTables(dqt), 
			sos);
	}

	/**
	 * Creates DCTImage from given parameters
	 * 
	 * @param frame
	 *            SOFMarker marker
	 * @param qt
	 *            QuantizationTable array
	 * @param sos
	 *            SOSMarker marker
	 * @return DCTImage
	 */
	public static DCTImage create(SOFMarker frame, QuantizationTable[] qt, SOSMarker sos) {
		return new DCTImage(frame.getNf(), 
			frame.getMCUsInRow(), 
			frame.getMCUsInColumn(), 
			frame.getCss(), 
			qt, 
			sos);
	}

	static {
		String s[] = new String[5];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		s[4] = decode("");
		strings = s;
	}

	// stored strings are XOR-ed with a key repeating every five characters
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
