package com.ralnoro.util.log.log4j;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;

/**
 * Creates loggers backed by log4j 2.
 */
public class Log4JFactory2 implements LoggerFactoryInterface {

	public CommonLoggerInterface getLogger(String name) {
		return new Log4JLogger(LogManager.getLogger(name));
	}

	private static final class Log4JLogger implements CommonLoggerInterface {
		private final Logger logger;

		Log4JLogger(Logger logger) {
			this.logger = logger;
		}

		public void debug(String message) {
			logger.debug(message);
		}

		public void debug(String message, String detail) {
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
