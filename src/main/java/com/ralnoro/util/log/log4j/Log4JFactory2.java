/*
 * Creates loggers that forward each call to a log4j 2 Logger, fetched by name from LogManager. A
 * logger writes only its name when serialized and rebuilds its log4j logger after deserialization.
 * The two-string methods join message and detail with a single space through a "{} {}"
 * parameterized pattern.
 */
package com.ralnoro.util.log.log4j;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;

/**
 * Creates loggers backed by log4j 2.
 */
public class Log4JFactory2 implements LoggerFactoryInterface {

	public CommonLoggerInterface getLogger(String name) {
		return new Log4JLogger(name);
	}

	/**
	 * Serializable by its name, since the objects that keep a logger may be serialized.
	 */
	private static final class Log4JLogger implements CommonLoggerInterface, Serializable {
		private static final long serialVersionUID = 1L;

		private final String name;
		/**
		 * Transient, so it is not serialized; a just-deserialized instance holds null here, and
		 * readResolve swaps that instance for one built by the constructor.
		 */
		private transient Logger logger;

		Log4JLogger(String name) {
			this.name = name;
			this.logger = LogManager.getLogger(name);
		}

		/**
		 * Called by Java serialization after reading; the new instance built from the name fetches
		 * the logger again, so calls on a deserialized logger do not meet a null field.
		 */
		private Object readResolve() {
			return new Log4JLogger(name);
		}

		public void debug(String message) {
			logger.debug(message);
		}

		public void debug(String message, String detail) {
			// log4j fills the {} placeholders only when the level is enabled, giving "message
			// detail".
			logger.debug("{} {}", message, detail);
		}

		public void info(String message) {
			logger.info(message);
		}

		public void info(String message, String detail) {
			logger.info("{} {}", message, detail);
		}

		public void warn(String message) {
			logger.warn(message);
		}

		public void warn(String message, String detail) {
			logger.warn("{} {}", message, detail);
		}

		public void error(String message) {
			logger.error(message);
		}

		public void error(String message, Throwable t) {
			logger.error(message, t);
		}

		public boolean isDebugEnabled() {
			return logger.isDebugEnabled();
		}
	}
}
