/*
 * Record with one long field Qty, the same name and type as the Stock table's field in the GOT
 * manager test.
 */
package dravedor.erp.layers.sys.tables;

public class Stock extends dravedor.erp.gotmodel.table.DravedorRecord {
	long Qty;
	public long getQty() { return Qty; }
	public void setQty(long q) { Qty = q; }
}
