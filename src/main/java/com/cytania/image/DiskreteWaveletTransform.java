/*
 * Holds the wavelet type chosen for a discrete wavelet transform.
 */
package com.cytania.image;

public class DiskreteWaveletTransform {

	final WaveletType waveletType;

	/**
	 * With no argument, the Haar wavelet is used.
	 */
	public DiskreteWaveletTransform() {
		this(WaveletType.Haar);
	}

	public DiskreteWaveletTransform(WaveletType waveletType) {
		this.waveletType = waveletType;
	}

}
