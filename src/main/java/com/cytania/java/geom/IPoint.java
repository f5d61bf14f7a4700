package com.cytania.java.geom;

/**
 * Immutable integer point, equal to any point with the same coordinates.
 */
public class IPoint {
	public final int x, y;

	public IPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IPoint && ((IPoint) o).x == x && ((IPoint) o).y == y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}
}
