/*
 * Turns a YCC plus K pixel into inverted RGB plus K using the owner's tables, then runs it through
 * the owner's CMYK pixel processor into pixelOut.
 */
package com.cytania.reader.pro.color;

class YccCmykPixelProcessor extends PixelProcessor {

	final YccToCmykProcessor owner;

	YccCmykPixelProcessor(YccToCmykProcessor target) {
		owner = target;
	}

	@Override
	protected void processPixel(int[] in, int[] out) {
		int y = pixelIn[0];
		// Channel 1 is Cb and channel 2 is Cr.
		int cr = pixelIn[2];
		int cb = pixelIn[1];
		int k = pixelIn[3];

		int r = (int) (y + owner.crToRed[cr] - 179.456);
		int g = (int) (y - owner.cbToGreen[cb] - owner.crToGreen[cr] + 135.45984);
		int b = (int) (y + owner.cbToBlue[cb] - 226.816);
		// Results go into the owner's single outputPixel array, which is shared by every pixel
		// processor of that owner; no clamping is done here.
		owner.outputPixel[0] = maxValue0 - r;
		owner.outputPixel[1] = maxValue1 - g;
		owner.outputPixel[2] = maxValue2 - b;
		owner.outputPixel[3] = k;
		
		owner.pixelProcessor.processPixel(owner.outputPixel, pixelOut);
	}
}
