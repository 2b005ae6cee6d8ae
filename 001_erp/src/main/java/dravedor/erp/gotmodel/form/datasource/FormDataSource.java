/*
 * Runtime data source copied from a parsed GOT form node. init takes the node's id, name, table,
 * join type and data source type. joinSource and group stay null until other code sets them.
 */
package dravedor.erp.gotmodel.form.datasource;

import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.gotnode.GOT_Property_FormDataSourceType;

/**
 * 运行时表单数据源
 */
public class FormDataSource {
    public String id;
    public String alias;
    public FormDataSource joinSource;
    public FormDataSourceGroup group;
    public String joinType;
    public String table;
    public GOT_Property_FormDataSourceType dataSourceType;

    public void init(GOT_Form.FormDataSource node) {
        this.id = node.getId();
        // The node's name becomes the alias that DravedorForm and the query tables use to refer to
        // this source.
        this.alias = node.getName();
        this.table = node.getTable();
        this.joinType = node.getJoinType();
        this.dataSourceType = node.getDataSourceType();
    }

    public GOT_Property_FormDataSourceType getFormDataSourceType() {
        return this.dataSourceType;
    }
}
