/*
 * Gathers one user's saved personal settings for a form so they can go to the client with it.
 * These are the form-level default design setting and, for each data source, the default query and
 * export settings plus the named query and export setting files with their contents. Every read
 * goes through a UserSetFormDAO shared across instances, keyed by bizType, form id, data source
 * id, menu item and user. The constructor ends with calcMd5, so md5 is a hash of the filled
 * fields.
 */
package dravedor.erp.gotmodel.form.load;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.MD5Helper;
import dravedor.erp.framework.tools.SerializeHelper;
import dravedor.erp.gotmodel.form.userset.UserSetKeyValue;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.userset.form.UserSetFormDAO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 用户个性化设置表单类
 */
public class FormObjectUserSet implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 该对象的md5码
     */
    public String md5;

    /**
     * 用户表单页面个性化设置默认值
     */
    public UserSetKeyValue userFormDefault;

    /**
     * Map<formId_dsId, UserSetKeyValue>：用户某数据源查询设置默认值
     */
    public Map<String, UserSetKeyValue> mapUserQueryDefault;
    /**
     * Map<formId_dsId, Map<fileName, txt内容>>：自定义某数据源查询设置的txt列表
     */
    public Map<String, Map<String, String>> mapSelfUserQuery;

    /**
     * Map<formId_dsId, UserSetKeyValue>：用户某数据源导出设置默认值
     */
    public Map<String, UserSetKeyValue> mapUserExportDefault;
    /**
     * Map<formId_dsId, Map<fileName, txt内容>>：自定义某数据源导出设置的txt列表
     */
    public Map<String, Map<String, String>> mapSelfUserExport;

    /**
     * 用户个性化设置DAO
     */
    private static UserSetFormDAO userSetFormDAO;

    /**
     * The first call fetches the DAO from ObjectContainer and caches it in the static field; later
     * calls return the cached instance.
     */
    private UserSetFormDAO getUserSetFormDAO() {
        if (userSetFormDAO == null) {
            userSetFormDAO = ObjectContainer.getInstance(UserSetFormDAO.class);
        }
        return userSetFormDAO;
    }

	/**
	 * 根据表单Id，让客户端获取表单时一起把对应的用户表单个性化信息的需要初始化的数据传回客户端
	 */
	public FormObjectUserSet(String formId, String menuItemId, String userId) {
		GOT_Form form = ObjectContainer.getInstance(GOTManager.class).getForm(formId);
		// Throws a WARN exception when no form definition exists for formId.
		if (form == null)
			// tip(警告):formXML不存在
			throw new ERPException(ERPExceptionType.WARN, "formXML不存在:" + formId);

		String bizType = Type.Design;
		// Form-level settings are stored under an empty data source id.
		String defaultName = getUserSetFormDAO().getDefaultUserSet(bizType, formId, "", menuItemId, userId);
		UserSetKeyValue kv = new UserSetKeyValue();
		kv.name = defaultName;
		String defaultContent = getUserSetFormDAO().loadUserSetDefault(bizType, formId, "", menuItemId, userId);
		// When the user's own content is null, empty or whitespace, the "_default" user's content
		// is loaded instead. kv.name keeps the name from the user's own lookup.
		if (StringUtils.isBlank(defaultContent)) {
			defaultContent = getUserSetFormDAO().loadUserSetDefault(bizType, formId, "", menuItemId, "_default");
		}
		kv.xml = defaultContent;
		this.userFormDefault = kv;

		this.mapUserQueryDefault = new HashMap<String, UserSetKeyValue>();
		this.mapSelfUserQuery = new HashMap<String, Map<String, String>>();

		this.mapUserExportDefault = new HashMap<String, UserSetKeyValue>();
		this.mapSelfUserExport = new HashMap<String, Map<String, String>>();

		// 遍历所有数据源，取查询和导出设置值
		List<GOT_Form.FormDataSource> formDataSources = form.getFormDataSources();
		for (GOT_Form.FormDataSource formDataSource : formDataSources) {
			String dsId = formDataSource.getId();
			// For example, form "F1" with data source "DS2" gives the key "F1_DS2".
			String key = formId + "_" + dsId; // 表单ID和数据源ID的组合为key
			// 1.用户查询默认值查询
			bizType = Type.Query;
			defaultName = getUserSetFormDAO().getDefaultUserSet(bizType, formId, dsId, menuItemId, userId);
			kv = new UserSetKeyValue();
			kv.name = defaultName;
			// Unlike the form-level default, a blank query default has no fallback to "_default"
			// and is stored as it is.
			defaultContent = getUserSetFormDAO().loadUserSetDefault(bizType, formId, dsId, menuItemId, userId);
			kv.xml = defaultContent;
			this.mapUserQueryDefault.put(key, kv);

			// 2.自定义查询文件到客户端
			List<String> userSetNames = getUserSetFormDAO().getUserSet(bizType, formId, dsId, menuItemId, userId);
			Map<String, String> userSets = new HashMap<String, String>();
			// The full listed name is the map key, but only the second space-separated token is
			// passed to loadUserSet. For example, the name "a b" loads "b" and is stored under "a
			// b".
			for (String fileName : userSetNames) {
				userSets.put(fileName,
						getUserSetFormDAO().loadUserSet(bizType, formId, dsId, menuItemId, userId, fileName.split("[ ]")[1]));
			}
			this.mapSelfUserQuery.put(key, userSets);

			// 3.用户导出默认值读取
			bizType = Type.Export;
			defaultName = getUserSetFormDAO().getDefaultUserSet(bizType, formId, dsId, menuItemId, userId);
			kv = new UserSetKeyValue();
			kv.name = defaultName;
			defaultContent = getUserSetFormDAO().loadUserSetDefault(bizType, formId, dsId, menuItemId, userId);
			kv.xml = defaultContent;
			this.mapUserExportDefault.put(key, kv);

			// 4.自定义导出文件到客户端
			userSetNames = getUserSetFormDAO().getUserSet(bizType, formId, dsId, menuItemId, userId);
			userSets = new HashMap<String, String>();
			for (String fileName : userSetNames)
				userSets.put(fileName,
						getUserSetFormDAO().loadUserSet(bizType, formId, dsId, menuItemId, userId, fileName.split("[ ]")[1]));
			this.mapSelfUserExport.put(key, userSets);
		}

		calcMd5();
	}

    /**
     * Hashes the serialized object; md5 is still null at this point, so only the other fields
     * affect the result.
     */
    private void calcMd5() {
        byte[] bytes = SerializeHelper.ObjectToByte(this);
        this.md5 = MD5Helper.md5Hex(bytes);
    }

    // 用户个性化设置的bizType常量
    private class Type {
        /**
         * These strings are passed as bizType to UserSetFormDAO. The constructor uses Design for
         * the form-level setting, and Query and Export for each data source.
         */
        public static final String Design = "Design";
        public static final String Query = "Query";
        public static final String Export = "Export";
        public static final String Analysis = "Analysis";
    }
}
