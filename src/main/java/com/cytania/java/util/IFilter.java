/*
 * Predicate that IEnumerator applies to each tree node; a rejected node is skipped, but its
 * children are still visited.
 */
package com.cytania.java.util;

public interface IFilter {
	boolean accept(Object obj);
}
