package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * A ColumnOperand is an operand that is a column. This class is a lightweight
 * implementation of an OperandInterface.
 * 
 * 
 */
public class ColumnOperand extends AbstractPersistence implements
      OperandInterface
{

   private String columnName;

   private boolean needQuoting;

   private String format;

   public ColumnOperand()
   {
   }

   /**
    * The three fields are copied once, so later changes to the ColumnInfo are not seen here. info
    * must be non-null.
    */
   public ColumnOperand(ColumnInfo info)
   {
      setColumnName(info.getName());
      setNeedQuoting(info.needQuoting());
      setFormat(info.getFormat());
   }

   /**
    * constructor
    * 
    * @param theColumnName
    */
   public ColumnOperand(String theColumnName)
   {
      setColumnName(theColumnName);
   }

   /**
    * constructor
    * 
    * @param theColumnName
    * @param needQuoting
    */
   public ColumnOperand(String theColumnName, boolean needQuoting)
   {
      setColumnName(theColumnName);
      setNeedQuoting(needQuoting);
   }

   /**
    * Subclasses should always override this definition element name.
    * 
    * @see com.ralnoro.util.xmlpersist.PersistenceInterface#getDefinitionElementName()
    */
   public String getDefinitionElementName()
   {
      return "ColumnOperand";
   }

   /**
    * Name of the column
    * 
    * @return the name of the column
    */
   public final String getColumnName()
   {
      return this.columnName;
   }

   /**
    * Sets the name of the column.
    * 
    * @param theColumnName
    */
   public final void setColumnName(String theColumnName)
   {
      this.columnName = theColumnName;
   }

   /**
    * Does the column name need quotes.
    * 
    * @return true if the column needs to be quoted
    */
   public final boolean needQuoting()
   {
      return this.needQuoting;
   }

   /**
    * Sets the need quoting property
    * 
    * @param needQuoting
    */
   public final void setNeedQuoting(boolean needQuoting)
   {
      this.needQuoting = needQuoting;
   }

   /**
    * Gets the internal format of the column
    * 
    * @return format of the column
    */
   public final String getFormat()
   {
      return this.format;
   }

   /**
    * Sets the internal format for the column
    * 
    * @param format
    */
   public final void setFormat(String format)
   {
      this.format = format;
   }

   /**
    * Gets the name of the column.
    * 
    * @param contextMap unused.
    * @see com.ralnoro.storage.simplesqlmodel.OperandInterface#getOperandAsString(java.util.Map)
    */
   public String getOperandAsString(Map contextMap)
   {
      // Quoted names take the 'name'n form; for example, my col becomes 'my col'n. The format
      // field is not applied here. With a null name, the quoted branch yields 'null'n and the
      // other branch returns null.
      return (this.needQuoting) ? "'" + this.columnName + "'n"
            : this.columnName;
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

      // An absent needQuoting or format attribute reads as false or null.
      this.setColumnName(ap.consumeAttr("columnName"));
      this.setNeedQuoting(ap.consumeBooleanAttr("needQuoting", false));
      this.setFormat(ap.consumeAttr("format"));

      this.getLogger2().debug(  "Ran consumeAttributes().");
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
      this.getLogger2().debug(  "Writing definition.");
      
      XmlUtil.setAttr(element, "columnName", this.getColumnName());
      XmlUtil.setBooleanAttr(element, "needQuoting", this.needQuoting(), false);
      XmlUtil.setAttr(element, "format", this.getFormat());
   }

   public String toString()
   {
      // Gives the bare name without quoting, unlike getOperandAsString.
      return this.getColumnName();
   }
}
