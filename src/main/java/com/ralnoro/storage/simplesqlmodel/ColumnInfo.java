package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.util.Strings;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * 
 * Column info contains information about the column's name, sort order, and
 * internal format.
 * 
 * 
 */
public class ColumnInfo extends AbstractPersistence implements OperandInterface
{

   static public String DEFAULT_FORMAT = "-Default-";

   public static final String SORT_ASCENDING = "ASCENDING";

   public static final String SORT_DESCENDING = "DESCENDING";

   private String name = "";

   private String sortOrder = "";

   private String format = "";

   /** Does the name need quoting. */
   private boolean needQuoting = false;

   /**
    * Constructor
    * 
    * @param inName
    *           Name of the column
    * @param inSortOrder
    *           Sort order for the column
    * @param inFormat
    *           Internal format for the column
    */
   public ColumnInfo(String inName, String inSortOrder, String inFormat)
   {
      this.setName(inName);
      sortOrder = inSortOrder;
      format = inFormat;
   }

   /**
    * Constructor
    * 
    * @param inName
    *           Name of the column
    * @param inSortOrder
    *           Sort order for the column
    */
   public ColumnInfo(String inName, String inSortOrder)
   {
      this(inName, inSortOrder, "");
   }

   /**
    * Constructor
    * 
    * @param inName
    *           Name of the column
    */
   public ColumnInfo(String inName)
   {
      this(inName, "", "");
   }

   /**
    * Empty constructor.
    * 
    */
   public ColumnInfo()
   {

   }

   /**
    * Subclasses should always override this definition element name.
    * 
    * @see com.ralnoro.util.xmlpersist.PersistenceInterface#getDefinitionElementName()
    */
   public String getDefinitionElementName()
   {
      return "ColumnInfo";
   }

   /**
    * Gets the name of the column with single quotes around it.
    * 
    */
   private String getNameWithQuotes()
   {
      // The capacity is the name length plus three: the opening quote and the closing quote-n
      // pair. For example, my col becomes 'my col'n.
      StringBuffer nameWithQuote = new StringBuffer(this.name.length() + 3);

      nameWithQuote.append("'");
      nameWithQuote.append(this.name);
      nameWithQuote.append("'n");
      this.getLogger2().debug("getNameWithQuotes() is:",
            nameWithQuote.toString());

      return nameWithQuote.toString();
   }

   /**
    * Gets internally formatted column name.
    * 
    */
   public String getNameWithFormat()
   {
      // With a format that is not blank, the result is put(name, format); for example, name amt
      // and format fmt. give put(amt, fmt.). A null, empty or whitespace-only format gives the
      // name alone, quoted if needed.
      String nameWithFormat = null;
      StringBuffer nameWithFormatBuffer = null;
      if ((this.format != "") && (this.format != null)
            && (this.format.length() != 0) && (this.format.trim().length() != 0))
      {
         // The 20 extra characters are only a starting capacity; StringBuffer grows as needed.
         nameWithFormatBuffer = new StringBuffer(this.name.length() + 20);
         nameWithFormatBuffer.append("put(");
         if (this.needQuoting)
         {
            nameWithFormatBuffer.append(this.getNameWithQuotes());
         }
         else
         {
            nameWithFormatBuffer.append(this.name);
         }
         nameWithFormatBuffer.append(", ");
         nameWithFormatBuffer.append(this.format);
         nameWithFormatBuffer.append(")");
         this.getLogger2().debug("getNameWithFormat() is:",
               nameWithFormatBuffer.toString());

         nameWithFormat = nameWithFormatBuffer.toString();
      }
      else
      {
         nameWithFormat = (this.needQuoting) ? this.getNameWithQuotes()
               : this.name;
      }
      return nameWithFormat;
   }

   /**
    * Sets the need quoting property.
    * 
    * @param needQuotes
    */
   public void setNeedQuoting(boolean needQuotes)
   {
      // This can raise the flag but never lower it. Passing false still ends with true when the
      // name itself needs quoting.
      this.needQuoting = needQuotes;
      if (null != this.name)
      {
         // This fuller check runs only here. setName applies only Strings.needsQuoting, so
         // characters such as '/' or '&' set the flag only once this method is called.
         if (nameNeedsQuoting(this.name))
         {
            this.needQuoting = true;
         }
      }
   }

   /**
    * Determines if the name is a quoted literal. See {@link Strings}
    * 
    * @param name
    *           The name to test
    * @return boolean, true if needs quoting
    */
   private boolean nameNeedsQuoting(String name)
   {
      boolean bNeedsQuoting = false;
      if (name == null)
      {
         return false;
      }

      // A name that is only "*" stays bare, although a '*' inside a longer name forces quoting.
      if (name.equals("*"))
      {
         return false;
      }

      if (Strings.needsQuoting(name))
      {
         return true;
      }

      int len = name.length();
      // Any space character, '/', '&', '{', '}' or '*' in the name also forces quoting, beyond
      // what Strings.needsQuoting reports.
      for (int i = 0; i < len; i++)
      {
         char c = name.charAt(i);
         if (Character.isSpaceChar(c) || c == '/' || c == '&' || c == '{'
               || c == '}' || c == '*')
         {
            bNeedsQuoting = true;
            break;
         }
      }
      return bNeedsQuoting;
   }

   /**
    * Does this column info contain a quoted literal
    * 
    * @return true if this object has a quoted name
    */
   public boolean needQuoting()
   {
      return this.needQuoting;
   }

   /**
    * Gets the name of the column.
    * 
    * @return String, name of the column
    */
   public String getName()
   {
      return this.name;
   }

   /**
    * Sets the name of the column.
    * 
    * @param name
    *           the name of the column
    */
   public void setName(String name)
   {
      this.name = name;
      // Renaming only turns quoting on. A plain name set after a name that needed quoting keeps
      // the flag true.
      if (Strings.needsQuoting(name))
      {
         this.needQuoting = true;
      }
   }

   /**
    * Gets sort order.
    * 
    * @return String, sort order property
    */
   public String getSortOrder()
   {
      return this.sortOrder;
   }

   /**
    * Sets sort order.
    * 
    * @param order
    *           property
    */
   public void setSortOrder(String order)
   {
      this.sortOrder = order;
   }

   /***************************************************************************
    * Gets format for column
    * 
    * @return String, format
    */
   public String getFormat()
   {
      return this.format;
   }

   /**
    * Set format for column
    * 
    * @param formatStr
    */
   public void setFormat(String formatStr)
   {
      this.format = formatStr;
   }

   /**
    * Gets the column name with its internal format applied
    * 
    * @param contextMap
    */
   public String getOperandAsString(Map contextMap)
   {
      return getNameWithFormat();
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

      String temp = null;

      // An attribute missing from the XML leaves that field at its current value; on a fresh
      // instance made by the empty constructor, that is "".
      temp = ap.consumeAttr("format");
      if (null != temp)
      {
         this.setFormat(temp);
      }
      temp = ap.consumeAttr("name");
      if (null != temp)
      {
         // needQuoting is not persisted, so after loading it reflects only what setName derives
         // from the name.
         this.setName(temp);
      }
      temp = ap.consumeAttr("sortOrder");
      if (null != temp)
      {
         this.setSortOrder(temp);
      }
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

      // Only format, name and sortOrder are written; the quoting flag is rebuilt on read.
      XmlUtil.setAttrWithEmptyAsNull(element, "format", this.getFormat());
      XmlUtil.setAttrWithEmptyAsNull(element, "name", this.getName());
      XmlUtil.setAttrWithEmptyAsNull(element, "sortOrder", this.getSortOrder());
   }

}
