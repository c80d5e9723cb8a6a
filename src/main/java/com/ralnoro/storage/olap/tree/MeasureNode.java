package com.ralnoro.storage.olap.tree;

import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MeasureInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

/**
 * The MeasureNode class represents an object of type measure maintained in an OLAPTreeModel.
 */
public class MeasureNode extends MetadataEntityTreeNode {
	private MeasureInterface measure;
	
	/**		 
	 * Ctor for MeasureNode used to create a node without a measure object.	 
	 */
	public MeasureNode()
	{
		// Measure nodes are always leaves. childCount is fixed at 0, and populateChildren does
		// nothing but reports success.
		this.childCount = 0;
	}

	/**	
	 * Ctor for MeasureNode from the actual Measure object.
	 * @param measure the measure
	 */
	public MeasureNode(MeasureInterface measure)
	{
		this.measure = measure;
		this.userObject = measure;		
		this.childCount = 0;
	}
	
	/**
	 * 
	 * @param metadata
	 * @param cubeName
	 * @param measureUniqueName
	 */
	public MeasureNode(MetadataInterface metadata, String cubeName, String measureUniqueName)
	{
		// findMeasure looks up the measure by its unique name and stores it in measure and
		// userObject. A null result gives a dummy node.
		if (findMeasure(metadata, cubeName, measureUniqueName) == null)
			createDummyNode(measureUniqueName);
		this.childCount = 0;
	}

	public int getChildCount() 
	{		
		return this.childCount;
	}
  
	public boolean isLeaf()
	{
		return true;
	}

	protected synchronized boolean populateChildren() 
	{		
		return true;
	}
	
	private MeasureInterface findMeasure(MetadataInterface metadata, String cubeName, String uniqueName)
	{
		try {
			Filter filter = new Filter();
			filter.setCubeName(cubeName);
			filter.setUniqueMeasureName(uniqueName);
			measure = metadata.getMeasure(filter);
			this.userObject = measure;
		} catch (OLAPException e) {
			
		}
		return this.measure;
	}


}
