package com.ralnoro.storage.jdbc;

import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * Static lookup from java.sql.Types codes to type descriptions, shared by all callers and built on
 * first use. Each public lookup returns null for a code that is not in the table.
 */
public class JDBCDataTypeInfo
{
	/**
	 * Type descriptions keyed by <CODE>java.sql.Types</CODE> value
	 */
	protected static Hashtable typeInfo;

	/*
	 * ============================================== Private type info methods
	 */
	/* Initializes our internal type information tables */
	protected static synchronized void initTypeInfo()
	{
		// The table is built once; later calls return immediately.
		if (typeInfo != null)
		{
			return;
		}

		// Holds one entry per type put below, 28 in all. The argument is only an initial capacity.
		typeInfo = new Hashtable(28);

		typeInfo.put(new Integer(java.sql.Types.ARRAY), new JDBCDataTypeDescription(null, "java.sql.Array", "ARRAY",
				"Array", java.sql.Array.class));
		typeInfo.put(new Integer(java.sql.Types.BIGINT), new JDBCDataTypeDescription(new Long(0), "long", "BIGINT",
				"Long", Long.TYPE));
		typeInfo.put(new Integer(java.sql.Types.BINARY), new JDBCDataTypeDescription(null, "byte[]", "BINARY",
				"ByteArray", byte[].class));
		typeInfo.put(new Integer(java.sql.Types.BIT), new JDBCDataTypeDescription(Boolean.FALSE, "boolean", "BIT",
				"Boolean", Boolean.TYPE));
		typeInfo.put(new Integer(java.sql.Types.BLOB), new JDBCDataTypeDescription(null, "java.sql.Blob", "BLOB",
				"Blob", java.sql.Blob.class));
		typeInfo.put(new Integer(java.sql.Types.CHAR), new JDBCDataTypeDescription(null, "String", "CHAR", "String",
				String.class));
		typeInfo.put(new Integer(java.sql.Types.CLOB), new JDBCDataTypeDescription(null, "java.sql.Clob", "CLOB",
				"Clob", java.sql.Clob.class));
		typeInfo.put(new Integer(java.sql.Types.DATE), new JDBCDataTypeDescription(null, "java.sql.Date", "DATE",
				"Date", java.sql.Date.class));
		typeInfo.put(new Integer(java.sql.Types.DECIMAL), new JDBCDataTypeDescription(null, "java.math.BigDecimal",
				"DECIMAL", "BigDecimal", BigDecimal.class));
		typeInfo.put(new Integer(java.sql.Types.DISTINCT), new JDBCDataTypeDescription(null, null, "DISTINCT",
				"Distinct", null));
		typeInfo.put(new Integer(java.sql.Types.DOUBLE), new JDBCDataTypeDescription(new Double(0), "double", "DOUBLE",
				"Double", Double.TYPE));
		// FLOAT maps to double, the same as DOUBLE, which matches how JDBCDataAccessor reads FLOAT
		// columns with getDouble.
		typeInfo.put(new Integer(java.sql.Types.FLOAT), new JDBCDataTypeDescription(new Double(0), "double", "FLOAT",
				"Double", Double.TYPE));
		typeInfo.put(new Integer(java.sql.Types.INTEGER), new JDBCDataTypeDescription(new Integer(0), "int", "INTEGER",
				"Int", Integer.TYPE));
		typeInfo.put(new Integer(java.sql.Types.JAVA_OBJECT), new JDBCDataTypeDescription(null, "Object", "OBJECT",
				"Object", Object.class));
		typeInfo.put(new Integer(java.sql.Types.LONGVARBINARY), new JDBCDataTypeDescription(null, "byte[]",
				"LONGVARBINARY", "ByteArray", byte[].class));
		typeInfo.put(new Integer(java.sql.Types.LONGVARCHAR), new JDBCDataTypeDescription(null, "String",
				"LONGVARCHAR", "String", String.class));
		// The entries for DISTINCT, NULL and OTHER carry no Java type name and no class, so
		// getJavaType and getJavaClass return null for them, the same as for an unknown code.
		typeInfo.put(new Integer(java.sql.Types.NULL), new JDBCDataTypeDescription(null, null, "NULL", "Null", null));
		typeInfo.put(new Integer(java.sql.Types.NUMERIC), new JDBCDataTypeDescription(null, "java.math.BigDecimal",
				"NUMERIC", "BigDecimal", BigDecimal.class));
		typeInfo.put(new Integer(java.sql.Types.OTHER), new JDBCDataTypeDescription(null, null, "OTHER", null, null));
		typeInfo.put(new Integer(java.sql.Types.REAL), new JDBCDataTypeDescription(new Float(0), "float", "REAL",
				"Float", Float.TYPE));
		typeInfo.put(new Integer(java.sql.Types.REF), new JDBCDataTypeDescription(null, "java.sql.Ref", "REF", "Ref",
				java.sql.Ref.class));
		typeInfo.put(new Integer(java.sql.Types.SMALLINT), new JDBCDataTypeDescription(new Short((short) 0), "short",
				"SMALLINT", "Short", Short.TYPE));
		typeInfo.put(new Integer(java.sql.Types.STRUCT), new JDBCDataTypeDescription(null, "java.sql.Struct",
				"STRUCT", "Struct", java.sql.Struct.class));
		typeInfo.put(new Integer(java.sql.Types.TIME), new JDBCDataTypeDescription(null, "java.sql.Time", "TIME",
				"Time", java.sql.Time.class));
		typeInfo.put(new Integer(java.sql.Types.TIMESTAMP), new JDBCDataTypeDescription(null, "java.sql.Timestamp",
				"TIMESTAMP", "Timestamp", java.sql.Timestamp.class));
		typeInfo.put(new Integer(java.sql.Types.TINYINT), new JDBCDataTypeDescription(new Byte((byte) 0), "byte",
				"TINYINT", "Byte", Byte.TYPE));
		typeInfo.put(new Integer(java.sql.Types.VARBINARY), new JDBCDataTypeDescription(null, "byte[]", "VARBINARY",
				"ByteArray", byte[].class));
		typeInfo.put(new Integer(java.sql.Types.VARCHAR), new JDBCDataTypeDescription(null, "String", "VARCHAR",
				"String", String.class));
	}

