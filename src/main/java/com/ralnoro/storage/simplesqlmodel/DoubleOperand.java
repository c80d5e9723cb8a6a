/*
 * Wraps a double literal as an operand whose value is held as a Double. It renders as text, counts
 * as false when null or zero, and orders against another DoubleOperand with null values sorting
 * first.
 */
package com.ralnoro.storage.simplesqlmodel;

import java.util.Locale;
import java.util.Map;

/**
 * This class encapsulates a literal <code>java.lang.Double</code> value.
 * 
 * 
 */
public class DoubleOperand extends BaseValueOperand
{

   /**
    * default constructor
    * 
    * 
    */
   public DoubleOperand()
   {
      this(0.0);
   }

   /**
    * double value constructor
    * 
    * @param value
    */
   public DoubleOperand(double value)
   {
      setValue(value);
   }


   public String getOperandAsString(Map contextMap)
   {
      // String concatenation renders the boxed value, so 2.5 gives "2.5", and a null value gives
      // "null".
      return this.getValue() + "";
   }

   public double getValueAsDouble()
   {
      // The stored value must be a Double here; any other type fails the cast.
      Double d = (Double) this.getValue();
      return d.doubleValue();
   }
   
   /**
    * Sets the value of value.
    * 
    * @param value the value to set
    */
   public void setValue(double value)
   {
      this.setValue(Double.valueOf(value));
   }

   /**
    * 
    * @see com.ralnoro.storage.simplesqlmodel.ValueOperandV2Interface#evaluateOperandAsBoolean(Locale, Map)
    */
   public boolean evaluateOperandAsBoolean(Locale locale, Map contextMap)
   {
      if (null == this.getValue())
      {
         return false;
      }
      else
      {
         // Zero counts as false and any other number as true. For example, 0.0 gives false and
         // -3.0 gives true.
         return (this.getValueAsDouble() != 0.0);
      }
   }

   public String getDefinitionElementName()
   {
      return "DoubleOperand";
   }

   public int compareTo(ValueOperandInterface operandToCompare, Locale locale)
   {
      // Null values sort before non-null ones, and two nulls are equal, so comparing null with 1.0
      // gives -1.
      if (this.getValue() == null && operandToCompare.getValue() == null)
      {
         return 0;
      }
      if (this.getValue() == null)
      {
         return -1;
      }
      if (operandToCompare.getValue() == null)
      {
         return 1;
      }
      Double thisDouble = this.getValueAsDouble();
      // The other operand must be a DoubleOperand; any other operand type fails the cast.
      Double thatDouble = ((DoubleOperand) operandToCompare).getValueAsDouble();
      return thisDouble.compareTo(thatDouble);
   }
   
   public String toString()
   {
      return this.getOperandAsString(null);
   }
   
}
