/*
 * Holds two public mutable doubles, re and im, and has no methods.
 */
package com.cytania.function;

public class Complex
{
	public double re, im;
}
