package com.ralnoro.util.log;

/**
 * A logger. The two-string forms log the message followed by a detail.
 */
public interface CommonLoggerInterface {
	void debug(String message);

	void debug(String message, String detail);

	void info(String message);

	void info(String message, String detail);

	void warn(String message);

	void warn(String message, String detail);

	void error(String message);

	void error(String message, Throwable t);

	boolean isDebugEnabled();
}
