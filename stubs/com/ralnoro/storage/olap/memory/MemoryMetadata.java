// Stand-in for the OLAP server's metadata access, which cannot be had here: an in-memory
// provider of cubes, dimensions, hierarchies, levels, members and measures built from the data it
// is given, answering the Filter lookups of MetadataInterface from that data.
package com.ralnoro.storage.olap.memory;

import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MeasureInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory OLAP metadata. Every entity is named by its unique name, which is also what its
 * toString() gives; an unknown name throws OLAPException.
 */
public class MemoryMetadata implements MetadataInterface {
	private final List<Cube> cubes = new ArrayList<Cube>();

	public Cube addCube(String name) {
		Cube cube = new Cube(this, name);
		cubes.add(cube);
		return cube;
	}

	public CubeInterface getCube(Filter filter) throws OLAPException {
		return findCube(filter);
	}

	public DimensionInterface getDimension(Filter filter) throws OLAPException {
		return find(findCube(filter).dimensions, filter.getUniqueDimensionName(), "dimension");
	}

	public HierarchyInterface getHierarchy(Filter filter) throws OLAPException {
		return find(findCube(filter).hierarchies(), filter.getUniqueHierarchyName(), "hierarchy");
	}

	public LevelInterface getLevel(Filter filter) throws OLAPException {
		return find(findCube(filter).levels(), filter.getUniqueLevelName(), "level");
	}

	public MeasureInterface getMeasure(Filter filter) throws OLAPException {
		return find(findCube(filter).measures, filter.getUniqueMeasureName(), "measure");
	}

	/**
	 * With a unique member name: that member, or its children for the children tree operator.
	 * Otherwise the members of the level named by the unique level name.
	 */
	public MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException {
		Cube cube = findCube(filter);
		List<Member> members;
		if (filter.getUniqueMemberName() != null) {
			Member member = find(cube.members(), filter.getUniqueMemberName(), "member");
			if (filter.getTreeOperator() == Filter.CHILDREN_TREE_OPERATOR)
				members = member.children;
			else {
				members = new ArrayList<Member>();
				members.add(member);
			}
		} else
			members = find(cube.levels(), filter.getUniqueLevelName(), "level").members;
		return slice(members, start, count).toArray(new MemberInterface[0]);
	}

	private Cube findCube(Filter filter) throws OLAPException {
		return find(cubes, filter.getCubeName(), "cube");
	}

	private static <T extends Entity> T find(List<T> entities, String uniqueName, String kind) throws OLAPException {
		for (T entity : entities)
			if (entity.uniqueName.equals(uniqueName))
				return entity;
		throw new OLAPException("Unknown " + kind + ": " + uniqueName);
	}

	/**
	 * The part of the list from start, count long (-1 for the rest), cut at the list's end.
	 */
	static <T> List<T> slice(List<T> list, int start, int count) {
		int from = Math.min(Math.max(start, 0), list.size());
		int to = (count == -1 ? list.size() : Math.min(from + count, list.size()));
		return list.subList(from, to);
	}

	/**
	 * An entity named by its unique name.
	 */
	public abstract static class Entity {
		final String uniqueName;

		Entity(String uniqueName) {
			this.uniqueName = uniqueName;
		}

		public String toString() {
			return uniqueName;
		}
	}

	public static class Cube extends Entity implements CubeInterface {
		private final MemoryMetadata metadata;
		private final List<Dimension> dimensions = new ArrayList<Dimension>();
		private final List<Measure> measures = new ArrayList<Measure>();

		Cube(MemoryMetadata metadata, String name) {
			super(name);
			this.metadata = metadata;
		}

		/**
		 * @param type the dimension type, 2 for the measures dimension
		 */
		public Dimension addDimension(String uniqueName, int type) {
			Dimension dimension = new Dimension(this, uniqueName, type);
			dimensions.add(dimension);
			return dimension;
		}

		public String getName() {
			return uniqueName;
		}

		public DimensionInterface[] getDimensions() {
			return dimensions.toArray(new DimensionInterface[0]);
		}

		public MeasureInterface[] getMeasures() {
			return measures.toArray(new MeasureInterface[0]);
		}

