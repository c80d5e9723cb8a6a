package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.datatypes.BooleanType;
import com.ralnoro.datatypes.ColorType;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.DateRangeType;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.datatypes.DoubleRangeType;
import com.ralnoro.datatypes.DoubleType;
import com.ralnoro.datatypes.IntegerRangeType;
import com.ralnoro.datatypes.IntegerType;
import com.ralnoro.datatypes.MonthType;
import com.ralnoro.datatypes.QuarterType;
import com.ralnoro.datatypes.StringType;
import com.ralnoro.datatypes.TimeStampType;
import com.ralnoro.datatypes.TimeType;
import com.ralnoro.datatypes.WeekType;
import com.ralnoro.datatypes.YearType;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.IntegratedReadingContext;
import com.ralnoro.util.xmlpersist.IntegratedWritingContext;
import com.ralnoro.util.xmlpersist.MetadataDescriptor;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectList;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This factory holds the logic to instantiate all the implementation classes
 * within the library.
 */
public class PersistenceFactory {

	/**
	 * Key in the reading context options map whose value, if set, is the SAXParser used by
	 * parseXML.
	 */
	public final static String OPTION_SAX_PARSER = "_SAS_SAX_Parser";
	
	public final static String BooleanType_2 = "BooleanType";
	public final static String ColorType_2 = "ColorType";
	public final static String DateType_2 = "DateType";
	public final static String DateRangeType_2 = "DateRangeType";
	public final static String DoubleType_2 = "DoubleType";
	public final static String DoubleRangeType_2 = "DoubleRangeType";
	public final static String IntegerType_2 = "IntegerType";
	public final static String IntegerRangeType_2 = "IntegerRangeType";
	public final static String MonthType_2 = "MonthType";
	public final static String QuarterType_2 = "QuarterType";
	public final static String StringType_2 = "StringType";
	public final static String TimestampType = "TimestampType";
	public final static String TimeType_2 = "TimeType";
	public final static String WeekType_2 = "WeekType";
	public final static String YearType_2 = "YearType";

    private final static String TimeStampType_2 = "TimeStampType";
	
	/**
	 * Maps a data type name to a numeric code kept as a string. newDataType and newPersistedValue
	 * both parse the code and switch on it, so a new type needs an entry here plus a case in both
	 * switches.
	 */
	private static Map<String, String> map = null;

	static {
		map = new HashMap<String, String>();
		map.put(ColorType_2, "1");
		map.put(DateType_2, "2");
		map.put(DateRangeType_2, "3");
		map.put(DoubleType_2, "4");
		map.put(DoubleRangeType_2, "5");
		map.put(IntegerType_2, "6");
		map.put(IntegerRangeType_2, "7");
		map.put(MonthType_2, "8");
		map.put(QuarterType_2, "9");
		map.put(StringType_2, "10");
		map.put(TimestampType, "11");
		map.put(TimeType_2, "12");
		map.put(WeekType_2, "13");
		map.put(YearType_2, "14");
		map.put(BooleanType_2, "16");
		// Both spellings "TimestampType" and "TimeStampType" map to code 11, so either name yields
		// the timestamp data type and the timestamp value class. Only the lower-case spelling is
		// public.
		map.put(TimeStampType_2,"11");
	}

	/**
	 * Create a new instance of the {@link com.ralnoro.util.xmlpersist.RelatedObjectListsHolder}
	 * interface implemented by
	 * {@link com.ralnoro.util.xmlpersist.impl.DefaultRelatedObjectListsHolder}.
	 */
	public static RelatedObjectListsHolder newRelatedObjectListsHolder(PersistenceInterface object, PromptsReadingContext readingContext,
			RelatedObjectList[] rolsToStartWith, LoggerFactoryInterface factory) throws SAXException {
		return new DefaultRelatedObjectListsHolder(object, readingContext,
				false, rolsToStartWith);
	}

