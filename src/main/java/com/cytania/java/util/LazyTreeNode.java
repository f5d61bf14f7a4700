/*
 * A Swing tree node whose children are produced on demand by the subclass's initChildren. Only the
 * three-argument constructor wraps children in a LazyVector around an empty Vector; when that
 * LazyVector fires its listener, the node swaps in the plain Vector and runs initChildren unless
 * childrenAdded is already set.
 */
package com.cytania.java.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class LazyTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = -5368477933384511771L;
	protected volatile boolean childrenAdded;

	public LazyTreeNode() {
		super();
	}

	public LazyTreeNode(Object userObject) {
		super(userObject);
	}

	public LazyTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
		children = new LazyVector<>(new Vector<>(), new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				LazyVector nodeVector = (LazyVector) e.getSource();
				// Swapping first means children added during initChildren go into the plain
				// Vector.
				children = nodeVector.getVector();
				LazyTreeNode.this._addChildren();
			}
		});
	}

	protected abstract void initChildren();

	private void _addChildren() {
		if (!childrenAdded) {
			initChildren();
			childrenAdded = true;
		}
	}

}
