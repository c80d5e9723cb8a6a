package com.ralnoro.storage.olap.tree;

import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MeasureInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.util.log.LoggerRepository2;

import javax.swing.tree.TreeNode;

/**
 * The LevelNode class represents an object of type Level maintained in an OLAPTreeModel.
 */
public class LevelNode extends MetadataEntityTreeNode {
	private LevelInterface level;
		
	/**	
	 * Ctor for LevelNode from the actual Level object.
	 * @param level the level
	 */
	public LevelNode(LevelInterface level)
	{
		this(level, DEFAULT_TREE, false);
	}

	/**	
	 * Ctor for LevelNode from the actual Level object.
	 * @param level the level
	 */
	public LevelNode(LevelInterface level, int treeType)
	{
		this(level, treeType, false);
	}

	/**	
	 * Ctor for LevelNode from the actual Level object.
	 * @param level the level
	 */
	public LevelNode(LevelInterface level, int treeType, boolean displayAllMember)
	{
		this.level = level;
		this.userObject = level;				
		setTreeType(treeType);
		setDisplayAllMember(displayAllMember);
	}
	
	/**
	 * 
	 * @param metadata
	 * @param cubeName
	 * @param levelUniqueName
	 */
	public LevelNode(MetadataInterface metadata, String cubeName, String levelUniqueName)
	{
		this(metadata, cubeName, levelUniqueName, DEFAULT_TREE, false);
	}

	/**
	 * 
	 * @param cubeName
	 * @param treeType
	 */	
	public LevelNode(MetadataInterface metadata, String cubeName, String levelUniqueName, int treeType)
	{
		this(metadata, cubeName, levelUniqueName, treeType, false);
	}

	/**
	 * 
	 * @param cubeName
	 * @param treeType
	 */	
	public LevelNode(MetadataInterface metadata, String cubeName, String levelUniqueName, int treeType, boolean displayAllMember)
	{
		findLevel(metadata, cubeName, levelUniqueName);
		if (level == null)
			createDummyNode(levelUniqueName);
		setTreeType(treeType);
		setDisplayAllMember(displayAllMember);				
	}

	public int getChildCount() 
	{		
		try {
			if (this.childCount == -1)
			{
				// This counts what populateChildren inserts: the cube's measures for the measures
				// dimension, else the members that the threshold lets through.
				if (this.level.getHierarchy().getDimension().getType() == 2)
					this.childCount = this.level.getCube().getMeasures().length;
				else
					this.childCount = this.level.getMembers(0, this.threshold).length;
			}
		} catch (OLAPException oe) {
			return 0;
		}
		return this.childCount;
	}

	public TreeNode getChildAt(int index)
	{
		if (!this.initialized)
			populateChildren();
		// A child slot within the count that is still empty triggers another populate. Indexes
		// outside 0..childCount-1 go straight to the superclass.
		if (index >= 0 && index < this.childCount)
		{
			if (super.getChildAt(index) == null)
				populateChildren();
		}
		return super.getChildAt(index);
	}
	
	protected synchronized boolean populateChildren() 
	{
		try {
			if (getChildCount() > 0)
			{
				// dimension type 2 is the measures dimension
				boolean isMeasure =  (this.level.getHierarchy().getDimension().getType() == 2);
				// For the measures dimension, the children are the cube's measures rather than
				// level members, and the threshold does not limit how many are fetched.
				if (isMeasure)
				{
					MeasureInterface[] measures = this.level.getCube().getMeasures();
					this.childCount = measures.length;
					for (int j = 0; j < measures.length; j++) {
							MeasureNode m = new MeasureNode(measures[j]);
							super.insert(m, j);
							m.setParent(this);
							m.setThreshold(this.threshold);
					} 
				}
				else
				{
					// Members are fetched from position 0, with threshold passed as the count.
					MemberInterface[] members = this.level.getMembers(0, this.threshold);
					this.childCount = members.length;
					for (int j = 0; j < members.length; j++) {
							MemberNode m = new MemberNode(members[j], this.treeType, displayAllMember());
							super.insert(m, j);
							m.setParent(this);
							m.setThreshold(this.threshold);
					}
				}
				// initialized is set only when there are children. An empty level is therefore
				// repopulated on every getChildAt call.
				this.initialized = true;
			} 
		} catch (Exception e) {
			LoggerRepository2.getLogger(LevelNode.class.getPackage().getName(), null).error(e.getMessage(), e);
		}
		return this.initialized;
	}
		
	/**
	 * Returns null when no level matches or the lookup throws. The exception is discarded.
	 */
	private LevelInterface findLevel(MetadataInterface metadata, String cubeName, String uniqueName)
	{
		try {
			Filter filter = new Filter();
			filter.setCubeName(cubeName);
			filter.setUniqueLevelName(uniqueName);
			level = metadata.getLevel(filter);
			this.userObject = level;
		} catch (OLAPException e) {
			
		}
		return this.level;
	}


}
