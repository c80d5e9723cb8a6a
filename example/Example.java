/*
 * The two comparisons become the operands of an AND expression, so the condition is a tree of
 * three Expressions; the same tree passes from SQL text to XML text and back, and both printed SQL
 * lines should match.
 */
import com.ralnoro.storage.simplesqlmodel.ColumnOperand;
import com.ralnoro.storage.simplesqlmodel.DoubleOperand;
import com.ralnoro.storage.simplesqlmodel.Expression;
import com.ralnoro.storage.simplesqlmodel.FormattedOperator;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Builds a condition, prints its SQL text, writes it to XML, reads it back and prints the SQL
 * text of the object read back.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Expression amount = new Expression(FormattedOperator.GREATER_THAN_OPERATOR, new ColumnOperand("amount"),
				new DoubleOperand(5));
		Expression year = new Expression(FormattedOperator.LESS_THAN_OR_EQUAL_OPERATOR, new ColumnOperand("year"),
				new DoubleOperand(2020));
		// An Expression can take other Expressions as operands, which is how conditions nest.
		Expression condition = new Expression(FormattedOperator.AND_OPERATOR, amount, year);
		System.out.println(condition.getOperandAsString(null));

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The writing context is built for the root object being written.
		condition.write(document, PersistenceFactory.newWritingContext(condition));
		String xml = XmlUtil.documentToString(document);
		System.out.println(xml);

		// The reader is fed the printed XML text rather than the DOM document.
		PersistenceInterface read = PersistenceFactory.newObjectFromXML(new StringReader(xml), null, null);
		// The cast relies on the root element reading back as an Expression.
		System.out.println(((Expression) read).getOperandAsString(null));
	}
}
