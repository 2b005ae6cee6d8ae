/*
 * Derives a table name from an entity name, for example dravedor.erp.solution.SolutionTable
 * becomes dravedor_erp_solution_SolutionTable.
 */
package dravedor.erp.gotmodel.table;

public class DatabaseHelper {

	/**
	 * 表实体名对应的数据库表名，点替换为下划线
	 */
	public static String getTableName(String entityName) {
		return entityName.replace(".", "_");
	}
}
