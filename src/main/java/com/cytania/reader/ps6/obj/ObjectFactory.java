package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates the object of an additional layer information block (signature, key, length, data)
 * from its key, and leaves the input behind the block.
 */
public class ObjectFactory {

	public static PsdObject create(IOParameterBlock param) throws IOException {
		RandomAccessInput in = param.getSourceStream();
		long start = in.getFilePointer();
		in.readInt();
		int key = in.readInt();
		in.seek(start);
		PsdObject obj;
		switch (key) {
		case 0x6C736374: // lsct
			obj = new SectionDivider(param);
			break;
		case 0x6C636C72: // lclr
			obj = new SheetColor(param);
			break;
		case 0x6C737066: // lspf
			obj = new Protected(param);
			break;
		case 0x66787270: // fxrp
			obj = new ReferencePoint(param);
			break;
		case 0x7068666C: // phfl
			obj = new PhotoFilter(param);
			break;
		case 0x74736C79: // tsly
			obj = new TransparencyShapesLayer(param);
			break;
		case 0x50617474: // Patt
		case 0x50617432: // Pat2
		case 0x50617433: // Pat3
			obj = new Patterns(param);
			break;
		case 0x73687061: // shpa
			obj = new PatternData(param);
			break;
		default:
			obj = new PsdObject(param);
		}
		obj.seekToEnd();
		return obj;
	}
}
