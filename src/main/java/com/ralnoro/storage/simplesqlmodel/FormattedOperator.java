package com.ralnoro.storage.simplesqlmodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An operator that formats its operands into condition text by placing its
 * symbol between them, and evaluates them. The shared constants are the only
 * instances: AND and OR join conditions, the six comparisons compare two
 * values.
 * 
 * 
 */
public class FormattedOperator implements OperatorInterface, Evaluator
{

   private static final int KIND_AND = 0;

   private static final int KIND_OR = 1;

   private static final int KIND_EQUAL = 2;

   private static final int KIND_NOT_EQUAL = 3;

   private static final int KIND_LESS_THAN = 4;

   private static final int KIND_LESS_THAN_OR_EQUAL = 5;

   private static final int KIND_GREATER_THAN = 6;

   private static final int KIND_GREATER_THAN_OR_EQUAL = 7;

   public static final FormattedOperator AND_OPERATOR = new FormattedOperator(
         "AND", KIND_AND);

   public static final FormattedOperator OR_OPERATOR = new FormattedOperator(
         "OR", KIND_OR);

   public static final FormattedOperator EQUAL_OPERATOR = new FormattedOperator(
         "=", KIND_EQUAL);

   public static final FormattedOperator NOT_EQUAL_OPERATOR = new FormattedOperator(
         "<>", KIND_NOT_EQUAL);

   public static final FormattedOperator LESS_THAN_OPERATOR = new FormattedOperator(
         "<", KIND_LESS_THAN);

   public static final FormattedOperator LESS_THAN_OR_EQUAL_OPERATOR = new FormattedOperator(
         "<=", KIND_LESS_THAN_OR_EQUAL);

   public static final FormattedOperator GREATER_THAN_OPERATOR = new FormattedOperator(
         ">", KIND_GREATER_THAN);

   public static final FormattedOperator GREATER_THAN_OR_EQUAL_OPERATOR = new FormattedOperator(
         ">=", KIND_GREATER_THAN_OR_EQUAL);

   /** The text placed between two operands. */
   private final String symbol;

   private final int kind;

   /**
    * Constructor
    * 
    * @param symbol
    *           text placed between the operands
    * @param kind
    *           which operation this is
    */
   private FormattedOperator(String symbol, int kind)
   {
      this.symbol = symbol;
      this.kind = kind;
   }

   /**
    * Joins the operands' strings with this operator's symbol; for example
    * <code>amount &gt; 5.0</code>. A nested Expression is put in parentheses, so
    * an AND of two comparisons gives <code>(a &gt; 1.0) AND (b &lt; 2.0)</code>.
    * 
    * @see com.ralnoro.storage.simplesqlmodel.OperatorInterface#formatOperands(java.util.List,
    *      java.util.Map)
    */
   public String formatOperands(List operands, Map contextMap)
   {
      StringBuffer buffer = new StringBuffer();
      OperandInterface operand = null;
      for (int i = 0; i < operands.size(); i++)
      {
         if (i > 0)
         {
            buffer.append(' ');
            buffer.append(this.symbol);
            buffer.append(' ');
         }
         operand = (OperandInterface) operands.get(i);
         if (operand instanceof Expression)
         {
            buffer.append('(');
            buffer.append(operand.getOperandAsString(contextMap));
            buffer.append(')');
         }
         else
         {
            buffer.append(operand.getOperandAsString(contextMap));
         }
      }
      return buffer.toString();
   }

   /**
    * Gives a new list in which every ColumnOperand and ColumnInfo is replaced by
    * a value operand for the context map's value under the column's name. Other
    * operands are kept. A value that is already a value operand is used as it
    * is, a Boolean gives a BooleanOperand and a Number or null gives a
    * DoubleOperand (a column missing from the map holds null, which sorts first).
    * 
    * @param operands
    *           the operands to expand
    * @param contextMap
    *           map from column name to value
    * @return the expanded list
    */
   public List expandOperands(List operands, Map contextMap)
   {
      List expanded = new ArrayList(operands.size());
      Object operand = null;
      for (int i = 0; i < operands.size(); i++)
      {
         operand = operands.get(i);
         if (operand instanceof ColumnOperand)
         {
            operand = toValueOperand(contextMap
                  .get(((ColumnOperand) operand).getColumnName()));
         }
         else if (operand instanceof ColumnInfo)
         {
            operand = toValueOperand(contextMap.get(((ColumnInfo) operand)
                  .getName()));
         }
         expanded.add(operand);
      }
      return expanded;
   }

   /**
    * Makes the value operand for a value from the context map.
    */
   private static ValueOperandV2Interface toValueOperand(Object value)
   {
      if (value instanceof ValueOperandV2Interface)
      {
         return (ValueOperandV2Interface) value;
      }
      if (value instanceof Boolean)
      {
         return new BooleanOperand(((Boolean) value).booleanValue());
      }
      DoubleOperand doubleOperand = new DoubleOperand();
      // A non-Number value throws ClassCastException here.
      doubleOperand.setValue((null == value) ? null : Double
            .valueOf(((Number) value).doubleValue()));
      return doubleOperand;
   }

   /**
    * AND and OR fold every operand by its evaluateOperandAsBoolean. AND of no operands
    * is true, OR of none is false. A comparison compares the first operand with
    * the second.
    * 
    * @see com.ralnoro.storage.simplesqlmodel.Evaluator#evaluateOperandsAsBoolean(java.util.List,
    *      java.util.Locale, java.util.Map)
    */
   public boolean evaluateOperandsAsBoolean(
         List<ValueOperandV2Interface> operands, Locale locale, Map contextMap)
   {
      if (this.kind == KIND_AND || this.kind == KIND_OR)
      {
         boolean bResults = (this.kind == KIND_AND);
         boolean partialResult = false;
         for (ValueOperandV2Interface operand : operands)
         {
            partialResult = operand.evaluateOperandAsBoolean(locale, contextMap);
            bResults = (this.kind == KIND_AND) ? (bResults && partialResult)
                  : (bResults || partialResult);
         }
         return bResults;
      }

      int comparison = operands.get(0).compareTo(operands.get(1), locale);
      switch (this.kind)
      {
         case KIND_EQUAL:
            return comparison == 0;
         case KIND_NOT_EQUAL:
            return comparison != 0;
         case KIND_LESS_THAN:
            return comparison < 0;
         case KIND_LESS_THAN_OR_EQUAL:
            return comparison <= 0;
         case KIND_GREATER_THAN:
            return comparison > 0;
         default:
            return comparison >= 0;
      }
   }

   /**
    * The result is a boxed Boolean.
    * 
    * @see com.ralnoro.storage.simplesqlmodel.Evaluator#evaluateOperands(java.util.List,
    *      java.util.Locale, java.util.Map)
    */
   public Object evaluateOperands(List<ValueOperandV2Interface> operands,
         Locale locale, Map contextMap)
   {
      return Boolean.valueOf(this.evaluateOperandsAsBoolean(operands, locale,
            contextMap));
   }

   /**
    * Gives the operator's symbol.
    */
   public String toString()
   {
      return this.symbol;
   }

}
