/*
 * Exercises the simple SQL model through JUnit tests. Expressions built from operators and
 * operands are rendered to SQL text, evaluated against a map of column values, folded into and out
 * of AND chains, and written to and read back from XML. The static helper eval evaluates an
 * expression's own operands with the US locale, and context builds the column map keyed by amount
 * and price, so most cases feed values in the same way. Persistence goes through a DOM document,
 * XmlUtil text and PersistenceFactory. Each read-back tree is then checked by rendering it,
 * evaluating it and walking its operands.
 */
package com.ralnoro.storage.simplesqlmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.util.ResourceReferencesInterface;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The simple SQL model: SQL text, evaluation, AND chains
 * and persistence.
 */
class ExpressionTest
{

   /**
    * Evaluates an expression by passing its own operand list back into it, so the result depends
    * only on the operator and the given column map. Locale.US is the locale for every evaluation
    * in these tests.
    */
   static boolean eval(Expression e, Map context)
   {
      return e.evaluateOperandsAsBoolean(e.getOperands(), Locale.US, context);
   }

   /**
    * Builds a raw map whose keys are the column names the expressions refer to. A null argument is
    * stored as is, so a column can be present but hold null.
    */
   static Map context(Object amount, Object price)
   {
      Map m = new HashMap();
      m.put("amount", amount);
      m.put("price", price);
      return m;
   }

   @Test
   void sqlText()
   {
      // A DoubleOperand renders with a decimal part, so 5 appears as 5.0 in the SQL text.
      Expression gt = new Expression(FormattedOperator.GREATER_THAN_OPERATOR,
            new ColumnInfo("amount"), new DoubleOperand(5));
      assertEquals("amount > 5.0", gt.getOperandAsString(null));

      Expression eq = new Expression(FormattedOperator.EQUAL_OPERATOR,
            new ColumnOperand("flag"), new BooleanOperand(true));
      // Each expression operand of AND gets its own parentheses, and every level of nesting adds
      // another pair, as the OR case below shows.
      Expression and = new Expression(FormattedOperator.AND_OPERATOR, gt, eq);
      assertEquals("(amount > 5.0) AND (flag = true)",
            and.getOperandAsString(null));

      // A ColumnInfo given a format renders as a put call with that format. A name holding a space
      // is quoted as a name literal ending in n. The sort order does not appear in the text.
      Expression formatted = new Expression(FormattedOperator.NOT_EQUAL_OPERATOR,
            new ColumnInfo("amount", ColumnInfo.SORT_ASCENDING, "dollar8."),
            new ColumnInfo("my col"));
      Expression or = new Expression(FormattedOperator.OR_OPERATOR, and,
            formatted);
      assertEquals(
            "((amount > 5.0) AND (flag = true)) OR (put(amount, dollar8.) <> 'my col'n)",
            or.getOperandAsString(null));
   }

