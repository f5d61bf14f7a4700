package com.cytania.reader.pdf;

import com.cytania.java.geom.FRectangle;

/**
 * A page of a PDF_File, given by its page dictionary.
 */
abstract class PdfPageBase extends PageSource {

	/**
	 * Key of the page's rotation: a hidden name (empty in this tree).
	 */
	static final PdfObject.NameObject ROTATE = new PdfObject.NameObject("");

	final PDF_File pdfFile;
	final PdfObject.DictionaryObject pageDictionary;
	FRectangle mediaBox;
	FRectangle cropBox;

	PdfPageBase(PDF_File pdfFile, PdfObject.DictionaryObject pageDictionary) {
		this.pdfFile = pdfFile;
		this.pageDictionary = pageDictionary;
	}

	@Override
	public FRectangle getBoundingBox() {
		return mediaBox;
	}

	@Override
	public FRectangle getCropBox() {
		return cropBox;
	}

	@Override
	public int getRotate() {
		PdfObject rotate = resolve(pageDictionary.get(ROTATE));
		return rotate instanceof PdfObject.NumericObject ? ((PdfObject.NumericObject) rotate).intValue() : 0;
	}

	@Override
	PdfObject resolve(PdfObject object) {
		return pdfFile.resolveObject(object);
	}
}
