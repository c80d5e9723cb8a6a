/*
 * Checks the finer rules of the simple SQL model. It covers when a column name is quoted as a name
 * literal, how null and boolean operands order against other values, and what the AND-chain
 * builder and XML persistence do with bad or unknown input. quotedAfterCheck calls
 * setNeedQuoting(false) before rendering, and names holding /, &, braces or * then come out
 * quoted, while a bare * and a plain name stay as they are.
 */
package com.ralnoro.storage.simplesqlmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Grouped rules: column quoting, null ordering, and the error paths.
 */
class SqlModelRulesTest
{

   /**
    * Creates a column and calls setNeedQuoting(false) before rendering. After that call a/b is
    * quoted, unlike the plain constructor's output checked just below.
    */
   static String quotedAfterCheck(String name)
   {
      ColumnInfo info = new ColumnInfo(name);
      info.setNeedQuoting(false);
      return info.getOperandAsString(null);
   }

   @Test
   void quotingRules()
   {
      // A space is quoted without the extra call, but a slash is not, as the next two lines
      // contrast.
      assertEquals("'my col'n", new ColumnInfo("my col").getOperandAsString(null));
      assertEquals("a/b", new ColumnInfo("a/b").getOperandAsString(null));
      assertEquals("'a/b'n", quotedAfterCheck("a/b"));
      assertEquals("'a&b'n", quotedAfterCheck("a&b"));
      assertEquals("'{a}'n", quotedAfterCheck("{a}"));
      assertEquals("'a*b'n", quotedAfterCheck("a*b"));
      // A lone * is left bare even though a * inside a longer name is quoted.
      assertEquals("*", quotedAfterCheck("*"));
      assertEquals("plain", quotedAfterCheck("plain"));
      // With a format, ColumnInfo wraps its quoted name in put. Wrapped in a ColumnOperand, the
      // same info renders only the quoted name.
      assertEquals("put('my col'n, 8.)",
            new ColumnInfo("my col", "", "8.").getOperandAsString(null));
      assertEquals("'my col'n",
            new ColumnOperand(new ColumnInfo("my col", "", "8.")).getOperandAsString(null));
   }

   @Test
   void nullOrdering()
   {
      // setValue with a null object leaves the operand holding null. That null sorts below even
      // -1e300 and compares equal to another null operand.
      DoubleOperand none = new DoubleOperand();
      none.setValue((Object) null);
      DoubleOperand otherNone = new DoubleOperand();
      otherNone.setValue((Object) null);
      assertTrue(none.compareTo(new DoubleOperand(-1e300), Locale.US) < 0);
      assertTrue(new DoubleOperand(-1e300).compareTo(none, Locale.US) > 0);
      assertEquals(0, none.compareTo(otherNone, Locale.US));
      // false orders before true.
      assertTrue(new BooleanOperand(false).compareTo(new BooleanOperand(true),
            Locale.US) < 0);

      // a column missing from the context holds null, below every number
      Expression missing = new Expression(FormattedOperator.LESS_THAN_OPERATOR,
            new ColumnOperand("missing"), new DoubleOperand(-1e300));
      // A column absent from an empty map evaluates as null, so null < -1e300 is true.
      assertTrue(missing.evaluateOperandsAsBoolean(missing.getOperands(),
            Locale.US, new HashMap()));
   }

   @Test
   void errorPaths() throws Exception
   {
      Expression e1 = new Expression(FormattedOperator.EQUAL_OPERATOR,
            new ColumnOperand("a"), new DoubleOperand(1));
      // The chain builder needs at least two operands. A list of one or none throws
      // IllegalStateException.
      assertThrows(IllegalStateException.class,
            () -> Expression.newAndedExpression(Arrays.asList(e1), null));
      assertThrows(IllegalStateException.class,
            () -> Expression.newAndedExpression(Arrays.asList(), null));

      // an operator the factory cannot name is not written, so it reads back as none
      OperatorInterface custom = (List operands, java.util.Map map) -> "x";
      // The lambda operator always returns x. The factory has no type name for it and no operator
      // for the name Unknown.
      assertNull(OperatorFactory.getOperatorType(custom));
      assertNull(OperatorFactory.getOperatorByType("Unknown"));
      Expression odd = new Expression(custom, new ColumnOperand("a"),
            new DoubleOperand(1));
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .newDocument();
      // The custom operator is not written to the XML. The read-back expression therefore has a
      // null operator and null SQL text, yet both operands survive.
      odd.write(doc);
      Expression back = (Expression) PersistenceFactory.newObjectFromXML(
            new StringReader(XmlUtil.documentToString(doc)), null, null);
      assertNull(back.getOperator());
      assertNull(back.getOperandAsString(null));
      assertEquals(2, back.getOperands().size());
   }
}
