/*
 * The three kinds a form data source can have, stored in FormDataSource.dataSourceType.
 */
package dravedor.erp.gotmodel.gotnode;

/**
 * 表单数据源类型
 */
public enum GOT_Property_FormDataSourceType {
	Temporary, Aggregate, Pivot
}
