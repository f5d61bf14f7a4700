/*
 * Builds an EpsResource from more than three operands: the first string becomes the name, the
 * later strings its operands, and the first two integers its two values.
 */
package com.cytania.reader.eps;

import com.cytania.reader.pdf.PdfObject;

import java.util.ArrayList;

class ArrayOperator extends EpsOperator {
  @Override
  Object execute(ArrayList<Object> args) {
    int argc = args.size();
    if (argc > 3) {
      ArrayList<Long> list = new ArrayList<Long>(2);
      ArrayList<String> key = new ArrayList<String>(argc);

      for (int i = 0; i < argc; i++) {
        Object a = args.get(i);
        if (a instanceof PdfObject.IntegerObject) {
          list.add(((PdfObject.IntegerObject) a).value);
        }
        if (a instanceof String) {
          key.add((String) a);
        }
      }
      // Throws here if no operand was a string.
      String name = key.remove(0);

      String[] arr = new String[key.size()];
      key.toArray(arr);
      // With fewer than two integer operands, get(1) throws.
      return new EpsResource(name, list.get(0), arr, list.get(1));
    }
    throw new RuntimeException();
  }
}
