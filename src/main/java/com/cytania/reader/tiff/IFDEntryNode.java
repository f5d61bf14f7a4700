/*
 * Wraps one IFD_Entry as a leaf in a javax.swing TreeNode hierarchy whose parent is an IFDNode, so
 * a tree view can list a directory's entries. create copies the tag, the meta name and the entry's
 * toString text into final fields once, so later changes to the entry do not show here. toString,
 * which JTree uses for labels by default, joins name, separator and value.
 */
package com.cytania.reader.tiff;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class IFDEntryNode implements TreeNode {

	public final int tag;

	public final String name;

	public final String value;

	public final IFDNode parent;

	public final IFD_Entry entry;

	public static IFDEntryNode create(IFD_Entry entry, IFDNode parent) {
		return new IFDEntryNode(entry.tag, entry.get
				.entryMeta().getName(), entry.toString(), parent, entry);
	}

	private IFDEntryNode(int tag, String name, String value, IFDNode parent,
			IFD_Entry entry) {
		this.tag = tag;
		this.name = name;
		this.value = value;
		this.parent = parent;
		this.entry = entry;
	}

	private static final String separator;

	static {
		char[] chars = "".toCharArray();
		int i = 0;
		// decodes the separator by xor with a repeating 5-value pattern
		if (chars.length > 0) do {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 55;
					break;
				default:
					mask = 7;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		} while (i < chars.length);
		separator = new String(chars).intern();
	}

	@Override
	public String toString() {
		return name + separator + value;
	}

	public TreeNode getChildAt(int childIndex) {
		return null;
	}

	public int getChildCount() {
		return 0;
	}

	public TreeNode getParent() {
		return parent;
	}

	/**
	 * A leaf has no children to match, and -1 is the TreeNode answer for a node that is not a
	 * child.
	 */
	public int getIndex(TreeNode node) {
		return -1;
	}

	public boolean getAllowsChildren() {
		return false;
	}

	public boolean isLeaf() {
		return true;
	}

	public Enumeration<TreeNode> children() {
		return IFDUtils.EMPTY_ENUMERATION;
	}

}
