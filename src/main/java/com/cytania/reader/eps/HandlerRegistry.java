/*
 * Holds one shared instance of each handler type, each built with a null argument, so callers
 * reuse these static objects instead of creating their own.
 */
package com.cytania.reader.eps;

/**
 * Shared handler instances.
 */
class HandlerRegistry {

    final static EpsCloseParenAction integerHandler = new EpsCloseParenAction(null);

    final static EpsOpenParenAction hexHandler = new EpsOpenParenAction(null);

    final static FloatHandler floatHandler = new FloatHandler(null);

    final static NameHandler nameHandler = new NameHandler(null);

    final static ArrayHandler arrayHandler = new ArrayHandler(null);

}
