/*
 * Checks the static lookups of JDBCDataTypeInfo. A known type gives its Java type name, JDBC name,
 * accessor name part, class and default value. OTHER is named but has no Java mapping, and NCHAR
 * gives null from every lookup.
 */
package com.ralnoro.storage.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;

import org.junit.jupiter.api.Test;

class JDBCDataTypeInfoTest
{
	/**
	 * Collects all five lookups for one code so a whole table row is compared in one assertion.
	 */
	private static Object[] row(int code)
	{
		return new Object[] { JDBCDataTypeInfo.getJavaType(code), JDBCDataTypeInfo.getJDBCTypeString(code),
				JDBCDataTypeInfo.getDataBeanAccessMethodPart(code), JDBCDataTypeInfo.getJavaClass(code),
				JDBCDataTypeInfo.getDefaultValue(code) };
	}

	@Test
	void lookupsReturnTheTableRowOrNull()
	{
		assertArrayEquals(new Object[] { "int", "INTEGER", "Int", int.class, 0 }, row(Types.INTEGER));
		assertArrayEquals(new Object[] { "java.sql.Date", "DATE", "Date", java.sql.Date.class, null }, row(Types.DATE));
		assertArrayEquals(new Object[] { null, "OTHER", null, null, null }, row(Types.OTHER));
		assertArrayEquals(new Object[] { null, null, null, null, null }, row(Types.NCHAR));
	}
}
