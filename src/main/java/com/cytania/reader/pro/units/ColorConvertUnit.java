/*
 * Converts an image to the option's destination color only when the conversion is needed.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ColorConvertOp;
import com.cytania.reader.pro.options.ColorConvertOption;
import com.cytania.reader.pro.options.IProcOption;

public class ColorConvertUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage src) {
		ColorConvertOption ccOption = (ColorConvertOption) option;
		ColorInfo sourceColor = src.getColorInfo();
        // Only the color space is compared, so a source already in the destination space is
        // returned as is, even if its other ColorInfo fields differ.
        if(sourceColor.colorSpace != ccOption.destinationColor.colorSpace) {
            return new ColorConvertOp(src, ccOption.destinationColor, ccOption.hints);
        }
        return src;
	}
}
