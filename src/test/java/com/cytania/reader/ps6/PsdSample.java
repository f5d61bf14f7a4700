/*
 * Builds a PSD file in memory, section by section in file order. Layer records and their channel
 * data go into separate buffers, because every record must come before any channel data. The
 * sample formulas composite and layer are shared with the tests, so the tests can recompute the
 * expected pixels.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.iptc.IPTC_Record;
import com.cytania.uio.io.PackBitsOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A small PSD made by hand: 6x4 RGB 8-bit, resources 1005 (72 dpi), 1060 (XMP), 1028 (IPTC),
 * 1058 (EXIF) and 1036 (thumbnail), a raw 3x2 layer "Back" at (0,0) and a PackBits 4x3 layer
 * "Top" with alpha at (2,1).
 */
final class PsdSample {

	static final int W = 6, H = 4;

	static final String XMP = "<x:xmpmeta xmlns:x='adobe:ns:meta/'/>";

	static final byte[] EXIF = { 0x4D, 0x4D, 0, 42, 0, 0, 0, 8, 0, 0 };

	/** composite sample of channel c at (x, y): a run of three equal values, then literals */
	static int composite(int c, int x, int y) {
		// For x < 3 the value depends only on c and y, which gives a run; then 10 * x makes each
		// later value differ. For example, c = 1, y = 2 gives 42 42 42 72 82 92.
		return 40 * c + y + (x < 3 ? 0 : 10 * x);
	}

	/** sample of channel index c at (x, y) of layer l */
	static int layer(int l, int c, int x, int y) {
		// The largest value, Top's channel 3 at x 3 and y 2, is 185, so every sample fits in a
		// byte.
		return 100 + 50 * l + 10 * c + x + y;
	}

	/** the file, with the composite image raw (0) or PackBits (1) */
	static byte[] psd(int compression) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		// The PSD signature, then version 1 and six reserved zero bytes.
		o.writeInt(0x38425053);
		o.writeShort(1);
		o.write(new byte[6]);
		// Header fields in order: 3 channels, then height before width, 8 bits per sample, and
		// colour mode 3.
		o.writeShort(3);
		o.writeInt(H);
		o.writeInt(W);
		o.writeShort(8);
		o.writeShort(3);
		// The colour mode data section is empty.
		o.writeInt(0);

		ByteArrayOutputStream irbs = new ByteArrayOutputStream();
		new PsdResourceBlock(1005, new byte[] { 0, 72, 0, 0, 0, 1, 0, 1, 0, 72, 0, 0, 0, 1, 0, 1 }, null).writeIrb(irbs);
		new PsdResourceBlock(1060, XMP.getBytes(StandardCharsets.UTF_8), null).writeIrb(irbs);
		IPTCEntryCollection iptc = new IPTCEntryCollection();
		iptc.addEntry(new IPTCEntry(IPTC_Record.getRecord(2), 5, "Hello".getBytes(StandardCharsets.US_ASCII), 0));
		IRBFactory.createIRB(iptc).writeIrb(irbs);
		new PsdResourceBlock(1058, EXIF, null).writeIrb(irbs);
		new PsdResourceBlock(1036, new byte[28], null).writeIrb(irbs);
		// The resource section's length comes before its blocks, so the blocks are buffered first
		// to learn their size.
		o.writeInt(irbs.size());
		irbs.writeTo(o);

		ByteArrayOutputStream records = new ByteArrayOutputStream(), data = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(records);
		r.writeShort(2);
		layer(r, data, 0, 0, 0, 3, 2, new int[] { 0, 1, 2 }, 0x6E6F726D, 255, 2, "Back");
		layer(r, data, 1, 1, 2, 4, 3, new int[] { -1, 0, 1, 2 }, 0x6D756C20, 128, 0, "Top");
		data.writeTo(r);
		// Pads the layer info to an even length.
		if (records.size() % 2 != 0) {
			r.write(0);
		}
		// The section length is the 4-byte layer info length, plus the records, plus the 4-byte
		// global mask length, which is written as 0.
		o.writeInt(4 + records.size() + 4);
		o.writeInt(records.size());
		records.writeTo(o);
		o.writeInt(0);

		o.writeShort(compression);
		// Rows are stored channel by channel, so row i is channel i / H at y i % H; for example, i
		// = 5 is channel 1, y 1. With PackBits every byte count is written before any row data.
		byte[][] rows = new byte[3 * H][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = row(W, i / H, i % H, -1);
			if (compression == 1) {
				rows[i] = pack(rows[i]);
				o.writeShort(rows[i].length);
			}
		}
		for (byte[] row : rows) {
			o.write(row);
		}
		return bytes.toByteArray();
	}

	private static void layer(DataOutputStream r, ByteArrayOutputStream data, int l, int top, int left, int w, int h, int[] ids, int blendKey, int opacity, int flags, String name) throws IOException {
		r.writeInt(top);
		r.writeInt(left);
		r.writeInt(top + h);
		r.writeInt(left + w);
		r.writeShort(ids.length);
		for (int c = 0; c < ids.length; c++) {
			ByteArrayOutputStream channel = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(channel);
			// The compression code is l itself: layer 0 is raw and layer 1 is PackBits. Samples
			// are computed from the channel index c, not its id, so Top's channel -1 uses c = 0.
			d.writeShort(l);
			byte[][] rows = new byte[h][];
			for (int y = 0; y < h; y++) {
				rows[y] = row(w, c, y, l);
				if (l == 1) {
					rows[y] = pack(rows[y]);
					d.writeShort(rows[y].length);
				}
			}
			for (byte[] row : rows) {
				d.write(row);
			}
			r.writeShort(ids[c]);
			// The channel length includes the 2-byte compression code and any row byte counts.
			r.writeInt(channel.size());
			channel.writeTo(data);
		}
		r.writeInt(0x3842494D);
		r.writeInt(blendKey);
		r.write(opacity);
		r.write(0);
		r.write(flags);
		r.write(0);
		byte[] n = name.getBytes(StandardCharsets.US_ASCII);
		// The name is a length-prefixed string padded to a multiple of 4: "Back" takes 8 bytes and
		// "Top" takes 4. The extra data length adds 4 for the empty mask data and 12 for the
		// blending ranges.
		int padded = (n.length + 4) / 4 * 4;
		r.writeInt(4 + 12 + padded);
		r.writeInt(0);
		r.writeInt(8);
		r.writeInt(0xFFFF);
		r.writeInt(0xFFFF);
		r.write(n.length);
		r.write(n);
		// The padding is 3 bytes for "Back" and 0 for "Top".
		r.write(new byte[padded - 1 - n.length]);
	}

	/** a row of a layer (l >= 0) or of the composite (l < 0) */
	private static byte[] row(int w, int c, int y, int l) {
		byte[] row = new byte[w];
		for (int x = 0; x < w; x++) {
			row[x] = (byte) (l < 0 ? composite(c, x, y) : layer(l, c, x, y));
		}
		return row;
	}

	private static byte[] pack(byte[] row) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PackBitsOutputStream.PackBitsApache p = new PackBitsOutputStream.PackBitsApache(out, row.length);
		p.write(row);
		p.flush();
		return out.toByteArray();
	}
}
