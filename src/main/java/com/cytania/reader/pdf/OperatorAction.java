package com.cytania.reader.pdf;

/**
 * Operator that the handler carries out itself: the handler knows it by the current operator.
 */
abstract class OperatorAction extends PDF_Action {

	@Override
	public void action(PdfObject operands, ContentStreamHandler handler) {
		handler.applyOperator(operands);
	}
}
