/*
 * Holds two public mutable doubles, x and y, and has no methods.
 */
package com.cytania.function;

public class DPoint
{
	public double x, y;
}
