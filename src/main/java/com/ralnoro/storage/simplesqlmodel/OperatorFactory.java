package com.ralnoro.storage.simplesqlmodel;

/**
 * Maps the shared operators to the type strings they are persisted as.
 * 
 * 
 */
public class OperatorFactory
{

   /** Type strings, in the same order as OPERATORS. */
   private static final String[] TYPES = { "And", "Or", "Equal", "NotEqual",
         "LessThan", "LessThanOrEqual", "GreaterThan", "GreaterThanOrEqual" };

   private static final OperatorInterface[] OPERATORS = {
         FormattedOperator.AND_OPERATOR, FormattedOperator.OR_OPERATOR,
         FormattedOperator.EQUAL_OPERATOR, FormattedOperator.NOT_EQUAL_OPERATOR,
         FormattedOperator.LESS_THAN_OPERATOR,
         FormattedOperator.LESS_THAN_OR_EQUAL_OPERATOR,
         FormattedOperator.GREATER_THAN_OPERATOR,
         FormattedOperator.GREATER_THAN_OR_EQUAL_OPERATOR };

   private OperatorFactory()
   {
   }

   /**
    * Gets the shared operator for a type string.
    * 
    * @param type
    * @return the operator, or null if the type is unknown
    */
   public static OperatorInterface getOperatorByType(String type)
   {
      for (int i = 0; i < TYPES.length; i++)
      {
         if (TYPES[i].equals(type))
         {
            return OPERATORS[i];
         }
      }
      return null;
   }

   /**
    * Gets the type string of a shared operator.
    * 
    * @param operator
    * @return the type, or null if the operator is not one of the shared ones
    */
   public static String getOperatorType(OperatorInterface operator)
   {
      for (int i = 0; i < OPERATORS.length; i++)
      {
         if (OPERATORS[i] == operator)
         {
            return TYPES[i];
         }
      }
      return null;
   }

}
