/*
 * Builds an EpsResource from two or three operands, an integer value and a name, plus one operator
 * string when there are three; other counts throw.
 */
package com.cytania.reader.eps;

import com.cytania.reader.pdf.PdfObject;

import java.util.ArrayList;

class NameOperator extends EpsOperator {

  @Override
  Object execute(ArrayList<Object> args) {
    int size = args.size();
    if (size == 2) {
      // Removing index 1 first keeps index 0 valid for the value.
      return new EpsResource((String) args.remove(1), ((PdfObject.IntegerObject) args.remove(0)).value, new String[] {});
    } else if (size == 3) {
      Long value = ((PdfObject.IntegerObject) args.remove(0)).value;
      String name = (String) args.remove(0);
      String operator = (String) args.remove(0);
      return new EpsResource(name, value, operator);
    }
    throw new RuntimeException();
  }
}
