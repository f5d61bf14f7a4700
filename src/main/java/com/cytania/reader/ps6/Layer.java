package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.ps6.obj.ObjectFactory;
import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Represents layer in Layer Info section.
 * 
 */

public class Layer
{
    /**
     * Layer bounds. 
     */
	public final int top, left, bottom, right;

    /**
     * Number of channels in layer.
     */
	public final int channelCount;

    /**
     * Information about channel length.
     */
	ChannelLengthInfo channelInfos[];

    /**
     * Signature of the layer's blend mode.
     */
	public final String blendModeSignature;

    /**
     * Key of the layer's blend mode.
     */
	public final String blendModeKey;

    /**
     * Layer's opacity.
     */
	public final int opacity;

	public final int clipping;

    /**
     * Layer flags.
     * Bit 1 = visible,
     * Bit 3 = adjustment.
     */
	public final int flags;

    /**
     * Filler byte.
     */
	public final int filler;

    /**
     * Length of extra data field.
     */
	public final int extraDataSize;

	public final LayerMaskData layerMaskData;

	public final LayerBlendingRangesData layerBlendingRangesData;

    /**
     * Set if bit 3 of flags is set.
     */
	public final boolean adjustment;

    /**
     * Summary of the layer's properties.
     */
	public final LayerInfo layerInfo;

	long startOffset;

	int layerLength;

    /**
     * Layer name.
     */
	public final String name;

	RandomAccessInput sourceStream;

	ArrayList<PsdObject> psdObjects = new ArrayList<PsdObject>();

	public int getLayerLength()
	{
		return layerLength;
	}

	public Layer(IOParameterBlock block) throws IOException
	{
		sourceStream = block.getSourceStream();
		startOffset = sourceStream.getFilePointer();
		//read common Layer Block info
		top = sourceStream.readInt();
		left = sourceStream.readInt();
		bottom = sourceStream.readInt();
		right = sourceStream.readInt();

		channelCount = sourceStream.readUnsignedShort();
		channelInfos = new ChannelLengthInfo[channelCount];

		for(int i = 0; i < channelInfos.length; i++)
		{
			channelInfos[i] = new ChannelLengthInfo();
			// read channel ID
			channelInfos[i].channelID = sourceStream.readShort();
			// read channel length
			channelInfos[i].channelLength = sourceStream.readInt();
		}

		// read blend mode info
		blendModeSignature = ReadUtil.readString(sourceStream, 4);
		blendModeKey = ReadUtil.readString(sourceStream, 4);
		opacity = sourceStream.readUnsignedByte();
		clipping = sourceStream.readUnsignedByte();
		flags = sourceStream.readUnsignedByte();
		adjustment = (flags & 0x08) != 0;
		filler = sourceStream.readUnsignedByte();

		{ // read extra data field
			long pos = sourceStream.getFilePointer();
			extraDataSize = sourceStream.readInt();

			layerMaskData = new LayerMaskData(block);
			layerBlendingRangesData = new LayerBlendingRangesData(block);
			name = PSDutils.readPascalString4(sourceStream);

			long read = sourceStream.getFilePointer() - pos;
			int left = (int) (extraDataSize - read);

			// read layer objects from the rest of extra data
			{
				long objectsStart = sourceStream.getFilePointer();
				if(left > 0)
				{
					long lpos = objectsStart;
					byte[] signature = new byte[4];

					while(lpos < objectsStart + left)
					{
						sourceStream.readFully(signature);
						String sign = new String(signature);
						if(sign.equals(strings[1]))
						{
							// seek back to signature
							sourceStream.seek(lpos);

							PsdObject obj = ObjectFactory.create(new IOParameterBlock(sourceStream));
							psdObjects.add(obj);
							lpos = sourceStream.getFilePointer();
						}
						else
						{
							break;
						}
					}
				}
			}
			layerLength = 34 + (6 * channelCount) + extraDataSize;
			sourceStream.seek(startOffset + layerLength);
		}
		layerInfo = new LayerInfo(top, left, bottom, right, isVisible(), opacity, name, blendModeKey);
	}

	public int getChannelLength(int channel)
	{
		return channelInfos[channel].channelLength;
	}

	public int getChannelID(int channelIndex)
	{
		return channelInfos[channelIndex].channelID;
	}

	public int getChannelCount()
	{
		return channelInfos.length;
	}

	public void write(DataOutput o) throws IOException
	{
		writeBody(o, false);

	}

	private void writeBody(DataOutput o, boolean setExtraLength) throws IOException
	{
		o.writeInt(top);
		o.writeInt(left);
		o.writeInt(bottom);
		o.writeInt(right);

		o.writeShort(channelCount);
		for(int i = 0; i < channelInfos.length; i++)
		{
			channelInfos[i].write(o);
		}

		// write blend mode info
		o.write(blendModeSignature.getBytes(strings[0]));
		o.write(blendModeKey.getBytes(strings[0]));

		o.writeByte(opacity);
		o.writeByte(clipping);
		o.writeByte(flags);
		o.writeByte(filler);

		if(setExtraLength)
		{
			o.writeInt(extraDataSize);

			layerMaskData.write(o);
			layerBlendingRangesData.write(o);

			byte bytes[] = name.getBytes();
			int len = bytes.length;
			byte name_data[] = new byte[((len + 4) / 4) * 4 - 1];
			System.arraycopy(bytes, 0, name_data, 0, len);
			o.writeByte(len);
			o.write(name_data);

			for(int i = 0; i < psdObjects.size(); i++)
				psdObjects.get(i).write(o);
		}
	}

	public void writeBack(boolean setExtraLength) throws IOException
	{
		if(sourceStream instanceof RandomAccessIO)
		{
			RandomAccessIO rio = (RandomAccessIO) sourceStream;
			rio.seek(startOffset);
			writeBody(rio, setExtraLength);
		}
	}

	public int getFlags()
	{
		return flags;
	}

	public boolean isVisible()
	{
		if((flags & 2) != 0)
			return true;
		return false;
	}

	public ChannelLengthInfo getChannelLengthInfo(int index)
	{
		return channelInfos[index];
	}

	static private final String strings[];

	public PsdObject getPsdObject(int index)
	{
		return psdObjects.get(index);
	}

	public int getPsdObjectCount()
	{
		return psdObjects.size();
	}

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
					c[i] ^= '\u0004';
					break;
				case 1:
					c[i] ^= '=';
					break;
				case 2:
					c[i] ^= 'A';
					break;
				case 3:
					c[i] ^= 'W';
					break;
				default:
					c[i] ^= 'e';
					break;
				}
			}
			strings[k] = (new String(c)).intern();
		}
	}
}
