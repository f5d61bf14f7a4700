/*
 * Reads a GIF logical screen descriptor at a given offset and decodes its packed flags byte; the
 * static disabled flag it also holds is read by the extension parsers' sub-block loops.
 */
package com.cytania.reader.gif;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class ScreenDescriptor {
	final public int width;
	final public int height;

	final public int flags;
	final public int background;
	final int aspectRatio;
	static int globalColorTableMask = 128;
	static int colorResolutionMask = 112;
	static int sortedMask = 8;
	static int colorMapSizeMask = 7;
	public static boolean disabled;

	public ScreenDescriptor(IOParameterBlock source, long offset) throws IOException {
		RandomAccessInput input = source.getSourceStream();
		input.seek(offset);
		width = input.readShort(18761) & 65535;
		height = input.readShort(18761) & 65535;
		flags = input.read();
		background = input.read();
		aspectRatio = input.read();
	}

	public boolean hasGlobalColorTable() {
		if((flags & globalColorTableMask) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public int getColorResolution() {
		// Bits 4 to 6 plus one, giving a value from 1 to 8.
		return ((flags & colorResolutionMask) >>> 4) + 1;
	}

	public boolean isColorTableSorted() {
		if((flags & sortedMask) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public int getColorMapSize() {
		// Bits 0 to 2 as n give 2 << n entries, so n = 7 gives 256.
		return 2 << (flags & colorMapSizeMask);
	}

	public int getPixelAspectRatio() {
		// Integer division: a stored 49 gives (49 + 15) / 64 = 1.
		return (aspectRatio + 15) / 64;
	}
}