		private List<Hierarchy> hierarchies() {
			List<Hierarchy> all = new ArrayList<Hierarchy>();
			for (Dimension dimension : dimensions)
				all.addAll(dimension.hierarchies);
			return all;
		}

		private List<Level> levels() {
			List<Level> all = new ArrayList<Level>();
			for (Hierarchy hierarchy : hierarchies())
				all.addAll(hierarchy.levels);
			return all;
		}

		private List<Member> members() {
			List<Member> all = new ArrayList<Member>();
			for (Level level : levels())
				all.addAll(level.members);
			return all;
		}
	}

	public static class Dimension extends Entity implements DimensionInterface {
		private final Cube cube;
		private final int type;
		private final List<Hierarchy> hierarchies = new ArrayList<Hierarchy>();

		Dimension(Cube cube, String uniqueName, int type) {
			super(uniqueName);
			this.cube = cube;
			this.type = type;
		}

		/**
		 * @param structure the hierarchy structure, 2 and 3 for ragged ones
		 */
		public Hierarchy addHierarchy(String uniqueName, int structure) {
			Hierarchy hierarchy = new Hierarchy(this, uniqueName, structure);
			hierarchies.add(hierarchy);
			return hierarchy;
		}

		public HierarchyInterface[] getHierarchies() {
			return hierarchies.toArray(new HierarchyInterface[0]);
		}

		public int getType() {
			return type;
		}
	}

	public static class Hierarchy extends Entity implements HierarchyInterface {
		private final Dimension dimension;
		private final int structure;
		private final List<Level> levels = new ArrayList<Level>();

		Hierarchy(Dimension dimension, String uniqueName, int structure) {
			super(uniqueName);
			this.dimension = dimension;
			this.structure = structure;
		}

		/**
		 * Adds a level below the ones added before.
		 */
		public Level addLevel(String uniqueName) {
			Level level = new Level(this, uniqueName);
			levels.add(level);
			return level;
		}

		public LevelInterface[] getLevels() {
			return levels.toArray(new LevelInterface[0]);
		}

		public DimensionInterface getDimension() {
			return dimension;
		}

		public int getStructure() {
			return structure;
		}
	}

	public static class Level extends Entity implements LevelInterface {
		private final Hierarchy hierarchy;
		private final List<Member> members = new ArrayList<Member>();

		Level(Hierarchy hierarchy, String uniqueName) {
			super(uniqueName);
			this.hierarchy = hierarchy;
		}

		/**
		 * @param parent the member one level up, null for none
		 */
		public Member addMember(String uniqueName, Member parent) {
			Member member = new Member(this, uniqueName);
			members.add(member);
			if (parent != null)
				parent.children.add(member);
			return member;
		}

		/**
		 * Adds a measure to the cube, and the member that stands for it to this level.
		 */
		public Measure addMeasure(String uniqueName) {
			addMember(uniqueName, null);
			Measure measure = new Measure(uniqueName);
			hierarchy.dimension.cube.measures.add(measure);
			return measure;
		}

		public MemberInterface[] getMembers() {
			return getMembers(0, -1);
		}

		public MemberInterface[] getMembers(int start, int count) {
			return slice(members, start, count).toArray(new MemberInterface[0]);
		}

		public HierarchyInterface getHierarchy() {
			return hierarchy;
		}

		public CubeInterface getCube() {
			return hierarchy.dimension.cube;
		}
	}

	public static class Member extends Entity implements MemberInterface {
		private final Level level;
		private final List<Member> children = new ArrayList<Member>();

		Member(Level level, String uniqueName) {
			super(uniqueName);
			this.level = level;
		}

		public String getUniqueName() {
			return uniqueName;
		}

		public int getChildCount() {
			return children.size();
		}

		public LevelInterface getLevel() {
			return level;
		}

		public CubeInterface getCube() {
			return level.getCube();
		}

		public MetadataInterface getMetadata() {
			return level.hierarchy.dimension.cube.metadata;
		}
	}

	public static class Measure extends Entity implements MeasureInterface {
		Measure(String uniqueName) {
			super(uniqueName);
		}
	}
}
