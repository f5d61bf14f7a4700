/*
 * Decodes a JPEG frame into coefficient blocks held in a DCTImage, then runs inverse DCTs over
 * them, optionally limited to a clip rectangle. The constructor builds the coefficient store from
 * the frame header, quantization tables and first scan, and clears the entropy decoder's
 * dequantEnabled flag. Each scan is entropy-decoded MCU by MCU; the raw input is then searched for
 * the next marker, with every marker read stored in the frame until an SOS supplies the next scan.
 * The finished and idctDone flags keep scans from being decoded twice and let refresh re-run the
 * IDCT later.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.MarkerFactory;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessInput;

import java.io.EOFException;
import java.io.IOException;

class DctScanDecoder extends JpegDecoder {

	public final DCTImage dctImage;
	/**
	 * Set once an IDCT pass has run; refresh does nothing until then.
	 */
	boolean idctDone;

	public DctScanDecoder(IOParameterBlock src, JpegReader jmr,
			IRectangle clipRectangle) throws IOException {
		super(src, jmr, clipRectangle);

		SOFMarker sofMarker = jmr.getFrameHeader();
		ScanInfo scan = jmr.frame.getScan(0);
		SOSMarker sosHeader = scan.getScanMarker();
		dctImage = DCT_Utils.create(sofMarker, jmr.frame.tables.quantTables, sosHeader);
		// Coefficients are stored with dequantEnabled off; refresh is the only place that turns it
		// on, and only around one IDCT pass.
		helper.decoder.dequantEnabled = false;
		helper.setDecode4decoder(true);
		helper.scan = scan;
	}

	@Override
	protected void decodeBuffer(MarkerAwareInputStream in,
			final DecodeHelper helper) throws IOException {
		for (int y = 0; y < mcusInColumn; y++) {
			for (int x = 0; x < mcusInRow; x++) {
				readMCU(x, y, helper);
			}
		}
	}

	protected void decodeScan(int n) throws IOException {
		decodeScan(jmr.frame.getScan(n));
	}

	protected ScanInfo decodeScan(ScanInfo scanInfo) throws IOException {
		MarkerAwareInputStream in = openScan(helper, scanInfo);
		helper.decoder.setInput(in);
		helper.decoder.scan = scanInfo;
		helper.scan = scanInfo;

		decodeBuffer(in, helper);
		// Absolute file offset where the scan's entropy data stopped: the segment stream's input
		// offset within the file plus its current position in that input. The next marker search
		// starts here.
		long pos = input.getChildOffset(in.segmentStream.input)
				+ input.getChildPosition(in.segmentStream.input);

		return advanceToScan(pos);
	}

	/**
	 * Reads markers recursively from pos, storing each one in the frame. DHT, DQT and unrecognized
	 * markers are skipped; the first SOS ends the search and the frame's last scan is returned.
	 * End of input while skipping an unrecognized marker becomes ImageEndException.
	 */
	private ScanInfo advanceToScan(final long pos) throws IOException {
		long markerPosition = findMarkerOffset(input, pos);
		Marker m = new MarkerFactory().createMarker(input, markerPosition);
		m.readMarker();
		helper.frame.putMarker(m);
		if (m instanceof DHTMarker) {
			return advanceToScan(input.getFilePointer());
		} else if (m instanceof DQTMarker) {
			return advanceToScan(input.getFilePointer());
		} else if (m instanceof SOSMarker) {
			int scans = helper.frame.getScanCount();
			return helper.frame.getScan(scans - 1);
		}
		try {
			return advanceToScan(input.getFilePointer());
		} catch (EOFException e) {
			throw new ImageEndException();
		}
	}

	private long findMarkerOffset(RandomAccessInput in, long pos)
			throws IOException {
		// Reads byte by byte until 0xFF and returns its offset, one less than the file pointer
		// because read has already moved past it. Running out of input throws ImageEndException.
		in.seek(pos);
		int b = 0;
		while (b != 0xff) {
			b = in.read();
			if (b == -1) {
				throw new ImageEndException();
			}
		}
		return in.getFilePointer() - 1;
	}

	void decodeAllScans() {
		if (!finished) {
			ScanInfo previous = null;
			ScanInfo scan = jmr.frame.getScan(0);
			try {
				// Only a NewScanException keeps this loop going. A normal return from decodeScan
				// breaks after that scan, and after a ScanEndException previous equals scan, so
				// the next pass breaks at once.
				do {
					try {
						if (previous != scan) {
							previous = scan;
							scan = decodeScan(scan);
						}
						break;
					} catch (ScanEndException e) {
						// scan is unchanged, so the next pass ends the loop
					} catch (NewScanException e) {
						// continue with the scan that started inside the data
						jmr.frame.putMarker(e.sos);
						scan = jmr.frame.getScan(jmr.frame.getScanCount() - 1);
					}
				} while (true);
			} catch (ImageEndException e) {
				Debug.print(e);
			} catch (IOException e) {
				Debug.print(e);
			}
			finished = true;
		}
		// The IDCT runs on every call, including when scans were already finished.
		idctDone = true;
		utils.decodeIDCTs(dctImage, helper, clipRect);
	}

	@Override
	protected void readMCU(int mcu_x, int mcu_y, final DecodeHelper helper)
			throws IOException {

		// Resets the entropy decoder at MCU indices that are multiples of restartInterval, counted
		// row by row. Index 0 always qualifies. With 10 MCUs per row and an interval of 4, MCU
		// (2,1) has index 12 and triggers a reset.
		if (hasRestart && ((mcu_y * mcusInRow + mcu_x) % restartInterval == 0)) {
			helper.decoder.reset();
		}
		short[][][] m = dctImage.getMcu(mcu_x, mcu_y);

		ComponentSpecification[] cSpecs = helper.componentsByIndex;

		final SOSMarker sosHeader = helper.scan.getScanMarker();
		final int ns = sosHeader.getNs();

		// For each component in the scan, decodes its Nb consecutive blocks from its start offset
		// within the MCU, using the scan's table selectors and the component's quantization table.
		// A bad component or block index raises BadFormatException carrying that index.
		for (int comp = 0; comp < ns; comp++) {
			int cs = sosHeader.getCs(comp);
			if (cs < 0 || cs >= cSpecs.length || cSpecs[cs] == null) {
				throw new BadFormatException(Integer.toString(cs));
			}
			ComponentSpecification cSpec = cSpecs[cs];
			int startInMCU = cSpec.getStartInMCU();
			int NbComp = cSpec.Nb;
			int ta = sosHeader.getTa(comp);
			int td = sosHeader.getTd(comp);

			for (int block = 0; block < NbComp; block++) {
				int blockNumInMCU = startInMCU + block;
				if (blockNumInMCU < 0 || blockNumInMCU >= m.length
						|| blockNumInMCU >= helper.frame.sof.nfPtr.length) {
					throw new BadFormatException(Integer.toString(blockNumInMCU));
				}
				helper.decoder.decodeBlock(m[blockNumInMCU], ta, td,
						cSpec.Tqi, helper.frame.sof.nfPtr[blockNumInMCU]);
			}

			// rows below the clip rectangle need no further components
			if (clipRect != null && mcu_y - 8 > clipRect.y + clipRect.height)
				return;
		}
	}

	/**
	 * Re-runs the IDCT over the stored coefficients with dequantEnabled set for that pass only,
	 * then clears it so later decoding keeps storing values as before.
	 */
	public void refresh() {
		if (idctDone) {
			helper.decoder.dequantEnabled = true;
			utils.decodeIDCTs(dctImage, helper, clipRect);
			helper.decoder.dequantEnabled = false;
		}
	}

	public void decodeFrame() throws IOException {
		// Scans still pending are decoded first; the IDCT pass below then runs on every call.
		if (!finished)
			decodeAllScans();
		idctDone = true;
		utils.decodeIDCTs(dctImage, helper, clipRect);
	}

}
