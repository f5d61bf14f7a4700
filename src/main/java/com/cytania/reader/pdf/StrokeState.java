/*
 * Holds line stroke settings and builds a java.awt.BasicStroke from them on demand. The stroke is
 * cached until any setter changes a value.
 */
package com.cytania.reader.pdf;

import java.awt.BasicStroke;

class StrokeState {
    float width;
    int cap;
    int join;
    /**
     * Defaults to 1, the lowest miter limit BasicStroke accepts. Width 0, cap 0 and join 0 are
     * also accepted defaults, and a null dash gives a solid line.
     */
    float miterLimit = 1;
    float[] dash;
    float dashPhase;
    BasicStroke stroke;

    public StrokeState() {
    }

    /**
     * Clones the dash array so the two states don't share it. The cached stroke is not copied, so
     * the copy builds its own on first use.
     */
    public StrokeState(StrokeState state) {
        width = state.width;
        cap = state.cap;
        join = state.join;
        miterLimit = state.miterLimit;
        if (state.dash != null) {
            dash = new float[state.dash.length];
            System.arraycopy(state.dash, 0, dash, 0, dash.length);
        }
        dashPhase = state.dashPhase;
    }

    public void setWidth(float width) {
        this.width = width;
        stroke = null;
    }

    public void setCap(int cap) {
        this.cap = cap;
        stroke = null;
    }

    public void setJoin(int join) {
        this.join = join;
        stroke = null;
    }

    public void setMiterlimit(float miterLimit) {
        this.miterLimit = miterLimit;
        stroke = null;
    }

    /**
     * Stores the caller's array as given; only a setter call clears the cached stroke.
     */
    public void setDash(float[] dash) {
        this.dash = dash;
        stroke = null;
    }

    public void setDashPhase(float dashPhase) {
        this.dashPhase = dashPhase;
        stroke = null;
    }

    /**
     * BasicStroke throws IllegalArgumentException for values it rejects, such as a negative width.
     */
    public BasicStroke getStroke() {
        if (stroke == null) {
            stroke = new BasicStroke(width, cap, join, miterLimit, dash, dashPhase);
        }
        return stroke;
    }
}
