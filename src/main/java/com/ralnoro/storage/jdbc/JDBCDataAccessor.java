package com.ralnoro.storage.jdbc;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads and updates rows of one JDBC query through client-visible property names. It holds the
 * connection, a primary statement that runs both the query and updates, an optional secondary
 * statement, the current result set, and a map from each property name to a cached column
 * descriptor array. The column type and index in that map come from the result set that was
 * current when the map was set.
 */
public class JDBCDataAccessor
{
	/* Base name of the resource bundle resource */
	public static final String RB_KEY = "JDBCDataAccessor.";
	
	/**
	 * The Connection associated with this JDBCDataAccessor.
	 */
	protected Connection dataSource;

	/**
	 * Statement that will be used to access the database
	 */
	protected Statement statement;

	/**
	 * Secondary statement that can be used to access database.
	 */
	protected Statement secondaryStatement;

	/**
	 * ResultSet that will be used to access the data
	 */
	protected ResultSet results;

	/**
	 * Map that maps 1. the names used by clients of this JDBCDataAccessor to 2.
	 * the corresponding database table column names, along with 3. cached type
	 * information and column index information.
	 * 
	 * <P>
	 * The keys in this map are client-visible, unique property names. Their
	 * associated values are of the object array type, and consist of the
	 * following elements. These elements should be accessed using the indexes
	 * of the static fields named <CODE>PROPERTYMAP_PROPERTY_NAME</CODE>,
	 * <code>PROPERTYMAP_COLUMN_NAME</code>, etc. in this class:
	 * <UL>
	 * <LI><CODE>PROPERTYMAP_PROPERTY_NAME</CODE>
	 * <LI><CODE>PROPERTYMAP_COLUMN_NAME</CODE>
	 * <LI><CODE>PROPERTYMAP_COLUMN_TYPE</CODE>
	 * <LI><CODE>PROPERTYMAP_COLUMN_INDEX</CODE>
	 * </UL>
	 */
	protected HashMap propertyMap;

	/**
	 * Query statement for this database result set.
	 */
	protected String queryStatement;

	/**
	 * Update statement for this database result set.
	 */
	protected String updateStatement;

	/**
	 * The location in each "property map Object array" in a
	 * <CODE>propertyMap</CODE> entry where the property name can be found as a
	 * <CODE>java.lang.String</CODE>.
	 */
	public static int PROPERTYMAP_PROPERTY_NAME;

	/**
	 * The location in each "property map Object array" in a
	 * <CODE>propertyMap</CODE> entry where the column name can be found as a
	 * <CODE>java.lang.String</CODE>.
	 */
	public static int PROPERTYMAP_COLUMN_NAME;

	/**
	 * The location in each "property map Object array" in a
	 * <CODE>propertyMap</CODE> entry where cached column type information can
	 * be found as an <CODE>Integer</CODE>.
	 */
	public static int PROPERTYMAP_COLUMN_TYPE;

	/**
	 * The location in each "property map Object array" in a
	 * <CODE>propertyMap</CODE> entry where cached column index information can
	 * be found as an <CODE>Integer</CODE>.
	 */
	public static int PROPERTYMAP_COLUMN_INDEX;

	/**
	 * The location in each "property map Object array" in a
	 * <CODE>propertyMap</CODE> entry where this JDBCDataAccessor may store
	 * information needed to help internal operations.
	 */
	public static int PROPERTYMAP_JDBCDATAACCESSOR_FUTURES;

	/**
	 * The location within each "property map Object array" in a
	 * <CODE>propertyMap</CODE> entry where subclasses may start caching
	 * additional helpful information.
	 */
	public static int PROPERTYMAP_USERBASE;

