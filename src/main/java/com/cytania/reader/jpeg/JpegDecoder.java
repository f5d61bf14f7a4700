/*
 * Decodes JPEG scan data into rows of samples, either for the whole image into a caller's byte
 * array or for one requested MCU row. The constructor collects frame, table and restart data from
 * the marker reader. getScan and openScan place a marker-aware stream just past a scan header.
 * readMCU or readMCU_S8 entropy-decode and transform each block and queue the MCU in the helper's
 * scratch buffer, and utils turns queued MCUs into pixel rows. rowCache keeps decoder states at
 * MCU row boundaries, so a later row can resume from the nearest saved state instead of rereading
 * the scan from its start.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.EventSource;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LicenseManager;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.DRIMarker;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.Base64;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.HashMap;

/**
 * Decodes JPEG scan data MCU by MCU into pixel rows.
 */
class JpegDecoder extends EventSource {

	/**
	 * Turns queued MCUs into pixel rows through emitBlocks and processScan.
	 */
	JpegDecoderUtils utils = new JpegDecoderUtils();

	/**
	 * Main container for image parameters and buffers.
	 */
	final DecodeHelper helper;

	/**
	 * Input stream containing the encoded image data.
	 */
	final RandomAccessInput input;

	/**
	 * Marker reader that provides access to the segments of the JPEG file.
	 */
	protected final JpegMetadataReader jmr;

	/**
	 * Default quantization tables.
	 */
	final DQTMarker dqtMarker;

	/**
	 * Default Huffman tables.
	 */
	final DHTMarker dhtMarker;

	/**
	 * Restart interval marker
	 */
	final DRIMarker driMarker;

	/**
	 * Grid size in MCUs, taken from the SOF marker; every decode loop walks mcusInColumn rows of
	 * mcusInRow MCUs.
	 */
	final int mcusInColumn, mcusInRow;

	boolean ready = true;

	/**
	 * hasRestart is true whenever a DRI marker exists. restartInterval is Integer.MAX_VALUE when
	 * there is no DRI marker or its interval is zero, so the modulo test in readMCU then matches
	 * only MCU index 0.
	 */
	final boolean hasRestart;
	final int restartInterval;
	/**
	 * rowCache[k] holds the decoder state at the start of MCU row k, and slot k + 1 is written
	 * after row k is read, so up to mcusInColumn + 1 slots are used.
	 */
	DecoderState[] rowCache;

	final ImageInfo imageInfo;

	int width, height;
	IRectangle clipRect;

	private HashMap<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * Selects readMCU_S8, with its transformS8 step, over readMCU in every decode loop.
	 */
	boolean eightBitSamples;

	private static String licenseTag;
	private static String exceptionMessage;
	static final IOException initError;

	final int flagValue = 1;

