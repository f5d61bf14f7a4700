/*
 * Base for builders that turn the values gathered on the parser stack into one EPS object. The
 * flags start as depth 0 and not terminated, with nested objects and values allowed.
 */
package com.cytania.reader.eps;

import java.util.ArrayList;

abstract class EpsObjectBuilder {
    private int depth;
    private boolean terminated;
    private boolean allowNested = true;
    private boolean allowValue = true;

    int getDepth() {
        return depth;
    }

    boolean isTerminated() {
        return terminated;
    }

    boolean isAllowNested() {
        return allowNested;
    }

    boolean isAllowValue() {
        return allowValue;
    }

    abstract Object buildObject(ArrayList<Object> stack);

}