	/**
	 * Fixed slot layout of every property map array. setPropertyMap(Object[][]) builds arrays of
	 * exactly five slots, 0 through 4. A subclass storing data from PROPERTYMAP_USERBASE onward
	 * must supply longer arrays through setPropertyMap(HashMap).
	 */
	static
	{
		PROPERTYMAP_PROPERTY_NAME = 0;
		PROPERTYMAP_COLUMN_NAME = 1;
		PROPERTYMAP_COLUMN_TYPE = 2;
		PROPERTYMAP_COLUMN_INDEX = 3;
		PROPERTYMAP_JDBCDATAACCESSOR_FUTURES = 4;

		/*
		 * This is the place where each subclass of this JDBCDataAccessor should
		 * start its PROPERTYMAP index counting from.
		 */
		PROPERTYMAP_USERBASE = 5;
	}

	/*
	 * ============================================== Constructor methods
	 */
	/**
	 * Constructor. Creates a <CODE>JDBCDataAccessor</CODE>.
	 */
	public JDBCDataAccessor()
	{
	}

	/**
	 * Constructor. Creates a closed <CODE>JDBCDataAccessor</CODE>.
	 * 
	 * @param ds
	 *            {@link Connection} to the database
	 */
	public JDBCDataAccessor(Connection ds)
	{
		// Only stores the connection. No statement or result set exists until init or executeQuery
		// runs.
		this.dataSource = ds;
	}

	/**
	 * Constructor. Creates an unopened <CODE>JDBCDataAccessor</CODE> with the
	 * specified query string.
	 * 
	 * @param ds
	 *            {@link Connection} to the database
	 * @param queryStmt
	 *            query to be used initially
	 */
	public JDBCDataAccessor(Connection ds, String queryStmt)
	{
		this(ds);
		queryStatement = queryStmt;
	}

	/**
	 * Constructor. Creates an unopened <CODE>JDBCDataAccessor</CODE> with the
	 * specified query string and update statement.
	 * 
	 * @param ds
	 *            {@link Connection} to the database
	 * @param queryStmt
	 *            query to be used initially
	 * @param updateStmt
	 *            update statement to be used initially
	 */
	public JDBCDataAccessor(Connection ds, String queryStmt, String updateStmt)
	{
		this(ds, queryStmt);
		updateStatement = updateStmt;
	}

	/* ============================================== */
	/*
	 * ============================================= "Get/Set" methods for
	 * JDBCDataAccessor object fields
	 */
	/**
	 * Set the connection to be used
	 */
	public void setDataSource(Connection ds) throws SQLException
	{
		// The handles are cleared after closing so that the next init() sees no statement and
		// creates one on the new connection, rather than reusing one from the old connection. If
		// close() throws, the old connection stays in place.
		this.close();
		this.statement = null;
		this.secondaryStatement = null;
		this.results = null;
		this.dataSource = ds;
	}

	/**
	 * Return the connection in use
	 */
	public Connection getDataSource()
	{
		return dataSource;
	}

	/**
	 * Sets the primary <CODE>Statement</CODE>, closing the current result set
	 * and statement.
	 * 
	 * @param stmnt
	 * @throws SQLException
	 */
	public void setStatement(Statement stmnt) throws SQLException
	{
		// The result set is closed before the statement that produced it. The new statement is not
		// executed here, so results stays null until a query runs.
		if (this.results != null)
		{
			this.results.close();
		}
		this.results = null;
		if (this.statement != null)
		{
			this.statement.close();
		}
		this.statement = stmnt;
	}

	/**
	 * Gets the statement used for this DataAccessor
	 * 
	 * @return the primary statement
	 */
	public Statement getStatement()
	{
		return statement;
	}

	/**
	 * Sets the secondary <CODE>Statement</CODE>, closing the current one.
	 * 
	 * @param stmnt
	 * @throws SQLException
	 */
	public void setSecondaryStatement(Statement stmnt) throws SQLException
	{
		// Only the secondary statement is replaced. The primary statement and the result set are
		// untouched.
		if (this.secondaryStatement != null)
		{
			this.secondaryStatement.close();
		}
		this.secondaryStatement = stmnt;
	}

	public Statement getSecondaryStatement()
	{
		return secondaryStatement;
	}

