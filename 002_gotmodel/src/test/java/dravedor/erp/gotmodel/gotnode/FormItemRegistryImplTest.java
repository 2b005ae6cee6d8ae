/*
 * Tests the form item registry by registering definitions and reading back both the form's XML and
 * its parsed FormDesign. Form F has group 1 holding items 2 and 3, then item 4 at top level. Form
 * Sales.X is an empty app-layer form. The tests cover placement, duplicate handling, reinjection
 * on reInitForm, and removal when a solution unloads.
 */
package dravedor.erp.gotmodel.gotnode;

import static org.junit.Assert.*;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.TestServer;
import dravedor.erp.framework.event.*;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.gotnode.dynamic.*;
import dravedor.erp.gotmodel.gotnode.dynamic.form.*;
import dravedor.erp.gotmodel.services.GOTService;
import java.io.File;
import org.dom4j.DocumentHelper;
import org.junit.*;

public class FormItemRegistryImplTest {
	FormItemRegistry r;
	GOTManager m;

	@Before
	public void start() throws Exception {
		File d = TestServer.newDravedorDir();
		// Template for a StringEdit item; the format arguments are id then name.
		String i = "<FormItem id='%s' name='%s' type='StringEdit'><Properties/></FormItem>";
		TestServer.write(d, "Layers/sys/model/got/F.xml", "<Form id='F' name='F' createdLayer='sys'><FormDesign>"
				+ "<FormItem id='1' name='G' type='Group'><Properties/>" + String.format(i, 2, "E2") + String.format(i, 3, "E3")
				+ "</FormItem>" + String.format(i, 4, "E4") + "</FormDesign></Form>");
		TestServer.write(d, "Layers/app/model/got/X.xml", "<Form id='Sales.X' name='Sales.X' createdLayer='app'><FormDesign/></Form>");
		TestServer.start(d);
		r = ObjectContainer.getInstance(FormItemRegistry.class);
		m = ObjectContainer.getInstance(GOTManager.class);
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	/**
	 * Registers a StringEdit definition with no properties or children.
	 */
	void reg(String sol, String form, String id, String name, String parent, String prev) {
		r.registerFormItem(new FormItemDefinition(sol, form, id, name, FormItemType.StringEdit, parent, prev));
	}

	/**
	 * Runs an XPath relative to FormDesign on the current XML of F and joins the ids, with a comma
	 * after each one.
	 */
	String ids(String path) throws Exception {
		String s = "";
		for (Object n : DocumentHelper.parseText(m.getForm("F").getEntityXml()).selectNodes("/Form/FormDesign" + path))
			s += ((org.dom4j.Element) n).attributeValue("id") + ",";
		return s;
	}

	@Test
	public void registerPlacesItemsInXmlAndFormDesign() throws Exception {
		// Group 10 goes under 1, after sibling 2, with child button 20 and a Label property.
		FormItemDefinition a = new FormItemDefinition("S", "F", "10", "A", FormItemType.Group, "1", "2");
		a.getChildFormItemDefinitions().add(new FormItemDefinition("S", "F", "20", "C", FormItemType.Button, null, null));
		a.getProperties().add(new GOTProperty("Label", "L", null, null, null));
		r.registerFormItem(a);
		// Parent but no sibling: 11 is appended as the last child of 1.
		reg("S", "F", "11", "B", "1", null);
		// No parent but sibling 3: 12 lands right after 3, inside 3's parent 1.
		reg("S", "F", "12", "D", null, "3");
		// Neither parent nor sibling: 13 is appended at the top level.
		reg("S", "F", "13", "E", null, null);
		// Trace: 10 goes after 2, giving 2,10,3; 11 is appended, giving 2,10,3,11; then 12 goes
		// after 3, giving 2,10,3,12,11.
		assertEquals("2,10,3,12,11,", ids("/FormItem[@id='1']/FormItem"));
		assertEquals("1,4,13,", ids("/FormItem"));
		assertEquals("20,", ids("//FormItem[@id='10']/FormItem"));
		// Every injected element, including child 20, is marked dynamic='true' and listed here in
		// document order.
		assertEquals("10,20,12,11,13,", ids("//FormItem[@dynamic='true']"));
		GOT_Form.FormDesign fd = m.getForm("F").getFormDesign();
		assertEquals("10", fd.getFormItem("20").getParentFormItem_refId());
		assertEquals("L", fd.getFormItemByName("A").getProperties().get("Label"));
		// Four registrations are recorded; child 20 travels with its parent definition and is not
		// counted on its own.
		assertEquals(4, r.getFormItems("F").size());
	}

	@Test
	public void duplicatesAreRefusedOrIgnored() {
		// Each case clashes with item 2's id or item 3's name E3, and the message names the
		// attribute that clashed.
		for (String[] p : new String[][] { { "2", "N", "@id" }, { "30", "E3", "@name" } })
			try {
				reg("S", "F", p[0], p[1], null, null);
				fail();
			} catch (ERPException e) {
				assertTrue(e.getMessage().contains("相同" + p[2]));
			}
		// Refused registrations are not recorded.
		assertTrue(r.getFormItems("F").isEmpty());
		reg("S", "F", "10", "A", null, null);
		// Reusing dynamic item A's name with a new id neither throws nor records anything, and 31
		// never reaches the design.
		reg("S", "F", "31", "A", null, null);
		assertEquals(1, r.getFormItems("F").size());
		assertNull(m.getForm("F").getFormDesign().getFormItem("31"));
	}

	@Test
	public void reInitFormReinjectsRegisteredItems() throws Exception {
		// Item 10 goes under group 1 before the form is reloaded.
		reg("S", "F", "10", "A", "1", null);
		GOT_Form before = m.getForm("F");
		ObjectContainer.getInstance(GOTService.class).reInitForm("F");
		// reInitForm replaces the GOT_Form instance, and item 10 is injected again into the new
		// one.
		assertNotSame(before, m.getForm("F"));
		assertEquals("2,3,10,", ids("/FormItem[@id='1']/FormItem"));
		assertNotNull(m.getForm("F").getFormDesign().getFormItem("10"));
	}

	@Test
	public void solutionUnloadDropsItsItems() throws Exception {
		// Sales registers in both forms and Other in F only.
		reg("Sales", "F", "10", "A", null, null);
		reg("Other", "F", "11", "B", null, null);
		reg("Sales", "Sales.X", "10", "A", null, null);
		// Unloading Sales removes its items from the registry and from F's XML, while Other's 11
		// stays at the top level.
		ApplicationEventHelper.publishApplicationEvent(new SolutionUnLoadedEvent("Sales"));
		assertTrue(r.getFormItems("Sales.X").isEmpty());
		assertEquals("11", r.getFormItems("F").get(0).getId());
		assertEquals(1, r.getFormItems("F").size());
		assertEquals("1,4,11,", ids("/FormItem"));
	}
}
