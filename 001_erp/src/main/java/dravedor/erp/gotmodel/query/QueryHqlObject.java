/*
 * Bundles an HQL string, the values for its named parameters and the QueryType the caller runs it
 * as.
 */
package dravedor.erp.gotmodel.query;

import java.util.HashMap;
import java.util.Map;

/**
 * HQL查询及其命名参数
 */
public class QueryHqlObject {

	public String hql;

	public Map<String, Object> params = new HashMap<>();

	public QueryType queryType;
}
