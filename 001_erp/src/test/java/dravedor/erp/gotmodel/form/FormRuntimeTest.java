/*
 * Tests the form runtime against model XML written into a fresh directory. It checks data-source
 * grouping, the standard and user-setting form objects, refusal of unknown forms, and radio
 * arguments built from an enum. Each test may write extra files and must then call
 * TestServer.start itself. The helpers p, ds and form build the XML for form F1, which has four
 * root sources (A, D, G, P) and two join sources (B, Z).
 */
package dravedor.erp.gotmodel.form;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.TestServer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.form.datasource.*;
import dravedor.erp.gotmodel.form.load.*;
import dravedor.erp.gotmodel.form.plugins.radio.*;
import dravedor.erp.gotmodel.gotnode.*;
import dravedor.erp.gotmodel.query.QueryTable;
import dravedor.erp.gotmodel.services.GOTService;
import dravedor.erp.gotmodel.util.FormItemUtils;
import java.io.File;
import java.util.*;
import org.junit.*;
import static org.junit.Assert.*;

public class FormRuntimeTest {
	File dir;

	/**
	 * The argument a is inserted verbatim as attribute text, so callers can pass refentityid or
	 * refinnerid, or an empty string for none.
	 */
	static String p(String n, String v, String a) {
		return "<Property " + a + "><Name>" + n + "</Name><Value>" + v + "</Value></Property>";
	}

	/**
	 * k is the element suffix, Root or Join. Every source gets a Table property whose refentityid
	 * is "T" plus its name, so source A points at table TA.
	 */
	static String ds(String k, String id, String n, String props) {
		return "<FormDataSource" + k + " id=\"" + id + "\" name=\"" + n + "\"><Properties>" + p("Table", "", "refentityid=\"T" + n + "\"")
				+ props + "</Properties></FormDataSource" + k + ">";
	}

	/**
	 * Join B is written before Z and A, which it joins through. dataSourceGroups still expects B
	 * inside group A, so grouping must not rely on document order.
	 */
	static String form(String items) {
		String t = "DataSourceType";
		// Root D's RelationSource refers to join 11 (Z), which belongs to A's group; the D
		// assertions in dataSourceGroups depend on this link.
		return "<Form id=\"F1\" name=\"F1\"><FormDataSources>" + ds("Join", "12", "B", p("JoinSource", "", "refinnerid=\"11\""))
				+ ds("Root", "10", "A", p("JoinType", "Active", "")) + ds("Join", "11", "Z", p("JoinSource", "", "refinnerid=\"10\"") + p("JoinType", "InnerJoin", ""))
				+ ds("Root", "13", "D", p("RelationSource", "", "refinnerid=\"11\"") + p(t, "Temporary", "")) + ds("Root", "14", "G", p(t, "Aggregate", ""))
				+ ds("Root", "15", "P", p(t, "Pivot", "")) + "</FormDataSources><FormDesign><FormItem id=\"1\" name=\"M\" type=\"Group\"><Properties>"
				+ p("Label", "m", "") + "</Properties></FormItem>" + items + "</FormDesign></Form>";
	}

	void w(String path, String text) throws Exception {
		TestServer.write(dir, path, text);
	}

