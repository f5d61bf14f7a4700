/*
 * Maps one complex number to another, writing into a caller-supplied result.
 */
package com.cytania.function;

public interface ComplexFunction
{
	void compute(Complex out, Complex in);
}
