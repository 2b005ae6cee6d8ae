/*
 * Keeps form item definitions per form id and injects them into form entities, both when they are
 * registered and again when a form, a solution or the whole application is initialised. Injection
 * builds a detached FormItem XML tree from a definition, checks its ids and names against the form
 * design, splices it into the form's entity XML and then parses each new element into the design's
 * item list. The constructor wires listeners that replay stored definitions on initialisation and
 * drop those of a solution being unloaded.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.event.SolutionUnLoadedEvent;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.event.InitializeFormEvent;
import dravedor.erp.gotmodel.event.InitializeGlobalEvent;
import dravedor.erp.gotmodel.event.InitializeSolutionEvent;
import dravedor.erp.gotmodel.gotnode.dynamic.FormItemRegistry;
import dravedor.erp.gotmodel.gotnode.dynamic.GOTProperty;
import dravedor.erp.gotmodel.gotnode.dynamic.form.FormItemDefinition;
import dravedor.erp.gotmodel.services.GOTService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class FormItemRegistryImpl implements FormItemRegistry {

	private static Logger log=Logger.getLogger(FormItemRegistryImpl.class);
	
	
	/**
	 * Maps a form id to the definitions registered for that form, in registration order; each
	 * entry is the definition passed to registerFormItem, with its children nested inside it.
	 */
	private Map<String, List<FormItemDefinition>> formItemDefinitions = new HashMap<>();
	
	private Dom4jFormParser dom4jFormParser=new Dom4jFormParser();

	/**
	 * The listeners are active as soon as the registry is constructed, and each one looks up
	 * GOTManager from ObjectContainer when the event fires rather than holding it.
	 */
	public FormItemRegistryImpl() {
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<InitializeFormEvent>() {
			@Override
			public void onApplicationEvent(InitializeFormEvent event) {
				GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
				GOT_Form formEntity = gotManager.getForm(event.getFormId());
				// Replays every stored definition for this one form, in registration order.
				if (formItemDefinitions.containsKey(event.getFormId())) {
					formItemDefinitions.get(event.getFormId()).forEach(formItemDefinition -> injectFormItemToForm(formEntity, formItemDefinition));
				}
			}
		});

		ApplicationEventHelper.addApplicationListener(new ApplicationListener<InitializeSolutionEvent>() {
			@Override
			public void onApplicationEvent(InitializeSolutionEvent event) {
				GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
				gotManager.getEntitys(EntityType.Form).forEach(formEntity -> {
					if ("app".equals(formEntity.getCreatedLayer())) {
						// The solution name is the part of the id before its last dot, so
						// "sales.OrderForm" gives "sales"; only app-layer forms of the initialised
						// solution get their items replayed.
						String entitySolutionName = formEntity.getId().substring(0, formEntity.getId().lastIndexOf("."));
						if (event.getSolutionName().equals(entitySolutionName) && formItemDefinitions.containsKey(formEntity.getId())) {
							formItemDefinitions.get(formEntity.getId())
								.forEach(formItemDefinition -> injectFormItemToForm((GOT_Form) formEntity, formItemDefinition));
						}
					}
				});
			}
		});

		ApplicationEventHelper.addApplicationListener(new ApplicationListener<InitializeGlobalEvent>() {
			@Override
			public void onApplicationEvent(InitializeGlobalEvent event) {
				GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
				gotManager.getEntitys(EntityType.Form).forEach(formEntity -> {
					if ("app".equals(formEntity.getCreatedLayer()) && formItemDefinitions.containsKey(formEntity.getId())) {
						formItemDefinitions.get(formEntity.getId())
							.forEach(formItemDefinition -> injectFormItemToForm((GOT_Form) formEntity, formItemDefinition));
					}
				});
			}
		});
		
		//卸载方案的事件
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<SolutionUnLoadedEvent>(){
			@Override
			public void onApplicationEvent(SolutionUnLoadedEvent event) {
				//遍历副本，循环中会移除注册
				new ArrayList<>(formItemDefinitions.keySet()).forEach(formId->{
					GOT_Form formEntity=ObjectContainer.getInstance(GOTManager.class).getForm(formId);
					// For a form outside the app layer the form stays registered: only definitions
					// whose solution name matches the unloaded solution are removed, and the form
					// is re-initialised once if at least one was removed.
					if(!"app".equals(formEntity.getCreatedLayer())) {
						//如果不是app层的Form
						boolean initForm=false;
						// The iterator's remove edits the stored list in place; this is possible
						// because only the key set was copied, not the lists.
						for(ListIterator<FormItemDefinition> iterator=formItemDefinitions.get(formId).listIterator();iterator.hasNext();) {
							FormItemDefinition formItemDefinition=iterator.next();
							if(event.getSolutinName().equals(formItemDefinition.getSolutionName())){
								iterator.remove();
								initForm=true;
							}
						}
						if(initForm) {
							//重新初始化Form
							ObjectContainer.getInstance(GOTService.class).reInitForm(formId);
						}
					}else {
						// An app-layer form whose id prefix names the unloaded solution loses all
						// its registered items at once, with no re-initialisation.
						String solutionName=formId.substring(0, formId.lastIndexOf("."));
						if(event.getSolutinName().equals(solutionName)){
							//如果是app层的Form且也是卸载的方案的Form，移除FormItem的注册
							formItemDefinitions.remove(formId);
						}
					}
				});
			}
		});
	}

	@Override
	public void registerFormItem(FormItemDefinition formItemDefinition) {
		Objects.requireNonNull(formItemDefinition,"注入FormItem失败，FormItemDefinition参数不允许为空");
		GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
		GOT_Form formEntity = gotManager.getForm(formItemDefinition.getFormId());
		if(formEntity==null){
			throw new ERPException(ERPExceptionType.ERROR, String.format("注入FormItem错误，Form【id=%s】不存在", formItemDefinition.getFormId()));
		}
		// Walks the stored definitions for the form and all their children breadth-first, and
		// refuses the new definition with only a warning if its name matches any of them. For
		// example, a stored root "A" with child "B" blocks a new definition named "B". Only the
		// new root's name is compared, not the names of its children.
		if (formItemDefinitions.containsKey(formItemDefinition.getFormId())) {
			LinkedList<FormItemDefinition> queue=new LinkedList<>(formItemDefinitions.get(formItemDefinition.getFormId()));
			while(true) {
				FormItemDefinition definition=queue.poll();
				if(definition==null) {
					break;
				}

				if(definition.getFormId().equals(formItemDefinition.getFormId())&&definition.getName().equals(formItemDefinition.getName())) {
					log.warn(String.format("注册【%s】类型FormItem失败，Form【%s】已注册相同名称的FormItem【%s】",
							formItemDefinition.getFormItemType().name(),formItemDefinition.getFormId(),formItemDefinition.getName()));
					return;
				}
				// Enqueuing children after their parent gives a level-by-level order, and the copy
				// made above keeps this from touching the stored list.
				queue.addAll(definition.getChildFormItemDefinitions());
			}
		}
		// Stored only once injection succeeded, so a refused definition is not replayed later.
		this.injectFormItemToForm(formEntity, formItemDefinition);
		List<FormItemDefinition> formItemDefinitionList = formItemDefinitions.get(formItemDefinition.getFormId());
		if (formItemDefinitionList == null) {
			formItemDefinitionList = new ArrayList<>();
			formItemDefinitions.put(formItemDefinition.getFormId(), formItemDefinitionList);
		}
		formItemDefinitionList.add(formItemDefinition);
	}
	
	@SuppressWarnings("unchecked")
	private void injectFormItemToForm(GOT_Form formEntity,FormItemDefinition formItemDefinition) {
		// Builds the whole tree detached from any document; it is attached to the form's XML only
		// after all checks pass.
		Element formItemElement=this.buildFormItemElement(formItemDefinition, null);
		
		// The XPath gathers every descendant FormItem, and putting the root first means it is
		// checked, and later parsed, before its children.
		List<Element> formItemElements=new ArrayList<>(formItemElement.selectNodes(".//FormItem"));
		//把根元素放在第一个
		formItemElements.add(0, formItemElement);
		//判断FormItem的@id和@name是否有重复
		for (Element element : formItemElements) {
			String formItemId=element.attributeValue("id");
			String formItemName=element.attributeValue("name");
			// Any clash of @id or @name with an existing design item aborts before the entity XML
			// or the design is touched.
			if(formEntity.getFormDesign().getFormItem(formItemId)!=null) {
				throw new ERPException(ERPExceptionType.ERROR, String.format("注入FormItem【%s %s】错误，存在相同@id的FormItem", element.attributeValue("type"),formItemId));
			}
			if(formEntity.getFormDesign().getFormItemByName(formItemName)!=null) {
				throw new ERPException(ERPExceptionType.ERROR, String.format("注入FormItem【%s %s】错误，存在相同@name的FormItem", element.attributeValue("type"),formItemName));
			}
		}
		
		//注入FormItem
		try {
			// Works on a fresh parse of the entity XML, so the form's text changes only at the
			// assignment after the splice.
			Element entityElement=DocumentHelper.parseText(formEntity.getEntityXml()).getRootElement();
			
			// With a known parent, the item is inserted after the previous sibling when that
			// sibling is known, and otherwise appended as the parent's last child. Without a
			// parent, it is inserted after a known previous sibling wherever that sits, and
			// otherwise appended under FormDesign.
			if(formEntity.getFormDesign().getFormItem(formItemDefinition.getParentId())!=null) {
				Element parentFormItemElement=(Element)entityElement.selectSingleNode(String.format("./FormDesign//FormItem[@id='%s']", formItemDefinition.getParentId()));
				// dom4j's elements() list is live, so adding to it inserts the element into the
				// XML tree itself.
				List<Element> siblingFormItemElements=parentFormItemElement.elements();
				int index=siblingFormItemElements.size();
				if(formEntity.getFormDesign().getFormItem(formItemDefinition.getPrevSiblingId())!=null) {
					Element prevSiblingFormItemElement=(Element)parentFormItemElement.selectSingleNode(String.format("./FormItem[@id='%s']", formItemDefinition.getPrevSiblingId()));
					index=siblingFormItemElements.indexOf(prevSiblingFormItemElement)+1;
				}
				siblingFormItemElements.add(index, formItemElement);
			}else if(formEntity.getFormDesign().getFormItem(formItemDefinition.getPrevSiblingId())!=null){
				Element prevSiblingFormItemElement=(Element)entityElement.selectSingleNode(String.format("./FormDesign//FormItem[@id='%s']", formItemDefinition.getPrevSiblingId()));
				List<Element> siblingFormItemElements=prevSiblingFormItemElement.getParent().elements();
				int index=siblingFormItemElements.indexOf(prevSiblingFormItemElement)+1;
				siblingFormItemElements.add(index, formItemElement);
			}else {
				Element formDesignElement=entityElement.element("FormDesign");
				formDesignElement.elements().add(formItemElement);
			}	
			
			//formEntity更新了，需要在下面更新FormItem的内容
			formEntity.xmlText=entityElement.asXML();
		} catch (DocumentException e) {
			throw new ERPException(ERPExceptionType.WARN, String.format("解析Form XML错误：%s", formEntity.getId()),e);
		}
		
		// Parsing runs after the splice so that getParent() returns the element the root was
		// attached to; each item records that parent's id, which is null when the parent has no id
		// attribute.
		for (Element formItemNodeElement : formItemElements) {
			GOT_Form.FormDesign.FormItem formItem=this.dom4jFormParser.getFormItemParser(formItemNodeElement).parser(formItemNodeElement, formEntity.getFormDesign());
			String parentFormItemId=formItemNodeElement.getParent().attributeValue("id");
			formItem.parentFormItem_refId=parentFormItemId;
			formEntity.getFormDesign().formItems.add(formItem);
		}
	}
	
	@SuppressWarnings("unchecked")
	private Element buildFormItemElement(FormItemDefinition formItemDefinition,Element parentElement) {
		// A null parent creates the detached root; otherwise the element is created as a child of
		// the parent, which is how the recursion below nests children.
		Element formItemElement=parentElement==null?DocumentHelper.createElement("FormItem"):parentElement.addElement("FormItem");
		formItemElement.addAttribute("id", formItemDefinition.getId());
		formItemElement.addAttribute("name", formItemDefinition.getName());
		formItemElement.addAttribute("createdLayer","plg");
		formItemElement.addAttribute("modifiedLayer", "plg");
		formItemElement.addAttribute("type", formItemDefinition.getFormItemType().name());
		
		//标记动态注入的FormItem
		formItemElement.addAttribute("dynamic", "true");
		Element propertiesElement= formItemElement.addElement("Properties");
		List<GOTProperty> formItemProperties=formItemDefinition.getProperties();
		for (GOTProperty formItemProperty : formItemProperties) {
			Element propertyElement=propertiesElement.addElement("Property");
			propertyElement.addElement("Name").setText(formItemProperty.getName());
			Element valueElement=propertyElement.addElement("Value");
			if(formItemProperty.getValue()!=null) {
				valueElement.setText(formItemProperty.getValue());
			}
			// The reference attributes are written only when non-blank, so blank strings and nulls
			// both leave them out.
			if(StringUtils.isNotBlank(formItemProperty.getInnerId())) {
				propertyElement.addAttribute("innerid", formItemProperty.getInnerId());
			}
			if(StringUtils.isNotBlank(formItemProperty.getRefEntitytId())) {
				propertyElement.addAttribute("refentityid", formItemProperty.getRefEntitytId());
			}
			if(StringUtils.isNotBlank(formItemProperty.getRefInnerId())) {
				propertyElement.addAttribute("refinnerid", formItemProperty.getRefInnerId());
			}
		}
		
		//子FormItemDefinition
		List<FormItemDefinition> childFormItemDefinitions=formItemDefinition.getChildFormItemDefinitions();
		for (FormItemDefinition childFormItemDefinition : childFormItemDefinitions) {
			this.buildFormItemElement(childFormItemDefinition,formItemElement);
		}
		return formItemElement;
	}

	@Override
	public List<FormItemDefinition> getFormItems(String formId) {
		if (formItemDefinitions.containsKey(formId)) {
			// Returns a read-only view of the stored list, so later registrations for the form
			// show through it; an unknown form id gives an empty list.
			return Collections.unmodifiableList(formItemDefinitions.get(formId));
		}
		return Collections.emptyList();
	}
}
