package com.cytania.image;

/**
 * Wavelets that the transforms know.
 */
public enum WaveletType {
	Haar
}
