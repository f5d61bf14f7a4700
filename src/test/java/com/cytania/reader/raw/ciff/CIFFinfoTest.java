package com.cytania.reader.raw.ciff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;

public class CIFFinfoTest {

	/** Job 12: the preview JPEG in the root heap, the thumbnail JPEG in a sub-heap of a CRW. */
	@Test
	public void findsJpegs() throws IOException {
		byte[] preview = { (byte) 0xff, (byte) 0xd8, 1, (byte) 0xff, (byte) 0xd9 };
		byte[] thumbnail = { (byte) 0xff, (byte) 0xd8, 2, 3, (byte) 0xff, (byte) 0xd9 };
		ByteBuffer b = ByteBuffer.allocate(120).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 0x4949).putInt(26).put("HEAPCCDR".getBytes()).putInt(0x10002).putLong(0);
		// root heap from 26: preview at 0, sub-heap at 8, record table at 40
		b.put(preview).position(26 + 8);
		// sub-heap (8..32 of the root heap): thumbnail at 0, table at 8, its offset last
		b.put(thumbnail).position(34 + 8);
		b.putShort((short) 1).putShort((short) 0x2008).putInt(thumbnail.length).putInt(0).putInt(8);
		b.position(26 + 40);
		b.putShort((short) 2).putShort((short) 0x2007).putInt(preview.length).putInt(0);
		b.putShort((short) 0x300a).putInt(24).putInt(8).putInt(40);
		byte[] crw = Arrays.copyOf(b.array(), b.position());

		CIFFinfo info = new CIFFinfo(new IOParameterBlock(crw));
		assertArrayEquals(preview, Arrays.copyOfRange(crw, (int) info.getPreviewOffset(), (int) info.getPreviewOffset() + preview.length));
		assertArrayEquals(thumbnail, Arrays.copyOfRange(crw, (int) info.getThumbnailOffset(), (int) info.getThumbnailOffset() + thumbnail.length));
		assertEquals(-1, new CIFFinfo(new IOParameterBlock(Arrays.copyOf(crw, 66))).getPreviewOffset());
	}
}
