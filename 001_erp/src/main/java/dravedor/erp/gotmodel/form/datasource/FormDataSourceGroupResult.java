/*
 * Holds one group's query result for a form data source, with its paging counts and flags.
 * setResult stores a result that is already built and then derives recordCounts and maxCounts from
 * it through calcByResult. The deprecated fillResultByExecuteQuery runs the HQL itself and fills
 * the same fields. On that path, a count query runs first when the last page is requested, and a
 * row-limit check runs first when paging is off. The constructor gives dynamicColumns,
 * commandResult, maxCounts and autoSaveRecord their starting values.
 */
package dravedor.erp.gotmodel.form.datasource;

import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.form.remote.CommandResult;
import dravedor.erp.gotmodel.query.QueryHqlObject;
import dravedor.erp.gotmodel.query.QueryType;
import dravedor.erp.gotmodel.table.DAO;
import dravedor.erp.gotmodel.table.DAOHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组数据源查询结果
 */
public class FormDataSourceGroupResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String groupAlias;

    public ArrayList<String> aliasList;

    /**
     * The constructor sets this to an empty HashMap, so callers can add to it without a null
     * check.
     */
    public Map<String, Map<String, List<Map<String, String>>>> dynamicColumns;

    public Object dataResult;

    public int startIndex;

    public int recordCounts;

    /**
     * Passing this object as its own result raises a WARN exception. Any other value is stored,
     * and the counts are then recalculated from it.
     */
    public void setResult(Object result) {
        if (this == result)
            throw new ERPException(ERPExceptionType.WARN, "检测到死循环");
        this.dataResult = result;
        calcByResult();
    }

    /**
     * The constructor sets this to -1. It changes when calcByResult sets it to the list size, or
     * when the last-page path sets it to the total from the count query.
     */
    public int maxCounts;

    public boolean exceedMax;

    public CommandResult commandResult;

    public boolean autoSaveRecord;

    public FormDataSourceGroupResult() {
        this.dynamicColumns = new HashMap<>();
        this.maxCounts = -1;
        this.commandResult = new CommandResult();
        this.autoSaveRecord = true;
    }

    /**
     * With no groupAlias, counts change only when the result is a List, so any other result type
     * leaves recordCounts and maxCounts as they were. With a groupAlias, aliasList is rebuilt to
     * hold just that alias and the result is cast to List. For example, a list of 25 rows gives
     * recordCounts = maxCounts = 25.
     */
    private void calcByResult() {
        if (this.groupAlias == null) {
            if (this.dataResult instanceof List<?>) {
                List<?> list = (List<?>) this.dataResult;
                recordCounts = list.size();
                maxCounts = recordCounts;
            }
        } else {
            aliasList = new ArrayList<String>();
            aliasList.add(groupAlias);
            List<?> list = (List<?>) this.dataResult;
            recordCounts = list.size();
            maxCounts = recordCounts;
        }
    }

    // 获取查询结果。将执行结果赋值到成员参数中。
    @Deprecated
    public void fillResultByExecuteQuery(QueryHqlObject queryObject, boolean dataPaging, int startIndex, int pageSize, boolean fromFirst, boolean isDistinct) {
        // A startIndex of -999999 requests the last page, which needs the total row count first.
        // Any other startIndex skips the count query, so maxCounts keeps its earlier value.
        if (dataPaging && startIndex == -999999) {
            // The count query reuses everything from the first "from" onward, matched in any case,
            // less a trailing "order by ...", which a COUNT refuses. The count rows that come back
            // are added together.
            String hql = queryObject.hql;
            String countHql = "SELECT COUNT(*) " + hql.substring(hql.toLowerCase().indexOf("from")).replaceFirst("(?is)\\s+order\\s+by\\s.*$", "");
            int counts = 0;
            List<Long> countRows = DAOHelper.getPropertiesList(countHql, queryObject.params);
            for (long recordCount : countRows)
                counts = counts + (int) recordCount;
            this.maxCounts = counts;
            if (startIndex == -999999) { // 取最后一页
                // Example: 47 rows with pageSize 20 gives startIndex 27, which returns the last 20
                // rows. Five rows gives -15, which is clamped to 0.
                startIndex = counts - pageSize;
                if (startIndex < 0)
                    startIndex = 0;
                fromFirst = true;
            }
        }
        // 取管理员设置的数据上限
        if (!dataPaging) {
            // Without paging, one row is fetched at the offset equal to the configured limit. If
            // that row exists, the query holds more rows than the limit and a WARN is raised; with
            // a limit of 5000, a row at index 5000 means at least 5001 rows. Otherwise pageSize
            // becomes the limit for the real fetch.
            List<?> rowsPastLimit = DataAreaObjectContainer.getCurrentDataAreaInstance(DAO.class).getList(queryObject.hql, queryObject.params, DAOHelper.getMaxListSize(), 1);
            if (rowsPastLimit != null && rowsPastLimit.size() == 1)
                throw new ERPException(ERPExceptionType.WARN, String.format("查询数据量超过管理员设置的数据上限%s条，请与管理员联系", DAOHelper.getMaxListSize()));
            pageSize = DAOHelper.getMaxListSize();
        }
        List<?> dataList;
        if (queryObject.queryType == QueryType.Properties) {
            dataList = DAOHelper.getPropertiesListAliasMap(queryObject.hql, queryObject.params, startIndex, pageSize);
            for (Object object : dataList)
                if (object instanceof Map) {
                    // The keys are copied to an array before the loop, so entries can be removed
                    // and re-added inside it without a ConcurrentModificationException. For
                    // example, "customer$name" becomes "customer.name".
                    Map<String, Object> dataMap = (Map<String, Object>) object;
                    // 将$替换成.
                    for (String key : dataMap.keySet().toArray(new String[dataMap.size()]))
                        if (key.contains("$"))
                            dataMap.put(key.replace("$", "."), dataMap.remove(key));
                }
        } else {
            dataList = DataAreaObjectContainer.getCurrentDataAreaInstance(DAO.class).getList(queryObject.hql, queryObject.params, startIndex, pageSize);
        }
        // recordCounts is the size of this page. maxCounts is overwritten here only when paging is
        // off, so paged calls keep the total from the count query, or the earlier value when no
        // count ran.
        this.dataResult = dataList;
        this.recordCounts = dataList.size();
        if (!dataPaging)
            this.maxCounts = this.recordCounts;
    }
}