	/**
	 * Sets the result set, closing the current one.
	 * 
	 * @param resultsHandle
	 * @throws SQLException
	 */
	public void setResults(ResultSet resultsHandle) throws SQLException
	{
		if (this.results != null)
		{
			this.results.close();
		}
		// The property map is not refreshed, so cached column indexes and types still describe the
		// previous result set's layout.
		this.results = resultsHandle;
	}

	/**
	 * Gets the result set for the current query
	 * 
	 * @return Current ResultSet
	 */
	public ResultSet getResults()
	{
		return results;
	}

	/**
	 * Sets the query statement that will be used for this JDBCDataAccessor.
	 */
	public void setQueryStatement(String queryStatementParam)
	{
		this.queryStatement = queryStatementParam;
	}

	/**
	 * Gets the query statement that will be used for this JDBCDataAccessor.
	 * 
	 * @return query statement
	 */
	public String getQueryStatement()
	{
		return queryStatement;
	}

	/**
	 * Sets the update statement that will be used for this JDBCDataAccessor.
	 */
	public void setUpdateStatement(String updateStatementParam)
	{
		this.updateStatement = updateStatementParam;
	}

	/**
	 * Gets the update statement for this JDBCDataAccessor.
	 * 
	 * @return update statement
	 */
	public String getUpdateStatement()
	{
		return updateStatement;
	}

	/**
	 * Returns the propertyMap
	 * 
	 * @return the propertyMap
	 */
	public HashMap getPropertyMap()
	{
		return propertyMap;
	}

	/**
	 * Sets the propertyMap, refreshing the cached column information of each
	 * entry.
	 * 
	 * @param hm
	 *            the propertyMap
	 * @throws SQLException
	 */
	public void setPropertyMap(HashMap hm) throws SQLException
	{
		// Each descriptor is refreshed against the current result set, so a query must already
		// have run; with results null this throws NullPointerException. Descriptors are changed in
		// place. If a column name is not in the result set, the SQLException leaves propertyMap
		// unchanged while some entries of hm are already updated.
		Iterator iter = hm.keySet().iterator();
		while (iter.hasNext())
		{
			setColumnInfo((Object[]) hm.get(iter.next()));
		}
		propertyMap = hm;
	}

	/**
	 * Sets the propertyMap.
	 * 
	 * This method will convert an array of properties and column names to the
	 * internal HashMap format.
	 * 
	 * @param propertyMapParam
	 * 
	 * @throws SQLException
	 */
	public void setPropertyMap(Object[][] propertyMapParam) throws SQLException
	{
		// The old map is dropped before the loop, so a failure partway leaves a map holding only
		// the entries processed so far. A repeated property name replaces the earlier entry.
		propertyMap = new HashMap();
		for (int i = 0; i < propertyMapParam.length; i++)
		{
			// Only the first two elements of each row are read: the property name and the column
			// name. Slots 2 to 4 start as null, -1 and null. setColumnInfo then fills slots 2 and
			// 3, which needs a result set from an earlier query.
			Object[] columnInfo = { propertyMapParam[i][0],
					propertyMapParam[i][1], null, -1, null };
			setColumnInfo(columnInfo);
			propertyMap.put(columnInfo[PROPERTYMAP_PROPERTY_NAME], columnInfo);
		}
	}

	/* ============================================== */

