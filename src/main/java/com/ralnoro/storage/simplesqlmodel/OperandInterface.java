package com.ralnoro.storage.simplesqlmodel;

import java.util.Map;

/**
 * An operand of an <code>Expression</code>: a column, a literal value or a
 * nested expression.
 * 
 * 
 */
public interface OperandInterface
{

   /**
    * Gets the operand as the text used in a condition.
    * 
    * @param contextMap
    *           context for the text, may be null
    * @return the operand as text
    */
   public String getOperandAsString(Map contextMap);

}
