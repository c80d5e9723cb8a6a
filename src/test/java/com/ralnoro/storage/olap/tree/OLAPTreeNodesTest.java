/*
 * Builds an in-memory OLAP cube and data set, then checks the Swing TreeNode views over them:
 * CubeNode, the dimension, hierarchy, level, member and measure nodes, and OLAPDataTreeNode for
 * query axes. Each tree is walked as a JTree would walk it and compared with an expected outline
 * in which every node prints its entity's unique name. Nodes are built either from an entity or by
 * cube and unique name through the metadata. A name that finds nothing gives a node showing that
 * name with no children, and a threshold caps how many members a level lists.
 */
package com.ralnoro.storage.olap.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.memory.MemoryDataSet;
import com.ralnoro.storage.olap.memory.MemoryMetadata;

import java.util.Collections;

import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OLAPTreeNodesTest {
	/**
	 * Expected default cube tree: each hierarchy lists its levels, each level its members or
	 * measures. The [Time].[(All)] level is not shown, and all quarters sit flat under
	 * [Time].[Quarter].
	 */
	private static final String SALES_TREE = "Sales\n [Measures]\n  [Measures]\n   [Measures].[Measures]\n"
			+ "    [Measures].[Amount]\n    [Measures].[Count]\n"
			+ " [Time]\n  [Time]\n   [Time].[Year]\n    [Time].[2023]\n    [Time].[2024]\n"
			+ "   [Time].[Quarter]\n    [Time].[2023].[Q1]\n    [Time].[2023].[Q2]\n    [Time].[2024].[Q1]\n";

	private MemoryMetadata metadata;
	private MemoryMetadata.Cube cube;
	private MemoryMetadata.Hierarchy time;

	/** A cube with a measures dimension of two measures and a time dimension of three levels. */
	@BeforeEach
	void buildCube() {
		metadata = new MemoryMetadata();
		cube = metadata.addCube("Sales");
		MemoryMetadata.Level measures = cube.addDimension("[Measures]", 2).addHierarchy("[Measures]", 0)
				.addLevel("[Measures].[Measures]");
		measures.addMeasure("[Measures].[Amount]");
		measures.addMeasure("[Measures].[Count]");
		time = cube.addDimension("[Time]", 1).addHierarchy("[Time]", 1);
		// The (All) level holds one member that is the parent of both years, and each quarter
		// names its year as parent; these links give the member tree its nesting.
		MemoryMetadata.Member all = time.addLevel("[Time].[(All)]").addMember("[Time].[All]", null);
		MemoryMetadata.Level years = time.addLevel("[Time].[Year]");
		MemoryMetadata.Level quarters = time.addLevel("[Time].[Quarter]");
		MemoryMetadata.Member y2023 = years.addMember("[Time].[2023]", all);
		MemoryMetadata.Member y2024 = years.addMember("[Time].[2024]", all);
		quarters.addMember("[Time].[2023].[Q1]", y2023);
		quarters.addMember("[Time].[2023].[Q2]", y2023);
		quarters.addMember("[Time].[2024].[Q1]", y2024);
	}

	/** A data set with column and row axes of two-element tuples and a slicer. */
	private static MemoryDataSet dataSet() {
		MemoryDataSet dataSet = new MemoryDataSet();
		// Axis 0 shows as Column, 1 as Row and -1 as Slicer. Tuples sharing a first element are
		// grouped under one node, as 2023 holds Q1 and Q2.
		dataSet.addAxis(0).addTuple("2023", "Q1").addTuple("2023", "Q2").addTuple("2024", "Q1");
		dataSet.addAxis(1).addTuple("Amount", "North").addTuple("Amount", "South").addTuple("Count", "North");
		dataSet.addAxis(-1).addTuple("All Products");
		return dataSet;
	}

	/** Walks the node as a JTree does, one line per node, indented one space per depth. */
	private static String walk(TreeNode node) {
		StringBuilder out = new StringBuilder();
		walk(node, "", out);
		return out.toString();
	}

	/**
	 * Depth-first recursion using only getChildCount and getChildAt, with node text from toString.
	 */
	private static void walk(TreeNode node, String indent, StringBuilder out) {
		out.append(indent).append(node).append('\n');
		for (int i = 0; i < node.getChildCount(); i++)
			walk(node.getChildAt(i), indent + " ", out);
	}

	@Test
	void cubeNodeListsDimensionsHierarchiesLevelsAndMembers() {
		assertEquals(SALES_TREE, walk(new CubeNode(cube)));
		assertEquals(SALES_TREE, walk(new CubeNode(metadata, "Sales")));

		// With the third argument true, the Time hierarchy also lists the (All) level, giving
		// three levels instead of two.
		TreeNode timeHierarchy = new CubeNode(cube, MetadataEntityTreeNode.DEFAULT_TREE, true).getChildAt(1).getChildAt(0);
		assertEquals(3, timeHierarchy.getChildCount());
		assertEquals("[Time].[(All)]", timeHierarchy.getChildAt(0).toString());

		// the threshold limits the members of a level, not the measures
		CubeNode limited = new CubeNode(cube);
		// A threshold of 1 keeps only the first member of each Time level, 2023 and [2023].[Q1],
		// while both measures stay.
		limited.setThreshold(1);
		assertEquals(SALES_TREE.replace("    [Time].[2024]\n", "")
				.replace("    [Time].[2023].[Q2]\n    [Time].[2024].[Q1]\n", ""), walk(limited));
	}

	@Test
	void memberTreeShowsOneLevelAndExpandsEachMember() {
		// MEMBER_TREE shows only the Year level of the hierarchy, with each member's child members
		// nested beneath it rather than a flat Quarter level.
		assertEquals("[Time]\n [Time].[Year]\n  [Time].[2023]\n   [Time].[2023].[Q1]\n   [Time].[2023].[Q2]\n"
				+ "  [Time].[2024]\n   [Time].[2024].[Q1]\n",
				walk(new HierarchyNode(time, MetadataEntityTreeNode.MEMBER_TREE)));
	}

	@Test
	void nodesLookedUpByUniqueNameFindTheirEntityOrAreDummies() {
		DimensionNode dimension = new DimensionNode(metadata, "Sales", "[Time]");
		HierarchyNode hierarchy = new HierarchyNode(metadata, "Sales", "[Time]");
		LevelNode level = new LevelNode(metadata, "Sales", "[Time].[Year]");
		// Each lookup takes the cube name and a unique name; a hierarchy here has the same unique
		// name as its dimension.
		MemberNode member = new MemberNode(metadata, "Sales", "[Time].[2023]", MetadataEntityTreeNode.MEMBER_TREE);
		MeasureNode measure = new MeasureNode(metadata, "Sales", "[Measures].[Amount]");
		assertEquals("[Time] [Time] [Time].[Year] [Time].[2023] [Measures].[Amount]",
				dimension + " " + hierarchy + " " + level + " " + member + " " + measure);
		// each shows the entity it found, not a dummy's name
		for (MetadataEntityTreeNode found : new MetadataEntityTreeNode[] { dimension, hierarchy, level, member, measure })
			assertNotNull(found.getUserObject());
		// Children of looked-up nodes come from the same metadata: the dimension's hierarchy, then
		// the hierarchy's first shown level (Year, not (All)). Next come the level's second member
		// and the member's two quarters.
		assertEquals("[Time]", dimension.getChildAt(0).toString());
		assertEquals("[Time].[Year]", hierarchy.getChildAt(0).toString());
		assertEquals("[Time].[2024]", level.getChildAt(1).toString());
		assertEquals(2, member.getChildCount());
		assertEquals("[Time].[2023].[Q2]", member.getChildAt(1).toString());
		// asked for a child before its count, a member builds its children once, in their places
		MemberNode expanded = new MemberNode(metadata, "Sales", "[Time].[2023]", MetadataEntityTreeNode.MEMBER_TREE);
		assertEquals("[Time].[2023].[Q2]", expanded.getChildAt(1).toString());
		assertEquals(2, Collections.list(expanded.children()).size());

		// a server may answer an unknown member with no members rather than an error
		MemoryMetadata answersNone = new MemoryMetadata() {
			public MemberInterface[] getMembers(Filter filter, int start, int count) {
				return new MemberInterface[0];
			}
		};
		// A missing cube, and each kind of missing name, give a dummy whose text is the requested
		// name.
		TreeNode[] dummies = { new CubeNode(metadata, "[Nope]"), new DimensionNode(metadata, "Sales", "[Nope]"),
				new HierarchyNode(metadata, "Sales", "[Nope]"), new LevelNode(metadata, "Sales", "[Nope]"),
				new MemberNode(metadata, "Sales", "[Nope]", MetadataEntityTreeNode.MEMBER_TREE),
				new MemberNode(answersNone, "Sales", "[Nope]", MetadataEntityTreeNode.MEMBER_TREE),
				new MeasureNode(metadata, "Sales", "[Nope]") };
		for (TreeNode dummy : dummies) {
			assertEquals("[Nope]", dummy.toString());
			assertEquals(0, dummy.getChildCount());
			assertFalse(dummy.children().hasMoreElements());
		}
	}

	@Test
	void levelWithAThresholdHasTheChildrenItCounts() {
		// At a threshold of 2, the quarters level lists 2 of its 3 members; the measures level, at
		// 1, still lists both measures.
		LevelNode quarters = new LevelNode(metadata, "Sales", "[Time].[Quarter]");
		LevelNode measures = new LevelNode(metadata, "Sales", "[Measures].[Measures]");
		quarters.setThreshold(2);
		measures.setThreshold(1);
		// as a JTree does: count first, then each child below the count
		StringBuilder shown = new StringBuilder();
		for (LevelNode level : new LevelNode[] { quarters, measures })
			for (int i = 0, count = level.getChildCount(); i < count; i++)
				shown.append(level.getChildAt(i)).append(' ');
		assertEquals("[Time].[2023].[Q1] [Time].[2023].[Q2] [Measures].[Amount] [Measures].[Count] ", shown.toString());
	}

	@Test
	void dataSetTreeShowsAxesAndNestedTupleElements() {
		assertEquals("Root\n Column\n  2023\n   Q1\n   Q2\n  2024\n   Q1\n"
				+ " Row\n  Amount\n   North\n   South\n  Count\n   North\n Slicer\n  All Products\n",
				walk(new OLAPDataTreeNode(dataSet())));
		// an axis with no tuples has no children
		MemoryDataSet empty = new MemoryDataSet();
		// An axis with no tuples still appears as a child of the root.
		empty.addAxis(0);
		assertEquals(0, new OLAPDataTreeNode(empty).getChildAt(0).getChildCount());
	}

	@Test
	void dataSetChildrenAreBuiltOnlyOnce() {
		// Fetching a grandchild first must not add extra children: afterwards the root still has
		// three axes and the 2023 node two quarters.
		OLAPDataTreeNode root = new OLAPDataTreeNode(dataSet());
		TreeNode year = root.getChildAt(0).getChildAt(0);
		assertEquals(3, Collections.list(root.children()).size());
		year.getChildAt(0);
		assertEquals(2, Collections.list(year.children()).size());
	}
}
