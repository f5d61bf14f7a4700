package com.cytania.reader.marker;

/**
 * One component of a JPEG frame header: identifier, sampling factors and quantisation table.
 */
public class ComponentSpecification {

	/** component identifier */
	public int Ci;
	/** horizontal and vertical sampling factors */
	public byte Hi, Vi;
	/** quantisation table selector */
	public int Tqi;
	/** blocks of this component in one MCU */
	public int Nb;

	int startInMCU;

	public ComponentSpecification(int Ci, int Hi, int Vi, int Tqi) {
		this.Ci = Ci;
		this.Hi = (byte) Hi;
		this.Vi = (byte) Vi;
		this.Tqi = Tqi;
		this.Nb = Hi * Vi;
	}

	/**
	 * @return the index of the first block of this component in an MCU
	 */
	public int getStartInMCU() {
		return startInMCU;
	}
}
