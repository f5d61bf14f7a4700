package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.ConstantUnit;
import com.cytania.reader.pro.units.IProcUnit;

/**
 * Only one constructor's fields are ever filled. The other pair keeps its defaults: null arrays,
 * or type 0 and arg 0.
 */
public class ConstantOption extends IProcOption {

  int[] opTypes;
  float[] args;
  int opType;
  float arg;

  /**
   * Performs mathematical operations for all pixels.
   * 
   * @param opTypes 0) add 1) subtract 2) multiply 3) divide
   * @param args values
   */
  public ConstantOption(int[] opTypes, float[] args) {
    // The array lengths are not checked against each other here.
    this.opTypes = opTypes;
    this.args = args;
  }

  /**
   * perform given operation with image
   * @param type 0=add; 1=subtract; 2=multiply; 3=divide
   * @param arg argument
   */
  public ConstantOption(int type, float arg) {
    this.opType = type;
    this.arg = arg;
  }

  @Override
  public IProcUnit createUnit() {
    return new ConstantUnit();
  }

  /**
   * @return type(s)
   */
  public int[] getOpTypes() {
    // Returns a copy, or null if the single-operation constructor was used.
    return opTypes != null ? opTypes.clone() : null;
  }

  /**
   * @return argument(s)
   */
  public float[] getArgs() {
    // Returns a copy, or null if the single-operation constructor was used.
    return args != null ? args.clone() : null;
  }

  public int getOpType() {
    // Returns 0, which means add, when the array constructor was used.
    return opType;
  }

  public float getArg() {
    return arg;
  }
}
