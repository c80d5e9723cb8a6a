package com.ralnoro.storage.olap.tree;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The OLAPDataTreeNode represents the root node of a tree representing the metadata associated with an <code>OLAPDataSet</code>.
 * Its children are the axes of the data set's result set metadata.
 */
public class OLAPDataTreeNode extends DefaultMutableTreeNode {
	private OLAPDataSetInterface	olapDataSet;
	protected String				name;
	protected int					childCount;
	protected boolean				initialized;

	/**
	 * Ctor for OLAPDataTreeNode from the actual OLAPDataSet object.
	 * @param olapDataSet the OLAP data set
	 */
	public OLAPDataTreeNode(OLAPDataSetInterface olapDataSet) {
		this.olapDataSet = olapDataSet;
		this.name = "Root";		
	}

	public String toString() {
		return this.name;
	}

	protected void init() {
	}

	/**
	 * The axes are reread on every call and never cached. If the lookup fails, the previous count
	 * is returned.
	 */
	public int getChildCount() {
		try {
			AxisInterface[] axes = this.olapDataSet.getResultSetMetadata().getAxes(0, -1);
			this.childCount = axes.length;
		} catch (OLAPException e) {
		}
		return this.childCount;
	}

	public boolean isLeaf() {
		if (getChildCount() > 0)
			return false;
		return true;
	}

	/**
	 * Children are created lazily, on the first call to children() or getChildAt().
	 */
	public Enumeration children() {
		if (!this.initialized)
			populateChildren();
		return super.children();
	}

	public TreeNode getParent() {
		return super.getParent();
	}

	public TreeNode getChildAt(int index) {
		if (!this.initialized)
			populateChildren();
		return super.getChildAt(index);
	}

	/**
	 * Axis nodes are inserted in the order getAxes returns them. Returns false if the metadata
	 * call fails.
	 */
	protected synchronized boolean populateChildren() {
		try {
			AxisInterface[] axes = this.olapDataSet.getResultSetMetadata().getAxes(0, -1);
			for (int i = 0; i < axes.length; i++) {
				AxisNode a = new AxisNode(axes[i]);
				super.insert(a, i);
				a.setParent(this);
			}
			this.initialized = true;
			return true;
		} catch (OLAPException e) {
		}
		return false;
	}

	/**
	 * A dummy node displays the given name and reports no children.
	 */
	protected void createDummyNode(String name) {
		this.name = name;
		this.childCount = 0;
	}

}
