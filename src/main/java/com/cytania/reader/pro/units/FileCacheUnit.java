/*
 * Wraps the image in a FileCacheOp that uses the option's tmp value.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.FileCacheOp;
import com.cytania.reader.pro.options.FileCacheOption;
import com.cytania.reader.pro.options.IProcOption;

import java.io.IOException;

public class FileCacheUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage image) {
		FileCacheOption fcOption = (FileCacheOption) option;
		try {
			return new FileCacheOp(image, fcOption.tmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
}
