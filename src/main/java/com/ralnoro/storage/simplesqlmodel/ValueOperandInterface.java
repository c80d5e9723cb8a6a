package com.ralnoro.storage.simplesqlmodel;

import java.util.Locale;

/**
 * An operand that holds a value.
 * 
 * 
 */
public interface ValueOperandInterface
{

   /**
    * Gets the value.
    * 
    * @return the value, may be null
    */
   public Object getValue();

   /**
    * Compares this operand's value with the value of another operand.
    * 
    * @param operandToCompare
    *           the operand to compare with
    * @param locale
    *           the locale of the comparison
    * @return a negative number, zero or a positive number when this value is
    *         less than, equal to or greater than the other one
    */
   public int compareTo(ValueOperandInterface operandToCompare, Locale locale);

}
