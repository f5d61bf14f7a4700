/*
 * Pairs a GraphicsOpQueue created with each option with a Graphics2DUnit factory, and each
 * createUnit call returns a new unit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.op.GraphicsOperator;
import com.cytania.reader.pro.units.Graphics2DUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.util.Enumeration;

public class Graphics2DOption extends IProcOption {

  /**
   * Reads from the same graphics queue, so operators added to graphics are the ones enumerated.
   */
  public Enumeration<GraphicsOperator> operators() {
    return graphics.enumerateOps();
  }

  public final GraphicsOpQueue graphics = new GraphicsOpQueue();

  @Override
  public IProcUnit createUnit() {
    return new Graphics2DUnit();
  }
}
