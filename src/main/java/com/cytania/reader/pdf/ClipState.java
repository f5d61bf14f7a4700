/*
 * Holds line-stroke settings and builds a java.awt BasicStroke from them on demand. The stroke is
 * cached until a setter changes a value, and every setter clears the cache.
 */
package com.cytania.reader.pdf;

import java.awt.BasicStroke;

class ClipState {
    float width;
    int cap;
    int join;
    float miterLimit = 1f;
    float[] dash;
    float dashPhase;

    BasicStroke stroke;

    public ClipState() {}

    /**
     * Copies each setting and clones the dash array, so later edits to either array leave the
     * other unchanged; the cache stays null until first use.
     */
    public ClipState(ClipState other) {
        width = other.width;
        cap = other.cap;
        join = other.join;
        miterLimit = other.miterLimit;
        if (other.dash != null) {
            dash = new float[other.dash.length];
            System.arraycopy(other.dash, 0, dash, 0, dash.length);
        }
        dashPhase = other.dashPhase;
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
     * Stores the caller's array itself; a null dash gives BasicStroke a solid line.
     */
    public void setDash(float[] dash) {
        this.dash = dash;
        stroke = null;
    }

    public void setDashPhase(float dashPhase) {
        this.dashPhase = dashPhase;
        stroke = null;
    }

    public BasicStroke getStroke() {
        if (stroke == null) {
            stroke = new BasicStroke(width, cap, join, miterLimit, dash, dashPhase);
        }
        return stroke;
    }
}
