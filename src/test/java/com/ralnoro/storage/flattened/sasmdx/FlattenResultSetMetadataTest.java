/*
 * Checks that FlattenResultSetMetadata reports JDBC column metadata for a MemoryFlatDataSet,
 * mapping each DataType code to a java.sql.Types code, a type name and a Java class. The second
 * constructor argument selects a format: 0 and 2 give typed columns, and 1 reports every column as
 * a string. A format string array, when given, replaces the type names of the leading columns.
 * Closing the metadata closes the data set it wraps.
 */
package com.ralnoro.storage.flattened.sasmdx;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import com.ralnoro.iom.SASMDX.DataType;
import com.ralnoro.iom.SASMDX.MemoryFlatDataSet;

class FlattenResultSetMetadataTest
{
	/* One column per DataType 0 to 5, then an unknown one */
	private static MemoryFlatDataSet dataSet()
	{
		MemoryFlatDataSet ds = new MemoryFlatDataSet();
		for (int t = 0; t < 7; t++)
		{
			// Column t gets heading Heading t, name h t, width 10 + t and label Label t; the
			// seventh column uses code 42.
			ds.addColumn("Heading" + t, "h" + t, new DataType(t == 6 ? 42 : t), 10 + t, "Label" + t);
		}
		return ds;
	}

	@Test
	void describesColumnsByDataType() throws SQLException
	{
		// Codes 0 to 5 map to JAVA_OBJECT (2000), CHAR (1), DOUBLE (8), BIGINT (-5), SMALLINT (5)
		// and BOOLEAN (16); the seventh column falls back to CHAR and String.
		int[] types = { 2000, 1, 8, -5, 5, 16, 1 };
		String[] names = { "Unspecified", "String", "Double", "Long", "Short", "Boolean", "String" };
		String[] classes = { "java.lang.Object", "java.lang.String", "java.lang.Double", "java.lang.Long",
				"java.lang.Short", "java.lang.Boolean", "java.lang.String" };
		for (int format : new int[] { 0, 2 })
		{
			FlattenResultSetMetadata md = new FlattenResultSetMetadata(dataSet(), format, null);
			assertEquals(7, md.getColumnCount());
			for (int i = 1; i <= 7; i++)
			{
				assertEquals("h" + (i - 1), md.getColumnName(i));
				assertEquals("Label" + (i - 1), md.getColumnLabel(i));
				assertEquals(types[i - 1], md.getColumnType(i));
				assertEquals(names[i - 1], md.getColumnTypeName(i));
				assertEquals(classes[i - 1], md.getColumnClassName(i));
				// Display size is 0 for every column, whatever width the data set was given.
				assertEquals(0, md.getColumnDisplaySize(i));
			}
			// Looks up by heading and returns a 0-based position, unlike the 1-based column
			// numbers above: Heading2 is column 3 but gives 2.
			assertEquals(2, md.getColumnIndex("Heading2"));
		}
	}

	@Test
	void formattedValuesAreStrings() throws SQLException
	{
		FlattenResultSetMetadata md = new FlattenResultSetMetadata(dataSet(), 1, null);
		for (int i = 1; i <= 7; i++)
		{
			assertEquals(1, md.getColumnType(i));
			assertEquals("String", md.getColumnTypeName(i));
			assertEquals("java.lang.String", md.getColumnClassName(i));
		}
	}

	@Test
	void formatStringsReplaceTypeNames() throws SQLException
	{
		FlattenResultSetMetadata md = new FlattenResultSetMetadata(dataSet(), 0, new String[] { "F8.", "DOLLAR12.2" });
		assertEquals("F8.", md.getColumnTypeName(1));
		assertEquals("DOLLAR12.2", md.getColumnTypeName(2));
		// Column 3 lies beyond the two format strings, so it keeps its DataType code and name.
		assertEquals(8, md.getColumnType(3));
		assertEquals("Double", md.getColumnTypeName(3));
		assertEquals("Boolean", md.getColumnTypeName(6));
	}

	@Test
	void failingDataSetAndClose() throws SQLException
	{
		MemoryFlatDataSet ds = dataSet();
		// Calling close on the metadata closes the wrapped data set too.
		new FlattenResultSetMetadata(ds, 0, null).close();
		assertTrue(ds.isClosed());
		// A closed data set gives no column info.
		assertThrows(SQLException.class, () -> new FlattenResultSetMetadata(ds, 0, null));
	}
}
