/*
 * Limits the image's sample values to the ranges supplied by the ClipValuesOption by wrapping the
 * image in a ClipValuesOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ClipValuesOp;
import com.cytania.reader.pro.options.ClipValuesOption;
import com.cytania.reader.pro.options.IProcOption;

public class ClipValuesUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage image) {
        ClipValuesOption cvOption = (ClipValuesOption) option;
        return new ClipValuesOp(image, cvOption.getRanges());
    }

}
