package com.cytania.reader.eps;

import java.util.ArrayList;

/**
 * A single PostScript operator
 * 
 */
abstract class EpsOperator {

  /**
   * Number of operands this operator needs
   */
  private int argCount;

  /**
   * If this operator will accept more than <code>argCount</code> operands
   */
  private boolean variadic = true;

  private boolean deferred;
  private boolean repeatable = true;

  /**
   * Runs the operator's command
   */
  abstract Object execute(ArrayList<Object> args);

  /**
   * Gets the number of operands this operator needs
   */
  int getArgCount() {
    return argCount;
  }

  boolean isDeferred() {
    return deferred;
  }

  /**
   * Whether the operator will accept more than <code>argCount</code> operands
   */
  boolean isVariadic() {
    return variadic;
  }

  boolean isRepeatable() {
    return repeatable;
  }
}
