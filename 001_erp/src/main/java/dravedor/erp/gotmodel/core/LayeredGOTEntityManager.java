/*
 * Answers questions about layered GOT entities. It finds the hosting layer through the registered
 * GOTManager, splits solution-qualified names, derives entity names from record class names, and
 * builds form runtime objects anew on each call.
 */
package dravedor.erp.gotmodel.core;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.form.datasource.FormDataSource;
import dravedor.erp.gotmodel.gotnode.GOTManager;

/**
 * 分层GOT实体的名称、所在层及运行时对象
 */
public class LayeredGOTEntityManager {

	public String getEntityHostingLayer(EntityType type, String name) {
		return ObjectContainer.getInstance(GOTManager.class).getEntityHostingLayer(type, name);
	}

	/**
	 * 解决方案实体的名称带点，如"s1.Order"
	 */
	public boolean isSolutionEntityName(String name) {
		return name.contains(".");
	}

	public String getEntitySimpleName(String name) {
		// lastIndexOf gives -1 for a plain name, so the +1 starts at 0: "s1.Order" gives "Order",
		// and "Customer" stays "Customer".
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * "dravedor.erp.layers.ext.tables.Customer"得"Customer"，"s1.layers.ext.tables.Order"得"s1.Order"
	 */
	public String getEntityName(Class<?> recordClass) {
		String className = recordClass.getName();
		if (className.startsWith("dravedor.erp.layers.")) {
			return recordClass.getSimpleName();
		}
		// The prefix before ".layers." is the solution, so "s1.layers.ext.tables.Order" gives "s1"
		// + "." + "Order". A name without ".layers." makes indexOf -1, and substring throws.
		return className.substring(0, className.indexOf(".layers.")) + "." + recordClass.getSimpleName();
	}

	public FormDataSource getFormDataSource(String formName, String dsName) {
		return new FormDataSource();
	}

	public DravedorForm getFormById(String formId) {
		// Builds a new DravedorForm on every call, with no caching.
		return new DravedorForm(formId);
	}
}
