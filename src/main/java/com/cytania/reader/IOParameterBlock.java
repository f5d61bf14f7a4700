/*
 * Collects where an image's bytes come from and go to, plus an optional offset, length,
 * editability, cache file and byte order, and turns them into RandomAccessInput and
 * RandomAccessOutput streams on demand. Sources and destinations are held as plain Objects set
 * through overloaded constructors and setters. createSourceStream and createDestinationStream
 * choose a UIOStreamBuilder path by the object's runtime type. The first getSourceStream or
 * getDestinationStream call builds the stream and caches it in rai or rao, so every setter must be
 * called before that call to take effect. close releases both cached streams and clears them, and
 * the next getter then builds fresh ones.
 */
package com.cytania.reader;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;

public class IOParameterBlock {
	/**
	 * Holds one of the types accepted by the setSource overloads; createSourceStream rejects any
	 * other runtime type with a NullPointerException.
	 */
	private Object source;

	/**
	 * Null means unset. createSourceStream applies offset, length, editability and cache file only
	 * when they are non-null, and it returns a RandomAccessInput source unwrapped only while both
	 * offset and length are null.
	 */
	private Long sourceOffset;
	private Long sourceLength;
	private Boolean sourceIsEditable;
	private File cacheFile;
	private Object destination;

	/**
	 * Built on first use by getSourceStream and getDestinationStream, and shared by reference with
	 * any block made by the copy constructor.
	 */
	protected RandomAccessInput rai;
	protected RandomAccessOutput rao;

	/**
	 * Null means unset, which the getters report as 19789; an explicit source order also decides
	 * whether a RandomAccessInput source is passed through unchanged.
	 */
	private Integer sourceByteOrder;
	private Integer destinationByteOrder;

	public IOParameterBlock() {
	}

	/**
	 * Copies every field by reference, including already built rai and rao, so both blocks then
	 * use the same stream objects and close on either passes them to IOutils.closeStream.
	 */
	public IOParameterBlock(IOParameterBlock pb) {
		this.source = pb.source;
		this.sourceOffset = pb.sourceOffset;
		this.sourceLength = pb.sourceLength;
		this.sourceIsEditable = pb.sourceIsEditable;
		this.cacheFile = pb.cacheFile;
		this.destination = pb.destination;
		this.rai = pb.rai;
		this.rao = pb.rao;
		this.sourceByteOrder = pb.sourceByteOrder;
		this.destinationByteOrder = pb.destinationByteOrder;
	}

	public IOParameterBlock(double[] inputData) {
		source = inputData;
	}

	public IOParameterBlock(float[] inputData) {
		source = inputData;
	}

	public IOParameterBlock(long[] inputData) {
		source = inputData;
	}

	public IOParameterBlock(int[] inputData) {
		source = inputData;
	}

	public IOParameterBlock(short[] inputData) {
		source = inputData;
	}

	public IOParameterBlock(byte[] inputData) {
		source = inputData;
	}

	public IOParameterBlock(byte[][] inputData) {
		source = inputData;
	}

	public IOParameterBlock(File inputData) {
		source = inputData;
	}

	public IOParameterBlock(String inputData) {
		source = inputData;
	}

	public IOParameterBlock(URL inputData) {
		source = inputData;
	}

	public IOParameterBlock(InputStream inputData) {
		source = inputData;
	}

	public IOParameterBlock(RandomAccessFile inputData) {
		source = inputData;
	}

	public IOParameterBlock(RandomAccessInput inputData) {
		source = inputData;
	}

