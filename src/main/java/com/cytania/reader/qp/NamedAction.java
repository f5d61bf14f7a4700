/*
 * Pairs a name with a ParseAction, prints as the name, and carries its own lock object per
 * instance.
 */
package com.cytania.reader.qp;

import com.cytania.reader.pdf.ParseAction;

class NamedAction {
	String name;
	ParseAction action;
	
	final Object lock = new Object();
	
	public NamedAction(String name, ParseAction action) {
		super();
		this.name = name;
		this.action = action;
	}

	@Override
	public String toString() {
		return name;
	}
	
}
