/*
 * Builds a Swing TreeNode tree that mirrors an image file directory hierarchy. The static create
 * method makes one node per IFD, adds a node for each child IFD first, then a node for each entry
 * via IFDEntryNode, and points each child back to its parent. The node exposes its children
 * through both the TreeNode and Enumerable interfaces, and every enumeration walks the same child
 * list.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.EmptyEnumeration;
import com.cytania.java.util.Enumerable;
import com.cytania.java.util.IteratorToEnumeration;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class IFDNode implements TreeNode, Enumerable<Object, TreeNode> {
	/**
	 * Recurses depth-first, setting parentNode before building children so they can link back.
	 * Child IFD nodes come before entry nodes: an IFD with 2 child IFDs and 3 entries gets IFD
	 * nodes at indexes 0-1 and entry nodes at 2-4.
	 */
	public static IFDNode create(ImageFileDirectory ifd, IFDNode parentNode) {
		IFDNode node = new IFDNode(ifd);
		node.parentNode = parentNode;
		for (int i = 0; i < ifd.children.size(); i++) {
			ImageFileDirectory childIFD = ifd.children.get(i);
			node.childNodes.add(create(childIFD, node));
		}

		for (int i = 0; i < ifd.get.entryCount(); i++) {
			IFD_Entry entry = ifd.get.entryAt(i);
			node.childNodes.add(IFDEntryNode.create(entry, node));
		}
		return node;
	}

	/**
	 * IFD that this node represents.
	 */
	public final ImageFileDirectory ifd;

	/**
	 * Children nodes. <br>
	 * These are IFDNode for child IFDs and nodes created from the entries
	 * by IFDEntryNode.
	 */
	ArrayList<TreeNode> childNodes = new ArrayList<TreeNode>();

	/**
	 * Parent node.
	 */
	IFDNode parentNode;

	IFDNode(ImageFileDirectory ifd) {
		this.ifd = ifd;
	}

	/**
	 * Leaves ifd null, for subclasses that do not stand for an IFD.
	 */
	protected IFDNode() {
		ifd = null;
	}

	public Enumeration<TreeNode> children() {
		return new IteratorToEnumeration<TreeNode>(childNodes.iterator());
	}

	public boolean getAllowsChildren() {
		return true;
	}

	@SuppressWarnings("deprecation")
	public TreeNode getChildAt(int childIndex) {
		return childNodes.get(childIndex);
	}

	public int getChildCount() {
		return childNodes.size();
	}

	@SuppressWarnings("deprecation")
	public int getIndex(TreeNode node) {
		// Returns -1 when the given node is not in this node's child list.
		return childNodes.indexOf(node);
	}

	public TreeNode getParent() {
		return parentNode;
	}

	/**
	 * Returns false even when there are no children, consistent with getAllowsChildren returning
	 * true.
	 */
	public boolean isLeaf() {
		return false;
	}

	private static final String[] strings;
	static {
		String[] s = new String[2];
		int i = 0;
		char[] charArray = ("".toCharArray());
		for (i = 0; i < charArray.length; i++) {
			char c = (char) (charArray[i] ^ (char) ((i % 5) == 0 ? 9 : ((i % 5) == 1 ? 75 : ((i % 5) == 2 ? 102 : ((i % 5) == 3 ? 1 : 12)))));
			charArray[i] = c;
		}
		s[0] = (new String(charArray)).intern();
		charArray = ("".toCharArray());
		for (i = 0; i < charArray.length; i++) {
			char c = (char) (charArray[i] ^ (char) ((i % 5) == 0 ? 9 : ((i % 5) == 1 ? 75 : ((i % 5) == 2 ? 102 : ((i % 5) == 3 ? 1 : 12)))));
			charArray[i] = c;
		}
		s[1] = (new String(charArray)).intern();
		strings = s;
	};

	@Override
	public String toString() {
		// A child's label is strings[1] followed by its position in the parent's list, found by a
		// linear search on each call; a root node uses strings[0].
		if (parentNode != null) {
			return new StringBuilder(strings[1]).append(parentNode.getIndex(this)).toString();
		} else {
			return strings[0];
		}
	}

	public Enumeration<TreeNode> getEnumeration() {
		return new IteratorToEnumeration<TreeNode>(childNodes.iterator());
	}

	/**
	 * The key is ignored, so this behaves like the no-argument getEnumeration.
	 */
	public Enumeration<TreeNode> getEnumeration(Object key) {
		return new IteratorToEnumeration<TreeNode>(childNodes.iterator());
	}

	public Enumeration<Object> getKeys() {
		return new EmptyEnumeration<Object>();
	}

}