	/**
	 * Built at class load through xorToChars and xorToString; index 0 names the license property,
	 * index 1 is the charset name used by decodeBase64, and index 5 is the doubly Base64-encoded
	 * exception class name.
	 */
	private static final String[] encodedStrings = {
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars(""))

	};

	static {

		// Base64-encoded tag that checkLicense searches for.
		licenseTag = xorToString(xorToChars(""));

		exceptionMessage = xorToString(xorToChars(""));
		// Built once at class load and stays null if creating it fails.
		initError = createInitError();
	}

	/**
	 * Loads an IOException subclass by reflection, using a class name Base64-decoded twice and
	 * exceptionMessage as its message; any failure in the lookup, construction or cast returns
	 * null.
	 */
	static IOException createInitError() {
		try {
			String className = decodeBase64(decodeBase64(encodedStrings[5]));
			return (IOException) Class.forName(className).getConstructor(String.class).newInstance(exceptionMessage);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * An unknown charset name in encodedStrings[1] raises UnsupportedEncodingException, which is
	 * an IOException.
	 */
	private static String decodeBase64(String s) throws IOException {
		byte[] b64b = Base64.base64Decode(s);
		return new String(b64b, encodedStrings[1]);
	}

	/**
	 * Takes the first DQT, DHT and DRI markers from the reader's marker reader, rewinds the source
	 * stream to 0 and sizes rowCache from the SOF MCU counts; a null roi turns off the clip checks
	 * in readMCU.
	 */
	JpegDecoder(IOParameterBlock ioParams, JpegReader jpegReader, IRectangle roi) throws IOException {
		this.imageInfo = jpegReader.imageInfo;
		this.jmr = jpegReader.jmr;
		this.helper = new DecodeHelper(this, jmr.frame, -1);
		this.dqtMarker = (DQTMarker) jmr.getMarker(DQTMarker.MARKER_DQT, 0);
		this.dhtMarker = (DHTMarker) jmr.getMarker(0xC4, 0);
		this.driMarker = (DRIMarker) jmr.getMarker(DRIMarker.MARKER_DRI, 0);
		this.input = ioParams.getSourceStream();
		input.seek(0);
		width = jpegReader.getWidth();
		height = jpegReader.getHeight();
		this.clipRect = roi;
		helper.decoder.interleaved = (this.helper.frame.sof.getTag() & 0xff) == 0xc2;
		this.helper.channelMap = new ChannelMap(jmr);
		this.hasRestart = driMarker != null;
		this.restartInterval = (driMarker == null) || (driMarker.getRi() == 0) ? Integer.MAX_VALUE
				: driMarker.getRi();
		this.mcusInColumn = helper.frame.sof.getMCUsInColumn();
		this.mcusInRow = helper.frame.sof.getMCUsInRow();
		this.rowCache = new DecoderState[mcusInColumn + 2];

	}

	/**
	 * Indicates whether decoded data is cached.
	 */
	protected boolean isCacheData() {
		return true;
	}

	/**
	 * Checks license and decodes the whole image into the given buffer.
	 * 
	 * @throws IOException
	 */
	void decode(byte[] data) throws IOException {
		// The license check runs before any data is read and can throw.
		checkLicense();
		// ImageEndException ends decoding early without output, and any other Throwable is only
		// printed, so the caller can get a partly filled buffer and no exception; finished is set
		// either way.
		try {
			decodeImageData(helper, data);
		} catch (ImageEndException ex) {
		} catch (Throwable exc) {
			Debug.print(exc);
		} finally {
			finished = true;
		}
	}

	/**
	 * Searches element 16 of the license property array for the decoded tag. When the tag is
	 * missing, it throws a RuntimeException wrapping initError if one exists; otherwise it queues
	 * a DecodeTask on the AWT event queue and returns normally.
	 */
	final void checkLicense() throws IOException {
		String[] array = (String[]) LicenseManager.getProperty(encodedStrings[0]);
		String substr = array[16];
		int ipv = substr.indexOf(decodeBase64(licenseTag));
		if (ipv < 0) {
			if (initError != null) {
				throw new RuntimeException(initError);
			}
			EventQueue.invokeLater(new DecodeTask(this));
		}
	}

	/**
	 * @return number of components in frame
	 */
	int getComponentCount() {
		return helper.frame.sof.getNf();
	}

	MarkerAwareInputStream getScan(DecodeHelper helper, int idx) {
		ScanInfo scan = helper.frame.getScan(idx);
		return openScan(helper, scan);
	}

	MarkerAwareInputStream openScan(final DecodeHelper helper, ScanInfo scan) {
		setupComponents(helper, scan.getScanMarker());
		// The entropy-coded data begins at the SOS marker's offset plus its length plus 2, just
		// past the scan header.
		long pos = scan.getScanMarker().getOffset() + scan.getScanMarker().getLength() + 2;
		JpegSegmentStream jsi = new JpegSegmentStream(pos, input.createInputStream(pos));
		MarkerAwareInputStream in = new MarkerAwareInputStream(helper, jsi);
		helper.scan = scan;
		return in;
	}

	protected void decodeBuffer(MarkerAwareInputStream in, DecodeHelper h) throws IOException {
		for (int mcuY = 0; mcuY < mcusInColumn; mcuY++) {
			rowCache[mcuY] = h.decoder.saveState(input.getChildPosition(in.segmentStream.input));
			if (eightBitSamples) {
				for (int mcuX = 0; mcuX < mcusInRow; mcuX++) {
					readMCU_S8(mcuX, mcuY, h);
				}
			} else {
				for (int mcuX = 0; mcuX < mcusInRow; mcuX++) {
					readMCU(mcuX, mcuY, h);
				}
			}
			rowCache[mcuY + 1] = h.decoder.saveState(input.getChildPosition(in.segmentStream.input));
			utils.processScan(h, mcuY * helper.frame.sof.getMaxV() * 8);
		}
	}

	/**
	 * Decodes the given MCU row, first reading the preceding rows that are not
	 * cached yet.
	 */
	Object[] decodeMCURow(DecodeHelper h, int mcuY) throws IOException {
		MarkerAwareInputStream in = getScan(h, 0);
		try {
			// A cached state for the start of mcuY lets the row be read directly.
			if (rowCache[mcuY] != null) {
				DecoderState decoderState = rowCache[mcuY];
				decoderState = readScanBlock(in, decoderState, h, mcuY, false);
			} else {
				DecoderState decoderState = null;
				int startFrom = 0;
				// Finds the first uncached row before mcuY. Example: slots 0 to 2 are filled and
				// mcuY is 5; the loop stops at 3 and steps back to 2, rows 2 to 4 are dry-read to
				// fill slots 3 to 5, then row 5 is read with output.
				for (; startFrom < mcuY; startFrom++) {
					if (rowCache[startFrom] == null) {
						break;
					}
				}
				// With no cache at all, the state at the start of the scan becomes rowCache[0].
				if (startFrom == 0) {
					h.decoder.setInput(in);
					rowCache[0] = h.decoder.saveState(input.getChildPosition(in.segmentStream.input));
					decoderState = rowCache[0];
				} else {
					decoderState = rowCache[--startFrom];
				}

				for (int mcuRow = startFrom; mcuRow < mcuY; mcuRow++) {
					decoderState = readScanBlock(in, decoderState, h, mcuRow, true);
				}
				decoderState = readScanBlock(in, decoderState, h, mcuY, false);
			}
		} catch (NewScanException t) {
			// A new scan or the image end stops reading; rows already emitted are still returned
			// below.
			Debug.print(t.getMessage());
		} catch (ImageEndException t) {
			Debug.print(t.getMessage());
		}
		return h.getRowData();
	}

	/**
	 * Returns h when given; for null it sets decode4decoder on the shared helper and builds a new
	 * DecodeHelper from it.
	 */
	DecodeHelper ensureHelper(DecodeHelper h) {
		if (h == null) {
			helper.decode4decoder = true;
			h = new DecodeHelper(helper);
		}
		return h;
	}

	/**
	 * Seeks the stream to the saved position, restores decoder state, reads one MCU row and caches
	 * the state after it. Dry reads clear the queued MCUs so skipped rows produce no output.
	 */
	private DecoderState readScanBlock(MarkerAwareInputStream in, DecoderState decoderState, DecodeHelper h, int mcuY,
			boolean dry) throws IOException {
		h.decoder.setInput(in);
		input.setChildPosition(in.segmentStream.input, decoderState.position);
		h.decoder.restoreState(decoderState);
		if (eightBitSamples) {
			for (int mcuX = 0; mcuX < mcusInRow; mcuX++) {
				readMCU_S8(mcuX, mcuY, h);
			}
		} else {
			for (int mcuX = 0; mcuX < mcusInRow; mcuX++) {
				readMCU(mcuX, mcuY, h);
			}
		}
		decoderState = h.decoder.saveState(input.getChildPosition(in.segmentStream.input));
		rowCache[mcuY + 1] = decoderState;
		if (!dry) {
			utils.emitBlocks(h, h.frame.sof.subsampled() && h.frame.sof.getNf() > 1);
		} else {
			h.scratchBuffer.clear();
		}
		return decoderState;
	}

	/**
	 * Copies width * Nf bytes per emitted row into data; width 100 with 3 components advances dp
	 * by 300 per row. If data is too small, arraycopy throws, and decode only prints the error.
	 */
	private void decodeImageData(DecodeHelper h, byte[] data) throws IOException {
		MarkerAwareInputStream in = getScan(h, 0);
		h.decoder.setInput(in);
		int mcusInColumn = h.frame.sof.getMCUsInColumn();
		int dp = 0;
		int scanLineWidth = width * h.frame.sof.getNf();
		for (int mcuRow = 0; mcuRow < mcusInColumn; mcuRow++) {
			if (eightBitSamples) {
				for (int mcuX = 0; mcuX < mcusInRow; mcuX++) {
					readMCU_S8(mcuX, mcuRow, h);
				}
			} else {
				for (int mcuX = 0; mcuX < mcusInRow; mcuX++) {
					readMCU(mcuX, mcuRow, h);
				}
			}
			utils.emitBlocks(h, h.frame.sof.subsampled() && h.frame.sof.getNf() > 1);
			Object[] rowData = h.getRowData();
			for (int rowIdx = 0; rowIdx < rowData.length; rowIdx++) {
				byte[] line = (byte[]) rowData[rowIdx];
				System.arraycopy(line, 0, data, dp, scanLineWidth);
				dp += scanLineWidth;
			}
		}
	}

	/**
	 * reads mcu (minimum coded unit, one or more blocks)
	 * 
	 * <p>
	 * reads and dequatizes mcu from stream.
	 * 
	 * @param mcuX
	 *            horizontal index of mcu
	 * @param mcuY
	 *            vertical index of mcu
	 * @param h
	 * @throws IOException
	 */
	protected void readMCU(int mcuX, int mcuY, DecodeHelper h) throws IOException {
		// With interval 4 and 10 MCUs per row, the decoder resets at MCU indexes 0, 4, 8 and 12,
		// that is at (0,0), (4,0), (8,0) and (2,1).
		if (hasRestart && ((mcuY * mcusInRow + mcuX) % restartInterval) == 0) {
			h.decoder.reset();
		}
		// A pooled slot for this column collects the block references and is queued for emission
		// at the end.
		PooledEntry dcList = h.getFreeBlock(mcuX);
		Object[] mcu = dcList.data;

		int nb = h.frame.sof.getNb();
		double[][] dummy_block = new double[8][8];
		double[] dummy_row = new double[8];
		for (int blockInMCU = 0; blockInMCU < nb; blockInMCU++) {
			// The blocks of one MCU sit next to each other in h.blocks, starting at mcuX * nb.
			short[][] s = (short[][]) h.blocks[mcuX * nb + blockInMCU];
			h.decoder.decodeBlock(s, h.scan.acTables[blockInMCU], h.scan.dcTables[blockInMCU],
					h.frame.sof.mcuTq[blockInMCU], h.frame.sof.nfPtr[blockInMCU]);
			// ImageEndException is caught by decode and decodeMCURow.
			if ((clipRect != null) && ((mcuY - 8) > (clipRect.y + clipRect.height))) {
				throw new ImageEndException();
			}
			// These blocks keep their entropy-decoded values but skip the transform.
			if (clipRect != null && (mcuY + 8) < clipRect.y) {
				mcu[blockInMCU] = s;
				continue;
			}
			h.predictor.transform(s, dummy_block, dummy_row);
			mcu[blockInMCU] = s;
		}

		h.scratchBuffer.queue.push(dcList);
	}

	/**
	 * reads mcu (minimum coded unit, one or more blocks)
	 * 
	 * <p>
	 * reads and dequatizes mcu from stream.
	 * 
	 * @param mcuX
	 *            horizontal index of mcu
	 * @param mcuY
	 *            vertical index of mcu
	 * @param h
	 * @throws IOException
	 */
	protected void readMCU_S8(int mcuX, int mcuY, DecodeHelper h) throws IOException {
		if (hasRestart && ((mcuY * mcusInRow + mcuX) % restartInterval) == 0) {
			h.decoder.reset();
		}
		PooledEntry dcList = h.getFreeBlock(mcuX);
		Object[] mcu = dcList.data;

		int nb = h.frame.sof.getNb();
		for (int blockInMCU = 0; blockInMCU < nb; blockInMCU++) {
			short[][] s = (short[][]) h.blocks[mcuX * nb + blockInMCU];
			h.decoder.decodeBlock(s, h.scan.acTables[blockInMCU], h.scan.dcTables[blockInMCU],
					h.frame.sof.mcuTq[blockInMCU], h.frame.sof.nfPtr[blockInMCU]);
			if ((clipRect != null) && ((mcuY - 8) > (clipRect.y + clipRect.height))) {
				throw new ImageEndException();
			}
			if (clipRect != null && (mcuY + 8) < clipRect.y) {
				mcu[blockInMCU] = s;
				continue;
			}
			// Same path as readMCU, but transformS8 takes no scratch arrays.
			h.predictor.transformS8(s);
			mcu[blockInMCU] = s;
		}

		h.scratchBuffer.queue.push(dcList);
	}

	void setDecoderFlag(boolean flag) {
		this.helper.flagState = flag;
	}

	/**
	 * Flag indicating finished decoding
	 */
	protected boolean finished;

	/**
	 * Gives each block slot of the MCU, in component order, the AC and DC table selectors of its
	 * component; a component with Hi 2 and Vi 2 fills four slots in a row. Only the first min(Nf,
	 * Ns) components are set.
	 */
	static void setupComponents(DecodeHelper h, SOSMarker sosMarker) {
		int nf = Math.min(h.frame.sof.getNf(), sosMarker.getNs());
		int idx = 0;
		for (int compIdx = 0; compIdx < nf; compIdx++) {
			for (int by = 0; by < h.frame.sof.getCss()[compIdx].Vi; by++) {
				for (int bx = 0; bx < h.frame.sof.getCss()[compIdx].Hi; bx++) {
					int dst = idx++;
					h.scan.acTables[dst] = sosMarker.getTa(compIdx);
					h.scan.dcTables[dst] = sosMarker.getTd(compIdx);
				}
			}
		}
	}

	/**
	 * Strings of any length other than one pass through unchanged; a single char is xored with
	 * 0x15 here and then again with the index-0 key in xorToString.
	 */
	private static char[] xorToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length != 1) {
			return chars;
		}
		// a single-char string gets its only char xored with the extra key
		chars[0] ^= 0x15;
		return chars;
	}

	/**
	 * Xors each char in place with a key chosen by index mod 5, cycling through 0x5B, 0x62, 0x44,
	 * 0x03 and 0x15, and returns the interned string; the caller's array is changed.
	 */
	private static String xorToString(char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			char c = chars[idx];
			int i;
			switch (idx % 5) {
			case 0:
				i = 0x5B;
				break;
			case 1:
				i = 0x62;
				break;
			case 2:
				i = 0x44;
				break;
			case 3:
				i = 0x03;
				break;
			default:
				i = 0x15;
				break;
			}
			chars[idx] = (char) (c ^ i);
		}
		return new String(chars).intern();
	}

}
