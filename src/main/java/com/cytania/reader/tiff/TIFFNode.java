/*
 * Root tree node for a TIFF file, with one child per top-level IFD and a fixed label decoded at
 * class load.
 */
package com.cytania.reader.tiff;

import javax.swing.tree.TreeNode;

public class TIFFNode extends IFDNode {
	
	private final static String label;

	static
	{
		{
			int[] key = { 23, 104, 27, 114, 109 };
			char[] XORArray_label = "".toCharArray();
			for (int i = 0; i < XORArray_label.length; i++) XORArray_label[i] = (char) (XORArray_label[i] ^ key[i % 5]);
			label = new String(XORArray_label).intern();
		}
	}

	public static TIFFNode create(TiffFile tf) {
		TIFFNode tn = new TIFFNode();
		// Children are added in IFD index order, and each is given this node as its parent.
		for(int i=0,size=tf.getTopIFDCount();i<size;i++) {
			IFDNode n = IFDNode.create(tf.getTopLevelIFD(i),tn);
			tn.childNodes.add(n);
		}
		return tn;
	}

    @Override
    public TreeNode getParent()
    {
        // Null marks this node as the top of the tree.
        return null;
    }

	@Override
	public String toString() {
		return label;
	}
}
