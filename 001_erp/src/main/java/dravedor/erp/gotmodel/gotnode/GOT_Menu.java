/*
 * Menu entity holding a label, an icon, a visibility flag and a tree of nodes, where sub-menus
 * carry their own child lists and leaf nodes reference a menu item by id. Every node class is
 * inner, so each node belongs to one menu.
 */
package dravedor.erp.gotmodel.gotnode;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单
 */
public class GOT_Menu extends GOTEntity {
	public String label;
	public String icon;
	public boolean visible;
	public List<MenuNode> nodes = new ArrayList<>();

	public class MenuNode {
		public String id;
		public String name;
	}

	public class MenuSub extends MenuNode {
		public List<MenuNode> nodes = new ArrayList<>();

		public GOT_Menu getMenu() {
			return GOT_Menu.this;
		}
	}

	public class MenuRefMenuItem extends MenuNode {
		public String menuItem_refid;
	}
}
