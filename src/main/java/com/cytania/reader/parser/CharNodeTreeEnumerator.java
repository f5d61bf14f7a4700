/*
 * Walks every descendant of a CharNode depth-first, parent before children, using a stack of child
 * enumerations; the top enumeration always supplies the next node.
 */
package com.cytania.reader.parser;

import com.cytania.java.util.Stack;

import java.util.Enumeration;

class CharNodeTreeEnumerator implements Enumeration<CharNode> {

	protected Stack<Enumeration<CharNode>> stack = new Stack<Enumeration<CharNode>>();

	public CharNodeTreeEnumerator(CharNode tree) {
		stack.push(tree.children());
	}

	public boolean hasMoreElements() {
		return (!stack.isEmpty() && stack.peek().hasMoreElements());
	}

	public CharNode nextElement() {
		Enumeration<CharNode> enumer = stack.peek();
		CharNode node = enumer.nextElement();
		Enumeration<CharNode> children = node.children();
		// The exhausted enumeration is popped before the children are pushed, so the walk descends
		// into the returned node first and never leaves an empty enumeration on the stack.
		if (!enumer.hasMoreElements()) {
			stack.pop();
		}
		if (children.hasMoreElements()) {
			stack.push(children);
		}
		return node;
	}
}
