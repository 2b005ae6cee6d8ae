/*
 * Empty record in the solution package, carrying only what DravedorRecord provides.
 */
package dravedor.erp.solution.layers.sys.tables;

public class SolutionTable extends dravedor.erp.gotmodel.table.DravedorRecord {
}
