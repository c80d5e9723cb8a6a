package com.ralnoro.util.log;

import com.ralnoro.util.log.log4j.Log4JFactory2;

/**
 * Hands out loggers from a factory.
 */
public final class LoggerRepository2 {
	private LoggerRepository2() {
	}

	/**
	 * @param factory the factory to use; null means Log4JFactory2
	 */
	public static CommonLoggerInterface getLogger(String name, LoggerFactoryInterface factory) {
		if (factory == null)
			factory = new Log4JFactory2();
		return factory.getLogger(name);
	}
}
