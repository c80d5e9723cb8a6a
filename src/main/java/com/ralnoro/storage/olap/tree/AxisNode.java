package com.ralnoro.storage.olap.tree;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.util.log.LoggerRepository2;

/**
 * The AxisNode class represents an axis of an OLAP data set maintained in an OLAPTreeModel.
 */
public class AxisNode extends MetadataEntityTreeNode {
	public static String COLUMN ="Column";
	public static String ROW ="Row";
	public static String SLICER ="Slicer";
	private AxisInterface axis;	
	
	/**
	 * Ctor for AxisNode used to create a dummy node, that is, where no axis exists for this node.
	 */
	public AxisNode()
	{
		
	}
	
	/**
	 * Ctor for AxisNode from the actual axis object.
	 * @param axis the axis 
	 */
	public AxisNode(AxisInterface axis)
	{
		this.axis = axis;
		setName();
	}
	
	/**
	 * Axis number -1 maps to Slicer, 0 to Column and 1 to Row. Any other number, or a failed
	 * lookup, gives "Unknown".
	 */
	private void setName()
	{
		try {
			int index = axis.getAxisNumber();
			switch (index) {
			case -1:
				this.name = SLICER;
				break;
			case 0:
				this.name =  COLUMN;
				break;
			case 1:
				this.name = ROW;
				break;
			default:
				this.name ="Unknown";
			}
		} catch (OLAPException oe)
		{
			this.name ="Unknown";
		}
	}
  
	public String toString() 
	{
		return this.name;
	}
  
	public int getChildCount() 
	{		
		try {
			// Counts only the distinct elements at level 0 of the axis tuples, and only while
			// childCount is still -1; an axis with no tuples counts 0. A node with no axis keeps its
			// current count.
			if (this.childCount == -1 && axis != null && axis.getTupleCount() > 0)
			{
				TupleInterface[] tuples = axis.getTuples(0, -1);
				TupleElementInterface[] elements = OLAPUtil.getTupleElementsForLevel(0, tuples, false, -1);
				childCount = elements.length;
			}
			else if (this.childCount == -1 && axis != null)
				childCount = 0;
		} catch (OLAPException oe) {
			return 0;
		}
		return this.childCount;
	}
  
	/**
	 * Children are built from the same level-0 element list that getChildCount counted, in the
	 * same order. A failure is logged, drops the children inserted so far, so that the next call
	 * does not insert them twice, and leaves initialized unchanged.
	 */
	protected synchronized boolean populateChildren() 
	{		
		try {
			if (getChildCount() > 0)
			{
				TupleInterface[] tuples = axis.getTuples(0, -1);
				TupleElementInterface[] elements = OLAPUtil.getTupleElementsForLevel(0, tuples, false, -1);
				for (int j = 0; j < elements.length; j++) {
					TupleElementNode elementNode = new TupleElementNode(elements[j]);
					super.insert(elementNode, j);
					elementNode.setParent(this);
				}				
			}
			this.initialized = true;
		} catch (Exception e) {
			if (children != null)
				children.removeAllElements();
			LoggerRepository2.getLogger(AxisNode.class.getPackage().getName(), null).error(e.getMessage(), e);
		}
		return this.initialized;
	}

	
}
