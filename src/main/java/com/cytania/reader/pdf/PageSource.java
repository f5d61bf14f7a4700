package com.cytania.reader.pdf;

import com.cytania.java.geom.FRectangle;

import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * A page to render: its boxes, its content stream and its resources. PDF_Page is the page of a
 * PDF_File; a page built in code extends this class directly (its objects are direct, no file).
 */
public abstract class PageSource {

	/**
	 * The page's box (MediaBox) in default user space.
	 */
	public abstract FRectangle getBoundingBox();

	/**
	 * The content stream.
	 */
	public abstract String getContents() throws IOException;

	/**
	 * The visible part of the page, or null to show the whole bounding box.
	 */
	public FRectangle getCropBox() {
		return null;
	}

	/**
	 * Clockwise rotation in degrees for display.
	 */
	public int getRotate() {
		return 0;
	}

	/**
	 * Transform from the content's space to the page's default user space.
	 */
	public AffineTransform getMatrix() {
		return new AffineTransform();
	}

	/**
	 * The resource dictionary, or null.
	 */
	protected PdfObject.DictionaryObject getResources() {
		return null;
	}

	/**
	 * The object a reference points to; a page without file holds only direct objects.
	 */
	PdfObject resolve(PdfObject object) {
		return object;
	}

	GraphicsTarget getCachedTarget(String transformID) {
		return null;
	}

	void cacheTarget(String transformID, GraphicsTarget target) {
	}

	void clearCache() {
	}

	ContentStreamHandler createPDF_Graphics(GraphicsTarget target, float scale) {
		return new ContentStreamHandler(this, target, scale);
	}
}