	/**
	 * Creates the underlying <CODE>java.sql.Statement</CODE> with the given
	 * <I>type</I> and <I>concurrency</I> attributes and executes the query
	 * statement, unless a statement already exists.
	 * 
	 * <P>
	 * A <CODE>null</CODE> query statement is replaced by an empty string before
	 * it is executed.
	 * 
	 * @param resultsetType
	 *            resultset scrollability, e.g.
	 *            <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
	 * @param resultsetConcurrency
	 *            whether the resultset is updatable or read-only. Use
	 *            <code> ResultSet.CONCUR_UPDATABLE</code> or
	 *            <code>ResultSet.CONCUR_READ_ONLY</code>
	 * 
	 * @exception java.sql.SQLException
	 * 
	 * @see #init()
	 */
	public void init(int resultsetType, int resultsetConcurrency) throws SQLException
	{
		/*
		 * If a data source (JDBC connection) hasn't been supplied, throw an
		 * exception.
		 */
		if (this.dataSource == null)
		{
			// SQLState 08003 is the standard code for a connection that does not exist.
			throw new SQLException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "connNull.ex.txt"), "08003");
		}

		// Once a statement exists this does nothing, so a later call with a different type or
		// concurrency has no effect while that statement is kept. The statement is assigned before
		// executeQuery is called because executeQuery calls init() again whenever statement is
		// null.
		if (statement == null)
		{
			statement = dataSource.createStatement(resultsetType, resultsetConcurrency);

			if (queryStatement == null)
			{
				// The empty string is stored back into queryStatement, not only passed to the
				// driver.
				queryStatement = ""; /* Execute an empty query rather than null. */
			}
			executeQuery(queryStatement);
		}
	}

	/**
	 * Causes this <code>JDBCDataAccessor</code> to be initialized (and ready
	 * for accessor/mutator calls) with a forward-only, read-only result set.
	 * 
	 * @exception java.sql.SQLException
	 * 
	 * @see #init(int, int)
	 */
	public void init() throws SQLException
	{
		this.init(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Executes this <code>JDBCDataAccessor</code> query, initializing the
	 * statement first if needed.
	 * 
	 * @exception java.sql.SQLException
	 */
	public void executeQuery() throws SQLException
	{
		if (statement == null)
		{
			init();
		}
		// Executing again on the same statement closes its previous result set, as JDBC requires.
		// The property map is not refreshed here, so if the new query returns different columns,
		// call setPropertyMap again before reading or writing row values.
		results = statement.executeQuery(queryStatement);
	}

	/**
	 * Sets the query statement of this <code>JDBCDataAccessor</code> and
	 * executes it.
	 * 
	 * @exception java.sql.SQLException
	 */
	public void executeQuery(String queryStatementParam) throws SQLException
	{
		// The stored query is replaced before execution and stays replaced even if execution
		// throws.
		this.queryStatement = queryStatementParam;
		executeQuery();
	}

	/**
	 * Executes this <code>JDBCDataAccessor</code> update statement
	 * 
	 * @exception java.sql.SQLException
	 */
	public int executeUpdate() throws SQLException
	{
		if (statement == null)
		{
			init();
		}
		// This runs on the same primary statement as the query, so the JDBC statement closes the
		// current result set. Reading rows afterwards needs a new query.
		return statement.executeUpdate(updateStatement);
	}

	/**
	 * Executes the given update statement
	 * 
	 * @param updateStatementParam
	 *            the update statement
	 * 
	 * @exception java.sql.SQLException
	 */
	public int executeUpdate(String updateStatementParam) throws SQLException
	{
		// The stored update text is replaced before execution and stays replaced even if execution
		// throws.
		this.updateStatement = updateStatementParam;
		return executeUpdate();
	}

	/**
	 * Re-executes the current query statement.
	 * 
	 * @see #executeQuery()
	 * 
	 * @exception java.sql.SQLException
	 */
	public void resubmitQuery() throws SQLException
	{
		this.executeQuery();
	}

	/**
	 * Changes the current row of the <code>java.sql.ResultSet</code> by setting
	 * row property values according to the specified property names and
	 * values.
	 * 
	 * @param colNames
	 *            Property names identifying the database columns to modify
	 * @param values
	 *            Values that will be assigned to the specified database table
	 *            columns
	 * 
	 * @exception java.sql.SQLException
	 */
	public void setRowValues(String[] colNames, Object[] values) throws SQLException
	{
		// Mismatched lengths fail before any column is touched. Empty arrays change nothing.
		if (colNames.length != values.length)
		{
			throw new IllegalArgumentException();
		}

		for (int i = 0; i < colNames.length; i++)
		{
			// An unknown property name gives a null descriptor and a NullPointerException, after
			// earlier columns in this loop have already been changed.
			Object[] columnInfo = (Object[]) propertyMap.get(colNames[i]);

			/* Use cached info from the columnInfo structure */
			int colIndex = ((Integer) columnInfo[PROPERTYMAP_COLUMN_INDEX]).intValue();
			int colType = ((Integer) columnInfo[PROPERTYMAP_COLUMN_TYPE]).intValue();

			// This changes only the result set's current row. The change reaches the database only
			// when the caller calls updateRow on the result set. The value's class must match the
			// column type, as updateColumn requires.
			updateColumn(colIndex, colType, values[i]);
		}
	}

	/**
	 * Changes the current row of the <code>java.sql.ResultSet</code> by setting
	 * row property values to the values specified in the 2-row names/values
	 * array.
	 * 
	 * @param setterParam
	 *            Setter arguments, where <CODE>setterParam[0]</CODE> is a
	 *            <CODE>String[]</CODE> of property names, and
	 *            <CODE>setterParam[1][i]</CODE> is the value to assign to
	 *            property <CODE>setterParam[0][i]</CODE>
	 * 
	 * @exception java.sql.SQLException
	 */
	public void setRowValues(Object[][] setterParam) throws SQLException
	{
		// setterParam[0] must be an actual String[] instance, not an Object[] holding strings, or
		// the cast throws ClassCastException.
		setRowValues((String[]) setterParam[0], setterParam[1]);
	}

	/**
	 * Returns to the caller the values associated with the specified property
	 * names, in the order in which they are specified in the
	 * <CODE>columnNames</CODE> argument.
	 * 
	 * @param columnNames
	 *            Property names identifying the database table columns to
	 *            retrieve values from
	 * @return values of the database columns identified by the
	 *         <CODE>columnNames</CODE> argument
	 * 
	 * @exception java.sql.SQLException
	 */
	public Object[] getRowValues(String[] columnNames) throws SQLException
	{
		// Output order follows columnNames. A repeated name is read again and appears twice.
		Object[] values = new Object[columnNames.length];
		for (int i = 0; i < columnNames.length; i++)
		{
			Object[] columnInfo = (Object[]) propertyMap.get(columnNames[i]);

			/* Use cached info from the columnInfo structure */
			int colIndex = ((Integer) columnInfo[PROPERTYMAP_COLUMN_INDEX]).intValue();
			int colType = ((Integer) columnInfo[PROPERTYMAP_COLUMN_TYPE]).intValue();

			values[i] = getColumnValue(colType, colIndex);
		}
		return values;
	}

	/**
	 * Returns an array of arrays. For each property a 2-element array is
	 * returned: first a <CODE>String</CODE> of the property name, and second
	 * the column value.
	 * 
	 * @return array of property name/value pairs
	 * 
	 * @exception java.sql.SQLException
	 */
	public Object[][] getRowValues() throws SQLException
	{
		// Entry order follows HashMap iteration, which is unspecified and may differ from the
		// order in which the map was built.
		Object[][] resultValues = new Object[propertyMap.size()][2];

		Iterator iter = propertyMap.keySet().iterator();
		int count = 0;
		while (iter.hasNext())
		{
			/*
			 * Each entry holds the property name at index 0 and the column
			 * value at index 1.
			 */
			Object[] columnInfo = (Object[]) propertyMap.get(iter.next());
			// Property names must be String keys, or this cast throws ClassCastException.
			resultValues[count][0] = (String) columnInfo[PROPERTYMAP_PROPERTY_NAME];

			/* Use cached info from the columnInfo structure */
			int colIndex = ((Integer) columnInfo[PROPERTYMAP_COLUMN_INDEX]).intValue();
			int colType = ((Integer) columnInfo[PROPERTYMAP_COLUMN_TYPE]).intValue();

			resultValues[count][1] = getColumnValue(colType, colIndex);
			count++;
		}
		return resultValues;
	}

	/**
	 * Closes the result set and statements of this
	 * <CODE>JDBCDataAccessor</CODE>.
	 * 
	 * @exception java.sql.SQLException
	 */
	public void close() throws SQLException
	{
		// The result set is closed first, then the statements that may own it. Fields keep their
		// references after closing, and if one close throws, the remaining objects are left open.
		if (results != null)
		{
			results.close();
		}
		if (statement != null)
		{
			statement.close();
		}
		if (secondaryStatement != null)
		{
			secondaryStatement.close();
		}
	}

	/* ============================================== */

	/**
	 * This method retrieves and caches type information from the database for
	 * the specified column. The structure is an array of objects, as described
	 * in the documentation to <CODE>propertyMap</CODE>:
	 * 
	 * <UL>
	 * <LI><I>property name</I> Name of the object property.
	 * <LI><I>column name</I> Name of the database table column that is bound to
	 * that property
	 * <LI><I>column type</I> Column type (from information taken from the
	 * result set)
	 * <LI><I>column index</I> JDBC index of the column
	 * <LI><I>futures</I> Space for additional information
	 * </UL>
	 */
	protected void setColumnInfo(Object[] columnInfo) throws SQLException
	{
		// Needs a result set from an executed query. findColumn throws SQLException when the name
		// is not among the result columns. The index is 1-based, as JDBC column indexes are.
		int colIndex = results.findColumn((String) columnInfo[PROPERTYMAP_COLUMN_NAME]);
		ResultSetMetaData resultsMetaData = results.getMetaData();

		int SQLDataType = resultsMetaData.getColumnType(colIndex);

		/*
		 * Set or re-set the column type and the column index in the
		 * columnInfo data structure.
		 */
		columnInfo[PROPERTYMAP_COLUMN_TYPE] = SQLDataType;
		// Stored as autoboxed Integers, which the casts in getRowValues and setRowValues rely on.
		columnInfo[PROPERTYMAP_COLUMN_INDEX] = colIndex;
	}

	/**
	 * Returns the value of the given column in the current row. Unknown types
	 * yield <CODE>null</CODE>.
	 */
	protected Object getColumnValue(int SQLColumnType, int colIndex) throws SQLException
	{
		// Type codes are java.sql.Types values, e.g. 12 is VARCHAR and 4 is INTEGER. Primitive
		// getters return 0 or false for SQL NULL, so a NULL INTEGER column comes back as Integer
		// 0, while String, object and byte[] reads return null.
		Object value = null;

		/* Now read the current row's value from the result set. */
		if (SQLColumnType == Types.VARCHAR)
		{ /* VARCHAR */
			value = results.getString(colIndex);
		}
		else if (SQLColumnType == Types.DOUBLE)
		{ /* DOUBLE */
			// Boxed to Double. FLOAT below is read the same way, and REAL is read as Float.
			value = results.getDouble(colIndex);
		}
		else if (SQLColumnType == Types.ARRAY)
		{ /* ARRAY */
			value = results.getArray(colIndex);
		}
		else if (SQLColumnType == Types.BIGINT)
		{ /* BIGINT */
			value = results.getLong(colIndex);
		}
		else if (SQLColumnType == Types.BINARY)
		{ /* BINARY */
			value = results.getBytes(colIndex);
		}
		else if (SQLColumnType == Types.BIT)
		{ /* BIT */
			value = results.getBoolean(colIndex) ? Boolean.TRUE : Boolean.FALSE;
		}
		else if (SQLColumnType == Types.BLOB)
		{ /* BLOB */
			value = results.getBlob(colIndex);
		}
		else if (SQLColumnType == Types.CHAR)
		{ /* CHAR */
			value = results.getString(colIndex);
		}
		else if (SQLColumnType == Types.CLOB)
		{ /* CLOB */
			value = results.getClob(colIndex);
		}
		else if (SQLColumnType == Types.DATE)
		{ /* DATE */
			value = results.getDate(colIndex);
		}
		else if (SQLColumnType == Types.DECIMAL)
		{ /* DECIMAL */
			value = results.getBigDecimal(colIndex);
		}
		else if (SQLColumnType == Types.DISTINCT)
		/* DISTINCT */
		{
			// DISTINCT, NULL, OTHER and STRUCT columns cannot be read; they throw
			// IllegalStateException instead of returning null.
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeGetNotSupported.txt"));
		}
		else if (SQLColumnType == Types.FLOAT)
		{ /* FLOAT */
			value = results.getDouble(colIndex);
		}
		else if (SQLColumnType == Types.INTEGER)
		{ /* INTEGER */
			value = results.getInt(colIndex);
		}
		else if (SQLColumnType == Types.JAVA_OBJECT)
		{ /* Object */
			value = results.getObject(colIndex);
		}
		else if (SQLColumnType == Types.LONGVARBINARY)
		{ /* LONGVARBINARY */
			value = results.getBytes(colIndex);
		}
		else if (SQLColumnType == Types.LONGVARCHAR)
		{ /* LONGVARCHAR */
			value = results.getString(colIndex);
		}
		else if (SQLColumnType == Types.NULL)
		{ /* NULL */
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeGetNotSupported.txt"));
		}
		else if (SQLColumnType == Types.NUMERIC)
		{ /* NUMERIC */
			value = results.getBigDecimal(colIndex);
		}
		else if (SQLColumnType == Types.OTHER)
		{ /* OTHER */
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeGetNotSupported.txt"));
		}
		else if (SQLColumnType == Types.REAL)
		{ /* REAL */
			value = results.getFloat(colIndex);
		}
		else if (SQLColumnType == Types.REF)
		{ /* REF */
			value = results.getRef(colIndex);
		}
		else if (SQLColumnType == Types.SMALLINT)
		{ /* SMALLINT */
			value = results.getShort(colIndex);
		}
		else if (SQLColumnType == Types.STRUCT)
		{ /* STRUCT */
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeGetNotSupported.txt"));
		}
		else if (SQLColumnType == Types.TIME)
		{ /* TIME */
			value = results.getTime(colIndex);
		}
		else if (SQLColumnType == Types.TIMESTAMP)
		{ /* TIMESTAMP */
			value = results.getTimestamp(colIndex);
		}
		else if (SQLColumnType == Types.TINYINT)
		{ /* TINYINT */
			value = results.getByte(colIndex);
		}
		else if (SQLColumnType == Types.VARBINARY)
		{ /* VARBINARY */
			value = results.getBytes(colIndex);
		}
		return value;
	}

	/**
	 * Called by <CODE>setRowValues</CODE> to change the value of a column in
	 * the current row of the underlying SQL ResultSet, using the matching
	 * <code>java.sql.ResultSet</code> <code>updateXXX</code> method. Unknown
	 * types are ignored.
	 * 
	 * @param colIndex
	 *            JDBC index of the column
	 * @param colType
	 *            <CODE>java.sql.Types</CODE> value of the column
	 * @param value
	 *            the value to assign to the column
	 * @throws SQLException
	 */
	protected void updateColumn(int colIndex, int colType, Object value) throws SQLException
	{
		/* Now set the current row's value in the result set. */
		if (colType == Types.VARCHAR)
		{ /* VARCHAR */
			// Each value must be the exact wrapper class for its column, e.g. Double for DOUBLE
			// and FLOAT, Float for REAL, Short for SMALLINT. Another class throws
			// ClassCastException, and null for a primitive-typed column throws
			// NullPointerException. Codes not listed are skipped without error.
			results.updateString(colIndex, (String) value);
		}
		else if (colType == Types.DOUBLE)
		{ /* DOUBLE */
			results.updateDouble(colIndex, ((Double) value).doubleValue());
		}
		else if (colType == Types.ARRAY)
		{ /* ARRAY */
			// ARRAY, BLOB, CLOB and REF columns can be read but not written here; they throw, as
			// DISTINCT, NULL, OTHER and STRUCT do.
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeUpdateNotSupported.txt"));
		}
		else if (colType == Types.BIGINT)
		{ /* BIGINT */
			results.updateLong(colIndex, ((Long) value).longValue());
		}
		else if (colType == Types.BINARY)
		{ /* BINARY */
			results.updateBytes(colIndex, (byte[]) value);
		}
		else if (colType == Types.BIT)
		{ /* BIT */
			results.updateBoolean(colIndex, ((Boolean) value).booleanValue());
		}
		else if (colType == Types.BLOB)
		/* BLOB */
		{
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeUpdateNotSupported.txt"));
		}
		else if (colType == Types.CHAR)
		{ /* CHAR */
			results.updateString(colIndex, (String) value);
		}
		else if (colType == Types.CLOB)
		{ /* CLOB */
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeUpdateNotSupported.txt"));
		}
		else if (colType == Types.DATE)
		{ /* DATE */
			results.updateDate(colIndex, (java.sql.Date) value);
		}
		else if (colType == Types.DECIMAL)
		{ /* DECIMAL */
			results.updateBigDecimal(colIndex, (BigDecimal) value);
		}
		else if (colType == Types.DISTINCT)
		{ /* DISTINCT */
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeUpdateNotSupported.txt"));
		}
		else if (colType == Types.FLOAT)
		{ /* FLOAT */
			// Expects Double, which matches what getColumnValue returns for FLOAT, so a value that
			// was read can be written back unchanged.
			results.updateDouble(colIndex, ((Double) value).doubleValue());
		}
		else if (colType == Types.INTEGER)
		{ /* INTEGER */
			results.updateInt(colIndex, ((Integer) value).intValue());
		}
		else if (colType == Types.JAVA_OBJECT)
		{ /* Object */
			results.updateObject(colIndex, value);
		}
		else if (colType == Types.LONGVARBINARY)
		{ /* LONGVARBINARY */
			results.updateBytes(colIndex, (byte[]) value);
		}
		else if (colType == Types.LONGVARCHAR)
		{ /* LONGVARCHAR */
			results.updateString(colIndex, (String) value);
		}
		else if (colType == Types.NULL)
		{ /* NULL */
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeUpdateNotSupported.txt"));
		}
		else if (colType == Types.NUMERIC)
		{ /* NUMERIC */
			results.updateBigDecimal(colIndex, (BigDecimal) value);
		}
		else if (colType == Types.OTHER)
		{ /* OTHER */
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeUpdateNotSupported.txt"));
		}
		else if (colType == Types.REAL)
		{ /* REAL */
			results.updateFloat(colIndex, ((Float) value).floatValue());
		}
		else if (colType == Types.REF)
		{ /* REF */
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeUpdateNotSupported.txt"));
		}
		else if (colType == Types.SMALLINT)
		{ /* SMALLINT */
			results.updateShort(colIndex, ((Short) value).shortValue());
		}
		else if (colType == Types.STRUCT)
		{ /* STRUCT */
			throw new IllegalStateException(RB.getStringResource(JDBCDataAccessor.RB_KEY, "JDBCTypeUpdateNotSupported.txt"));
		}
		else if (colType == Types.TIME)
		{ /* TIME */
			results.updateTime(colIndex, (java.sql.Time) value);
		}
		else if (colType == Types.TIMESTAMP)
		{ /* TIMESTAMP */
			results.updateTimestamp(colIndex, (java.sql.Timestamp) value);
		}
		else if (colType == Types.TINYINT)
		{ /* TINYINT */
			results.updateByte(colIndex, ((Byte) value).byteValue());
		}
		else if (colType == Types.VARBINARY)
		{ /* VARBINARY */
			results.updateBytes(colIndex, (byte[]) value);
		}
	}
}
