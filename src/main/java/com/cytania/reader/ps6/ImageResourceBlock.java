/*
 * Reads, builds and writes one image resource block. A block is a 6-byte header (the '8BIM'
 * signature and a 16-bit big-endian type), a length-prefixed name padded to even length, a 4-byte
 * big-endian data size, the data, and a pad byte when the data length is odd. The stream
 * constructor parses a block and scans up to four extra bytes for the signature, while the
 * protected constructor assembles a block in memory. getLength, getIrb and writeIrb emit these
 * fields in the same order. writeData rewrites the data at the offset recorded while parsing.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.DumpUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;

public class ImageResourceBlock
{
	/**
	 * Four signature bytes plus two type bytes.
	 */
	protected static final int HEADER_LENGTH = 6;
	protected static final int SIZE_LENGTH = 4;

	/**
	 * length of image resource name
	 */
	protected int nameLength;

	/**
	 * BIM id string(4) and type(2)
	 */
	protected byte[] header;
	protected byte[] bname;
	protected byte[] size;
	protected byte[] data;
	long dataOffset;

	long startPosition;

	public final int type;
	public final String description;
	public final String name;
	
	RandomAccessInput sourceStream;

	protected ImageResourceBlock(int type, byte[] data, String name)
	{
		header = new byte[HEADER_LENGTH];

		header[0] = (byte) '8';
		header[1] = (byte) 'B';
		header[2] = (byte) 'I';
		header[3] = (byte) 'M';

		header[4] = (byte) ((type >> 8) & 0xff);
		header[5] = (byte) (type & 0xff);
		this.type = type;

		if(name == null || name.length() == 0)
		{
			nameLength = 0;
			bname = new byte[2];
			bname[0] = 0;
			// 0 length means 0-length name and padding byte
			// must be written
			bname[1] = 0;
		}
		else
		{
			// name is Pascal string 
			// where first byte is size of string
			byte[] bytes = name.getBytes();

			nameLength = bytes.length;
			// + align to 2 bytes
			// if nameLen is odd +1
			// if even +2
			if((nameLength & 1) == 0)
				nameLength++;

			// bname holds the count byte followed by nameLength bytes, and bytes past the encoded
			// name stay zero; for "ab", nameLength becomes 3 and bname is 3,'a','b',0.
			bname = new byte[nameLength + 1];
			bname[0] = (byte) (nameLength & 0xff);

			for(int i = 0; i < bytes.length; i++)
				bname[i + 1] = bytes[i];
		}

		size = new byte[SIZE_LENGTH];

		// Big-endian data length; for 300 data bytes this gives 00 00 01 2C.
		for(int i = 0; i < size.length; i++)
			size[i] = (byte) ((data.length >> 8 * (size.length - i - 1)) & 0xff);

		this.data = data;
		this.name = name;

		this.description = IRBMeta.getIrbMeta(type).description;
	}

	public ImageResourceBlock(IOParameterBlock block) throws IOException
	{
		sourceStream = block.getSourceStream();
		startPosition = sourceStream.getFilePointer();
		header = new byte[HEADER_LENGTH];
		sourceStream.readFully(header);

		// The six-byte window slides one byte at a time, up to four times; on a match
		// startPosition moves past the skipped bytes, otherwise the stream is rewound before
		// throwing.
		if(!is8BIM())
		{
			boolean found = false;
			// found 8BIM somewhere within 4 bytes
			int i = 0;
			for(; i < 4; i++)
			{
				shiftHeader();
				if(is8BIM())
				{
					found = true;
					break;
				}
			}
			if(found)
				startPosition += i + 1;
			else
			{
				sourceStream.seek(startPosition);
				throw new IOException(strings[1]);
			}
		}

		// A zero count is followed by one pad byte; an even count is raised to odd so count byte
		// plus name stays even, e.g. count 4 reads 5 more bytes.
		nameLength = sourceStream.read();
		if(nameLength == 0)
		{
			bname = new byte[2];
			sourceStream.read();
			nameLength = 2;
		}
		else
		{
			if((nameLength & 1) == 0)
				nameLength++;

			bname = new byte[nameLength + 1];
			bname[0] = (byte) (nameLength & 0xff);
			sourceStream.readFully(bname, 1, bname.length - 1);
		}

		size = new byte[SIZE_LENGTH];
		sourceStream.read(size, 0, SIZE_LENGTH);

		// A size with the top bit set comes out negative, and readData rejects it.
		int length = unsignedByteAt(size, 0) << 24;
		length += unsignedByteAt(size, 1) << 16;
		length += unsignedByteAt(size, 2) << 8;
		length += unsignedByteAt(size, 3);

		// Kept so that writeData can later overwrite exactly these bytes.
		dataOffset = sourceStream.getFilePointer();
		data = readData(sourceStream, length);

		if(length % 2 != 0)
			//padding byte
			sourceStream.read();

		// Type and name come from the bytes just read, and the name keeps any trailing padding
		// bytes.
		type = readType();
		name = readName();
		this.description = IRBMeta.getIrbMeta(type).description;
	}

	/**
	 * The buffer starts at no more than 8192 bytes and doubles up to length; for 20000 it goes
	 * 8192, 16384, 20000, and length 0 returns an empty array.
	 */
	private static byte[] readData(RandomAccessInput in, int length) throws IOException
	{
		if(length < 0)
			throw new IOException("Invalid image resource block length: " + (length & 0xffffffffL));
		byte[] buf = new byte[Math.min(length, 8192)];
		int filled = 0;
		while(filled < length)
		{
			if(filled == buf.length)
				buf = Arrays.copyOf(buf, (int) Math.min(length, 2L * buf.length));
			in.readFully(buf, filled, buf.length - filled);
			filled = buf.length;
		}
		return buf;
	}

	/**
	 * Drops the first header byte and appends the next stream byte.
	 */
	void shiftHeader() throws IOException
	{
		for(int i = 0; i < header.length - 1; i++)
			header[i] = header[i + 1];

		header[5] = (byte) sourceStream.read();
	}

	public IRBMeta getMeta()
	{
		return IRBMeta.getIrbMeta(getID());
	}

	public boolean is8BIM()
	{
		// '8BIM'
		if(readInt32At(header, 0) == 0x3842494D)
			return true;
		return false;
	}

	/**
	 * Counts the whole name field, including the count byte and padding.
	 */
	public int getNameLength()
	{
		return bname.length;
	}

	public String getName()
	{
		return name;
	}

	private String readName()
	{
		return new String(bname, 1, bname.length - 1);
	}

	public int getID()
	{
		return type;
	}

	private int readType()
	{
		int res = unsignedByteAt(header, 4) << 8;
		res += unsignedByteAt(header, 5);
		return res;
	}

	public int getDataSize()
	{
		return data.length;
	}

	public byte[] getData()
	{
		return data;
	}

	public void writeData() throws IOException
	{
		// The data is written at dataOffset, so a longer array would overwrite whatever follows
		// the block.
		if(sourceStream instanceof RandomAccessIO)
		{
			RandomAccessIO raio = (RandomAccessIO) sourceStream;
			raio.seek(dataOffset);
			raio.write(data);
			raio.flush();
		}
		else
		{
			throw new IOException(strings[0]);
		}
	}

	private static int unsignedByteAt(byte[] data, int i)
	{
		return data[i] & 0xff;
	}

	private static int readInt32At(byte[] data, int i)
	{
		return ((data[i] & 0xff) << 24) + ((data[i + 1] & 0xff) << 16) + ((data[i + 2] & 0xff) << 8) + ((data[i + 3] & 0xff) << 0);
	}

	/**
	 * For a two-byte name field and 5 data bytes: 6 + 2 + 4 + 5 + 1 pad = 18.
	 */
	public int getLength()
	{
		int length = header.length + bname.length + size.length + data.length;
		if(data.length % 2 != 0)
			length++;
		return length;
	}

	/**
	 * dest needs getLength() bytes free from off; the pad byte is zeroed because dest may hold
	 * older content.
	 */
	public byte[] getIrb(byte[] dest, int off)
	{
		System.arraycopy(header, 0, dest, off, header.length);
		System.arraycopy(bname, 0, dest, off + header.length, bname.length);
		System.arraycopy(size, 0, dest, off + header.length + bname.length, size.length);
		System.arraycopy(data, 0, dest, off + header.length + bname.length + size.length, data.length);

		if(data.length % 2 != 0)
			dest[off + getLength() - 1] = 0;
		return dest;
	}

	public byte[] getIrb()
	{
		return getIrb(new byte[getLength()], 0);
	}

	public void writeIrb(OutputStream out) throws IOException
	{
		out.write(header);
		out.write(bname);
		out.write(size);
		out.write(data);
		if(data.length % 2 != 0)
			out.write(0);
	}

	protected static void debug(PrintStream ps, byte[] data)
	{
		DumpUtil du = new DumpUtil(ps);
		// Bytes are printed as hex pairs separated by spaces, and the last byte of an odd-length
		// array is not printed.
		for(int i = 0; i < data.length - 1; i++)
		{
			du.printHexByte(data[i]);
			i++;
			du.printHexByte(data[i]);
			ps.print(" ");
		}
		ps.println();
	}

	public void dump()
	{
		dump(System.out);
	}

	public void dump(PrintStream ps)
	{
		IRBMeta meta = getMeta();
		ps.println(readType());
		ps.println(meta.description);

		debug(ps, header);
		debug(ps, bname);
		debug(ps, size);
		debug(ps, data);
		ps.println();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// At most the first 50 data bytes are decoded with the platform charset, and NULs become
		// spaces.
		sb.append(getID()).append(" ").append(getMeta().description).append(" ").append(new String(data, 0, Math.min(data.length, 50)).replace('\0', ' '));
		return sb.toString();
	}

	static private final String strings[];

	/**
	 * Each entry of strings is the matching encoded entry XORed with a key that repeats every five
	 * characters; the entries serve as the IOException messages above.
	 */
	static
	{
		String encoded[] = { "", "" };
		strings = new String[encoded.length];

		for(int k = 0; k < encoded.length; k++)
		{
			char c[] = encoded[k].toCharArray();
			for(int i = 0; i < c.length; i++)
			{
				switch(i % 5)
				{
				case 0:
					c[i] ^= '_';
					break;
				case 1:
					c[i] ^= '2';
					break;
				case 2:
					c[i] ^= 'Z';
					break;
				case 3:
					c[i] ^= '\177';
					break;
				default:
					c[i] ^= '\017';
					break;
				}
			}
			strings[k] = (new String(c)).intern();
		}
	}
}