	/**
	 * Create a new instance of the {@link RelatedObjectList} interface
	 * implemented by {@link DefaultRelatedObjectList}.
	 */
	public final static RelatedObjectList newRelatedObjectList(String relationshipName, LoggerFactoryInterface factory) {
		return new DefaultRelatedObjectList(relationshipName, factory);
	}

	/**
	 * Creates a default implementation of the {@link AttributesProvider}
	 * interface.
	 */
	public final static AttributesProvider newAttributesProvider(PromptsReadingContext readingContext,
			int initialCapacity, String pattern, LoggerFactoryInterface factory) {
		return new DefaultAttributesProvider(readingContext, initialCapacity, pattern);
	}

	/**
	 * Returns the shared DEFAULT_INSTANCE of the named data type, so every call for one name gives
	 * the same object. Returns null for a null or unknown name.
	 */
	public final static DataTypeInterface newDataType(String type) {
		DataTypeInterface result = null;
		if (map.containsKey(type)) {
			// The code is a decimal string put in the static block, so parseInt cannot fail for
			// any key present in the map.
			int number = Integer.parseInt(map.get(type));
			switch ( number ) {
				case 1:
					result = ColorType.DEFAULT_INSTANCE;
					break;
				case 2:
					result = DateType.DEFAULT_INSTANCE;
					break;
				case 3:
					result = DateRangeType.DEFAULT_INSTANCE_DATE;
					break;
				case 4:
					result = DoubleType.DEFAULT_INSTANCE;
					break;
				case 5:
					result = DoubleRangeType.DEFAULT_INSTANCE;
					break;
				case 6:
					result = IntegerType.DEFAULT_INSTANCE;
					break;
				case 7:
					result = IntegerRangeType.DEFAULT_INSTANCE;
					break;
				case 8:
					result = MonthType.DEFAULT_INSTANCE;
					break;
				case 9:
					result = QuarterType.DEFAULT_INSTANCE;
					break;
				case 10:
					result = StringType.DEFAULT_INSTANCE;
					break;
				case 11:
					result = TimeStampType.DEFAULT_INSTANCE;
					break;
				case 12:
					result = TimeType.DEFAULT_INSTANCE;
					break;
				case 13:
					result = WeekType.DEFAULT_INSTANCE;
					break;
				case 14:
					result = YearType.DEFAULT_INSTANCE;
					break;
				case 16:
					result = BooleanType.DEFAULT_INSTANCE;
					break;
			}
		}
		return result;
	}