   @Test
   void evaluation()
   {
      // Mixes ColumnOperand and ColumnInfo, showing that both kinds of column reference look up
      // their value by name in the context map.
      Expression gt = new Expression(FormattedOperator.GREATER_THAN_OPERATOR,
            new ColumnOperand("amount"), new DoubleOperand(5));
      Expression lt = new Expression(FormattedOperator.LESS_THAN_OPERATOR,
            new ColumnInfo("price"), new ColumnOperand("amount"));
      // With amount 7.0, the test 7.0 > 5 holds. With 5.0 the strict comparison fails, so the
      // boundary value itself is excluded.
      assertTrue(eval(gt, context(7.0, 2.0)));
      assertFalse(eval(gt, context(5.0, 2.0)));
      // lt reads price < amount: 2.0 < 7.0 is true and 9.0 < 7.0 is false.
      assertTrue(eval(lt, context(7.0, 2.0)));
      assertFalse(eval(lt, context(7.0, 9.0)));

      // The list constructor takes more than two operands. AND is true only when every operand is
      // true, so raising price to 9.0 makes lt false and the whole chain false.
      Expression and = new Expression(FormattedOperator.AND_OPERATOR,
            Arrays.asList(gt, lt, new BooleanOperand(true)));
      assertTrue(eval(and, context(7.0, 2.0)));
      assertFalse(eval(and, context(7.0, 9.0)));
      Expression or = new Expression(FormattedOperator.OR_OPERATOR, lt,
            new BooleanOperand(false));
      assertFalse(eval(or, context(7.0, 9.0)));
      // Operands can be appended after construction. Adding a true constant makes OR true even
      // though lt is still false.
      or.addOperand(new BooleanOperand(true));
      assertTrue(eval(or, context(7.0, 9.0)));

      // an expression with no operator (as read back for an operator the factory cannot name)
      assertFalse(eval(new Expression(), context(7.0, 2.0)));
      // Boolean constants evaluate to their own value and need no column map, so null is passed as
      // the context.
      assertFalse(new BooleanOperand(false).evaluateOperandAsBoolean(Locale.US, null));
      assertTrue(new BooleanOperand(true).evaluateOperandAsBoolean(Locale.US, null));
      // Calling the operator directly takes a plain operand list with no Expression around it. A
      // numeric 0.0 counts as false here, so true AND 0.0 is false.
      List zero = Arrays.asList(new BooleanOperand(true), new DoubleOperand(0.0));
      assertFalse(FormattedOperator.AND_OPERATOR.evaluateOperandsAsBoolean(zero,
            Locale.US, null));
      // evaluateOperands returns an object rather than a primitive. The nonzero number -2 counts
      // as true, so OR of false and -2 yields Boolean.TRUE.
      assertEquals(Boolean.TRUE, FormattedOperator.OR_OPERATOR.evaluateOperands(
            Arrays.asList(new BooleanOperand(false), new DoubleOperand(-2)),
            Locale.US, null));
   }

   @Test
   void andChains()
   {
      Expression e1 = new Expression(FormattedOperator.EQUAL_OPERATOR,
            new ColumnOperand("a"), new DoubleOperand(1));
      Expression e2 = new Expression(FormattedOperator.EQUAL_OPERATOR,
            new ColumnOperand("b"), new DoubleOperand(2));
      Expression e3 = new Expression(FormattedOperator.EQUAL_OPERATOR,
            new ColumnOperand("c"), new DoubleOperand(3));

      // Three expressions are folded from the left. The first two form an inner AND, and the third
      // becomes the outer AND's second operand, giving ((a) AND (b)) AND (c).
      Expression chain = Expression.newAndedExpression(Arrays.asList(e1, e2, e3),
            null);
      assertSame(FormattedOperator.AND_OPERATOR, chain.getOperator());
      Expression inner = (Expression) chain.getOperands().get(0);
      assertSame(FormattedOperator.AND_OPERATOR, inner.getOperator());
      assertEquals(Arrays.asList(e1, e2), inner.getOperands());
      assertSame(e3, chain.getOperands().get(1));
      assertEquals("((a = 1.0) AND (b = 2.0)) AND (c = 3.0)",
            chain.getOperandAsString(null));

      // getListFromAndedExpression walks the nested ANDs back into the flat list in the original
      // order.
      assertEquals(Arrays.asList(e1, e2, e3),
            Expression.getListFromAndedExpression(chain, null));
      // An OR expression is not an AND link, so only e1 is reported from this chain and the OR
      // operand is not in the list.
      Expression withOr = Expression.newAndedExpression(Arrays.asList(e1,
            new Expression(FormattedOperator.OR_OPERATOR, e2, e3)), null);
      assertEquals(Arrays.asList(e1),
            Expression.getListFromAndedExpression(withOr, null));
      // plain operands, first or last, are chained like expressions
      assertEquals("(flag AND (a = 1.0)) AND flag", Expression.newAndedExpression(
            Arrays.asList(new ColumnOperand("flag"), e1, new ColumnOperand("flag")),
            null).getOperandAsString(null));
   }

