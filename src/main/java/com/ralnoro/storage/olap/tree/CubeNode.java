package com.ralnoro.storage.olap.tree;

import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.util.log.LoggerRepository2;

/**
 * The CubeNode class represents an object of type Cube maintained in an OLAPTreeModel.
 */
public class CubeNode extends MetadataEntityTreeNode {
	private CubeInterface cube;
	
	/**
	 * Ctor for CubeNode used to create a dummy node, that is, where no cube exists for this node.
	 */
	public CubeNode()
	{
		
	}
	
	/**
	 * Ctor for CubeNode from the actual cube object.
	 * @param cube the cube
	 */
	public CubeNode(CubeInterface cube)
	{
		this(cube, DEFAULT_TREE, false);
	}

	/**
	 * Ctor for CubeNode from the actual cube object.
	 * @param cube the cube
	 * @param treeType the treetype
	 */
	public CubeNode(CubeInterface cube, int treeType)
	{
		this(cube, treeType, false);
	}

	/**
	 * Ctor for CubeNode from the actual Cube object.
	 * @param cube the cube
	 * @param treeType the tree type 
	 */	
	public CubeNode(CubeInterface cube, int treeType, boolean displayAllMember)
	{
		super.init();
		this.cube = cube;
		this.userObject = cube;		
		super.setTreeType(treeType);
		super.setDisplayAllMember(displayAllMember);	
	}
	
	/**
	 * Ctor for CubeNode that looks up the cube by name; a dummy node is created where no cube exists.
	 * @param cubeName the cube name
	 */
	public CubeNode(MetadataInterface metadata, String cubeName)
	{
		this(metadata, cubeName, DEFAULT_TREE, false);		
	}

	/**
	 * 
	 * @param metadata
	 * @param cubeName
	 * @param treeType
	 */
	public CubeNode(MetadataInterface metadata, String cubeName, int treeType)
	{
		this(metadata, cubeName, treeType, false);		
	}

	/**
	 * Ctor for CubeNode that looks up the cube by name; a dummy node is created where no cube exists.
	 * @param metadata
	 * @param cubeName
	 * @param treeType
	 */
	public CubeNode(MetadataInterface metadata, String cubeName, int treeType, boolean displayAllMember)
	{
		super.init();		
		// findCube stores the result in this.cube itself. A missing cube or a failed lookup leaves
		// it null, and the node becomes a dummy named after cubeName. This path never sets
		// userObject.
		if (findCube(metadata, cubeName) == null)
			createDummyNode(cubeName);
		super.setTreeType(treeType);
		super.setDisplayAllMember(displayAllMember);
	}

	public String toString() 
	{
		try {
			// Dummy nodes have no cube, so their own name is shown. A failed name lookup returns
			// null.
			return (this.cube != null ? this.cube.getName() : this.name);
		} catch (OLAPException oe) {
			return null;
		}
	}
  
	public int getChildCount() 
	{		
		try {
			// The dimensions are counted once, while childCount is still -1.
			if (this.childCount == -1)
				this.childCount = this.cube.getDimensions().length;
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
				DimensionInterface[] dimensions = this.cube.getDimensions();
				// The count is reset to the fetched array length, so it matches the children
				// actually inserted.
				this.childCount = dimensions.length;
				for (int j = 0; j < dimensions.length; j++) {
					DimensionNode d = new DimensionNode(dimensions[j], this.treeType, displayAllMember());
					super.insert(d, j);
					d.setParent(this);
					// Each child inherits this node's tree type, all-member flag and threshold.
					d.setThreshold(this.threshold);
				}				
			}
			this.initialized = true;
		} catch (Exception e) {
			LoggerRepository2.getLogger(CubeNode.class.getPackage().getName(), null).error(e.getMessage(), e);
		}
		return this.initialized;
	}
	
	/**
	 * Returns null when no cube matches or the lookup throws. The exception is discarded.
	 */
	private CubeInterface findCube(MetadataInterface metadata, String cubeName)
	{
		try {
			Filter filter = new Filter();
			filter.setCubeName(cubeName);
			cube = metadata.getCube(filter);
		} catch (OLAPException e) {
			
		}
		return this.cube;
	}

}
