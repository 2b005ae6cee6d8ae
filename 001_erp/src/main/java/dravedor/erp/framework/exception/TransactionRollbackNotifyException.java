/*
 * Checked exception with a fixed message reporting a completed rollback and ttsLevel reset to 0.
 */
package dravedor.erp.framework.exception;

public class TransactionRollbackNotifyException extends Exception {

	public TransactionRollbackNotifyException() {
		super("已成功调用ttsrollback()方法终止/回滚事务，并重置ttsLevel=0。");
	}
}
