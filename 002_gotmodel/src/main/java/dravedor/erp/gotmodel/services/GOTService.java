/*
 * Service facade that reloads a form and then announces it.
 */
package dravedor.erp.gotmodel.services;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.gotmodel.event.InitializeFormEvent;
import dravedor.erp.gotmodel.gotnode.GOTManager;

/**
 * GOT服务
 */
public class GOTService {

	/**
	 * 从文件重新加载Form，再发布InitializeFormEvent
	 */
	public void reInitForm(String formId) {
		// The reload happens before the event, so listeners that read the form through GOTManager
		// get the new instance; FormItemRegistryImplTest relies on this to reinject items.
		ObjectContainer.getInstance(GOTManager.class).reloadForm(formId);
		ApplicationEventHelper.publishApplicationEvent(new InitializeFormEvent(formId));
	}
}
