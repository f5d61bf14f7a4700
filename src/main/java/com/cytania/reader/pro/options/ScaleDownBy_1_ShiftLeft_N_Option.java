/*
 * Holds the int N, stored without checks, and returns a new ScaleDownBy_1_ShiftLeft_N_Unit from
 * each createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ScaleDownBy_1_ShiftLeft_N_Unit;

public class ScaleDownBy_1_ShiftLeft_N_Option extends IProcOption {
	public final int N;

	public ScaleDownBy_1_ShiftLeft_N_Option(int N) {
		this.N = N;
	}

	@Override
	public IProcUnit createUnit() {
		return new ScaleDownBy_1_ShiftLeft_N_Unit();
	}
}
