/*
 * Parses a section-divider block: a type int always, then a 4-character signature and blend-mode
 * key only when the padded body length is exactly 12. writeBody applies the same length test, so
 * the optional strings are written exactly when they were read and are null otherwise.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

public class SectionDivider extends PsdObject {

	public final int type = ro.readInt();

	final String divisionSignature;
	public final String blendModeKey;

	public SectionDivider(IOParameterBlock param) throws IOException {
		super(param);
		if (length == 12) {
			divisionSignature = ReadUtil.readString(ro, 4);
			blendModeKey = ReadUtil.readString(ro, 4);
			if (globalFlag != 0) {
				return;
			}

		} else {
			divisionSignature = null;
			blendModeKey = null;
		}
	}

	@Override
	protected void writeBody(DataOutput dos) throws IOException {
		dos.writeInt(type);
		if (length == 12) {
			dos.write(divisionSignature.getBytes());
			dos.write(blendModeKey.getBytes());
		}
	}

}
