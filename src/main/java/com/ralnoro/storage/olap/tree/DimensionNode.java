package com.ralnoro.storage.olap.tree;

import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

/**
 * The DimensionNode class represents an object of type dimension maintained in an OLAPTreeModel.
 */
public class DimensionNode extends MetadataEntityTreeNode {
	private DimensionInterface dimension;


	/**	
	 * Ctor for DimensionNode from the actual Dimension object.
	 * @param dimension the dimension
	 */
	public DimensionNode(DimensionInterface dimension)
	{
		this(dimension, DEFAULT_TREE, false);
	}

	/**
	 * 
	 * @param dimension
	 * @param treeType
	 */
	public DimensionNode(DimensionInterface dimension, int treeType)
	{
		this(dimension, treeType, false);
	}
	
    /**
     * Ctor for DimensionNode from the actual Dimension object.
     * 
     * @param dimension the dimension
     * @param treeType the tree type
     */
	public DimensionNode(DimensionInterface dimension, int treeType, boolean displayAllMember)
	{
		this.dimension = dimension;
		this.userObject = dimension;	
		super.init();
		setTreeType(treeType);
		setDisplayAllMember(displayAllMember);
	}
	
	/**
	 * 
	 * @param metadata
	 * @param cubeName
	 * @param dimensionUniqueName
	 */
	public DimensionNode(MetadataInterface metadata, String cubeName, String dimensionUniqueName)
	{
		this(metadata, cubeName, dimensionUniqueName, DEFAULT_TREE, false);
	}

	/**
	 * 
	 * @param cubeName
	 * @param treeType
	 */	
	public DimensionNode(MetadataInterface metadata, String cubeName, String dimensionUniqueName, int treeType)
	{
		this(metadata, cubeName, dimensionUniqueName, treeType, false);
	}

	/**
	 * 
	 * @param cubeName
	 * @param treeType
	 */	
	public DimensionNode(MetadataInterface metadata, String cubeName, String dimensionUniqueName, int treeType, boolean displayAllMember)
	{
		super.init();
		// findDimension stores the result in this.dimension and userObject. A failed lookup leaves
		// it null and gives a dummy node named after dimensionUniqueName.
		if (findDimension(metadata, cubeName, dimensionUniqueName) == null)
			createDummyNode(dimensionUniqueName);
		setTreeType(treeType);
		setDisplayAllMember(displayAllMember);
	}

	public int getChildCount() 
	{		
		try {
			// The hierarchies are counted once, while childCount is still -1.
			if (this.childCount == -1)
				this.childCount = this.dimension.getHierarchies().length;
		} catch (OLAPException oe) {
			return 0;
		}		
		return this.childCount;
	}

	protected synchronized boolean populateChildren() 
	{		
		try {
			if (getChildCount() > 0)
			{
				HierarchyInterface[] hierarchies = this.dimension.getHierarchies();
				// The count is reset to the fetched length, so it matches the inserted children.
				this.childCount = hierarchies.length;
				for (int j = 0; j < hierarchies.length; j++) {
					HierarchyNode h = new HierarchyNode(hierarchies[j], this.treeType, displayAllMember());
					super.insert(h, j);
					h.setParent(this);
					// Children inherit this node's tree type, all-member flag and threshold.
					h.setThreshold(this.threshold);
				}
			} 
			this.initialized = true;
		} catch (Exception e) {}	
		return this.initialized;
	}
	
	/**
	 * Returns null when no dimension matches or the lookup throws. The exception is discarded.
	 */
	private DimensionInterface findDimension(MetadataInterface metadata, String cubeName, String uniqueName)
	{
		try {
			Filter filter = new Filter();
			filter.setCubeName(cubeName);
			filter.setUniqueDimensionName(uniqueName);
			dimension = metadata.getDimension(filter);
			this.userObject = dimension;
		} catch (OLAPException e) {
			
		}
		return this.dimension;
	}

}
