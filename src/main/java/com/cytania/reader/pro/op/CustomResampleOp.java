/*
 * Resamples with scale factors chosen by the caller instead of ones derived from a target size.
 * The size passed to ResampleOp is the source's own width and height, and both resamplers get the
 * same scaleX and scaleY pair.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.pro.filter.ResampleFilter;
import com.cytania.reader.pro.image.TiledImage;

public class CustomResampleOp extends ResampleOp
{
	double scaleX;
	double scaleY;

	public CustomResampleOp(ResampleFilter filter, TiledImage src, double scaleX, double scaleY)
	{
		super(src, new IDimension(src.getImageBounds().width, src.getImageBounds().height), filter);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	protected KernelResampler createHorizontalResampler()
	{
		return new KernelResampler(filter, scaleX, scaleY);
	}

	protected KernelResampler createVerticalResampler()
	{
		return new KernelResampler(filter, scaleX, scaleY);
	}
}
