/*
 * Unchecked exception that carries a severity type. The constructors that take no type use ERROR,
 * and all of them delegate to the three-argument constructor.
 */
package dravedor.erp.framework.exception;

/**
 * 系统异常，未指定类型时为ERROR
 */
public class ERPException extends RuntimeException {

	/**
	 * Set once at construction. It is null only when a caller passes null explicitly.
	 */
	private final ERPExceptionType type;

	public ERPException(String message) {
		this(ERPExceptionType.ERROR, message, null);
	}

	public ERPException(String message, Throwable cause) {
		this(ERPExceptionType.ERROR, message, cause);
	}

	public ERPException(ERPExceptionType type, String message) {
		this(type, message, null);
	}

	public ERPException(ERPExceptionType type, String message, Throwable cause) {
		super(message, cause);
		this.type = type;
	}

	public ERPExceptionType getType() {
		return this.type;
	}
}
