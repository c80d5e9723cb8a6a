// Stand-in for an OLAP data set of the OLAP server, which cannot be had here: an in-memory data
// set whose axes hold the tuples it is given, each element named and spanning one level.
package com.ralnoro.storage.olap.memory;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory OLAP data set; it is its own result set metadata.
 */
public class MemoryDataSet implements OLAPDataSetInterface, ResultSetMetadataInterface {
	private final List<Axis> axes = new ArrayList<Axis>();

	/**
	 * @param axisNumber -1 for the slicer, 0 for columns, 1 for rows
	 */
	public Axis addAxis(int axisNumber) {
		Axis axis = new Axis(axisNumber);
		axes.add(axis);
		return axis;
	}

	public ResultSetMetadataInterface getResultSetMetadata() {
		return this;
	}

	public AxisInterface[] getAxes(int start, int count) {
		return MemoryMetadata.slice(axes, start, count).toArray(new AxisInterface[0]);
	}

	public static class Axis implements AxisInterface {
		private final int axisNumber;
		private final List<Tuple> tuples = new ArrayList<Tuple>();

		Axis(int axisNumber) {
			this.axisNumber = axisNumber;
		}

		/**
		 * Adds a tuple at the next coordinate, one element per name.
		 */
		public Axis addTuple(String... names) {
			tuples.add(new Tuple(this, tuples.size(), names));
			return this;
		}

		public int getAxisNumber() {
			return axisNumber;
		}

		public int getTupleCount() {
			return tuples.size();
		}

		public TupleInterface[] getTuples(int start, int count) {
			return MemoryMetadata.slice(tuples, start, count).toArray(new TupleInterface[0]);
		}
	}

	public static class Tuple implements TupleInterface {
		private final Axis axis;
		private final int coordinate;
		private final List<TupleElement> elements = new ArrayList<TupleElement>();

		Tuple(Axis axis, int coordinate, String[] names) {
			this.axis = axis;
			this.coordinate = coordinate;
			for (int i = 0; i < names.length; i++)
				elements.add(new TupleElement(this, i, names[i]));
		}

		public AxisInterface getAxis() {
			return axis;
		}

		public TupleElementInterface[] getElements(int start, int count) {
			return MemoryMetadata.slice(elements, start, count).toArray(new TupleElementInterface[0]);
		}

		/**
		 * True when the other tuple has the same names as this one at indexes 0 to last.
		 */
		private boolean sharesElements(Tuple other, int last) {
			if (other.elements.size() <= last)
				return false;
			for (int i = 0; i <= last; i++)
				if (!elements.get(i).name.equals(other.elements.get(i).name))
					return false;
			return true;
		}
	}

	public static class TupleElement implements TupleElementInterface {
		private final Tuple tuple;
		private final int index;
		private final String name;

		TupleElement(Tuple tuple, int index, String name) {
			this.tuple = tuple;
			this.index = index;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * The first coordinate of the run of neighbouring tuples that share this element and the
		 * ones before it.
		 */
		public int getMinimumCoordinate() {
			int c = tuple.coordinate;
			while (c > 0 && tuple.sharesElements(tuple.axis.tuples.get(c - 1), index))
				c--;
			return c;
		}

		/**
		 * The last coordinate of that run.
		 */
		public int getMaximumCoordinate() {
			int c = tuple.coordinate;
			while (c < tuple.axis.tuples.size() - 1 && tuple.sharesElements(tuple.axis.tuples.get(c + 1), index))
				c++;
			return c;
		}

		public TupleInterface getTuple() {
			return tuple;
		}

		public int getTupleElementIndex() {
			return index;
		}

		/**
		 * Each element given by name takes up one level of the tuple.
		 */
		public int getSpan() {
			return 1;
		}
	}
}
