/*
 * Models an operator applied to an ordered list of operands, where operands may themselves be
 * nested expressions. Text rendering is handed to the operator, and boolean evaluation folds AND
 * and OR over nested results or hands other formatted operators their expanded operands. XML
 * persistence writes the operator as a type string attribute and the operands as related objects
 * under "Operands", and reading restores both. Static helpers build a left-nested AND chain from a
 * flat list and flatten such a chain back into the expressions it joins.
 */
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.PublicClonable;
import com.ralnoro.util.ResourceReferencesInterface;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 
 * An Expression is composed of an OperatorInterface and a set of OperandInterface
 * objects. The Expression itself implements OperandInterface. The factory method
 * must supply the appropriate operands for the operator. This object will support
 * any list of operands.
 * 
 * 
 */
public class Expression extends AbstractPersistence implements
      OperandInterface, PublicClonable, ResourceReferencesInterface, Evaluator
{

   /**
    * Operand order is kept as added; formatting and evaluation both walk it in this order.
    */
   private List operands;

   private OperatorInterface operator;

   /**
    * Constructor
    * 
    */
   public Expression()
   {
      // The operator stays null until set, so getOperandAsString returns null for an expression
      // built this way.
      this.operands = new ArrayList(2);
   }

   /**
    * Constructor
    * 
    * @param operator
    * @param leftSide
    * @param rightSide
    */
   public Expression(OperatorInterface operator, OperandInterface leftSide,
         OperandInterface rightSide)
   {
      this.operator = operator;
      this.operands = new ArrayList(2);
      this.addOperand(leftSide);
      this.addOperand(rightSide);
   }

   /**
    * Constructor
    * 
    * @param operator
    * @param operands
    */
   public Expression(OperatorInterface operator, List operands)
   {
      this.operator = operator;
      // The given list is copied, so later changes to the caller's list do not reach this
      // expression.
      this.operands = new ArrayList(operands.size());
      this.operands.addAll(operands);
   }

   /**
    * Subclasses should always override this definition element name.
    * 
    * @see com.ralnoro.util.xmlpersist.PersistenceInterface#getDefinitionElementName()
    */
   public String getDefinitionElementName()
   {
      return "Expression";
   }


   /**
    * Gets the operator
    * 
    * @return the operator
    */
   public OperatorInterface getOperator()
   {
      return this.operator;
   }

   /**
    * Sets the operator
    * 
    * @param operator
    *           the operator to set
    */
   public void setOperator(OperatorInterface operator)
   {
      this.operator = operator;
      if (null != this.operator)
      {
         this.getLogger2().debug("setOperator to:",
               this.operator.toString());
      }
   }

   /**
    * Gets the operator with operands
    * 
    * @see com.ralnoro.storage.simplesqlmodel.OperandInterface#getOperandAsString(java.util.Map)
    */
   public String getOperandAsString(Map contextMap)
   {
      String operandString = null;
      if (null != this.operator)
      {
         // The operator decides how operands are joined into text; the context map is passed
         // through unchanged.
         operandString = operator.formatOperands(this.operands, contextMap);
         this.getLogger2().debug("Operand string is:", operandString);
      }
      return operandString;
   }

   /**
    * Gets the operands
    * 
    * @return the operands
    */
   public List getOperands()
   {
      return this.operands;
   }

   /**
    * sets the operands
    * 
    * @param operands
    *           the operands to set
    */
   public void setOperands(List operands)
   {
      // The list is stored as given rather than copied, so it stays shared with the caller.
      this.operands = operands;
   }

   /**
    * Adds an operand
    * 
    * @param operand
    */
   public void addOperand(OperandInterface operand)
   {
      this.operands.add(operand);
      if (null != operand)
      {
         this.getLogger2().debug(  "addOperand() for:",
               operand.toString());
      }
   }



   /**
    * @see java.lang.Object#clone()
    */
   public Object clone() throws CloneNotSupportedException
   {
      Expression exp = (Expression) super.clone();
      // The copy is shallow: the clone gets its own list, but the operand objects and the operator
      // are shared. The cast requires the operands list to be an ArrayList.
      exp.operands = (List) ((ArrayList) this.operands).clone();
      exp.operator = this.operator;
      return exp;
   }


   /**
    * To String
    * 
    * @return String
    */
   public String toString()
   {
      return "Expression with operands size= " + this.operands.size();
   }

   /**
    * Method consumeRelatedObjects
    * 
    * @param roHolder
    * @throws SAXException
    * 
    */
   public void consumeRelatedObjects(RelatedObjectListsHolder roHolder)
         throws SAXException
   {
      super.consumeRelatedObjects(roHolder);

      this.getLogger2().debug(  "consumeRelObjects, ");

      // The "Operands" key matches the tag that writeDefinition writes, so a round trip restores
      // the operand list.
      List list = roHolder.consumeObjects("Operands");

      // When no operands were read, the list from the constructor is kept as it is.
      if (!list.isEmpty())
      {
         Iterator iter = null;
         Object oper = null;
         iter = list.iterator();
         this.operands = new ArrayList(list.size());
         this.getLogger2().debug(  "consuming Operands:",
               Integer.toString(list.size()));
         while (iter.hasNext())
         {
            oper = iter.next();
            this.operands.add((OperandInterface) oper);
         }

      }

   }

/**
    * Method consumeAttributes
    * 
    * @param ap
    * 
    */
   public void consumeAttributes(AttributesProvider ap)
   {
      super.consumeAttributes(ap);
      String operatorString = ap.consumeAttr("operator");
      OperatorInterface opObject = null;
      if (operatorString != null)
      {
        // The type string is resolved back to an operator object, mirroring getOperatorType in
        // writeDefinition.
        opObject = OperatorFactory.getOperatorByType(operatorString);
        this.setOperator(opObject);
      }
      else
      {
         this.getLogger2().debug("consumeAttributes: no operator for expression");
      }
   }

   /**
    * Method writeDefinition
    * 
    * @param element
    * @param writingContext
    * @throws BackingStoreException
    * 
    */
   protected void writeDefinition(Element element,
         PromptsWritingContext writingContext) throws BackingStoreException 
   {
      super.writeDefinition(element, writingContext);


       if (this.operator != null)
       {
          // An operator that has no type string is not written, so reading the XML back leaves the
          // operator null.
          String opString = OperatorFactory.getOperatorType(this.operator);
          if (opString != null)
          {
             XmlUtil.setAttr(element, "operator", opString);
          }
          else
          {
             this.getLogger2().debug("writeDefinition: operator not converted to simple string");
          }
       }

      // An empty operand list writes no "Operands" related objects.
      if (!this.operands.isEmpty())
      {
         this.getLogger2().debug(  "Writing operands.");
         this.writeRelatedObjects(this.operands, element, writingContext,
               "Operands");

      }
   }

   /**
    * Create an Expression from a list of OperandInterface objects
    * 
    * @param input
    * @return Expression made from the input list
    */
   static public final Expression newAndedExpression(List input,
         LoggerFactoryInterface factory)
   {

      ValidateArg.notNull(input, "input");

      CommonLoggerInterface logger = LoggerRepository2.getLogger(
            Expression.class.getName(), factory);

      Expression andExp = null;
      Expression[] expArray = new Expression[input.size()];
      OperandInterface element = null;

      logger.debug("Size of input list:", Integer
            .toString(input.size()));

      // At least two operands are needed to form an AND expression.
      if (input.size() < 2)
      {
         throw new IllegalStateException("Size of input list was less than 2.");

      }
     
      // This builds a left-nested chain. For [a, b, c], step 0 creates AND(a), step 1 gives AND(a,
      // b) in slot 1, and step 2 gives AND(AND(a, b), c) in slot 2.
      for (int i = 0; i < input.size(); i++)
      {

         element = (OperandInterface) input.get(i);

         if (null != element)
         {

            if (i == 0)
            {
               andExp = newExpression(factory);
               andExp.addOperand(element);

            }
            else if (i == 1)
            {
               andExp.addOperand(element);
               expArray[i] = andExp;
            }
            else
            {
               expArray[i] = newExpression(factory);
               expArray[i].addOperand(expArray[i - 1]); // add previous expression
               expArray[i].addOperand(element);
            }

         }
      }

      // The last slot holds the outermost AND, which wraps all the earlier ones.
      return expArray[input.size() - 1];

   }

   /**
    * Breaks apart the Expression that was made from a list of expressions joined
    * by the AND operator. Used to regain this list of expressions from the
    * original list.
    * 
    * @param input
    * @return List
    */
   static public final List getListFromAndedExpression(Expression input,
         LoggerFactoryInterface factory)
   {

      // The AND chain is flattened depth first. For AND(AND(x, y), z), where x, y and z are
      // non-AND expressions, the result is [x, y, z].
      List retVal = new ArrayList();
      ValidateArg.notNull(input, "input");

      CommonLoggerInterface logger = LoggerRepository2.getLogger(
            Expression.class.getName(), factory);

      process(retVal, input, logger);
      return retVal;
   }

   static private void processTwo(List masterList, Expression input, CommonLoggerInterface logger)
   {

      // Only a two-operand AND is split. Of its operands, only Expressions are recursed into;
      // other operand types add nothing to the list.
      if (input.getOperands().size() == 2
            && input.getOperator().equals(FormattedOperator.AND_OPERATOR))
      {

         List list = input.getOperands();
         OperandInterface op0 = (OperandInterface) list.get(0);
         if (op0 instanceof Expression)
         {
            process(masterList, (Expression) op0, logger);
         }

         OperandInterface op1 = (OperandInterface) list.get(1);
         if (op1 instanceof Expression)
         {
            process(masterList, (Expression) op1, logger);
         }

      }
      else
      {
         // An AND with some other number of operands is kept whole as one entry.
         masterList.add(input);
         logger.debug(  "Returning list with just input Expression "
               + "because there are not 2 operands.", Integer.toString(input
               .getOperands().size()));
      }
   }

   /**
    * Process an Expression or add it to this list.
    * 
    * @param list
    * @param input
    */
   static private void process(List list, Expression input, CommonLoggerInterface logger)
   {

      // An AND is split further. Any other non-null operator except OR is added as a leaf. An OR
      // expression, or one with a null operator, contributes nothing.
      if (null != input.getOperator()
            && input.getOperator().equals(FormattedOperator.AND_OPERATOR))
      {
         logger.debug(  "process()- Found expression with AND_Operator",
               input.toString());
         processTwo(list, input, logger);
      }
      else if (null != input.getOperator()
            && !input.getOperator().equals(FormattedOperator.OR_OPERATOR))
      {
         logger.debug(  "process()- Found expression without OR_Operator",
               input.toString());
         list.add(input);
      }

   }

   static private Expression newExpression(LoggerFactoryInterface factory)
   {
      Expression andExp = new Expression();
      andExp.setOperator(FormattedOperator.AND_OPERATOR);
      return andExp;
   }

   /**
    * 
    * @see com.ralnoro.util.ResourceReferencesInterface#getReferencedResources(Class, boolean)
    */
   public List getReferencedResources(Class type, boolean recursive)
   {
      // Resources are only gathered when recursive is true; otherwise an empty list is returned.
      // The expression adds none of its own, only those of operands that implement the interface,
      // which includes nested Expressions.
      if (recursive)
      {
         List retVal = new ArrayList();
         Iterator iter = this.operands.iterator();
         OperandInterface oper = null;
         for (; iter.hasNext();)
         {
            oper = (OperandInterface) iter.next();
            if (oper instanceof ResourceReferencesInterface)
            {
               retVal.addAll(((ResourceReferencesInterface) oper)
                     .getReferencedResources(type, recursive));
            }
         }
         return retVal;
      }
      return Collections.EMPTY_LIST;
   }

   /**
    * evaluates the operands of this Expression using the operator of this
    * Expression as a boolean
    * 
    * @see Evaluator#evaluateOperandsAsBoolean(List, Locale, Map)
    */
   public boolean evaluateOperandsAsBoolean(List<ValueOperandV2Interface> listForExpression, Locale locale, Map contextMap)
   {
      boolean bResults = false;
      FormattedOperator andOrOperator = null;
      List nestedOperands = null;
      Expression nestedExpression = null;
      // The operator is matched by identity against the shared AND and OR constants.
      if ((this.operator == FormattedOperator.AND_OPERATOR) ||
            (this.operator == FormattedOperator.OR_OPERATOR))
      {
         andOrOperator = (FormattedOperator)this.operator;
         if (this.operator == FormattedOperator.AND_OPERATOR)
         {
            // The starting values are the neutral values for each fold: true for AND and false for
            // OR.
            bResults = true;
         }
         else if (this.operator == FormattedOperator.OR_OPERATOR)
         {
            bResults = false;
         }

         // must do recursive processing
         Object op = null;
         List partialOperands = new ArrayList(2);
         for(Iterator iter = this.operands.iterator(); iter.hasNext(); )
         {
            boolean partialResult = false;
            op = iter.next();
            if (op instanceof Expression)
            {
               // Each nested expression is evaluated against its own operand list, so AND and OR
               // trees are walked recursively.
               nestedExpression = (Expression)op;
               partialResult =
                  nestedExpression.evaluateOperandsAsBoolean(nestedExpression.getOperands(), locale, contextMap);
            }
            else if (op instanceof BooleanOperand)
            {
               partialResult = ((BooleanOperand)op).getValueAsBoolean();
            }
            else
            {
               // Operands that are neither Expression nor BooleanOperand count as false.
               partialResult = false;
               this.getLogger2().debug(
                     "Unsupported operand:", op.toString());
            }

            // put operands in partial operands
            partialOperands.clear();
            // The running result and this operand's result are combined by the operator itself,
            // two at a time. For AND over [true, false, true], the running value goes true, true,
            // false, false.
            partialOperands.add(new BooleanOperand(bResults));
            partialOperands.add(new BooleanOperand(partialResult));

            // apply boolean to partial operands
            bResults = andOrOperator.evaluateOperandsAsBoolean(partialOperands, locale, contextMap);
            
         }
      }
      // other formatted operators evaluate their expanded operands
      else if (this.operator instanceof FormattedOperator) 
      {
         // Other formatted operators first expand the operands with the context map, then evaluate
         // the expanded list.
         List expandedOperands =  ((FormattedOperator)this.operator).expandOperands(this.operands, contextMap);
         bResults = ((FormattedOperator)this.operator).evaluateOperandsAsBoolean(expandedOperands, locale, contextMap);
      }
      
      else
      {
         // A null operator, or one that is not a FormattedOperator, evaluates to false.
         bResults = false;
         this.getLogger2().debug("Unsupported operator:",
               String.valueOf(this.operator));
      }
      return bResults;
   }

   /**
    * evaluates the operands of this Expression using the operator of this
    * Expression as a boolean
    * 
    * @see Evaluator#evaluateOperands(List, Locale, Map)
    */
   public Object evaluateOperands(List<ValueOperandV2Interface> listForExpression, Locale locale, Map contextMap)
   {
      // The boolean result is returned boxed as a Boolean.
      return this.evaluateOperandsAsBoolean(listForExpression, locale, contextMap);
   }
}
