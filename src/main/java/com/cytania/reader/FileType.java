package com.cytania.reader;

/**
 * The file formats the library recognises.
 */
public enum FileType {
	TIFF, JPEG, PNG, GIF, BMP, PNM, PSD, EPS, PDF, CR2, CRW, DCT
}
