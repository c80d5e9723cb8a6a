package com.ralnoro.storage.jdbc;

/**
 * Describes the Java mapping of one <CODE>java.sql.Types</CODE> code. The fields are read
 * directly by {@link JDBCDataTypeInfo}; any of them may be <CODE>null</CODE> when the type has no
 * such mapping.
 */
public class JDBCDataTypeDescription
{
	/**
	 * Default value of the Java mapping, or <CODE>null</CODE>
	 */
	public Object defaultValue;

	/**
	 * Java type name, e.g. "int" or "java.sql.Date"
	 */
	public String javaTypeName;

	/**
	 * JDBC type name, e.g. "INTEGER"
	 */
	public String jdbcTypeName;

	/**
	 * Part of a data bean accessor method name, e.g. "Int" for "getInt"
	 */
	public String dataBeanAccessMethodPart;

	/**
	 * Java class of the mapping, e.g. <CODE>Integer.TYPE</CODE>
	 */
	public Class javaClass;

	/**
	 * Constructor. Creates a description holding the given values.
	 * 
	 * @param defaultValue
	 *            default value of the Java mapping
	 * @param javaTypeName
	 *            Java type name
	 * @param jdbcTypeName
	 *            JDBC type name
	 * @param dataBeanAccessMethodPart
	 *            accessor method name part
	 * @param javaClass
	 *            Java class of the mapping
	 */
	public JDBCDataTypeDescription(Object defaultValue, String javaTypeName, String jdbcTypeName,
			String dataBeanAccessMethodPart, Class javaClass)
	{
		this.defaultValue = defaultValue;
		this.javaTypeName = javaTypeName;
		this.jdbcTypeName = jdbcTypeName;
		this.dataBeanAccessMethodPart = dataBeanAccessMethodPart;
		this.javaClass = javaClass;
	}
}
