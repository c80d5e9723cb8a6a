package com.ralnoro.storage.olap;

/**
 * The names a {@link MetadataInterface} lookup is made by. Unset names are null.
 */
public class Filter {
	/**
	 * Tree operator that asks for the children of the named member instead of the member itself.
	 * The tree operator is 0 until one is set.
	 */
	public static final int CHILDREN_TREE_OPERATOR = 1;

	private String cubeName;
	private String uniqueDimensionName;
	private String uniqueHierarchyName;
	private String uniqueLevelName;
	private String uniqueMeasureName;
	private String uniqueMemberName;
	private int treeOperator;

	public String getCubeName() {
		return cubeName;
	}

	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}

	public String getUniqueDimensionName() {
		return uniqueDimensionName;
	}

	public void setUniqueDimensionName(String uniqueDimensionName) {
		this.uniqueDimensionName = uniqueDimensionName;
	}

	public String getUniqueHierarchyName() {
		return uniqueHierarchyName;
	}

	public void setUniqueHierarchyName(String uniqueHierarchyName) {
		this.uniqueHierarchyName = uniqueHierarchyName;
	}

	public String getUniqueLevelName() {
		return uniqueLevelName;
	}

	public void setUniqueLevelName(String uniqueLevelName) {
		this.uniqueLevelName = uniqueLevelName;
	}

	public String getUniqueMeasureName() {
		return uniqueMeasureName;
	}

	public void setUniqueMeasureName(String uniqueMeasureName) {
		this.uniqueMeasureName = uniqueMeasureName;
	}

	public String getUniqueMemberName() {
		return uniqueMemberName;
	}

	public void setUniqueMemberName(String uniqueMemberName) {
		this.uniqueMemberName = uniqueMemberName;
	}

	public int getTreeOperator() {
		return treeOperator;
	}

	public void setTreeOperator(int treeOperator) {
		this.treeOperator = treeOperator;
	}
}
