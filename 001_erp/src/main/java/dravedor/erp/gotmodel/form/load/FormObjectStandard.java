/*
 * Builds the user-independent package a client needs to load a form. It holds the form XML, the
 * item properties and ids, the remote methods and control properties, each data source group's
 * query table, and the aliases of main sources that are temporary, aggregate or pivot tables. The
 * constructor fills these fields from the GOT_Form definition and from the DravedorForm instance
 * with the same id. It ends with calcMd5, so md5 is a hash of the finished object.
 */
package dravedor.erp.gotmodel.form.load;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.MD5Helper;
import dravedor.erp.framework.tools.SerializeHelper;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroup;
import dravedor.erp.gotmodel.form.remote.CommandArgMethodInfo;
import dravedor.erp.gotmodel.form.remote.FormItemPropertyArg;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.gotnode.GOT_Property_FormDataSourceType;
import dravedor.erp.gotmodel.query.QueryTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * form加载到客户端，需要使用的标准对象
 */
public class FormObjectStandard implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 该对象(标准)的md5码
     */
    public String md5;

    /**
     * formXML字符串:初始化表单用
     */
    public String formXML;
    /**
     * 按顺序需要获取节点属性的id列表
     */
    public int[] formNodeList;

    /**
     * 使用哪些节点来进行属性覆盖选择
     */
    public Map<String, Boolean> mapOverrideInners;

    /**
     * 表单所包含的数据源对象
     */
    public Map<String, QueryTable> mapQueryTable;

    /**
     * 表单的远程方法列表
     */
    public List<CommandArgMethodInfo> listRemoteMethods;

    /**
     * 表单包含哪些临时表
     */
    public List<String> listTmpTable;

    /**
     * 表单包含哪些聚合表
     */
    public List<String> listAggregateTable;

    /**
     * 表单包含哪些透视表
     */
    public List<String> listPivotTable;

    /**
     * 表单上自定义属性
     */
    public List<FormItemPropertyArg> listControlProperty;

    /**
     * 表单上控件的属性列表
     */
    public Map<String, Map<String, Object>> mapItemProperty;

    /**
     * Throws a WARN exception when no form definition exists for formId.
     */
    public FormObjectStandard(String formId) {
        GOT_Form form = ObjectContainer.getInstance(GOTManager.class).getForm(formId);
        if (form == null)
            // tip(警告):formXML不存在
            throw new ERPException(ERPExceptionType.WARN, "formXML不存在:" + formId);

        // formXML字符串
        this.formXML = form.getEntityXml();
        this.mapItemProperty = form.getFormDesign().getFormItemsProperty();
        formNodeList = form.getFormDesign().getFormItemIds();
        this.mapQueryTable = new HashMap<>();

        // Remote methods, control properties and data source groups all come from the DravedorForm
        // for the same formId.
        DravedorForm dravedorForm = ObjectContainer.getInstance(LayeredGOTEntityManager.class).getFormById(formId);
        this.listRemoteMethods = dravedorForm.listMethods;
        this.listControlProperty = dravedorForm.listControlProperty;
        this.listTmpTable = new ArrayList<String>();
        this.listAggregateTable = new ArrayList<String>();
        this.listPivotTable = new ArrayList<String>();

        List<GOT_Form.FormDataSource> formDataSources = form.getFormDataSources();
        for (GOT_Form.FormDataSource formDataSource : formDataSources) {
            String groupAlias = formDataSource.getName();
            // The lookup uses the data source name as the alias. Only a group's main source adds
            // itself to the type lists.
            FormDataSourceGroup group = dravedorForm.formDataSource(groupAlias).group;
            if (group.mainSource.alias.equals(groupAlias) && group.mainSource.getFormDataSourceType() == GOT_Property_FormDataSourceType.Temporary) {
                this.listTmpTable.add(group.mainSource.alias);
            }
            if (group.mainSource.alias.equals(groupAlias) && group.mainSource.getFormDataSourceType() == GOT_Property_FormDataSourceType.Aggregate) {
                this.listAggregateTable.add(group.mainSource.alias);
            }
            if (group.mainSource.alias.equals(groupAlias) && group.mainSource.getFormDataSourceType() == GOT_Property_FormDataSourceType.Pivot) {
                this.listPivotTable.add(group.mainSource.alias);
            }
            this.mapQueryTable.put(formId + "_" + group.mainSource.id, group.queryTable);
        }

        this.mapOverrideInners = null;

        // This call stays last so that the hash covers every field set above.
        calcMd5();
    }

    /**
     * Serializes the whole object and hashes the bytes. During construction md5 is still null, so
     * the hash depends only on the other fields.
     */
    private void calcMd5() {
        byte[] bytes = SerializeHelper.ObjectToByte(this);
        this.md5 = MD5Helper.md5Hex(bytes);
    }
}
