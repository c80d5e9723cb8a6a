package com.ralnoro.storage.simplesqlmodel;

import java.util.Locale;
import java.util.Map;

/**
 * This class encapsulates a literal <code>java.lang.Boolean</code> value.
 * 
 * 
 */
public class BooleanOperand extends BaseValueOperand
{

   /**
    * default constructor
    * 
    * 
    */
   public BooleanOperand()
   {
      // The default is false, not null, as DoubleOperand defaults to 0.0.
      this(false);
   }

   /**
    * boolean value constructor
    * 
    * @param value
    */
   public BooleanOperand(boolean value)
   {
      setValue(Boolean.valueOf(value));
   }

   public String getOperandAsString(Map contextMap)
   {
      // A null value renders as the text "null".
      return this.getValue() + "";
   }

   public boolean getValueAsBoolean()
   {
      // This throws if the value was set through setValue(Object) to a non-Boolean, or to null.
      Boolean b = (Boolean) this.getValue();
      return b.booleanValue();
   }

   /**
    * A null value is false, as in BaseValueOperand; else the operand's own value.
    * 
    * @see com.ralnoro.storage.simplesqlmodel.ValueOperandV2Interface#evaluateOperandAsBoolean(Locale, Map)
    */
   public boolean evaluateOperandAsBoolean(Locale locale, Map contextMap)
   {
      return (null != this.getValue() && this.getValueAsBoolean());
   }

   public String getDefinitionElementName()
   {
      return "BooleanOperand";
   }

   /**
    * Null values sort first and two nulls compare equal. The other operand must be a
    * BooleanOperand. false sorts before true.
    */
   public int compareTo(ValueOperandInterface operandToCompare, Locale locale)
   {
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
      return Boolean.compare(this.getValueAsBoolean(),
            ((BooleanOperand) operandToCompare).getValueAsBoolean());
   }

   public String toString()
   {
      return this.getOperandAsString(null);
   }

}
