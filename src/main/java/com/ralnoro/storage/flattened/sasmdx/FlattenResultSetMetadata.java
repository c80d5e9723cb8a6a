/*
 * Serves JDBC column metadata for a flat data set. At construction it fetches every column's
 * headings, data types and labels in one GetColumnInfo_3 call and caches them as per-column lists
 * keyed by zero-based index. Each list holds its properties at the fixed positions named by the
 * index constants, and the getters read those positions after turning the caller's one-based
 * column number into that key. The cell value format chosen at construction decides which SQL
 * type, type name and class each column reports, and a per-column format string, when given,
 * replaces the type name. Properties the data set doesn't supply are answered with fixed values.
 */
package com.ralnoro.storage.flattened.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASMDX.DataType;
import com.ralnoro.iom.SASMDX.DataTypeSeqHolder;
import com.ralnoro.iom.SASMDX.IFlatDataSet;
import com.ralnoro.iom.SASMDX.IFlatDataSet_1_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class implements java.sql.ResultSetMetaData and is
 * used by the metaData object. It takes in a FlatDataSet object
 * and gets the info from there. 
 */
@SASScope( "ALL" )
public class FlattenResultSetMetadata implements java.sql.ResultSetMetaData {

    /**
     * constructor. The flatdataset parameter contains information
     * about the metadata.
     */
    @SASScope
    public FlattenResultSetMetadata (IFlatDataSet flatDataSet, int cellValueFormat, String[] formatStrings)
    throws java.sql.SQLException
    {
        // The cell value format must be stored before initializeColumnInfo runs, because
        // initDataTypeInfo reads it to choose each column's types.
        _flatDataSet = flatDataSet;
        this.cellValueFormat = cellValueFormat;
        initializeColumnInfo(formatStrings);
    }

    // convenience constants
    @SASScope
    public static final String RB_KEY = "FlattenResultSetMetadata.";
    /**
     * Positions inside each column's list. initializeColumnInfo must add entries in exactly this
     * order, since List.add at an index beyond the current size throws.
     */
    private static int COLUMN_INDEX = 0;
    private static int LONG_HEADING = 1;
    private static int SHORT_HEADING = 2;
    private static int DATA_TYPE = 3;
    private static int COLUMN_TYPE = 4;
    private static int COLUMN_TYPE_NAME = 5;
    private static int COLUMN_CLASS_NAME = 6;
    private static int MAX_SIZE = 7;
    private static int COLUMN_LABEL = 8;
    private static int COLUMN_FORMAT = 9;

    // cellValueFormat: 0 = raw values, 1 = formatted values, 2 = formatted and raw values
    private int cellValueFormat;
    private IFlatDataSet _flatDataSet;

    /**
     * Maps the zero-based column index, boxed as an Integer, to that column's property list, in
     * column order.
     */
    private LinkedHashMap columnList;
    /**
     * Stays -1 until initializeColumnInfo sets it to the number of headings returned; getList
     * treats -1 as the sign that columns are not loaded yet.
     */
    private int numCols = -1;

    
    /**
     * 
     * Initialize information about the columns in the flat dataset.
     * Each column has a list which contains each property of that column.
     * That is created here and stored in a global list to be accessed later
     * by other methods in this class.
     * @param formatStrings format strings per column, may be null
     * 
     * @method private
     */
    private void initializeColumnInfo(String[] formatStrings) throws java.sql.SQLException
    {
        try {
            StringSeqHolder heading = new StringSeqHolder();
            StringSeqHolder shortHeading = new StringSeqHolder();
            DataTypeSeqHolder dataTypes = new DataTypeSeqHolder();
            LongSeqHolder maxSize = new LongSeqHolder();
            StringSeqHolder label = new StringSeqHolder();

            ((IFlatDataSet_1_2)_flatDataSet).GetColumnInfo_3(0, -1, heading, shortHeading, dataTypes
                                                                   ,maxSize, label);
            // The heading array's length sets the column count, and the other holders are read at
            // the same index, so they must be at least as long.
            numCols = heading.value.length;
            columnList = new LinkedHashMap(numCols);
            for (int i=0; i < numCols; i++) {
                List columnInfo = new ArrayList(9);
                Integer colIndex = i;
                // Each add below appends at the list's current size, matching its constant: 0
                // index, 1 long heading, 2 short heading, 3 data type. initDataTypeInfo then fills
                // positions 4 to 6.
                columnInfo.add(COLUMN_INDEX, colIndex);
                columnInfo.add(heading.value[i]);
                columnInfo.add(SHORT_HEADING, shortHeading.value[i]);
                
                columnInfo.add(DATA_TYPE, dataTypes.value[i]);
                columnInfo = initDataTypeInfo(columnInfo);
                // The display size is stored as 0, so getColumnDisplaySize reports 0 for every
                // column.
                columnInfo.add(MAX_SIZE, 0);

                columnInfo.add(COLUMN_LABEL, label.value[i]);
                // The format string goes at position 9 only when one exists for this column. With
                // three columns and two format strings, the third column's list stops at size 9.
                if (formatStrings != null)  {
	                if (i < formatStrings.length) {
		                columnInfo.add(COLUMN_FORMAT, formatStrings[i]);
	                }         	
                }
                columnList.put(colIndex, columnInfo);
            }
        }
        catch (Exception e) {
            // Any failure is reported as an SQLException with no message or cause. This includes a
            // data set that is not an IFlatDataSet_1_2 and so fails the cast.
            throw new java.sql.SQLException();
        }
    }

