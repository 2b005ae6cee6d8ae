/*
 * A root data source together with the sources joined to it, plus derived views: a tree of
 * QueryTable nodes, the list of aliases, and a link to the query table of a linked group.
 * initQueryTable must run on this group and on its linked group before relationParent is set.
 */
package dravedor.erp.gotmodel.form.datasource;

import dravedor.erp.gotmodel.query.QueryTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源分组：一个根数据源及连接到它的数据源
 */
public class FormDataSourceGroup {
    public List<FormDataSource> sources = new ArrayList<>();
    public String groupAlias;
    public FormDataSource mainSource;
    public String linkType;
    public FormDataSources formDataSources;
    public FormDataSourceGroup linkGroup;
    public QueryTable queryTable;
    public List<String> aliasList;

    public void initQueryTable() {
        this.queryTable = buildQueryTable(this.mainSource);
    }

    /**
     * 数据源的查询表，连接到它的数据源挂在其下
     */
    private QueryTable buildQueryTable(FormDataSource source) {
        // Recursive: with sources A (main), B joined to A and C joined to B, the result is A with
        // child B, and B with child C. Children are matched by reference on joinSource, so the
        // sources must not form a join cycle or the recursion never ends.
        QueryTable queryTable = new QueryTable();
        queryTable.alias = source.alias;
        queryTable.table = source.table;
        queryTable.joinType = source.joinType;
        // Children are added in the order of the sources list.
        for (FormDataSource fds : this.sources)
            if (fds.joinSource == source)
                queryTable.joinTables.add(buildQueryTable(fds));
        return queryTable;
    }

    public void initAliasList() {
        this.aliasList = new ArrayList<>();
        // Aliases follow the order of the sources list.
        for (FormDataSource fds : this.sources)
            this.aliasList.add(fds.alias);
    }

    public void fixRelationParent() {
        // Reads linkGroup.queryTable, so an unbuilt linked group leaves relationParent null.
        this.queryTable.relationParent = this.linkGroup == null ? null : this.linkGroup.queryTable;
    }
}
