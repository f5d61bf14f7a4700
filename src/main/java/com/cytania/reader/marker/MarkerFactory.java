/*
 * Parses JPEG markers by dispatching on the low byte of the two-byte tag through a 256-slot table
 * of creators. The static table is filled once, and each factory copies it, so register and
 * unregister change only that instance. The DataInput and InputStream entry points read the 0xFF
 * prefix, the id and the length, then rebuild the marker bytes in an array. That array is then
 * parsed from offset 0 through the same random-access path. If a creator throws IOException, a
 * plain Marker at the same offset is returned instead.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;

public class MarkerFactory {

	public abstract static class MarkerCreator {
		public abstract Marker createMarker(RandomAccessInput in, long offset) throws IOException;

		public Marker createMarker(byte[] data) throws IOException {
			return createMarker(new UIOStreamBuilder(data).create(), 0);
		}
	}

	/**
	 * Per-instance copy of creatorTable, filled by the constructor; edits here leave other
	 * factories unaffected.
	 */
	MarkerCreator[] creators = new MarkerCreator[creatorTable.length];
	static final MarkerCreator[] creatorTable;
	static final GenericMarkerCreator nullCreator;

	static {
		// Every slot starts as the generic creator, so a lookup by any byte value never finds
		// null.
		creatorTable = new MarkerCreator[256];
		nullCreator = new GenericMarkerCreator();
		for (int i = 0; i < creatorTable.length; i++) {
			creatorTable[i] = nullCreator;
		}
		creatorTable[216] = new SOIMarkerCreator();
		creatorTable[224] = new JfifMarkerCreator();
		creatorTable[Marker.MARKER_APP1] = new ExifOrXmpApp1MarkerCreator();
		creatorTable[226] = new ICCApp2MarkerCreator();
		creatorTable[237] = new App13MarkerCreator();
		creatorTable[238] = new App14MarkerCreator();
		creatorTable[196] = new DHTMarkerCreator();
		creatorTable[Marker.MARKER_DQT] = new DQTMarkerCreator();
		creatorTable[Marker.MARKER_DRI] = new DRIMarkerCreator();
		creatorTable[218] = new SOSMarkerCreator();
		creatorTable[254] = new COMMarkerCreator();
		// One SOF creator instance serves all the frame-type tags listed below.
		SOFMarkerCreator sofCreator = new SOFMarkerCreator();
		creatorTable[185] = sofCreator;
		creatorTable[192] = sofCreator;
		creatorTable[193] = sofCreator;
		creatorTable[194] = sofCreator;
		creatorTable[195] = sofCreator;
		// no DHT marker here, creator will not be called
		creatorTable[197] = sofCreator;
		creatorTable[198] = sofCreator;
		creatorTable[199] = sofCreator;
		// skip JPG (reserved)
		creatorTable[201] = sofCreator;
		creatorTable[202] = sofCreator;
		creatorTable[203] = sofCreator;
		// no DAC marker here, creator will not be called
		creatorTable[205] = sofCreator;
		creatorTable[206] = sofCreator;
		creatorTable[207] = sofCreator;
	}

	public MarkerFactory() {
		System.arraycopy(creatorTable, 0, creators, 0, creators.length);
	}

	public Marker createMarker(RandomAccessInput in) throws IOException {
		return createMarker(in, in.getFilePointer());
	}

	public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
		in.seek(offset);
		// Only the low byte selects the creator, so the index is always within 0..255. For
		// example, bytes FF FF D8 at offset 10 first read 0xFFFF; the seek to 11 then reads
		// 0xFFD8, index 216, and the SOI creator gets offset 11.
		int tag = in.readShort() & 0xFFFF;
		if (tag == 0xFFFF) { // encountered marker prefix?
			in.seek(++offset); // skip the fill byte and read the tag again
			tag = in.readShort() & 0xFFFF;
		}
		try {
			return creators[tag & 0xFF].createMarker(in, offset);
		} catch (IOException e) {
		    return new Marker(in, offset);
		}
	}

	private static final String errorPrefix;

	static {
		// decode the obfuscated message prefix
		char[] chars = "".toCharArray();
		// Each character is XORed with a key that cycles with period five over its index.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 31;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 105;
				break;
			default:
				key = 110;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorPrefix = new String(chars).intern();
	}

	/**
	 * The length field counts its own two bytes, since only len - 2 body bytes follow it. For
	 * example, id 0xDB with len 67 gives a 69-byte array: FF DB, the two length bytes, then 65
	 * body bytes from the input. Empty markers get a two-byte array.
	 */
	public Marker createMarker(DataInput in) throws IOException {
		int id = in.readUnsignedByte();
		if (id != 0xFF) {
			// The message carries the unexpected first byte's value.
			throw new IOException(errorPrefix + id);
		}
		id = in.readUnsignedByte();
		int len = 0;
		if (!Marker.isEmpty(id)) {
			len = in.readUnsignedShort();
		}
		byte[] data = new byte[len + 2];
		data[0] = (byte) 0xFF;
		data[1] = (byte) id;
		if (len > 0) {
			Transformer.shortToByte((short) len, data, 2, true);
			in.readFully(data, 4, (data.length - 4));
		}
		return createMarker(new UIOStreamBuilder(data).create(), 0);
	}

	public Marker createMarker(InputStream in) throws IOException {
		int id = in.read();
		// read() returns -1 at end of stream, which also fails this check.
		if (id != 0xFF) {
			throw new IOException(errorPrefix + id);
		}
		id = in.read();

		return createMarker(id, in);
	}

	/**
	 * Used when the caller has already consumed the 0xFF prefix and the id byte.
	 */
	public Marker createMarker(int id, InputStream in) throws IOException {
		int len = 0;
		if (!Marker.isEmpty(id)) {

			byte[] b = new byte[2];
			b[0] = (byte) in.read();
			b[1] = (byte) in.read();
			len = Transformer.byteToShort(b, 0, true);
		}
		byte[] data = new byte[len + 2];
		data[0] = (byte) 0xFF;
		data[1] = (byte) id;
		if (len > 0) {
			Transformer.shortToByte((short) len, data, 2, true);
			IOutils.readFully(in, data, 4, (data.length - 4));
		}
		return createMarker(new UIOStreamBuilder(data).create(), 0);
	}

	/**
	 * Replaces the creator for this instance only; id outside 0..255 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void register(int id, MarkerCreator creator) {
		creators[id] = creator;
	}

	/**
	 * Restores the generic creator rather than the built-in one, so unregister(216) makes SOI
	 * markers parse as plain Marker objects.
	 */
	public void unregister(int id) {
		creators[id] = nullCreator;
	}

}
