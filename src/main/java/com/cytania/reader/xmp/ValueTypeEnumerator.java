/*
 * Walks the TypeV constants in declaration order, yielding a new parentless ValueType built by the
 * shared factory for each.
 */
package com.cytania.reader.xmp;

import java.util.Enumeration;

class ValueTypeEnumerator implements Enumeration<ValueType> {
  ValueTypeFactory factory = ValueTypeFactory.getInstance();

  ValueType.TypeV[] types = ValueType.TypeV.values();

  int index;

  public boolean hasMoreElements() {
    if (index < types.length)
      return true;
    return false;
  }

  public ValueType nextElement() {
    ValueType.TypeV t = types[index++];
    switch (t) {
    // Array goes through createArray, since createByType throws for it.
    case Array:
      return factory.createArray(null, ValueType.ArrayType.Bag);
    default:
      return factory.createChecked(null, t);
    }
  }
}
