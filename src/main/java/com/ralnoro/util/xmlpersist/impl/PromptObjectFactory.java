/*
 * Maps XML definition element names to the persistable classes that read them, and creates a fresh
 * instance for a given name. The map is filled once, in the constructor of the single shared
 * instance. Each listed class is instantiated through its no-argument constructor and asked for
 * its definition element name, which becomes the key. After construction the map is only read.
 * isElementRecognized tells whether newObject will find a class for a name, and each newObject
 * call creates a new object.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.prompts.datatypes.values.BooleanValue;
import com.ralnoro.prompts.datatypes.values.ColorValue;
import com.ralnoro.prompts.datatypes.values.DateRangeValue;
import com.ralnoro.prompts.datatypes.values.DateValue;
import com.ralnoro.prompts.datatypes.values.DoubleRangeValue;
import com.ralnoro.prompts.datatypes.values.DoubleValue;
import com.ralnoro.prompts.datatypes.values.IntegerRangeValue;
import com.ralnoro.prompts.datatypes.values.IntegerValue;
import com.ralnoro.prompts.datatypes.values.MonthValue;
import com.ralnoro.prompts.datatypes.values.QuarterValue;
import com.ralnoro.prompts.datatypes.values.StringValue;
import com.ralnoro.prompts.datatypes.values.TimeValue;
import com.ralnoro.prompts.datatypes.values.TimestampValue;
import com.ralnoro.prompts.datatypes.values.WeekValue;
import com.ralnoro.prompts.datatypes.values.YearValue;
import com.ralnoro.prompts.util.TextValue;
import com.ralnoro.storage.retriever.LocalizableColumnLabel;
import com.ralnoro.storage.simplesqlmodel.BooleanOperand;
import com.ralnoro.storage.simplesqlmodel.ColumnInfo;
import com.ralnoro.storage.simplesqlmodel.ColumnOperand;
import com.ralnoro.storage.simplesqlmodel.DoubleOperand;
import com.ralnoro.storage.simplesqlmodel.Expression;
import com.ralnoro.storage.valueretriever.LanguageSet;
import com.ralnoro.storage.valueretriever.LocalizableColumn;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the persistable object for an element name: every persistable class of the library is
 * registered here under its definition element name.
 */
public final class PromptObjectFactory {
	/**
	 * Built during class initialization, so a failure to register any class surfaces as
	 * ExceptionInInitializerError and leaves the factory class unusable.
	 */
	private static final PromptObjectFactory INSTANCE = new PromptObjectFactory();

	private final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

	private PromptObjectFactory() {
		// Every class here must implement PersistenceInterface and have a no-argument constructor;
		// otherwise the cast or the reflective call fails while the factory initializes. A class
		// absent from this array cannot be created by newObject.
		Class<?>[] persistable = { LocalizedText.class, LocalizedLabels.class, LocalizablePersistableString.class,
				PersistableSupportedSpecialValues.class, TextValue.class, Expression.class, ColumnInfo.class,
				ColumnOperand.class, DoubleOperand.class, BooleanOperand.class, LocalizableColumnLabel.class,
				LocalizableColumn.class, LanguageSet.class, ColorValue.class, DateValue.class, DateRangeValue.class,
				DoubleValue.class, DoubleRangeValue.class, IntegerValue.class, IntegerRangeValue.class,
				MonthValue.class, QuarterValue.class, StringValue.class, TimestampValue.class, TimeValue.class,
				WeekValue.class, YearValue.class, BooleanValue.class };
		for (Class<?> clazz : persistable) {
			try {
				// The key comes from a throwaway instance, so it is whatever
				// getDefinitionElementName returns on a freshly constructed object.
				String elementName = ((com.ralnoro.util.xmlpersist.PersistenceInterface) clazz.getDeclaredConstructor()
						.newInstance()).getDefinitionElementName();
				// put overwrites, so if two classes return the same element name, the later one in
				// the array wins and the earlier one can no longer be created.
				classes.put(elementName, clazz);
			} catch (ReflectiveOperationException e) {
				throw new ExceptionInInitializerError(e);
			}
		}
	}

	public static PromptObjectFactory getInstance() {
		return INSTANCE;
	}

	public boolean isElementRecognized(String elementName) {
		return classes.containsKey(elementName);
	}

	/**
	 * @throws ClassNotFoundException when no class is registered for the element name
	 */
	public Object newObject(String elementName)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Example: a name that no registered class returned finds null here and leads to a
		// ClassNotFoundException naming the element.
		Class<?> clazz = classes.get(elementName);
		if (clazz == null)
			throw new ClassNotFoundException("No persistable class for the element " + elementName);
		try {
			// getDeclaredConstructor also finds a non-public constructor, but newInstance still
			// needs access to it; an IllegalAccessException passes straight to the caller.
			return clazz.getDeclaredConstructor().newInstance();
		} catch (NoSuchMethodException e) {
			throw new InstantiationException(e.getMessage());
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new InstantiationException(e.getTargetException().toString());
		}
	}
}
