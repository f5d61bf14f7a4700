package com.cytania.reader.pdf;

/**
 * Operator that only describes itself; the handler carries it out (path construction and the
 * other built-in operators).
 */
abstract class DescribedAction extends OperatorAction {
}