    private List getList(int colIndex) throws java.sql.SQLException
    {
        // Columns are loaded without format strings if they are not loaded yet. Callers pass
        // JDBC's one-based column number, so column 1 is looked up under key 0. Returns null for
        // numbers outside 1 to numCols.
        if (numCols == -1) initializeColumnInfo(null);
        Integer ci = colIndex - 1;
        // access by map key, assumes colIndex is 1 to n.
        if(columnList.containsKey(ci)) {
        	return (List) columnList.get(ci);
        }
        return null;
    }

    private List getList(String name) throws java.sql.SQLException
    {
        if (numCols == -1) initializeColumnInfo(null);
        // Scans the columns in order and returns the first whose list has any element equal to the
        // name. A match on the long heading, short heading, label or format string all count.
        Iterator iter = columnList.values().iterator();
        while(iter.hasNext()) {
        	List list = (List) iter.next();
        	if (list.contains(name)) return list;
        }
        return null;
    }

    public void close() {
        try {
            // Any exception from closing the data set is printed and swallowed, so close never
            // fails the caller.
            _flatDataSet.Close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    //######ResultSetMetaData interface methods.

    @Override
    public String getSchemaName (int i) throws java.sql.SQLException
    {
        return null;
    }

    @Override
    public boolean isSearchable(int i) throws java.sql.SQLException
    {
        return true;
    }

    @Override
    public int getPrecision (int i) throws java.sql.SQLException
    {
        return 0;
    }

    @Override
    public boolean isAutoIncrement(int i) throws java.sql.SQLException
    {
        return false;
    }

    @Override
    public boolean isWritable(int i) throws java.sql.SQLException
    {
        return false;
    }

    @Override
    public String getCatalogName (int i) throws java.sql.SQLException
    {
        return null;
    }

    @Override
    public int getColumnDisplaySize (int i) throws java.sql.SQLException
    {
        List list = getList(i);
        return (Integer) list.get(MAX_SIZE);
    }

    @Override
    public String getColumnName(int i) throws java.sql.SQLException
    {
        List list = getList(i);
        return (String) list.get(SHORT_HEADING);
    }

    @Override
    public String getTableName(int i) throws java.sql.SQLException
    {
        return null;
    }


    @Override
    public boolean isDefinitelyWritable(int i)
    throws java.sql.SQLException
    {
        return false;
    }

    @Override
    public String getColumnTypeName (int i)
    throws java.sql.SQLException
    {
        List list = getList(i);
        // A list longer than COLUMN_FORMAT holds a format string, which then replaces the type
        // name set by initDataTypeInfo.
        if (list.size() > COLUMN_FORMAT) return (String) list.get(COLUMN_FORMAT);
        else  return (String) list.get(COLUMN_TYPE_NAME);
    }

    @Override
    public boolean isCaseSensitive(int i) throws java.sql.SQLException
    {
        return true;
    }

    @Override
    public boolean isReadOnly(int i) throws java.sql.SQLException
    {
        return true;
    }

    @Override
    public int getScale (int i) throws java.sql.SQLException
    {

        return 0;
    }

    @Override
    public boolean isSigned(int i) throws java.sql.SQLException
    {
        return true;
    }

    @Override
    public int isNullable(int i) throws java.sql.SQLException
    {
        // 0 is the value of ResultSetMetaData.columnNoNulls.
        return 0;
    }

    @Override
    public boolean isCurrency(int i) throws java.sql.SQLException
    {
        return false;
    }
    
    @Override
    public int getColumnCount()
    throws java.sql.SQLException
    {
        // Set at construction from the heading count.
        return numCols;
    }
    /**
     * getColumnClassName
     */
    @Override
    public String getColumnClassName (int i)
    throws java.sql.SQLException
    {
        List list = getList(i);
        return (String) list.get(COLUMN_CLASS_NAME);
    }

    /**
     * getColumnLabel
     */
    @Override
    public String getColumnLabel (int i)
    throws java.sql.SQLException
    {
        List list = getList(i);
        return (String) list.get(COLUMN_LABEL);
    }

    /**
     * getColumnType
     */
    @Override
    public int getColumnType (int i)
    throws java.sql.SQLException
    {
        List list = getList(i);
        return (Integer) list.get(COLUMN_TYPE);
    }

	/**
	 * Reports no wrapped interfaces: unwrap returns null and isWrapperFor returns false.
	 */
	public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
		return false;
	}

    public int getColumnIndex(String name) throws java.sql.SQLException
    {
        List list = getList(name);
        // Returns the stored zero-based index, unlike the one-based numbers the other getters
        // take; for the first column this is 0.
        return (Integer) list.get(COLUMN_INDEX);
    }

    
    //Will modify information in the colInfo list as per the cell value format.
    private List initDataTypeInfo (List colInfo) {
        
        DataType dt = (DataType)colInfo.get(DATA_TYPE);
        // With formatted values only (format 1), each column is described as a CHAR String
        // whatever its data type. Formats 0 and 2 map the data type code instead, so code 2
        // becomes Types.DOUBLE with class java.lang.Double.
        if (cellValueFormat == 1) {
            colInfo.add(COLUMN_TYPE, java.sql.Types.CHAR);
            colInfo.add(COLUMN_TYPE_NAME, "String");
            colInfo.add(COLUMN_CLASS_NAME, "java.lang.String");
        }
        else {
            switch (dt.value()) {
                case 0 :
                    colInfo.add(COLUMN_TYPE, java.sql.Types.JAVA_OBJECT);
                    colInfo.add(COLUMN_TYPE_NAME, "Unspecified");
                    colInfo.add(COLUMN_CLASS_NAME, "java.lang.Object");
                    break;
                case 1: 
                    colInfo.add(COLUMN_TYPE, java.sql.Types.CHAR);
                    colInfo.add(COLUMN_TYPE_NAME, "String");
                    colInfo.add(COLUMN_CLASS_NAME, "java.lang.String");
                    break;
                case 2: 
                    colInfo.add(COLUMN_TYPE, java.sql.Types.DOUBLE);
                    colInfo.add(COLUMN_TYPE_NAME, "Double");
                    colInfo.add(COLUMN_CLASS_NAME, "java.lang.Double");
                    break;
                case 3: 
                    colInfo.add(COLUMN_TYPE, java.sql.Types.BIGINT);
                    colInfo.add(COLUMN_TYPE_NAME, "Long");
                    colInfo.add(COLUMN_CLASS_NAME, "java.lang.Long");
                    break;
                case 4: 
                    colInfo.add(COLUMN_TYPE, java.sql.Types.SMALLINT);
                    colInfo.add(COLUMN_TYPE_NAME, "Short");
                    colInfo.add(COLUMN_CLASS_NAME, "java.lang.Short");
                    break;
                case 5: 
                    colInfo.add(COLUMN_TYPE, java.sql.Types.BOOLEAN);
                    colInfo.add(COLUMN_TYPE_NAME, "Boolean");
                    colInfo.add(COLUMN_CLASS_NAME, "java.lang.Boolean");
                    break;
                // Any data type code outside 0 to 5 is described as a String.
                default: 
                    colInfo.add(COLUMN_TYPE, java.sql.Types.CHAR);
                    colInfo.add(COLUMN_TYPE_NAME, "String");
                    colInfo.add(COLUMN_CLASS_NAME, "java.lang.String");
                    break;
            }
        }
        // The same list is returned after being extended in place to size 7.
        return colInfo;
    }
}
