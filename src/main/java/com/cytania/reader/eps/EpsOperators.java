/*
 * Holds one shared, statically created instance of each of five operator classes, each built with
 * a null argument.
 */
package com.cytania.reader.eps;

class EpsOperators {

  static final FirstOperator firstOperator = new FirstOperator(null);
  static final SecondOperator secondOperator = new SecondOperator(null);
  static final ThirdOperator thirdOperator = new ThirdOperator(null);
  static final FourthOperator fourthOperator = new FourthOperator(null);
  static final FifthOperator fifthOperator = new FifthOperator(null);
}