   /** An operand that refers to one resource. */
   static class Referencing implements OperandInterface,
         ResourceReferencesInterface
   {
      /**
       * The single object this operand reports. Its String.valueOf form is also its SQL text.
       */
      final Object resource;

      Referencing(Object resource)
      {
         this.resource = resource;
      }

      public String getOperandAsString(Map contextMap)
      {
         return String.valueOf(resource);
      }

      /**
       * Reports the resource only when it is an instance of the requested type, otherwise an empty
       * list. The recurse flag is not used, since nothing is nested inside.
       */
      public List getReferencedResources(Class type, boolean recurse)
      {
         return type.isInstance(resource) ? Arrays.asList(resource)
               : Arrays.asList();
      }
   }

   @Test
   void persistence() throws Exception
   {
      // The first operand carries a format and a descending sort order, so the read-back
      // ColumnInfo can be checked for both.
      Expression gt = new Expression(FormattedOperator.GREATER_THAN_OR_EQUAL_OPERATOR,
            new ColumnInfo("amount", ColumnInfo.SORT_DESCENDING, "dollar8."),
            new DoubleOperand(5));
      Expression eq = new Expression(FormattedOperator.EQUAL_OPERATOR,
            new ColumnOperand("flag"), new BooleanOperand(true));
      // A ColumnOperand wraps a ColumnInfo with a format and a name that needs quoting. Its SQL
      // text drops the format, but the format still survives the XML round trip.
      Expression quoted = new Expression(FormattedOperator.EQUAL_OPERATOR,
            new ColumnOperand(new ColumnInfo("my col", "", "8.")), new DoubleOperand(1));
      Expression tree = new Expression(FormattedOperator.AND_OPERATOR, gt,
            new Expression(FormattedOperator.AND_OPERATOR, eq, quoted));

      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .newDocument();
      // write makes the tree the root of the empty document. newObjectFromXML then rebuilds it
      // from the serialized text with no reading context.
      tree.write(doc);
      String xml = XmlUtil.documentToString(doc);
      Expression back = (Expression) PersistenceFactory.newObjectFromXML(
            new StringReader(xml), null, null);

      assertEquals(
            "(put(amount, dollar8.) >= 5.0) AND ((flag = true) AND ('my col'n = 1.0))",
            back.getOperandAsString(null));
      // Walks from back to its second operand (the inner AND), then to that AND's second operand
      // (the quoted equality), then to its column.
      ColumnOperand col = (ColumnOperand) ((Expression) ((Expression) back
            .getOperands().get(1)).getOperands().get(1)).getOperands().get(0);
      assertEquals("8.", col.getFormat());
      // context sets amount to 5.0, which meets >= 5, so flag decides the result. flag is true in
      // yes and false in no, and my col is 1.0 in both.
      Map yes = context(5.0, null);
      yes.put("flag", Boolean.TRUE);
      yes.put("my col", 1.0);
      Map no = context(5.0, null);
      no.put("flag", Boolean.FALSE);
      no.put("my col", 1.0);
      assertTrue(eval(back, yes));
      assertFalse(eval(back, no));
      ColumnInfo info = (ColumnInfo) ((Expression) back.getOperands().get(0))
            .getOperands().get(0);
      assertEquals("amount", info.getName());
      assertEquals("dollar8.", info.getFormat());
      assertEquals(ColumnInfo.SORT_DESCENDING, info.getSortOrder());

      // clone gives the copy its own operand list, so adding a third operand to the copy leaves
      // the original at two.
      Expression copy = (Expression) tree.clone();
      assertNotSame(tree.getOperands(), copy.getOperands());
      copy.addOperand(new BooleanOperand(false));
      assertEquals(2, tree.getOperands().size());

      // refs nests the persisted tree and two Referencing operands. With recurse true, r1 and r2
      // are found in that order, including r2 inside the nested AND. With recurse false the list
      // is empty, so even the top-level r1 is not reported.
      Expression refs = new Expression(FormattedOperator.OR_OPERATOR,
            new Referencing("r1"), new Expression(FormattedOperator.AND_OPERATOR,
                  tree, new Referencing("r2")));
      assertEquals(Arrays.asList("r1", "r2"),
            refs.getReferencedResources(String.class, true));
      assertTrue(refs.getReferencedResources(String.class, false).isEmpty());
   }
}
