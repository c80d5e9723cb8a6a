package com.ralnoro.storage.simplesqlmodel;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Evaluates a list of value operands.
 * 
 * 
 */
public interface Evaluator
{

   /**
    * Evaluates the operands as a boolean.
    * 
    * @param operands
    *           the operands to evaluate
    * @param locale
    * @param contextMap
    *           map from column name to value
    * @return the result
    */
   public boolean evaluateOperandsAsBoolean(
         List<ValueOperandV2Interface> operands, Locale locale, Map contextMap);

   /**
    * Evaluates the operands.
    * 
    * @param operands
    *           the operands to evaluate
    * @param locale
    * @param contextMap
    *           map from column name to value
    * @return the result
    */
   public Object evaluateOperands(List<ValueOperandV2Interface> operands,
         Locale locale, Map contextMap);

}
