/*
 * Re-maps an RGB pixel from the owner's source RGB space to its target RGB space: source RGB to
 * XYZ, chromatic adaptation in XYZ, then XYZ to target RGB. The two float buffers are sized in
 * init and reused for every pixel.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.image.TileInfo;

class ChromaPixelProcessor extends PixelProcessor {

	final ChromaProcessor owner;

	private float[] rgbBuffer;
	private float[] xyzBuffer;

	ChromaPixelProcessor(ChromaProcessor owner) {
		this.owner = owner;
	}

	@Override
	protected void init(TileInfo in, TileInfo out) {
		super.init(in, out);
		rgbBuffer = new float[out.getChannelCount()];
		xyzBuffer = new float[out.getChannelCount()];
	}

	@Override
	protected void processPixel(int[] in, int[] out) {
		// Reads the inherited pixelIn and writes the inherited pixelOut, not the in and out
		// parameters.
		owner.source.rgb2xyz(pixelIn[0], pixelIn[1], pixelIn[2], xyzBuffer);
		owner.adaptation.convert(xyzBuffer[0], xyzBuffer[1], xyzBuffer[2],
				xyzBuffer);
		owner.target.xyz2rgb(xyzBuffer[0], xyzBuffer[1], xyzBuffer[2],
				rgbBuffer);

		// Each channel is clamped to 0..1, then scaled and truncated; for example 0.5 with
		// maxValue0 of 255 gives 127.
		for (int i = 0; i < rgbBuffer.length; i++) {
			if(rgbBuffer[i] < 0) rgbBuffer[i]=0;
			if(rgbBuffer[i] > 1) rgbBuffer[i]=1;
		}
		pixelOut[0] = (int) (rgbBuffer[0] * maxValue0);
		pixelOut[1] = (int) (rgbBuffer[1] * maxValue1);
		pixelOut[2] = (int) (rgbBuffer[2] * maxValue2);
	}

}
