package com.ralnoro.storage.olap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers for OLAP data sets.
 */
public final class OLAPUtil {
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	private OLAPUtil() {
	}

	/**
	 * Returns the tuple elements found at a level of the given tuples, one element per run of
	 * consecutive tuples whose element at that level has the same name, in tuple order. The
	 * element returned for a run is the one of its first tuple. Levels are counted in element
	 * spans: with spans 1 and 2, level 0 is the first element and levels 1 and 2 are the second.
	 * A tuple with no element at the level ends the current run and gives nothing.
	 * @param level the level, counted in spans from 0
	 * @param tuples the tuples, in axis order
	 * @param distinct true to return a name only once even when its runs are not consecutive
	 * @param max the most elements to return, -1 for all
	 */
	public static TupleElementInterface[] getTupleElementsForLevel(int level, TupleInterface[] tuples, boolean distinct,
			int max) throws OLAPException {
		List<TupleElementInterface> result = new ArrayList<TupleElementInterface>();
		Set<String> seen = new HashSet<String>();
		String runName = null;
		boolean inRun = false;
		for (int i = 0; i < tuples.length && (max == -1 || result.size() < max); i++) {
			TupleElementInterface element = getElementAtLevel(tuples[i], level);
			if (element == null) {
				inRun = false;
				continue;
			}
			String name = element.getName();
			if (inRun && (runName == null ? name == null : runName.equals(name)))
				continue;
			inRun = true;
			runName = name;
			if (!distinct || seen.add(name))
				result.add(element);
		}
		return result.toArray(new TupleElementInterface[result.size()]);
	}

	/**
	 * Returns the element of the tuple whose spans cover the level, or null when the tuple is
	 * not that deep.
	 */
	private static TupleElementInterface getElementAtLevel(TupleInterface tuple, int level) throws OLAPException {
		TupleElementInterface[] elements = tuple.getElements(0, -1);
		int position = 0;
		for (int i = 0; i < elements.length; i++) {
			position += elements[i].getSpan();
			if (level < position)
				return elements[i];
		}
		return null;
	}
}
