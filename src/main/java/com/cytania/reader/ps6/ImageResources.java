package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Contains sequence of Image Resource Blocks.
 * 
 */
public class ImageResources
{
	long startOffset;

	int irbLength;

	ArrayList<ImageResourceBlock> blocks;

	/**
	 * Parses Image Resource Section. 
	 */
	public ImageResources(IOParameterBlock block) throws IOException
	{
		blocks = new ArrayList<ImageResourceBlock>();
		RandomAccessInput stream = block.getSourceStream();
		startOffset = stream.getFilePointer();
		irbLength = stream.readInt();
		PSDutils.readIRBs(block, startOffset + 4, irbLength, blocks);
		stream.seek(startOffset + 4 + irbLength);
	}

	/**
	 * Get Image Resource Block at specific index (0-based).
	 * 
	 * @param index Image Resource Block index.
	 * @return Image Resource Block.
	 */
	public ImageResourceBlock getIRB(int index)
	{
		return blocks.get(index);
	}

    /**
     * Returns the number of Image Resource Blocks.
     * 
     * @return The number of Image Resource Blocks.
     */

	public int getIRBCount()
	{
		return blocks.size();
	}

    /**
     * Constructs an Image Resources from a set of Image Resource Blocks.
     * 
     * @param blocks An ArrayList containing Image Resource Blocks.     
     */
	public ImageResources(ArrayList<ImageResourceBlock> blocks)
	{
		this.blocks = new ArrayList<ImageResourceBlock>();
		this.blocks = new ArrayList<ImageResourceBlock>();
		for(int i = 0; i < blocks.size(); i++)
			this.blocks.add(blocks.get(i));
	}

	/**
	 * Returns length of Image Resource Section, not including the 4 bytes 
	 * of its length descriptor.
	 *  
	 * @return length of Image Resource Section.
	 */
	public int length()
	{
		int length = 0;
		for(int i = 0; i < blocks.size(); i++)
			length += blocks.get(i).getLength();
		return length;
	}

    /**
     * Removes Image Resource Block at specified index.
     * 
     * @param irbIndex Index of Image Resource Block that should be removed.
     */
	public void removeIRB(int irbIndex)
	{
		blocks.remove(irbIndex);
	}

    /**
     * Removes specified Image Resource Block.
     * 
     * @param ib Image Resource Block that should be removed.
     */
	public void removeIRB(ImageResourceBlock ib)
	{
		blocks.remove(ib);
	}

    /**
     * Adds Image Resource Block to Image Resource Section sorting blocks by IRB ID.
     * 
     * @param ib Image Resource Block that should be added.
     */
	public void addIRB(ImageResourceBlock ib)
	{
		int type = ib.getID();
		for(int i = 0; i < blocks.size(); i++)
		{
			ImageResourceBlock _irb = blocks.get(i);
			if(_irb.getID() > type)
			{
				blocks.add(i, ib);
				return;
			}
		}
		blocks.add(ib);
	}

    /**
     * Writes Image Resources data to an OutputStream.
     * 
     * @param o OutputStream for Image Resources data writing.
     * @throws IOException If some errors occur.
     */
	public void write(OutputStream o) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		// write length of IR section
		dos.writeInt(length());
		dos.close();

		o.write(out.toByteArray());
		// write IR data
		for(int i = 0; i < blocks.size(); i++)
		{
			ImageResourceBlock irb = blocks.get(i);
			irb.writeIrb(o);
		}
	}
}
