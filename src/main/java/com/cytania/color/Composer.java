package com.cytania.color;

/**
 * A blend mode of IComposite. compose gets the source and backdrop RGB 0..255 and writes the
 * blended RGB 0..1; CompositeAdapter then applies the alpha.
 */
abstract class Composer {
	String name;

	abstract void compose(int[] src, int[] dstIn, float[] dstOut);
}
