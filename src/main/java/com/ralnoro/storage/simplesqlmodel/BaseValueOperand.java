package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Abstract base class implementation for <type> Operand. Provides all common
 * implementations for a Value based operand.
 * 
 * 
 */

/**
 * 
 * Abstract base implements <code>OperandInterface</code> and
 * <code>ValueOperandV2Interface</code>.
 * 
 * 
 */
public abstract class BaseValueOperand extends AbstractPersistence implements
      OperandInterface, ValueOperandV2Interface
{

   private Object value;

   /**
    * Default constructor
    * 
    * 
    */
   public BaseValueOperand()
   {
   }

   /**
    * Constructor
    * 
    * @param value
    * 
    */
   public BaseValueOperand(Object value)
   {
      // This calls the overridable setValue, so a subclass override runs before that subclass's
      // constructor body.
      setValue(value);
   }

   /**
    * All subclasses need to implement this method.
    * 
    * @see com.ralnoro.storage.simplesqlmodel.OperandInterface#getOperandAsString(java.util.Map)
    */
   abstract public String getOperandAsString(Map valuesMap);

   /**
    * Gets the value of value.
    * 
    * @return the value
    */
   public Object getValue()
   {
      return this.value;
   }

   /**
    * Sets the value of value.
    * 
    * @param value
    *           the value to set
    */
   public void setValue(Object value)
   {
      this.value = value;
   }

   /**
    * Evaluates the value as a boolean
    * 
    * @return true if a value is set
    * 
    */
   public boolean evaluateOperandAsBoolean(Locale locale, Map contextMap)
   {
      boolean bResults = false;
      // Any non-null value counts as true. DoubleOperand overrides this to treat 0.0 as false, and
      // BooleanOperand to give its own value.
      if (null == this.getValue())
      {
         bResults = false;
      }
      else
      {
         bResults = true;
      }
      return bResults;
   }

   /**
    * Gets the value as an object
    * 
    * @return the value as object
    * 
    */
   public Object evaluateOperand(Locale locale, Map contextMap)
   {
      return this.getValue();
   }

   /**
    * Subclasses should always override this definition element name.
    * 
    * @see com.ralnoro.util.xmlpersist.PersistenceInterface#getDefinitionElementName()
    */
   public abstract String getDefinitionElementName();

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

      List valueList = null;
      Object valueHolder = null;
      valueList = roHolder.consumeObjects("Value");
      // Only the first entry of the "Value" list is used and any others are ignored. A null or
      // empty list leaves the current value unchanged.
      if (null != valueList && valueList.size() > 0)
      {
         valueHolder = valueList.get(0);

         // The consumed object must be a BasePersistedValue, or the cast throws
         // ClassCastException.
         this.setValue(((BasePersistedValue) valueHolder).getValue());
      }

   }

   /**
    * Writes the value as a single related object under "Value", the same name
    * consumeRelatedObjects reads back.
    */
   protected void writeDefinition(Element element,
         PromptsWritingContext writingContext) throws BackingStoreException
   {
      super.writeDefinition(element, writingContext);
      this.getLogger2().debug(  "Writing definition.");
      List relatedObjects = null;
      PersistenceInterface persistableValue = null;

      // The list always holds exactly one element, even when the value is null.
      persistableValue = ValueUtil.getPersistableValue(this.getValue());

      relatedObjects = new ArrayList(1);
      relatedObjects.add(persistableValue);

      this.writeRelatedObjects(relatedObjects, element, writingContext,
            "Value");
   }

}
