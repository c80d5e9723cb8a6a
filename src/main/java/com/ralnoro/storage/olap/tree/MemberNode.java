package com.ralnoro.storage.olap.tree;

import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.util.log.LoggerRepository2;

import javax.swing.tree.TreeNode;

/**
 * The MemberNode class represents an object of type member maintained in an OLAPTreeModel.
 */
public class MemberNode extends MetadataEntityTreeNode {
	private MemberInterface member;
	private boolean isRagged;
	
	/**	
	 * Ctor for MemberNode from the actual Member object.
	 * @param member the member	 
	 */
	public MemberNode(MemberInterface member)
	{
		this(member, DEFAULT_TREE, false);		
	}
	
	/**
	 * Ctor for MemberNode from the actual Member object.
	 * @param member the member
	 * @param treeType the treetype
	 */	
	public MemberNode(MemberInterface member, int treeType)
	{
		this(member, treeType, false);		
	}
	/**
	 * Ctor for MemberNode from the actual Member object.
	 * @param member the member
	 * @param treeType the treetype
	 */
	public MemberNode(MemberInterface member, int treeType, boolean displayAllMember)
	{
		this.member = member;
		this.userObject = member;		
		setTreeType(treeType);
		setDisplayAllMember(displayAllMember);		
		setIsRagged();
		// Children of a member keep this -1 threshold as their fetch count. LevelNode overrides it
		// with its own threshold after construction.
		setThreshold(-1);
	}

	/**
	 * 
	 * @param metadata
	 * @param cubeName
	 * @param memberUniqueName
	 */
	public MemberNode(MetadataInterface metadata, String cubeName, String memberUniqueName)
	{
		this(metadata, cubeName, memberUniqueName, DEFAULT_TREE, false);
	}

	/**
	 * 
	 * @param cubeName
	 * @param treeType
	 */	
	public MemberNode(MetadataInterface metadata, String cubeName, String memberUniqueName, int treeType)
	{
		this(metadata, cubeName, memberUniqueName, treeType, false);
	}
	/**
	 * 
	 * @param cubeName
	 * @param treeType
	 */	
	public MemberNode(MetadataInterface metadata, String cubeName, String memberUniqueName, int treeType, boolean displayAllMember)
	{
		super.init();
		if (findMember(metadata, cubeName, memberUniqueName) == null)
			createDummyNode(memberUniqueName);
		setTreeType(treeType);
		setDisplayAllMember(displayAllMember);
		setIsRagged();
	}
	
	private void setIsRagged()
	{
		try
		{
			// hierarchy structures 2 and 3 are the ragged ones
			if (this.member != null)
				isRagged = (this.member.getLevel().getHierarchy().getStructure() == 2 || this.member.getLevel().getHierarchy().getStructure() == 3);
		} catch (OLAPException oe)
		{
			isRagged = false;
		}
	}

	public String getUniqueName() 
	{
		try {
			return (this.member != null ? this.member.getUniqueName() : this.name);
		} catch (OLAPException oe) {
			return null;
		}
	}

	public int getChildCount() 
	{		
		try {
			// Only a treeType containing every MEMBER_TREE bit yields children; any other tree
			// type counts 0. childCount is assigned before populateChildren(0), so the nested
			// getChildCount call does not recompute the count, and the count ends up as the number
			// fetched.
			if (this.childCount == -1 && (this.treeType & MEMBER_TREE) == MEMBER_TREE)
			{
				this.childCount = this.member.getChildCount();
				populateChildren(0);
			}
			else if (this.childCount == -1 && MEMBER_TREE != (this.treeType & MEMBER_TREE))
			{
				this.childCount = 0;
			}						
		} catch (OLAPException oe) {
			return 0;
		}				
		return this.childCount;
	}

	public TreeNode getChildAt(int index)
	{
		if (!this.initialized)
			populateChildren(index);
		// getChildCount may itself trigger population when the count is still -1.
		if ((index >= 0 && index < getChildCount()))
		{
			this.initialized = true;
			if (super.getChildAt(index) == null)
				populateChildren(index);
		}			
		return super.getChildAt(index);
	}
	
	protected synchronized boolean populateChildren(int index) {
		try {
			// A count still -1 makes getChildCount populate already; then nothing is inserted twice.
			if (getChildCount() > 0 && !this.initialized)
			{
				// The children are fetched from 0, as childCount and the positions they go in count.
				MemberInterface[] members = getChildren(0, this.threshold);
				this.childCount = members.length;
				for (int j = 0; j < members.length; j++) {
						MemberNode m = new MemberNode(members[j], this.treeType, displayAllMember());
						super.insert(m, j);
						m.setParent(this);
				}				
			}			
		 	this.initialized = true;
		} catch (Exception e) {
			LoggerRepository2.getLogger(MemberNode.class.getPackage().getName(), null).error(e.getMessage(), e);
		}
		return this.initialized;
	}
	
	/**
	 * Asks the metadata for this member's children through the children tree operator, passing
	 * index and count through unchanged.
	 */
	private MemberInterface[] getChildren(int index, int count) throws OLAPException
	{
		Filter inFilter = new Filter();
	    inFilter.setCubeName(this.member.getCube().getName());
	    inFilter.setUniqueMemberName(this.member.getUniqueName());
	    inFilter.setTreeOperator(Filter.CHILDREN_TREE_OPERATOR);
	    return this.member.getMetadata().getMembers(inFilter, index, count);
	}

	/**
	 * A failed lookup leaves member null, and the node becomes a dummy named after uniqueName.
	 */
	private MemberInterface findMember(MetadataInterface metadata, String cubeName, String uniqueName)
	{
		try {
			Filter filter = new Filter();
			filter.setCubeName(cubeName);
			filter.setUniqueMemberName(uniqueName);
			MemberInterface[] found = metadata.getMembers(filter, 0, 1);
			member = (found.length > 0 ? found[0] : null);
			this.userObject = member;
		} catch (OLAPException e) {
			
		}
		return this.member;
	}


}
