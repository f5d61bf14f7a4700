/*
 * A mutable point holding two float coordinates, defaulting to the origin.
 */
package com.cytania.function;

public class FPoint
{
	public float x, y;

	public FPoint()
	{
		this(0, 0);
	}

	public FPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