	/**
	 * Create a new instance of the {@link com.ralnoro.prompts.datatypes.values.BasePersistedValue}
	 * abstract class that will store the data for a particular data type.
	 */
	public final static com.ralnoro.prompts.datatypes.values.BasePersistedValue newPersistedValue(String type,
			LoggerFactoryInterface factory) throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		com.ralnoro.prompts.datatypes.values.BasePersistedValue pdt = null;
		if (map.containsKey(type)) {
			int number = Integer.parseInt(map.get(type));
			String name = null;
			switch ( number ) {
				case 1:
					name = "com.ralnoro.prompts.datatypes.values.ColorValue";
					break;
				case 2:
					name = "com.ralnoro.prompts.datatypes.values.DateValue";
					break;
				case 3:
					name = "com.ralnoro.prompts.datatypes.values.DateRangeValue";
					break;
				case 4:
					name = "com.ralnoro.prompts.datatypes.values.DoubleValue";
					break;
				case 5:
					name = "com.ralnoro.prompts.datatypes.values.DoubleRangeValue";
					break;
				case 6:
					name = "com.ralnoro.prompts.datatypes.values.IntegerValue";
					break;
				case 7:
					name = "com.ralnoro.prompts.datatypes.values.IntegerRangeValue";
					break;
				case 8:
					name = "com.ralnoro.prompts.datatypes.values.MonthValue";
					break;
				case 9:
					name = "com.ralnoro.prompts.datatypes.values.QuarterValue";
					break;
				case 10:
					name = "com.ralnoro.prompts.datatypes.values.StringValue";
					break;
				case 11:
					name = "com.ralnoro.prompts.datatypes.values.TimestampValue";
					break;
				case 12:
					name = "com.ralnoro.prompts.datatypes.values.TimeValue";
					break;
				case 13:
					name = "com.ralnoro.prompts.datatypes.values.WeekValue";
					break;
				case 14:
					name = "com.ralnoro.prompts.datatypes.values.YearValue";
					break;
				case 15:
					name = "com.ralnoro.prompts.datatypes.values.AnnotatedValue";
					break;
				case 16:
					name = "com.ralnoro.prompts.datatypes.values.BooleanValue";
					break;
			}
			// Instantiation is by reflection, so each named class needs an accessible no-argument
			// constructor. A missing class raises ClassNotFoundException, and a class that does
			// not extend BasePersistedValue fails the cast.
			if (null != name) {
				Class clazz = Class.forName(name);
				Object instance = clazz.newInstance();
				pdt = (com.ralnoro.prompts.datatypes.values.BasePersistedValue) instance;
			}
		}
		return pdt;
	}

	/**
	 * Creates a new instance of the {@link PromptsWritingContext} interface,
	 * implemented by {@link DefaultWritingContext}.
	 * 
	 * @param object
	 *            the top level object we will write out.
	 * @param factory
	 *            the {@link LoggerFactoryInterface} instance used to log
	 *            messages.
	 * @return {@link PromptsWritingContext}
	 */
	public static PromptsWritingContext newWritingContext(PersistenceInterface object, LoggerFactoryInterface factory) {
		return new DefaultWritingContext(object, factory, null);
	}

	/**
	 * Creates a new instance of the {@link PromptsWritingContext} interface,
	 * implemented by {@link DefaultWritingContext}.
	 * 
	 * @param object
	 *            the top level object we will write out.
	 * @return {@link PromptsWritingContext}
	 */
	public static PromptsWritingContext newWritingContext(PersistenceInterface object) {
		// A null logger factory is passed through, so the context is built with no logger factory.
		LoggerFactoryInterface factory = null;
		return new DefaultWritingContext(object, factory, null);
	}

	/**
	 * Creates a new instance of the {@link PromptsWritingContext} interface,
	 * implemented by {@link DefaultWritingContext}.
	 * 
	 * @param object
	 *            the top level object we will write out.
	 * @param factory
	 *            the {@link LoggerFactoryInterface} instance used to log
	 *            messages.
	 * @param outerContext
	 *            A parent {@link IntegratedWritingContext} instance.
	 * @return {@link PromptsWritingContext}
	 */
	public static PromptsWritingContext newWritingContext(PersistenceInterface object,
			LoggerFactoryInterface factory, IntegratedWritingContext outerContext) {
		return new DefaultWritingContext(object, factory, outerContext);
	}

	/**
	 * Creates a new instance of the {@link PromptsReadingContext} interface,
	 * implemented by {@link DefaultReadingContext}.
	 * 
	 * @param factory
	 *            the {@link LoggerFactoryInterface} instance used to log
	 *            messages.
	 * @return {@link PromptsReadingContext}
	 */
	public static PromptsReadingContext newReadingContext(LoggerFactoryInterface factory) {
		return new DefaultReadingContext(factory);
	}

	/**
	 * Creates a new instance of the {@link PromptsReadingContext} interface,
	 * implemented by {@link DefaultReadingContext}.
	 * 
	 * @param factory
	 *            the {@link LoggerFactoryInterface} instance used to log
	 *            messages.
	 * @param model
	 *            the top level model object we will read into.
	 * @return {@link PromptsReadingContext}
	 */
	public static PromptsReadingContext newReadingContext(LoggerFactoryInterface factory, PersistenceInterface model) {
		return new DefaultReadingContext(factory, model);
	}

	/**
	 * Creates a new instance of the {@link PromptsReadingContext} interface,
	 * implemented by {@link DefaultReadingContext}.
	 * 
	 * @param factory
	 *            the {@link LoggerFactoryInterface} instance used to log
	 *            messages.
	 * @param context
	 *            a {@link IntegratedReadingContext} instance originating the
	 *            read operation.
	 * @return {@link PromptsReadingContext}
	 */
	public static PromptsReadingContext newReadingContext(LoggerFactoryInterface factory, IntegratedReadingContext context) {
		DefaultReadingContext retVal = new DefaultReadingContext(factory);
		// The outer context is attached after construction, so the returned context starts with no
		// model object.
		retVal.setReadingContext(context);
		return retVal;
	}

	/**
	 * Create a new instance of the {@link MetadataDescriptor} interface,
	 * implemented by {@link DefaultMetadataDescriptor}.
	 * 
	 * @param factory
	 *            the {@link LoggerFactoryInterface} used to log messages.
	 * @return {@link MetadataDescriptor}
	 */
	public static MetadataDescriptor newMetadataDescriptor(LoggerFactoryInterface factory) {
		return new DefaultMetadataDescriptor(factory);
	}

	/**
	 * Parses an XML document to recreate an object model.
	 * 
	 * @param reader
	 *            a {@link StringReader} instance containing the XML document.
	 * @param factory
	 *            the {@link LoggerFactoryInterface} instance used to log
	 *            messages.
	 * @param readingContext
	 *            A {@link PromptsReadingContext} instance to use while reading.
	 * @return The root (top-level) element persistence source.
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException 
	 */
	public static PersistenceInterface newObjectFromXML(StringReader reader, LoggerFactoryInterface factory,
			PromptsReadingContext readingContext) throws SAXException, IOException, ParserConfigurationException {
		// A null reader is rejected here, before any context or parser is created.
		ValidateArg.notNull(reader, "reader");
		// A null reading context is replaced by a default one built from the given logger factory.
		if (null == readingContext) {
			readingContext = PersistenceFactory.newReadingContext(factory);
		}
		InputSource source = new InputSource(reader);
		return parseXML(source, readingContext);
	}

	/**
	 * Returns the root object built by the content handler from the document.
	 */
	private static PersistenceInterface parseXML(InputSource source,
			PromptsReadingContext readingContext)
			throws FactoryConfigurationError, ParserConfigurationException, SAXException, IOException {

		PersistenceInterface retVal = null;

		final Map optionsMap = readingContext.getOptionsMap();
		SAXParser parser = null;		
		// A caller can supply its own SAXParser in the reading context options under
		// OPTION_SAX_PARSER. That parser is used as is, without the settings applied below. A
		// value of another type fails the cast, and a null value falls through to the default
		// parser.
		if ( optionsMap != null && optionsMap.containsKey(OPTION_SAX_PARSER)) {
			parser = (SAXParser)optionsMap.get(OPTION_SAX_PARSER);
		}
		
		if ( parser == null) {
			// The default parser is non-validating and namespace aware, and a new one is built for
			// each read.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(true);
			// Keep external entities and DTDs from being resolved
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException | SAXException e) {
				// the parser does not support these features; keep its defaults
			}
			parser = factory.newSAXParser();
		}
		PromptContentHandler handler = PromptContentHandler.newHandler2(null, readingContext);
		// When no handler is created, nothing is parsed and null is returned.
		if (null != handler) {
			try {
				parser.parse(source, handler);
				retVal = handler.getObject();
			} catch (SAXException e) {
				CommonLoggerInterface logger = LoggerRepository2.getLogger(PersistenceFactory.class.getName(),null);
				logger.error("Error with element location: " + handler.getElementLocation());
				logger.error(e.getMessage());
				logger.info("If an ArrayIndexOutOfBoundsException occured, it means there are not enough objects left on the stack.");
				throw e;
			}
		}
		return retVal;
	}
}