	/**
	 * Returns, as an <CODE>Object</CODE>, the default value associated with the
	 * Java language mapping of the specified database data type
	 * 
	 * @param typeNumber
	 *            the database data type, as a <CODE>java.sql.Types</CODE> value
	 */
	public static Object getDefaultValue(int typeNumber)
	{
		initTypeInfo();
		Object result;
		// A null result means either an unknown code or a known type with no default object. Only
		// the numeric and BIT entries are given one, e.g. BIGINT gives Long 0 and BIT gives
		// Boolean.FALSE.
		if (typeInfo.containsKey(new Integer(typeNumber)) == true)
		{
			JDBCDataTypeDescription info = (JDBCDataTypeDescription) typeInfo.get(new Integer(typeNumber));
			result = info.defaultValue;
		}
		else
		{
			result = null;
		}
		return result;
	}

	/**
	 * Returns, as a <CODE>String</CODE>, the Java language type mapping of the
	 * specified database data type.
	 * 
	 * @param typeNumber
	 *            the database data type, as a <CODE>java.sql.Types</CODE> value
	 */
	public static String getJavaType(int typeNumber)
	{
		initTypeInfo();
		String result;
		if (typeInfo.containsKey(new Integer(typeNumber)) == true)
		{
			JDBCDataTypeDescription info = (JDBCDataTypeDescription) typeInfo.get(new Integer(typeNumber));
			result = info.javaTypeName;
		}
		else
		{
			result = null;
		}
		return result;
	}

	/**
	 * Returns, as a <CODE>String</CODE>, the "JDBC type name" of the specified
	 * type.
	 * 
	 * @param typeNumber
	 *            the database data type, as a <CODE>java.sql.Types</CODE> value
	 */
	public static String getJDBCTypeString(int typeNumber)
	{
		initTypeInfo();
		String result;
		if (typeInfo.containsKey(new Integer(typeNumber)) == true)
		{
			JDBCDataTypeDescription info = (JDBCDataTypeDescription) typeInfo.get(new Integer(typeNumber));
			result = info.jdbcTypeName;
		}
		else
		{
			result = null;
		}
		return result;
	}

	/**
	 * Returns the part of a data bean accessor method name that corresponds to
	 * the specified type, suitable for concatenation to "get" or "set", for
	 * example "String", "Int" or "Byte".
	 * 
	 * @param typeNumber
	 *            the database data type, as a <CODE>java.sql.Types</CODE> value
	 * @return the accessor method part, or <CODE>null</CODE> if none is known
	 */
	public static String getDataBeanAccessMethodPart(int typeNumber)
	{
		// For example, INTEGER gives "Int" and BIGINT gives "Long", so "get" plus the part yields
		// "getInt" or "getLong". OTHER has no part and returns null.
		initTypeInfo();
		String result;
		if (typeInfo.containsKey(new Integer(typeNumber)) == true)
		{
			JDBCDataTypeDescription info = (JDBCDataTypeDescription) typeInfo.get(new Integer(typeNumber));
			result = info.dataBeanAccessMethodPart;
		}
		else
		{
			result = null;
		}
		return result;
	}

	/**
	 * Returns, as a <CODE>Class</CODE>, the Java language type mapping of the
	 * specified database data type.
	 * 
	 * @param typeNumber
	 *            the database data type, as a <CODE>java.sql.Types</CODE> value
	 */
	public static Class getJavaClass(int typeNumber)
	{
		// Primitive-mapped types give the primitive class, e.g. BIGINT gives long.class, while
		// getDefaultValue for BIGINT returns a Long object.
		initTypeInfo();
		Class result;
		if (typeInfo.containsKey(new Integer(typeNumber)) == true)
		{
			JDBCDataTypeDescription info = (JDBCDataTypeDescription) typeInfo.get(new Integer(typeNumber));
			result = info.javaClass;
		}
		else
		{
			result = null;
		}
		return result;
	}
}
