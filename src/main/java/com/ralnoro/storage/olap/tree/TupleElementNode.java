/*
 * Presents an OLAP tuple element as a lazily expanded tree node. Counting and building children
 * both fetch the axis tuples between the element's minimum and maximum coordinates. They sum the
 * spans of the tuple's elements up to and including this one to get a level, then ask OLAPUtil for
 * the elements at that level, each becoming a child node.
 */
package com.ralnoro.storage.olap.tree;

import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

public class TupleElementNode extends MetadataEntityTreeNode {
	private TupleElementInterface tupleElement;

	public TupleElementNode() {
	}

	public TupleElementNode(TupleElementInterface te) {
		this.tupleElement = te;
	}

	public String toString() {
		try {
			// The no-argument constructor leaves tupleElement null, so the inherited name is
			// shown; a failed lookup yields null.
			return tupleElement != null ? tupleElement.getName() : name;
		} catch (OLAPException e) {
			return null;
		}
	}

	public int getChildCount() {
		try {
			// -1 marks the count as not yet computed; a failure returns 0 without caching.
			if (childCount == -1) {
				int min = tupleElement.getMinimumCoordinate();
				int max = tupleElement.getMaximumCoordinate();
				TupleInterface tuples[] = tupleElement.getTuple().getAxis().getTuples(min, (max - min) + 1);
				TupleElementInterface elements[] = tupleElement.getTuple().getElements(0,
						tupleElement.getTupleElementIndex() + 1);
				// Example: spans 1 and 2 give level 3.
				int level = 0;
				for (int i = 0; i < elements.length; i++)
					level += elements[i].getSpan();

				elements = OLAPUtil.getTupleElementsForLevel(level, tuples, false, -1);
				childCount = elements.length;
			}
		} catch (OLAPException e) {
			return 0;
		}
		return childCount;
	}

	@Override
	protected synchronized boolean populateChildren() {
		try {
			if (getChildCount() > 0) {
				int min = tupleElement.getMinimumCoordinate();
				int max = tupleElement.getMaximumCoordinate();
				TupleInterface tuples[] = tupleElement.getTuple().getAxis().getTuples(min, (max - min) + 1);
				TupleElementInterface elements[] = tupleElement.getTuple().getElements(0,
						tupleElement.getTupleElementIndex() + 1);
				int level = 0;
				for (int i = 0; i < elements.length; i++)
					level += elements[i].getSpan();

				elements = OLAPUtil.getTupleElementsForLevel(level, tuples, false, -1);
				for (int i = 0; i < elements.length; i++) {
					TupleElementNode elementNode = new TupleElementNode(elements[i]);
					super.insert(elementNode, i);
					elementNode.setParent(this);
				}
			}
			// Set even with no children; any exception returns false instead.
			this.initialized = true;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
