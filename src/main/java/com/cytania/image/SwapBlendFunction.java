/*
 * Two-input, two-output function over 0 to 255 that swaps and scales inputs whose absolute
 * difference is below threshold; otherwise both outputs take the first input.
 */
package com.cytania.image;

import com.cytania.function.Function;
import com.cytania.function.Range;

class SwapBlendFunction extends Function
{
	float threshold;
	
	protected SwapBlendFunction(float threshold)
	{
		super(Range.toRange(new float[]{0,255}), Range.toRange(new float[]{0,255}));
		this.threshold = threshold;
	}
	
	public void compute(float[] dst, float... src)
	{
		float v = Math.abs(src[0] - src[1]);
		if(v == 0)
		{
			dst[0] = src[0];
			dst[1] = src[1];
			return;
		}
		
		if(v < threshold)
		{
			// Example with threshold 10 and inputs (20, 24): v is 4, the factor is 1.3 - 0.4 =
			// 0.9, giving (21.6, 18).
			dst[0] = src[1] * (1.3f - v / threshold);
			dst[1] = src[0] * (1.3f - v / threshold);
		}
		else
		{
			dst[0] = src[0];
			dst[1] = src[0];
		}
		
	}
	
	public int getNumInputs()
	{
		return 2;
	}
	
	public int getNumOutputs()
	{
		return 2;
	}
}
