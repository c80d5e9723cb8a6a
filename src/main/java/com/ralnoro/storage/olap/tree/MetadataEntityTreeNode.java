package com.ralnoro.storage.olap.tree;

/**
 * The MetadataEntityTreeNode class is the base of the nodes that represent an OLAP metadata entity
 * (cube, dimension, hierarchy, level, member, measure) or a part of a data set (axis, tuple element)
 * maintained in an OLAPTreeModel. It has no data set of its own; each subclass counts and builds its
 * children from its entity, lazily, through the children() and getChildAt() it inherits.
 */
public abstract class MetadataEntityTreeNode extends OLAPDataTreeNode {
	/**
	 * Tree of cube, dimensions, hierarchies, levels and the members of each level.
	 */
	public static final int DEFAULT_TREE = 1;
	/**
	 * Tree where a hierarchy shows its first shown level only and each member expands into its
	 * children.
	 */
	public static final int MEMBER_TREE = 2;

	protected int treeType = DEFAULT_TREE;
	/**
	 * The most members a level fetches, -1 for all. Passed on to the children when they are built.
	 */
	protected int threshold;
	private boolean displayAllMember;

	/**
	 * Ctor for a node whose children are not counted yet.
	 */
	protected MetadataEntityTreeNode() {
		super(null);
		init();
	}

	/**
	 * Puts the node back to "not counted, not populated", with no threshold.
	 */
	protected void init() {
		this.childCount = -1;
		this.threshold = -1;
		this.initialized = false;
	}

	/**
	 * Shows the entity when the node has one, else the node's name (a dummy node's given name).
	 */
	public String toString() {
		return (this.userObject != null ? this.userObject.toString() : this.name);
	}

	/**
	 * Entity nodes that do not build their children here (MemberNode) build them while counting
	 * them, so this only makes sure they are counted.
	 */
	protected synchronized boolean populateChildren() {
		getChildCount();
		return this.initialized;
	}

	public void setTreeType(int treeType) {
		this.treeType = treeType;
	}

	public void setDisplayAllMember(boolean displayAllMember) {
		this.displayAllMember = displayAllMember;
	}

	/**
	 * @return true when a hierarchy shows its all level (outside the measures dimension)
	 */
	public boolean displayAllMember() {
		return this.displayAllMember;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
}
