/*
 * Tests that GOTManager loads entities from layered model files and resolves references between
 * them. The setup writes form F in sys and an overriding F in ext; form G in app and in a plugin
 * layer; and a component data type, a string data type and a Stock table that use each other. The
 * server is started once per test, and the manager is fetched afterwards.
 */
package dravedor.erp.gotmodel.gotnode;

import static dravedor.erp.framework.core.TestServer.write;
import static org.junit.Assert.*;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.TestServer;
import dravedor.erp.framework.core.plugin.SolutionPlugin;
import dravedor.erp.gotmodel.core.*;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import java.io.File;
import org.junit.*;

public class GOTManagerTest {
	/**
	 * A plugin with empty lifecycle methods, so the plugin layer can be declared through
	 * plugin.properties.
	 */
	public static class P extends SolutionPlugin {
		public void registerObjects() {}
		public void initialize() {}
		public void destroy() {}
	}

	/**
	 * Builds a Property with an empty Value; a carries the reference attribute.
	 */
	static String p(String a, String n) {
		return "<Property " + a + "><Name>" + n + "</Name><Value/></Property>";
	}

	GOTManager m;

	@Before
	public void start() throws Exception {
		File d = TestServer.newDravedorDir();
		String g = "/model/got/", s = "Layers/sys" + g;
		write(d, s + "F.xml", "<Form id='F' name='F'/>");
		write(d, "Layers/ext" + g + "F.xml", "<Form id='F' name='F' modifiedLayer='ext'><FormDataSources>"
				+ "<FormDataSourceRoot id='10' name='R'><Properties>" + p("refentityid='Stock'", "Table") + p("refinnerid='11'", "RelationSource")
				+ "</Properties></FormDataSourceRoot>"
				+ "<FormDataSourceJoin id='11' name='J'><Properties>" + p("refinnerid='10'", "JoinSource")
				+ "</Properties></FormDataSourceJoin></FormDataSources></Form>");
		write(d, "Layers/app" + g + "G.xml", "<Form id='G' name='G'/>");
		write(d, "Layers/plg/S/p/plugin.properties", "class=" + P.class.getName());
		new File(d, "Layers/plg/S/p/binary/classes").mkdirs();
		write(d, "Layers/plg/S/p" + g + "G.xml", "<Form id='G' name='G'/>");
		write(d, s + "Dim.xml", "<DataType id='Dim' name='Dim' type='Component'><ArrayItems><ArrayItem name='Dept'><Properties>"
				+ p("refentityid='DeptId'", "DataType") + "</Properties></ArrayItem></ArrayItems></DataType>");
		write(d, s + "DeptId.xml", "<DataType id='DeptId' name='DeptId' type='String'/>");
		write(d, s + "Stock.xml", "<Table id='Stock' name='Stock'><TableFields><TableField name='Qty' type='Long'><Properties>"
				+ p("refentityid='Dim'", "ExtendsDataType") + "</Properties></TableField></TableFields></Table>");
		TestServer.start(d);
		m = ObjectContainer.getInstance(GOTManager.class);
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	@Test
	public void loadsModelFromGOTFiles() {
		GOT_Table t = (GOT_Table) m.getEntity(EntityType.Table, "Stock");
		// The Qty field's ExtendsDataType reference resolves to the Dim component entity.
		GOT_DataTypeComponent c = (GOT_DataTypeComponent) t.getTableFields().get(0).getExtendsEntity();
		assertEquals("Dim", c.getId());
		// Dim's array item Dept resolves through DeptId to the string data type.
		assertEquals(DravedorDataType.TypeString, c.getArrayItems().get(0).getRefDataType().getDravedorDataType());
		GOT_Form f = m.getForm("F");
		GOT_Form.FormDataSourceRoot r = (GOT_Form.FormDataSourceRoot) f.getFormDataSources().get(0);
		GOT_Form.FormDataSourceJoin j = (GOT_Form.FormDataSourceJoin) f.getFormDataSource("11");
		// R and J refer to each other by inner id, and both references resolve to the same objects
		// in the loaded form.
		assertSame(r, j.getJoinSource());
		assertSame(j, r.getRelationSource());
		assertEquals("Stock", r.getTable());
	}

	@Test
	public void laterLayerReplacesEarlierAndHostsIt() {
		LayeredGOTEntityManager l = ObjectContainer.getInstance(LayeredGOTEntityManager.class);
		// Four form files but only two ids, so each id counts once.
		assertEquals(2, m.getEntitys(EntityType.Form).size());
		assertEquals("ext", m.getForm("F").getModifiedLayer());
		// ext overrides sys for F. For G, the plugin layer wins over app.
		assertEquals("ext", l.getEntityHostingLayer(EntityType.Form, "F"));
		assertEquals("plg", l.getEntityHostingLayer(EntityType.Form, "G"));
	}
}
