/*
 * An ImageResourceBlock subtype that adds nothing of its own.
 */
package com.cytania.reader.ps6;

class PsdResourceBlock extends ImageResourceBlock {

	public PsdResourceBlock(int id, byte[] data, String name) {
		super(id, data, name);
	}

}
