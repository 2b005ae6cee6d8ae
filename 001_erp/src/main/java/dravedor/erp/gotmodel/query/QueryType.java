/*
 * The two kinds of query result: Record for whole mapped records, and Properties for selected
 * values.
 */
package dravedor.erp.gotmodel.query;

public enum QueryType {
	Record, Properties
}
