/*
 * Decodes one layer of a PsdFile as tiles one row high and the full width across. The constructor
 * takes a copy of the layer's channel offsets and builds, for every PackBits channel, a table of
 * each row's file offset and size. loadTile reads each requested row of each channel through
 * readChannelRow, which chooses raw, PackBits or ZIP decoding from the compression that PsdFile
 * reports for that channel. ZIP channels are inflated in sequence by one stream per channel, and
 * each row is kept in a cache so that earlier rows need no new inflation.
 */
package com.cytania.reader.ps6;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.PackBitsInputStream;
import com.cytania.uio.io.UnexpectedEOFException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class PsdLayerDecoder extends ImageDecoder {

	PSDReader psdReader;

	protected RandomAccessInput ro;

	long[] channelOffsets;

	public PsdLayerDecoder(PSDReader reader, int startOffset, int xPos, int yPos, int scanline) throws IOException {
		super(reader, startOffset, xPos, yPos, scanline);
		this.psdReader = reader;
		ro = reader.getInput();
		// The offsets are read before initPackBits, which seeks to each channel's start.
		channelOffsets = reader.fileInfo.getDataOffsets(reader.imageIndex);

		zipStreams = new InputStream[samplesPerPixel];
		zipRowsRead = new int[samplesPerPixel];
		zipRowCache = new Object[samplesPerPixel][imageHeight];
		initPackBits();
	}

	@Override
	protected int getRowLength(int w) {
		// With w = 10 and depth 1 this is (10 + 7) / 8 = 2 bytes.
		return (w * ((PSDReader) reader).fileInfo.fileHeader.depth + 7) / 8;
	}

	@Override
	protected DecoderTile loadTile(int x, int y, int width, int height) throws IOException {
		byte[][] d = new byte[samplesPerPixel][];
		for (int i = 0; i < d.length; i++)
			d[i] = new byte[height * ((width * bitsPerSample[i] + 7) / 8)];
		for (int sample = 0; sample < samplesPerPixel; sample++) {
			// With width 100 and 8 bits the row length is 100, so row r of the tile starts at r *
			// 100 in its sample array.
			int rowlen = (width * bitsPerSample[sample] + 7) / 8;
			for (int r = 0; r < height; r++) {
				byte row[] = readChannelRow(r + y, sample);
				System.arraycopy(row, x * bitsPerSample[sample] / 8, d[sample], r * rowlen, rowlen);
			}
		}
		return new DecoderTile(new IRectangle(x, y, width, height), d);
	}

	@Override
	protected byte[] getRow(int row) throws IOException {
		// Rows are reached only through loadTile.
		throw new RuntimeException(strings[0]);
	}

	private byte[] readZipRow(int row, int compression, int channel) {
		byte[] data = new byte[scanline];
		try {
			readZipChannelRow(row, channel);
			data = (byte[]) zipRowCache[channel][row];
			// 3 = ZIP with prediction
			if (compression == 3) {
				PSDReader.predictRow(data, psdReader.fileInfo.fileHeader.depth / 8);
			}
		} catch (Throwable ex) {
			// On failure the error is logged and the row comes back zero-filled.
			Debug.error(ex);
		}
		return data;
	}

	@Override
	public int getTileWidth() {
		return width;
	}

	@Override
	public int getTileHeight() {
		return 1;
	}

	protected void initPackBits() throws IOException {
		packedRowLengths = new int[samplesPerPixel][];
		packedRowOffsets = new Object[samplesPerPixel];
		packedRowSizes = new Object[samplesPerPixel];
		channelCompression = new int[samplesPerPixel];
		for (int channel = 0; channel < samplesPerPixel; channel++) {
			ro.seek(channelOffsets[channel]);
			channelCompression[channel] = ro.readShort();
			// Only PackBits channels get tables; the other channels' entries stay null.
			if (channelCompression[channel] == 1) {
				packedRowLengths[channel] = new int[imageHeight];
				for (int row = 0; row < imageHeight; row++) {
					packedRowLengths[channel][row] = ro.readUnsignedShort();
				}
				// row data follows the compression short and the row length table
				long fp = channelOffsets[channel] + (imageHeight * 2) + 2;
				int pos = 0;
				long[] d1 = new long[imageHeight];
				int[] d2 = new int[imageHeight];
				packedRowOffsets[channel] = d1;
				packedRowSizes[channel] = d2;
				for (int row = 0; row != d1.length; row++) {
					d1[row] = fp + pos;
					d2[row] = packedRowLengths[channel][row];
					pos += d2[row];
				}
			}
		}
	}

	private byte[] readRawRow(int row, int channel) throws IOException {
		byte[] data;
		data = new byte[scanline];
		long fp = channelOffsets[channel];
		// With scanline 50, row 3 is read from offset + 2 + 150.
		ro.seek(fp + 2 + row * scanline);
		ro.readFully(data);
		return data;
	}

	private byte[] readChannelRow(int row, int channel) throws IOException {
		// The compression comes from PsdFile and not from the channelCompression table.
		int compression = psdReader.fileInfo.getCompression(psdReader.imageIndex, channel);
		switch (compression) {
			case 0:
				return readRawRow(row, channel);
			case 1:
				return readPackBitsRow(row, channel);
			case 2:
			case 3:
				return readZipRow(row, compression, channel);
			default:
				throw new IllegalArgumentException(new StringBuilder(strings[1]).append(psdReader.fileInfo.compression).toString());
		}
	}

	private byte[] readPackBitsRow(int row, int channel) throws IOException {
		byte[] data = null;
		data = new byte[scanline];
		if (channelCompression[channel] == 1) {
			long pos = ((long[]) packedRowOffsets[channel])[row];
			int size = ((int[]) packedRowSizes[channel])[row];
			byte[] tmp = new byte[size];
			try {
				ro.seek(pos);
				ro.readFully(tmp, 0, size);
				InputStream in = new PackBitsInputStream(new ByteArrayInputStream(tmp));
				IOutils.readFully(in, data);
				return data;
			} catch (UnexpectedEOFException e) {
				Debug.print(e);
				return data;
			}
		}
		long fp = channelOffsets[channel];
		ro.seek(fp + row * scanline);
		ro.readFully(data);
		return data;
	}

	private byte[] readZipChannelRow(int row, int channel) {
		byte[] buffer = new byte[(width * bitsPerSample[channel] + 7) / 8];
		readZipChannel(channel, row, buffer);
		return buffer;
	}

	protected void readZipChannel(int channel, int rowtoread, byte[] buffer) {
		int rowlen = buffer.length;
		if (zipStreams[channel] == null) {
			long offset = channelOffsets[channel] + 2;
			// The inflater starts just past the channel's 2-byte compression value and is created
			// on first use.
			zipStreams[channel] = new InflaterInputStream(ro.createInputStream(offset));
		}

		// inflate rows until the requested one is in the cache
		while (zipRowsRead[channel] <= rowtoread) {
			byte[] data = new byte[rowlen];
			try {
				// A failed read is logged and the row is still cached and counted, so it stays
				// zero-filled.
				IOutils.readFully(zipStreams[channel], data);
			} catch (IOException e) {
				Debug.error(e.getMessage());
			}
			zipRowCache[channel][zipRowsRead[channel]++] = data;
		}
		System.arraycopy(zipRowCache[channel][rowtoread], 0, buffer, 0, buffer.length);
	}

	int packedRowLengths[][];

	/**
	 * Holds one long[] of row offsets per PackBits channel.
	 */
	Object packedRowOffsets[];

	Object packedRowSizes[];

	int[] channelCompression;

	InputStream[] zipStreams;

	/**
	 * Count of rows already inflated for each channel, which is also the next row index to fill.
	 */
	int[] zipRowsRead;

	/**
	 * zipRowCache[channel][row] holds that row's inflated bytes once read.
	 */
	Object[][] zipRowCache;

	/**
	 * Used by position: 0 is the getRow message and 1 is the prefix for an unsupported
	 * compression.
	 */
	private static final String[] strings = {
			decodeXorString(""), decodeXorString(""),
	};

	private static String decodeXorString(String xored) {
		// Works on a fresh char array, XORing each char with a key that repeats every five
		// positions, and interns the result.
		char[] chars = xored.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int xorKey;
			switch (i % 5) {
			case 0:
				xorKey = 87;
				break;
			case 1:
				xorKey = 2;
				break;
			case 2:
				xorKey = 117;
				break;
			case 3:
				xorKey = 1;
				break;
			default:
				xorKey = 3;
				break;
			}
			chars[i] = (char) (chars[i] ^ xorKey);
		}
		return new String(chars).intern();
	}

}
