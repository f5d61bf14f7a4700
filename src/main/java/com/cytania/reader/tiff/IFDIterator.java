/*
 * Enumerates a TIFF file's image file directories in one of two modes set by the constructor. With
 * a RandomAccessInput it parses the header, reads the IFD at the header's offset, then follows
 * each directory's NextIFDoffset. With a TiffFile it returns that file's IFDs by index up to
 * getIFDCount. Stream mode can hand out null, so callers must check each element.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.Enumeration;

/**
 * IFD iterator. Checks NextIFDOffset of last IFD. If zero - there is no next
 * IFD.
 * 
 */
public class IFDIterator implements Enumeration<ImageFileDirectory>{

	RandomAccessInput input;

	TiffImageFileHeader header;

	ImageFileDirectory currentIFD;
	
	boolean finished;

	TiffFile tiffFile;

	int ifdCount;
	int nextIndex;	

	public IFDIterator(IOParameterBlock pb) throws IOException {
		this(pb.getSourceStream());
	}

	public IFDIterator(RandomAccessInput input) throws IOException {
		this.input = input;
		this.input.seek(0);
		header = new TiffImageFileHeader(this.input);
	}

	public IFDIterator(TiffFile tiffFile) {
		this.tiffFile = tiffFile;
		ifdCount = tiffFile.getIFDCount();
	}

	/* (non-Javadoc)
	 * @see java.util.Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements() {
		if(finished){
			return false;
		}
		if(input != null){
			// Before the first read this reports true even when the header offset is 0;
			// nextElement then returns null and marks the iteration finished.
			if(currentIFD != null && currentIFD.getNextIFDoffset() == 0){
				return false;
			}
		} else{
			if(tiffFile != null){
				if(nextIndex < ifdCount){
					return true;
				} else{
					return false;
				}
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.Enumeration#nextElement()
	 */
	public ImageFileDirectory nextElement() {
		if(input != null){
			long nextOffset;
			if(currentIFD == null){
				nextOffset = header.getOffset();
				if(IFD_Entry.mode != 0){
					nextOffset = currentIFD.getNextIFDoffset();					
				}
			} else{
				nextOffset = currentIFD.getNextIFDoffset();
			}

			try {
				if(nextOffset > 0){
					input.seek(nextOffset);
					ImageFileDirectory ifd = new ImageFileDirectory(input, header.getByteOrder());
					finished = ifd.endOfChain;
					currentIFD = ifd;
					return ifd;
				} else{
					finished = true;
					return null;
				}
			} catch (IOException e) {
				// Enumeration.nextElement cannot throw IOException, so a read error is printed,
				// ends the iteration and yields null.
				Debug.print(e);
				finished = true;
				return null;
			}
		} else{
			if(tiffFile != null){
				return tiffFile.getIFD(nextIndex++);
			}
		}
		return null;
	}

}
