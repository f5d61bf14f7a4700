/*
 * Abstract base whose action ignores both the operand and the handler.
 */
package com.cytania.reader.pdf;

abstract class NoOpAction extends PDF_Action {
	public void action(PdfObject currentObject, ContentStreamHandler cc) {
	}
}
