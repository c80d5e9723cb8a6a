package com.ralnoro.util.log;

/**
 * Creates named loggers.
 */
public interface LoggerFactoryInterface {
	CommonLoggerInterface getLogger(String name);
}
