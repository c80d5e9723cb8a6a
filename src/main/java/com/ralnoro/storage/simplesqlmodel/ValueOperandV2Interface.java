package com.ralnoro.storage.simplesqlmodel;

import java.util.Locale;
import java.util.Map;

/**
 * A value operand that can be evaluated.
 * 
 * 
 */
public interface ValueOperandV2Interface extends ValueOperandInterface
{

   /**
    * Evaluates the operand as a boolean.
    * 
    * @param locale
    * @param contextMap
    * @return the operand as a boolean
    */
   public boolean evaluateOperandAsBoolean(Locale locale, Map contextMap);

   /**
    * Evaluates the operand.
    * 
    * @param locale
    * @param contextMap
    * @return the operand's value
    */
   public Object evaluateOperand(Locale locale, Map contextMap);

}
