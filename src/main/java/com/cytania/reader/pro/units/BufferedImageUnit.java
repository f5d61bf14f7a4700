/*
 * Adapts the option's bufferedImageOp to the tiled pipeline by wrapping the image in an
 * IBufferedImageOp; the option must be an IBufferedImageOption.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.jb.IBufferedImageOp;
import com.cytania.reader.pro.options.IBufferedImageOption;
import com.cytania.reader.pro.options.IProcOption;

public class BufferedImageUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage image) {
        IBufferedImageOption ibiOption = (IBufferedImageOption) option;
        return new IBufferedImageOp(image, ibiOption.bufferedImageOp);

    }

}
