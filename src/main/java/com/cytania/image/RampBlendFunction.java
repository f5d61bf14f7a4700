/*
 * Maps a pair of values in 0 to 255 to a new pair based on their absolute difference: equal pairs
 * and differences above k2 pass through, differences below k1 swap and fade, and the rest scale
 * down.
 */
package com.cytania.image;

import com.cytania.function.Function;
import com.cytania.function.Range;

class RampBlendFunction extends Function
{
	float k1 = 4f;
	
	float k2 = 7f;
	
	protected RampBlendFunction()
	{
		super(Range.toRange(new float[]{0,255}), Range.toRange(new float[]{0,255}));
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
		
		// Example with k1 4 and k2 7, inputs (10, 15): v is 5, so the outputs are (10 * 5/7, 15 *
		// 5/7), about (7.14, 10.71).
		if(v >= k1 && v <= k2)
		{
			dst[0] = src[0] * (v / k2);
			dst[1] = src[1] * (v / k2);
		}
		else if(v < k1)
		{
			dst[0] = src[1] * (1 - v / k1);
			dst[1] = src[0] * (1 - v / k1);
		}
		else
		{
			dst[0] = src[0];
			dst[1] = src[1];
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
