/*
 * Thin wrapper around a log4j logger named after a class. Each getLogger call builds a new
 * wrapper, while log4j supplies the underlying logger. Only debug, info, warn and error are
 * exposed, and error always takes a throwable.
 */
package dravedor.erp.framework.logging;

/**
 * 日志，委托给log4j
 */
public class Logger {

	private final org.apache.log4j.Logger logger;

	private Logger(Class<?> clazz) {
		// log4j returns the same logger for the same class.
		this.logger = org.apache.log4j.Logger.getLogger(clazz);
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz);
	}

	public void debug(Object message) {
		this.logger.debug(message);
	}

	public void info(Object message) {
		this.logger.info(message);
	}

	public void warn(Object message) {
		this.logger.warn(message);
	}

	public void warn(Object message, Throwable t) {
		this.logger.warn(message, t);
	}

	public void error(Object message, Throwable t) {
		this.logger.error(message, t);
	}
}
