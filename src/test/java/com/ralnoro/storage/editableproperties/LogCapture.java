package com.ralnoro.storage.editableproperties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;

import com.ralnoro.text.Message;

/**
 * Collects the messages logged under this package, and formats the bundle's messages to compare.
 */
final class LogCapture extends AbstractAppender
{
	static final String PACKAGE = "com.ralnoro.storage.editableproperties";
	private static LogCapture instance;

	final List<String> lines = new CopyOnWriteArrayList<String>();

	private LogCapture()
	{
		super("editableproperties-capture", null, null, true, Property.EMPTY_ARRAY);
	}

	/** Returns the capture for the package loggers, emptied. */
	static synchronized LogCapture capture()
	{
		if (instance == null)
		{
			instance = new LogCapture();
			instance.start();
			LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
			LoggerConfig config = new LoggerConfig(PACKAGE, Level.ALL, false);
			config.addAppender(instance, Level.ALL, null);
			ctx.getConfiguration().addLogger(PACKAGE, config);
			ctx.updateLoggers();
		}
		instance.lines.clear();
		return instance;
	}

	@Override
	public void append(LogEvent event)
	{
		lines.add(event.getMessage().getFormattedMessage());
	}

	/** The bundle's message for the key, formatted with the arguments. */
	static String msg(String key, Object... args)
	{
		return Message.format(RB.getResources(), key, args);
	}
}
