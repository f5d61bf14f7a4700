/*
 * An enumeration with no elements: hasMoreElements is always false and nextElement returns null
 * instead of throwing; one shared raw-typed instance is provided.
 */
package com.cytania.java.util;

import java.util.Enumeration;

public final class EmptyEnumeration<E> implements Enumeration<E> {

	@SuppressWarnings("unchecked")
	public static final EmptyEnumeration<Object> instance = new EmptyEnumeration(); 
	
	public E nextElement() {
		return null;
	}
 
	public boolean hasMoreElements() {
		return false;
	}

}
