/*
 * Loads one text full of malformed lines into a PropertyMap, then checks the error handling and
 * the queries over indexed and nested names. A bare name[i] counts as indexed, while a name
 * continued past the bracket, such as n[0].p, counts as nested, and the two are queried
 * separately.
 */
package com.ralnoro.storage.editableproperties;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertyMapTest
{
	@Test
	void loadCountsLogsErrorsAndQueriesAnswer() throws Exception
	{
		LogCapture log = LogCapture.capture();
		String text = "a=1\na=2\nnoequals\nb=\\u00zz\nc=\\u12\nd=end\\\n"
				+ "arr[2]=y\narr[0]=x\narr[01]=z\nn[3].p=3\nn[0].p=1\nn[0].q=2\nq.Name=s\nName[1]=t\nFirstName=u\n";
		PropertyMap map = new PropertyMap();
		// load returns the error count, here 5: the duplicate a (the first value is kept), the
		// line with no equals sign, two short unicode escapes, and the trailing backslash. Each
		// error is logged with its 1-based line number.
		assertEquals(5, map.load(new StringReader(text)));
		assertEquals(List.of(
				LogCapture.msg("PropertyMap.DuplicatePropertyIgnored.fmt.log", "\"a\"", 2),
				LogCapture.msg("PropertyMap.InvalidLineIgnored.fmt.log", 3),
				LogCapture.msg("PropertyMap.IncompleteUnicodeEscape.fmt.log", 4, "\\u00"),
				LogCapture.msg("PropertyMap.IncompleteUnicodeEscape.fmt.log", 5, "\\u12"),
				LogCapture.msg("PropertyMap.IncompleteEscape.fmt.log", 6)), log.lines);
		assertEquals("1", map.getProperty("a"));
		assertFalse(map.containsProperty("noequals"));
		// A bad escape is kept as literal text rather than decoded, and a dangling backslash stays
		// at the end of the value.
		assertEquals("\\u00zz", map.getProperty("b"));
		assertEquals("\\u12", map.getProperty("c"));
		assertEquals("end\\", map.getProperty("d"));
		// Empty input gives -1, which differs from the 0 of an error-free load.
		assertEquals(-1, new PropertyMap().load(new StringReader("")));

		assertEquals("y", map.getProperty("arr", 2));
		assertNull(map.getProperty("arr", 1));
		// Indexes come back as 2 then 0, and arr[01] is not counted. n has only nested entries, so
		// it has no plain indexes.
		assertArrayEquals(new int[] {2, 0}, map.getPropertyIndexes("arr"));
		assertNull(map.getPropertyIndexes("n"));
		int[] nestedIndexes = map.getNestedPropertyIndexes("n");
		// Sorted before comparing so that the order of the nested indexes is not relied on.
		Arrays.sort(nestedIndexes);
		assertArrayEquals(new int[] {0, 3}, nestedIndexes);
		PropertyMap n0 = map.getNestedProperties("n", 0);
		assertEquals("1", n0.getProperty("p"));
		assertEquals("2", n0.getProperty("q"));
		assertFalse(n0.containsProperty("n[3].p"));
		assertEquals("s", map.getNestedProperties("q").getProperty("Name"));
		assertNull(map.getNestedProperties("arr"));
		assertTrue(map.containsIndexedProperty("arr"));
		assertFalse(map.containsIndexedProperty("n"));
		// The suffix is the last name part with its index dropped, so FirstName does not match
		// Name.
		String[] byName = map.getPropertiesBySuffix("Name");
		Arrays.sort(byName);
		assertArrayEquals(new String[] {"Name[1]", "q.Name"}, byName);
		assertNull(map.getPropertiesBySuffix("Missing"));
		assertEquals("b", map.getPropertySuffix("a[0].b[2]"));
		assertEquals("Name", map.getPropertySuffix("Name"));
	}
}
