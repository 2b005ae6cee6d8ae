/*
 * Tests that menu XML is parsed into a tree once: the top-level properties go to fields, and each
 * nested node appears only under its own parent.
 */
package dravedor.erp.gotmodel.gotnode;

import static org.junit.Assert.*;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.TestServer;
import dravedor.erp.gotmodel.core.EntityType;
import java.io.File;
import org.junit.*;

public class Dom4jMenuParserTest {
	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void menuNodesFollowNestingOnce() throws Exception {
		File d = TestServer.newDravedorDir();
		// Template for a Property with name and value, used for Label, Icon and Visible.
		String p = "<Property><Name>%s</Name><Value>%s</Value></Property>";
		TestServer.write(d, "Layers/sys/model/got/M.xml", "<Menu id='M' name='M'><Properties>" + String.format(p, "Label", "Main")
				+ String.format(p, "Icon", "m.png") + String.format(p, "Visible", "true") + "</Properties>"
				+ "<MenuSub id='1' name='A'><MenuSub id='2' name='B'><MenuRefMenuItem id='3' name='C'><Properties>"
				+ "<Property refentityid='CI'><Name>MenuItem</Name><Value/></Property></Properties></MenuRefMenuItem></MenuSub></MenuSub>"
				+ "<MenuRefMenuItem id='4' name='D'/></Menu>");
		TestServer.start(d);
		GOT_Menu m = (GOT_Menu) ObjectContainer.getInstance(GOTManager.class).getEntity(EntityType.Menu, "M");
		assertEquals("Main", m.label);
		assertEquals("m.png", m.icon);
		assertTrue(m.visible);
		// Nested nodes B and C are not repeated at the top level.
		assertEquals(2, m.nodes.size());
		GOT_Menu.MenuSub a = (GOT_Menu.MenuSub) m.nodes.get(0);
		assertEquals("4", m.nodes.get(1).id);
		assertEquals(1, a.nodes.size());
		GOT_Menu.MenuSub b = (GOT_Menu.MenuSub) a.nodes.get(0);
		assertEquals(1, b.nodes.size());
		// The MenuItem property's refentityid becomes the reference id.
		assertEquals("CI", ((GOT_Menu.MenuRefMenuItem) b.nodes.get(0)).menuItem_refid);
	}
}
