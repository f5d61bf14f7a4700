/*
 * Per-sample transform with int, float and double forms, passed to channel processing.
 */
package com.cytania.reader.pro.image;

abstract class SampleMapper {
	abstract int apply(int s);

	abstract float apply(float s);

	abstract double apply(double s);
}