	/**
	 * Writes F1 with no extra items, an F2 with no data sources, and enum E1 with item 2 before
	 * item 1.
	 */
	@Before
	public void start() throws Exception {
		dir = TestServer.newDravedorDir();
		w("Layers/sys/model/got/F1.xml", form(""));
		w("Layers/sys/model/got/F2.xml", "<Form id=\"F2\" name=\"F2\"><FormDesign/></Form>");
		w("Layers/sys/model/got/E1.xml", "<Enum id=\"E1\" name=\"E1\"><EnumItems><EnumItem id=\"2\"><Properties>" + p("Label", "b", "")
				+ "</Properties></EnumItem><EnumItem id=\"1\"><Properties>" + p("Label", "a", "") + "</Properties></EnumItem></EnumItems></Enum>");
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	/**
	 * Forms are looked up through the layered entity manager here, not through GOTManager.
	 */
	static DravedorForm form1(String id) {
		return ObjectContainer.getInstance(LayeredGOTEntityManager.class).getFormById(id);
	}

	@Test
	public void dataSourceGroups() throws Exception {
		// F3 has a single join source with no JoinSource property, and it still becomes its own
		// group J.
		w("Layers/sys/model/got/F3.xml", "<Form id=\"F3\" name=\"F3\"><FormDataSources>" + ds("Join", "16", "J", "") + "</FormDataSources><FormDesign/></Form>");
		TestServer.start(dir);
		FormDataSources s = form1("F1").formDataSources;
		// Only the root sources name groups; joins B and Z are folded into A.
		assertEquals(new HashSet<>(Arrays.asList("A", "D", "G", "P")), s.groups.keySet());
		FormDataSourceGroup a = s.groups.get("A"), d = s.groups.get("D");
		List<String> aliases = new ArrayList<>(a.aliasList);
		Collections.sort(aliases);
		assertEquals(Arrays.asList("A", "B", "Z"), aliases);
		QueryTable z = a.queryTable.joinTables.get(0);
		// Trace: A's table is TA; A's only direct join is Z, an InnerJoin; B hangs under Z. The
		// trailing 1 shows that B is not a direct join of A.
		assertEquals("TA Z InnerJoin B 1", a.queryTable.table + " " + z.alias + " " + z.joinType + " " + z.joinTables.get(0).alias + " " + a.queryTable.joinTables.size());
		assertNull(a.linkGroup);
		assertNull(a.queryTable.relationParent);
		// D's RelationSource points at Z in A's group, so D links to A and D's query table gets
		// A's as its relation parent.
		assertSame(a, d.linkGroup);
		assertSame(a.queryTable, d.queryTable.relationParent);
		assertSame(a, s.getDataSourceById("12").group);
		assertEquals("11", s.getDataSourceByAlias("Z").id);
		assertNull(s.getDataSourceById("99"));
		// F2 has no FormDataSources element, so this is null rather than empty.
		assertNull(form1("F2").formDataSources);
		assertEquals("16", form1("F3").formDataSources.groups.get("J").mainSource.id);
	}

	@Test
	public void standardObject() throws Exception {
		TestServer.start(dir);
		FormObjectStandard o = new FormObjectStandard("F1");
		assertEquals(ObjectContainer.getInstance(GOTManager.class).getForm("F1").getEntityXml(), o.formXML);
		assertArrayEquals(new int[] { 1 }, o.formNodeList);
		assertEquals("m", o.mapItemProperty.get("1").get("Label"));
		// Query tables are keyed by form id, underscore and root source id; join sources get no
		// key of their own.
		assertEquals(new HashSet<>(Arrays.asList("F1_10", "F1_13", "F1_14", "F1_15")), o.mapQueryTable.keySet());
		assertEquals("Z", o.mapQueryTable.get("F1_10").joinTables.get(0).alias);
		// Temporary, Aggregate and Pivot roots each land in their own list; printed together they
		// give [D][G][P].
		assertEquals("[D][G][P]", "" + o.listTmpTable + o.listAggregateTable + o.listPivotTable);
		// Two objects built from the same unchanged XML give the same md5.
		assertEquals(o.md5, new FormObjectStandard("F1").md5);
		w("Layers/sys/model/got/F1.xml", form("<FormItem id=\"2\" name=\"N\" type=\"StringEdit\"/>"));
		// After the file is rewritten and reInitForm runs, the next object sees item 2 and a
		// different md5.
		ObjectContainer.getInstance(GOTService.class).reInitForm("F1");
		FormObjectStandard o2 = new FormObjectStandard("F1");
		assertArrayEquals(new int[] { 1, 2 }, o2.formNodeList);
		assertNotEquals(o.md5, o2.md5);
	}

	@Test
	public void userSettings() throws Exception {
		// User settings live under UserSet, then user, form and m1. A default file there holds the
		// name of the chosen setting.
		String u = "UserSet/u1/F1/m1/";
		w(u + "Design/default", "d1");
		// u1's design file holds only a space. The expected result keeps u1's name d1 but takes
		// the xml of the _default user's design.
		w(u + "Design/d1.xml", " ");
		w("UserSet/_default/F1/m1/Design/default", "x");
		w("UserSet/_default/F1/m1/Design/x.xml", "<dx/>");
		// The trailing newline is not part of the expected name q1.
		w(u + "Query/10/default", "q1\n");
		w(u + "Query/10/q1.xml", "<q1/>");
		w(u + "Query/10/q2.xml", "<q2/>");
		TestServer.start(dir);
		FormObjectUserSet o = new FormObjectUserSet("F1", "m1", "u1");
		assertEquals("d1 <dx/>", o.userFormDefault.name + " " + o.userFormDefault.xml);
		assertEquals("q1 <q1/>", o.mapUserQueryDefault.get("F1_10").name + " " + o.mapUserQueryDefault.get("F1_10").xml);
		Map<String, String> q = new HashMap<>();
		q.put("u1 q1", "<q1/>");
		q.put("u1 q2", "<q2/>");
		// Self queries for a data source are keyed by user id, a space and query name.
		assertEquals(q, o.mapSelfUserQuery.get("F1_10"));
		// Six equals the number of data sources F1 declares; with no export files, F1_10's default
		// has null name and xml.
		assertEquals(6, o.mapSelfUserExport.size());
		assertNull(o.mapUserExportDefault.get("F1_10").name);
		assertNull(o.mapUserExportDefault.get("F1_10").xml);
		assertTrue(o.mapSelfUserExport.get("F1_10").isEmpty());
		assertNotNull(o.md5);
	}

	@Test
	public void unknownFormRefused() {
		TestServer.start(dir);
		// Both constructors are tried on a missing form, and each must throw with the same
		// message.
		for (int i = 0; i < 2; i++)
			try {
				if (i == 0)
					new FormObjectStandard("No");
				else
					new FormObjectUserSet("No", "m", "u");
				fail();
			} catch (ERPException e) {
				assertEquals("formXML不存在:No", e.getMessage());
			}
	}

	@Test
	public void radioFromEnum() {
		TestServer.start(dir);
		GOT_Enum e = (GOT_Enum) ObjectContainer.getInstance(GOTManager.class).getEntity(EntityType.Enum, "E1");
		// With true, a trailing entry keyed 00000 is added after the enum items; with false it is
		// left out.
		RadioRefreshArg r = FormItemUtils.buildRadioRefreshArg(e, true);
		RadioSetDataArg a = (RadioSetDataArg) r.arg;
		// Items keep the file order 2 then 1 rather than being sorted by id.
		assertEquals("SET_DATA horizontal {2=b, 1=a, 00000=全部}", r.opr + " " + a.layout + " " + a.items);
		assertEquals("{2=b, 1=a}", ((RadioSetDataArg) FormItemUtils.buildRadioRefreshArg(e, false).arg).items.toString());
	}
}
