/*
 * Wraps one OLAP hierarchy as a lazily filled tree node whose children are LevelNodes. A node is
 * built from a hierarchy object, or by looking it up by cube and unique name; a failed lookup
 * gives a dummy node. getChildCount computes and caches the number of children, and
 * populateChildren builds them on demand. populateChildren picks one of two strategies from the
 * tree type, and both hide the first level unless displayAllMember is set or the dimension is the
 * measures dimension.
 */
package com.ralnoro.storage.olap.tree;

import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.util.log.LoggerRepository2;

/**
 * The HierarchyNode class represents an object of type hierarchy maintained in an OLAPTreeModel.
 */
public class HierarchyNode extends MetadataEntityTreeNode
{
	/**
	 * Null for a dummy node; set directly by a constructor or by findHierarchy.
	 */
	private HierarchyInterface hierarchy;
	
	/**	
	 * Ctor for HierarchyNode from the actual Hierarchy object.
	 * @param hierarchy the hierarchy
	 */
	public HierarchyNode(HierarchyInterface hierarchy)
	{
		this(hierarchy, DEFAULT_TREE, false);		
	}

	/**	
	 * Ctor for HierarchyNode from the actual Hierarchy object.
	 * @param hierarchy the hierarchy
	 */
	public HierarchyNode(HierarchyInterface hierarchy, int treeType)
	{
		this(hierarchy, treeType, false);		
	}
	
	/**	
	 * Ctor for HierarchyNode from the actual Hierarchy object.
	 * 
	 * @param hierarchy the hierarchy
	 * @param treeType the tree type
	 */
	public HierarchyNode(HierarchyInterface hierarchy, int treeType, boolean displayAllMember)
	{
		this.hierarchy = hierarchy;
		this.userObject = hierarchy;						
		setTreeType(treeType);	
		setDisplayAllMember(displayAllMember);		
	}
	
	/**
	 * 
	 * @param metadata
	 * @param cubeName
	 * @param hierarchyUniqueName
	 */
	public HierarchyNode(MetadataInterface metadata, String cubeName, String hierarchyUniqueName)
	{
		this(metadata, cubeName, hierarchyUniqueName, DEFAULT_TREE, false);
	}

	/**
	 * 
	 * @param metadata
	 * @param cubeName
	 * @param hierarchyUniqueName
	 * @param treeType
	 */
	public HierarchyNode(MetadataInterface metadata, String cubeName, String hierarchyUniqueName, int treeType)
	{	
		this(metadata, cubeName, hierarchyUniqueName, treeType, false);
	}
	
	/**
	 * 
	 * @param metadata
	 * @param cubeName
	 * @param hierarchyUniqueName
	 * @param treeType
	 */
	public HierarchyNode(MetadataInterface metadata, String cubeName, String hierarchyUniqueName, int treeType, boolean displayAllMember)
	{	
		// findHierarchy stores the result in hierarchy and userObject, and logs any lookup
		// failure.
		findHierarchy(metadata, cubeName, hierarchyUniqueName);
		if (hierarchy == null) 
			createDummyNode(hierarchyUniqueName);
		setTreeType(treeType);		
		setDisplayAllMember(displayAllMember);
	}


	public int getChildCount() 
	{		
		try {
			if (this.childCount == -1)
			{
				// Example: 4 levels, displayAllMember false, not measures: the count drops to 3;
				// in member-tree mode it then becomes 1.
				this.childCount = this.hierarchy.getLevels().length;
				// dimension type 2 is the measures dimension
				if (this.childCount > 0 && !this.displayAllMember() && this.hierarchy.getDimension().getType() != 2)
				{
					this.childCount--;
				}		
				// True when treeType has no bits outside MEMBER_TREE; such a tree shows a single
				// level under the hierarchy.
				if (this.childCount > 0 && (this.treeType & MEMBER_TREE) == this.treeType)
				{
					this.childCount = 1;
				}				
			}					
		} catch (OLAPException e) {
		    LoggerRepository2.getLogger(HierarchyNode.class.getPackage().getName(), null)
	        .error(e.getMessage(), e);
			return 0;
		}
		return this.childCount;
	}
  
	public synchronized boolean populateChildren() 
	{		
		// Uses the same tree-type test as getChildCount, so the children built match the count
		// cached there.
		if ((this.treeType & MEMBER_TREE) == this.treeType)			
			return populateMemberChildren();		
		else			
			return populateLevelChildren();
	}
	
	private boolean populateLevelChildren()
	{		
		try {
			if (getChildCount() > 0)
			{
				LevelInterface[] levels = this.hierarchy.getLevels();
				int j = 0;
				int k = 0;
				// Skips the first level under the same condition that getChildCount used to
				// decrement its count.
				if (!this.displayAllMember() && this.hierarchy.getDimension().getType() != 2)
				{
					this.childCount = levels.length-1;
					j = 1;
				}
				for (; j < levels.length; j++) {						
						LevelNode l = new LevelNode(levels[j], this.treeType, displayAllMember());
						// k counts insert positions from 0 even when j starts at 1, so children
						// stay contiguous.
						super.insert(l, k++);
						l.setParent(this);
						l.setThreshold(this.threshold);
				} 
			} 
			// Reached only without an exception; on failure the error is logged and false is
			// returned.
			this.initialized = true;
		} catch (Exception e) {			
            LoggerRepository2.getLogger(HierarchyNode.class.getPackage().getName(), null)
            .error(e.getMessage(), e);
		}
		return this.initialized;
		
	}
		
	private boolean populateMemberChildren()
	{
		try {
			if (getChildCount() > 0)
			{
				LevelInterface[] levels = this.hierarchy.getLevels();
				this.childCount = 1;
				// Matches getChildCount. levels[1] is only reached when the first level is hidden
				// and the decremented count is still positive, which needs at least two levels; a
				// hierarchy with one level counts 0 and is never populated.
				LevelInterface level = (!this.displayAllMember() && this.hierarchy.getDimension().getType() != 2 ? levels[1] : levels[0]);
				LevelNode l = new LevelNode(level, this.treeType, displayAllMember());
				super.insert(l, 0);
				l.setParent(this);
				l.setThreshold(this.threshold);									
			} 
			this.initialized = true;
		} catch (Exception e) {			
            LoggerRepository2.getLogger(HierarchyNode.class.getPackage().getName(), null)
            .error(e.getMessage(), e);
		}
		return this.initialized;
	}

	/**
	 * Looks up the hierarchy by cube name and unique hierarchy name. It returns the field, so
	 * after a failure it returns the value held before the call.
	 */
	private HierarchyInterface findHierarchy(MetadataInterface metadata, String cubeName, String uniqueName)
	{
		try {
			Filter filter = new Filter();
			filter.setCubeName(cubeName);
			filter.setUniqueHierarchyName(uniqueName);
			hierarchy = metadata.getHierarchy(filter);
			this.userObject = hierarchy;
		} catch (OLAPException e) {
            LoggerRepository2.getLogger(HierarchyNode.class.getPackage().getName(), null)
            .error(e.getMessage(), e);			
		}
		return this.hierarchy;
	}

}
