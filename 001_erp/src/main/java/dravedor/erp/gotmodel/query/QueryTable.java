/*
 * Serializable tree of a query's tables: each node holds an alias and table name, its joined
 * tables as children, and a link to the related parent node.
 */
package dravedor.erp.gotmodel.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询表：主表及其连接表
 */
public class QueryTable implements Serializable {
    public String alias;
    public String table;
    public String joinType;
    public List<QueryTable> joinTables = new ArrayList<>();
    public QueryTable relationParent;
}
