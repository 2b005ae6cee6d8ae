/*
 * Static query helpers over the current data area's DAO: one fetches every row of an HQL query,
 * one returns a page of alias maps, and one reports the DAO's row limit.
 */
package dravedor.erp.gotmodel.table;

import dravedor.erp.framework.data.DataAreaObjectContainer;

import java.util.List;
import java.util.Map;

import org.hibernate.transform.Transformers;

/**
 * 当前数据区DAO的查询工具
 */
public class DAOHelper {

	/**
	 * Looked up on every call rather than cached, so each call uses whichever data area is current
	 * at that moment.
	 */
	private static DAO getDAO() {
		return DataAreaObjectContainer.getCurrentDataAreaInstance(DAO.class);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getPropertiesList(String hql, Map<String, Object> params) {
		// Starts at row 0 with Integer.MAX_VALUE as max, so no page limit applies; the unchecked
		// cast leaves the element type to the caller.
		return (List<T>) getDAO().getList(hql, params, 0, Integer.MAX_VALUE);
	}

	/**
	 * 每行为 别名->值 的Map
	 */
	public static List<?> getPropertiesListAliasMap(String hql, Map<String, Object> params, int first, int max) {
		return getDAO().getList(hql, params, first, max, Transformers.ALIAS_TO_ENTITY_MAP);
	}

	public static int getMaxListSize() {
		return getDAO().getMaxListSize();
	}
}
