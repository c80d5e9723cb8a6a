package com.ralnoro.storage.simplesqlmodel;

import java.util.List;
import java.util.Map;

/**
 * The operator of an <code>Expression</code>.
 * 
 * 
 */
public interface OperatorInterface
{

   /**
    * Formats the operands with this operator into condition text.
    * 
    * @param operands
    *           list of <code>OperandInterface</code>
    * @param contextMap
    *           passed to each operand's getOperandAsString
    * @return the condition text
    */
   public String formatOperands(List operands, Map contextMap);

}
