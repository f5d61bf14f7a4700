package com.cytania.image;

import java.awt.image.BufferedImageOp;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * Creates a filter of this package by its class name. The parameter values go to the constructor
 * whose parameter types they fit, in any order; their keys are not read.
 */
class FilterFactory {

	static BufferedImageOp createFilter(String name, Map<String, Object> params) {
		Object[] values = params == null ? new Object[0] : params.values().toArray();
		try {
			Class<?> type = Class.forName(FilterFactory.class.getPackage().getName() + '.' + name);
			if (BufferedImageOp.class.isAssignableFrom(type)) {
				for (Constructor<?> c : type.getDeclaredConstructors()) {
					Object[] args = arrange(c.getParameterTypes(), values);
					if (args != null) {
						return (BufferedImageOp) c.newInstance(args);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
		throw new IllegalArgumentException(name);
	}

	/**
	 * Orders the values to the parameter types; null when they do not fit.
	 */
	private static Object[] arrange(Class<?>[] types, Object[] values) {
		if (types.length != values.length) {
			return null;
		}
		Object[] args = new Object[types.length];
		boolean[] used = new boolean[values.length];
		for (int i = 0; i < types.length; i++) {
			Class<?> t = MethodType.methodType(types[i]).wrap().returnType();
			for (int j = 0; j < values.length && args[i] == null; j++) {
				if (!used[j] && t.isInstance(values[j])) {
					args[i] = values[j];
					used[j] = true;
				}
			}
			if (args[i] == null) {
				return null;
			}
		}
		return args;
	}
}