	/**
	 * Each setter replaces the single source whatever its type and returns this for chaining; a
	 * change made after getSourceStream has run has no effect until close clears rai.
	 */
	public IOParameterBlock setSource(double[] inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(float[] inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(long[] inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(int[] inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(short[] inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(byte[] inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(byte[][] inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(File inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(String inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(URL inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(InputStream inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(RandomAccessFile inputData) {
		source = inputData;
		return this;
	}

	public IOParameterBlock setSource(RandomAccessInput inputData) {
		source = inputData;
		return this;
	}

	// 19789 is 0x4D4D ("MM"), 18761 is 0x4949 ("II")
	public int getSourceByteOrder() {
		return sourceByteOrder == null ? 19789
				: sourceByteOrder;
	}

	public int getDestinationByteOrder() {
		return destinationByteOrder == null ? 19789
				: destinationByteOrder;
	}

	/**
	 * Only 18761 and 19789 are accepted; any other value skips the assignment and ends in
	 * IllegalArgumentException.
	 */
	public IOParameterBlock setSourceByteOrder(int sourceByteOrder) {
		switch (sourceByteOrder) {
		case 18761:
		case 19789:
			this.sourceByteOrder = new Integer(sourceByteOrder);
			if (ImageFile.guard != 0) {
				break;
			}
			return this;
		default:
			break;
		}
		throw new IllegalArgumentException();
	}

	public IOParameterBlock setDestinationByteOrder(int destinationByteOrder) {
		switch (destinationByteOrder) {
		case 18761:
		case 19789:
			this.destinationByteOrder = new Integer(destinationByteOrder);
			if (ImageFile.guard != 0) {
				break;
			}
			return this;
		default:
			break;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * The destination is a single Object, so each overload replaces whatever was set before.
	 */
	public IOParameterBlock setDestination(File destination) {
		this.destination = destination;
		return this;

	}

	public IOParameterBlock setDestination(String destination) {
		this.destination = destination;
		return this;
	}

	public IOParameterBlock setDestination(OutputStream destination) {
		this.destination = destination;
		return this;
	}

	public IOParameterBlock setDestination(RandomAccessFile destination) {
		this.destination = destination;
		return this;
	}

	public IOParameterBlock setDestination(RandomAccessOutput destination) {
		this.destination = destination;
		return this;
	}

	public IOParameterBlock setSourceOffset(long sourceOffset) {
		this.sourceOffset = new Long(sourceOffset);
		return this;
	}

	public IOParameterBlock setCacheFile(File cacheFile) {
		this.cacheFile = cacheFile;
		return this;
	}

	public IOParameterBlock setSourceLength(long sourceLength) {
		this.sourceLength = new Long(sourceLength);
		return this;
	}

	public IOParameterBlock setSourceIsEditable(boolean sourceIsEditable) {
		this.sourceIsEditable = new Boolean(sourceIsEditable);
		return this;
	}

	public Object getSource() {
		return source;
	}

	public Object getDestination() {
		return destination;
	}

	/**
	 * Builds the stream on the first call only; later calls return the same instance even if the
	 * source or its settings changed in between.
	 */
	public RandomAccessInput getSourceStream() throws IOException {
		if (rai == null) {
			rai = createSourceStream();
		}
		return rai;
	}

	public RandomAccessOutput getDestinationStream() throws IOException {
		if (rao == null) {
			rao = createDestinationStream();
		}
		return rao;
	}

	private static final String strings[];

	// the strings are stored XOR-encoded
	static {
		strings = new String[] { decode(""), decode("") };
	}

	/**
	 * Each character is XORed with a key chosen by its position modulo 5, so the same five keys
	 * repeat every five characters; the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * String, File, RandomAccessFile and OutputStream destinations get a buffered builder with
	 * mode strings[0] and the destination byte order. A RandomAccessOutput is reused after its
	 * byte order is set, and any other type gives IllegalArgumentException naming its class.
	 */
	private RandomAccessOutput createDestinationStream() throws IOException {
		Object inputData = getDestination();
		if (inputData == null) {
			throw new NullPointerException();
		}
		if (inputData instanceof String) {
			return (RandomAccessOutput) (new UIOStreamBuilder(
					(String) inputData)).setBuffered(true)
					.setMode(strings[0]).setByteOrder(
							getDestinationByteOrder()).create();

		}
		if (inputData instanceof File) {
			return (RandomAccessOutput) (new UIOStreamBuilder(
					(File) inputData)).setBuffered(true).setMode(
					strings[0]).setByteOrder(getDestinationByteOrder())
					.create();
		}
		if (inputData instanceof RandomAccessFile) {
			return (RandomAccessOutput) (new UIOStreamBuilder(
					(RandomAccessFile) inputData)).setBuffered(true)
					.setMode(strings[0]).setByteOrder(
							getDestinationByteOrder()).create();
		}
		if (inputData instanceof OutputStream) {
			return (RandomAccessOutput) (new UIOStreamBuilder(
					(OutputStream) inputData)).setBuffered(true).setMode(
					strings[0]).setByteOrder(getDestinationByteOrder())
					.create();
		}
		if (inputData instanceof RandomAccessOutput) {
			RandomAccessOutput temp = (RandomAccessOutput) inputData;
			// This changes the byte order on the caller's own object rather than on a wrapper.
			temp.setByteOrder(getDestinationByteOrder());
			return (RandomAccessOutput) inputData;
		}
		throw new IllegalArgumentException((new StringBuilder())
				.append(strings[1]).append(
						inputData.getClass().getName()).toString());
	}

	private RandomAccessInput createSourceStream() throws IOException {
		Object inputData = getSource();
		if (inputData == null) {
			throw new NullPointerException();
		}
		UIOStreamBuilder rsb = null;
		// A supplied RandomAccessInput is returned unwrapped only when no offset or length is set
		// and either no source byte order was chosen or the order already matches. Otherwise it is
		// wrapped without buffering so the settings below can apply.
		if (inputData instanceof RandomAccessInput) {
			if (sourceOffset == null && sourceLength == null) {
				if (sourceByteOrder == null
						|| ((RandomAccessInput) inputData)
								.getByteOrder() == getSourceByteOrder()) {
					return (RandomAccessInput) inputData;
				}
				rsb = new UIOStreamBuilder((RandomAccessInput) inputData);
			} else {
				rsb = (new UIOStreamBuilder((RandomAccessInput) inputData));
			}
		} else if (inputData instanceof File) {
			rsb = (new UIOStreamBuilder((File) inputData)).setBuffered(true);
		} else if (inputData instanceof String) {
			rsb = (new UIOStreamBuilder((String) inputData)).setBuffered(true);
		} else if (inputData instanceof URL) {
			rsb = (new UIOStreamBuilder((URL) inputData)).setBuffered(true);
		} else if (inputData instanceof InputStream) {
			rsb = (new UIOStreamBuilder((InputStream) inputData)).setBuffered(true);
		} else if (inputData instanceof RandomAccessFile) {
			rsb = (new UIOStreamBuilder((RandomAccessFile) inputData)).setBuffered(true);
		} else if (inputData instanceof byte[]) {
			rsb = (new UIOStreamBuilder((byte[]) inputData)).setBuffered(true);
		} else if (inputData instanceof byte[][]) {
			// Joins the chunks in order into one array, so {1,2} and {3} become {1,2,3}; a null
			// chunk makes write throw.
			ByteArrayOutputStream joined = new ByteArrayOutputStream();
			for (byte[] part : (byte[][]) inputData) {
				joined.write(part);
			}
			rsb = (new UIOStreamBuilder(joined.toByteArray())).setBuffered(true);
		} else if (inputData instanceof short[]) {
			rsb = (new UIOStreamBuilder((short[]) inputData)).setBuffered(true);
		} else if (inputData instanceof int[]) {
			rsb = (new UIOStreamBuilder((int[]) inputData)).setBuffered(true);
		} else if (inputData instanceof long[]) {
			rsb = (new UIOStreamBuilder((long[]) inputData)).setBuffered(true);
		} else if (inputData instanceof float[]) {
			rsb = (new UIOStreamBuilder((float[]) inputData)).setBuffered(true);
		} else if (inputData instanceof double[]) {
			rsb = (new UIOStreamBuilder((double[]) inputData)).setBuffered(true);
		}
		// Reached when the source's runtime type matches none of the branches above.
		if (rsb == null) {
			throw new NullPointerException();
		}
		// Always set, so an unset order becomes 19789 on the built stream.
		rsb.setByteOrder(getSourceByteOrder());
		if (sourceOffset != null) {
			rsb.setStart(sourceOffset.longValue());
		}
		if (sourceLength != null) {
			rsb.setLength(sourceLength.longValue());
		}
		// An explicit true calls setMode with strings[0] and an explicit false sets an empty mode;
		// null leaves the builder's default mode.
		if (sourceIsEditable != null) {
			if (sourceIsEditable.booleanValue()) {
				rsb.setMode(strings[0]);
				if (ImageFile.guard != 0) {
					rsb.setMode("");
				}
			} else {
				rsb.setMode("");
			}
		}
		if (cacheFile != null) {
			rsb.setCacheFile(cacheFile);
		}
		return rsb.create();
	}

	/**
	 * Nulling both fields lets the next getter build new streams instead of returning closed ones.
	 */
	public void close() {
		IOutils.closeStream(rai);
		IOutils.closeStream(rao);
		rai = null;
		rao = null;
	}

	/**
	 * True only for File, String and URL sources, which createSourceStream opens itself; streams,
	 * random-access files and arrays supplied by the caller give false.
	 */
	public boolean mayCloseInputStreamAfterOp() {
		if ((source instanceof File) || (source instanceof String)
				|| (source instanceof URL)) {
			return true;
		}
		return false;
	}

}
