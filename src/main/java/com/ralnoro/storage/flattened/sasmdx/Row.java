package com.ralnoro.storage.flattened.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASMDX.DataType;
import com.ralnoro.storage.olap.OLAPUtil;

import java.util.Arrays;
import java.util.List;

/**
 * This class stores a row of cell values. This can be raw values or formatted values or both. Depending on what was requested
 * this class will store values and provide methods to get that value (e.g. getFormattedValues(int startPos, int numberOfValues)
 */
@SASScope
class Row {
    int index;  // row index, not used now
    int cellValueFormat;
    List formattedList;  // list of formatted values
    List rawList;  // list of raw values
    int [] dataTypes;

    // cellValueFormat: 0 = raw values, 1 = formatted values, 2 = formatted and raw values
    public Row(int index,            // row index
               int cellValueFormat,  // INTEGER format constant
               String [] formatted,  // formatted values
               int [] dataTypes,     // data types corresponding to the formatted values.
               List rawList) {       // raw values, just store this as a list of Object.
        this.index = index;
        // Arrays.asList gives a fixed-size view backed by the formatted array. Changes to that
        // array show through, and a null array throws NullPointerException.
        this.formattedList = Arrays.asList(formatted);
        this.cellValueFormat = cellValueFormat;
        this.dataTypes = dataTypes;
        this.rawList = rawList;
    }

    // the DataType array is not stored
    public Row(int index,            // row index
            int cellValueFormat,  // INTEGER format constant
            String [] formatted,  // formatted values
            DataType [] dataTypes,     // data types corresponding to the formatted values.
            List rawList) {       // raw values, just store this as a list of Object.
     // This constructor leaves the dataTypes field null.
     this.index = index;
     this.formattedList = Arrays.asList(formatted);
     this.cellValueFormat = cellValueFormat;
     this.rawList = rawList;
        }
    
    // start position is 1 based.
    Object[] getValues(int startPos, int count)
    {
        // Raw values are kept only for formats 0 and 2. Other formats get an empty array.
        if (cellValueFormat == 0 ||
            cellValueFormat == 2) {
            // For example, startPos 1 and count 3 give subList(0, 3), the first three values. A
            // range past the end throws IndexOutOfBoundsException.
            return rawList.subList(startPos - 1, startPos + count - 1).toArray();
        }
        return OLAPUtil.EMPTY_OBJECT_ARRAY;
    }

    // start position is 1 based.
    String[] getFormattedValues(int startPos, int count)
    {
        if (cellValueFormat == 1 ||
            cellValueFormat == 2) {
            // toArray with an empty String[] allocates a String[] of the right length, which is
            // what makes the cast valid.
            return (String[]) formattedList.subList(startPos - 1, startPos + count - 1).toArray(OLAPUtil.EMPTY_STRING_ARRAY);
        }

        return OLAPUtil.EMPTY_STRING_ARRAY;
    }
}
