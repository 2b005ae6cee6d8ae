/*
 * Turns a Menu XML element into a GOT_Menu: the base parser fills the common fields, this class
 * adds label, icon and visibility, and then walks the MenuSub and MenuRefMenuItem children in
 * document order. parserMenuSub calls itself for nested submenus, so the result is a tree whose
 * leaves are menu-item references. Each node is created as an inner-class instance of the owning
 * menu, and element names other than these two kinds raise ERPException.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

import java.util.List;
import java.util.Objects;

import org.dom4j.Element;

/**
 * 
 * 解析Menu的XML
 *
 */
public class Dom4jMenuParser extends Dom4jParserBase<GOT_Menu>{



	

	@Override
	public boolean supports(Element element) {
		// A null element is rejected here, so callers can probe any element without a null check.
		return element!=null&& "Menu".equals(element.getName());
	}
	
	
	

	/**
	 * 解析Menu的XML
	 * 
	 * @param element
	 */
	@Override
	@SuppressWarnings("unchecked")
	public GOT_Menu parser(Element element){
		GOT_Menu menu=super.parser(element);
		
		menu.label=getLabelProperty(element);
		menu.icon=getPropertyValue(element, "Icon");
		menu.visible=getPropertyBooleanValue(element, "Visible");
		
		// Only direct children are selected, and the union keeps their document order, so nodes
		// are added in the order they appear in the XML.
		List<Element> menuNodes=element.selectNodes("./MenuSub | ./MenuRefMenuItem");
		for (Element menuNodeElement : menuNodes) {
			GOT_Menu.MenuNode menuNode;
			if("MenuSub".equals(menuNodeElement.getName())){
					menuNode=this.parserMenuSub(menu,menuNodeElement);
			}else if("MenuRefMenuItem".equals(menuNodeElement.getName())){
					menuNode=this.parserMenuRefMenuItem(menu,menuNodeElement);
			}else{
				throw new ERPException(String.format("%s类型菜单子节点无法解析", menuNodeElement.getName()));
			}
			menu.nodes.add(menuNode);
		}
		
		return menu;
	}
	
	

	/**
	 * 解析MenuSub的Element
	 * 
	 * @param menu 要添加MenuSub所属的GOT_Menu对象
	 * @param menuSubElement 菜单的XML
	 * @return
	 */
	@SuppressWarnings("unchecked")
	GOT_Menu.MenuSub parserMenuSub(GOT_Menu menu,Element menuSubElement){
		Objects.requireNonNull(menu,"参数错误：Menu对象不允许为空");
		Objects.requireNonNull(menuSubElement,"参数错误：Element对象不允许为空");
		if(!"MenuSub".equals(menuSubElement.getName())){
			throw new ERPException(ERPExceptionType.ERROR, String.format("参数错误，Element类型仅支持MenuSub",menuSubElement.getName()));
		}
		
		// MenuSub is an inner class of GOT_Menu, so it needs the owning menu instance to be
		// created.
		GOT_Menu.MenuSub menuSub=menu.new MenuSub();
		menuSub.id=getIdAttribute(menuSubElement);
		menuSub.name=getNameAttribute(menuSubElement);
		
		// This is the same child selection as at the top level, so through the recursive call
		// submenus may nest to any depth.
		List<Element> menuNodes=menuSubElement.selectNodes("./MenuSub | ./MenuRefMenuItem");
		for (Element menuNodeElement : menuNodes) {
			GOT_Menu.MenuNode menuNode;
			if("MenuSub".equals(menuNodeElement.getName())){
					menuNode=this.parserMenuSub(menu,menuNodeElement);
			}else if("MenuRefMenuItem".equals(menuNodeElement.getName())){
					menuNode=this.parserMenuRefMenuItem(menuSub.getMenu(),menuNodeElement);
			}else{
				throw new ERPException(String.format("%s类型菜单子节点无法解析", menuNodeElement.getName()));
			}
			menuSub.nodes.add(menuNode);
		}
		
		return menuSub;
	}
	
	
	/**
	 * 解析MenuRefMenuItem的Element
	 * 
	 * @param menu 要添加MenuRefMenuItem所属的GOT_Menu对象
	 * @param menuNodeElement 菜单的XML
	 * @return
	 */
	GOT_Menu.MenuRefMenuItem parserMenuRefMenuItem(GOT_Menu menu,Element menuNodeElement){
		Objects.requireNonNull(menu,"参数错误：Menu对象不允许为空");
		Objects.requireNonNull(menuNodeElement,"参数错误：Element对象不允许为空");
		
		if(!"MenuRefMenuItem".equals(menuNodeElement.getName())){
			throw new ERPException(ERPExceptionType.ERROR, String.format("参数错误，Element类型仅支持MenuRefMenuItem",menuNodeElement.getName()));
		}
		
		GOT_Menu.MenuRefMenuItem menuRefMenuItem=menu.new MenuRefMenuItem();
		menuRefMenuItem.id=getIdAttribute(menuNodeElement);
		menuRefMenuItem.name=getNameAttribute(menuNodeElement);
		// Only the id read from the MenuItem property is stored; the referenced item itself is not
		// looked up here.
		menuRefMenuItem.menuItem_refid=getPropertyRefEntityId(menuNodeElement, "MenuItem");
		return menuRefMenuItem;
	}


	
	
	
}
