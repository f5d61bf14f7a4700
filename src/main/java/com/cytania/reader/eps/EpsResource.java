/*
 * Carries what the operators build: a name, a numeric value, an array of operand strings, and a
 * second value that stays zero unless the four-argument constructor sets it.
 */
package com.cytania.reader.eps;

import java.util.Arrays;

/**
 * Class wrapping an EPS resource.
 * 
 */
class EpsResource {

  String name;
  long value;
  String[] operands;
  long secondValue;

  EpsResource(String name, Long value, String[] operands) {
    this.name = name;
    this.value = value.longValue();
    this.operands = operands;
  }

  EpsResource(String name, Long value, String[] operands, Long secondValue) {
    this.name = name;
    this.value = value.longValue();
    this.operands = operands;
    this.secondValue = secondValue.longValue();
  }

  EpsResource(String name, Long value, String operator) {
    this.name = name;
    this.value = value.longValue();
    this.operands = new String[] { operator };
  }

  @Override
  public String toString() {
    // Prints only the name and operands, leaving out both values.
    return name + " " + Arrays.asList(operands);
  }
}
