/*
 * Describes a blend step by a blend mode plus optional image state, backdrop flag and two
 * opacities, and each createUnit call returns a new BlendUnit. Every shorter constructor delegates
 * to the five-argument one, so all of them share its field setup and debug counting.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.BlendUnit;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.qp.ObjectStack;

public class BlendOption extends IProcOption {

  final public int blendMode;
  final public ImageStateOption imageStateOption;
  final public boolean backdrop;
  /**
   * The opacities are boxed Float so they can be null, which is what the one- and three-argument
   * constructors pass.
   */
  final public Float sourceOpacity;
  final public Float backdropOpacity;

  public BlendOption(int blendMode) {
    this(blendMode, null, false, null, null);
  }

  public BlendOption(int blendMode, Float sourceOpacity, Float backdropOpacity) {
    this(blendMode, null, false, sourceOpacity, backdropOpacity);
  }

  public BlendOption(int blendMode, ImageStateOption imageStateOption, boolean backdrop) {
    this(blendMode, imageStateOption, backdrop, null, null);
  }

  public BlendOption(int blendMode, ImageStateOption imageStateOption, boolean backdrop,
          Float sourceOpacity, Float backdropOpacity) {
    // While the static debugMode flag is set, every BlendOption constructed bumps the shared
    // ObjectStack.SObject.enabled counter once, whichever constructor was called.
    if (debugMode) {
      ObjectStack.SObject.enabled++;
    }
    this.blendMode = blendMode;
    this.imageStateOption = imageStateOption;
    this.backdrop = backdrop;
    this.sourceOpacity = sourceOpacity;
    this.backdropOpacity = backdropOpacity;
  }

  @Override
  public IProcUnit createUnit() {
    return new BlendUnit();
  }
}
