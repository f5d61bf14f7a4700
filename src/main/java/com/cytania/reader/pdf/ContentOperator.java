package com.cytania.reader.pdf;

/**
 * Base of the operators that act on the content (paths, resources) through the handler.
 */
abstract class ContentOperator extends PDF_Action {
}
