package com.cytania.reader.pdf;

/**
 * Base of the operators that act on the handler's state (the other version's ContentOperator).
 */
abstract class ActionOperator extends PDF_Action {
}
