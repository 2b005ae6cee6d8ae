/*
 * Runtime form built from a form id. The constructor asks FormDataSources for that id's data
 * sources and links them back to this form. Method infos and control properties start as empty
 * lists.
 */
package dravedor.erp.gotmodel.form;

import dravedor.erp.gotmodel.form.datasource.FormDataSource;
import dravedor.erp.gotmodel.form.datasource.FormDataSources;
import dravedor.erp.gotmodel.form.remote.CommandArgMethodInfo;
import dravedor.erp.gotmodel.form.remote.FormItemPropertyArg;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时表单
 */
public class DravedorForm {
    public FormDataSources formDataSources;
    public List<CommandArgMethodInfo> listMethods = new ArrayList<>();
    public List<FormItemPropertyArg> listControlProperty = new ArrayList<>();

    public DravedorForm(String formId) {
        this.formDataSources = FormDataSources.create(formId);
        // create may yield null, so the back-reference is set only when data sources exist. On
        // such a form, formDataSource throws NullPointerException.
        if (this.formDataSources != null)
            this.formDataSources.form = this;
    }

    public FormDataSource formDataSource(String alias) {
        return this.formDataSources.getDataSourceByAlias(alias);
    }
}
