package com.cytania.util;

/**
 * An int that can be changed, equal to any MutableInteger of the same value. A key in a map must
 * not be changed while it is there; a lookup key may be.
 */
public class MutableInteger {
	private int value;

	public MutableInteger(int value) {
		this.value = value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MutableInteger && ((MutableInteger) o).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}
}
