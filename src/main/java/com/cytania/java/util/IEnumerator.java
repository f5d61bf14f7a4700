package com.cytania.java.util;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Depth-first enumeration: either flattens nested enumerations, or walks a tree's descendants in
 * pre-order and returns those a filter accepts.
 */
public class IEnumerator<E> implements Enumeration<E> {
	private final Stack<Enumeration<?>> stack = new Stack<Enumeration<?>>();
	/**
	 * Null when flattening enumerations.
	 */
	private final IFilter filter;
	private Object next;
	private boolean hasNext;

	/**
	 * Elements that are enumerations themselves are replaced by their elements.
	 */
	public IEnumerator(Enumeration<?> src) {
		this(src, null);
	}

	/**
	 * The root itself is not returned.
	 */
	public IEnumerator(TreeNode root, IFilter filter) {
		this(root.children(), filter);
	}

	private IEnumerator(Enumeration<?> src, IFilter filter) {
		this.filter = filter;
		stack.push(src);
		advance();
	}

	private void advance() {
		hasNext = false;
		next = null;
		while (!stack.isEmpty()) {
			Enumeration<?> en = stack.peek();
			if (!en.hasMoreElements()) {
				stack.pop();
				continue;
			}
			Object o = en.nextElement();
			if (filter != null) {
				stack.push(((TreeNode) o).children());
				if (!filter.accept(o))
					continue;
			} else if (o instanceof Enumeration) {
				stack.push((Enumeration<?>) o);
				continue;
			}
			next = o;
			hasNext = true;
			return;
		}
	}

	public boolean hasMoreElements() {
		return hasNext;
	}

	/**
	 * Returns null once the enumeration is exhausted.
	 */
	@SuppressWarnings("unchecked")
	public E nextElement() {
		E e = (E) next;
		advance();
		return e;
	}
}
