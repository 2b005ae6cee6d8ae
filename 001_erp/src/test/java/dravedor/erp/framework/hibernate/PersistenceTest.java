/*
 * Tests the Hibernate mapping and queries built from GOT tables against an in-memory H2 database
 * named DAT. setUp writes six entity files into a new sys layer: table AllTypes with one field per
 * data type, an empty solution table, a dimension component with its string item, a long type, and
 * a component whose item is that long type. Once the server starts, AllTypes is refilled with rows
 * 0 to 4 via SQL. The tests then cover record values, mapping text, entity naming, component
 * checks, paging, limits and alias maps.
 */
package dravedor.erp.framework.hibernate;

import dravedor.erp.framework.core.*;
import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupResult;
import dravedor.erp.gotmodel.gotnode.*;
import dravedor.erp.gotmodel.query.*;
import dravedor.erp.gotmodel.table.DAO;
import dravedor.erp.layers.sys.tables.AllTypes;
import dravedor.erp.solution.layers.sys.tables.SolutionTable;
import java.io.File;
import java.sql.*;
import java.util.*;
import org.dom4j.DocumentHelper;
import org.junit.*;
import static org.junit.Assert.*;
import static dravedor.erp.gotmodel.query.QueryType.*;

public class PersistenceTest {
	/**
	 * One property block, built from an optional extra attribute, a name and a value; for example,
	 * no attribute with StringSize and 20 gives a Property named StringSize with value 20.
	 */
	static final String P = "<Properties><Property%s><Name>%s</Name><Value>%s</Value></Property></Properties>";
	static final String SOL = "dravedor.erp.solution.SolutionTable";
	DAO dao;

	static String table(String n, String spec) {
		String f = "";
		for (String s : spec.split(";")) {
			String[] a = s.split(" ");
			// Each spec entry is space-separated: field name, type, then optionally property name,
			// value and a referenced id. An entry with fewer than two words, such as the solution
			// table's empty spec, adds no field.
			if (a.length > 1)
				f += "<TableField name=\"" + a[0] + "\" type=\"" + a[1] + "\">" + (a.length > 2 ? String.format(P, a.length > 4 ? " refentityid=\"" + a[4] + "\"" : "", a[2], a[3]) : "") + "</TableField>";
		}
		return "<Table id=\"" + n + "\" name=\"" + n + "\"><TableFields>" + f + "</TableFields></Table>";
	}

	/**
	 * A non-null item adds one array item named Dept, whose DataType property references the item
	 * id.
	 */
	static String dt(String n, String type, String item) {
		return "<DataType id=\"" + n + "\" name=\"" + n + "\" type=\"" + type + "\">" + (item == null ? ""
				: "<ArrayItems><ArrayItem name=\"Dept\">" + String.format(P, " refentityid=\"" + item + "\"", "DataType", "") + "</ArrayItem></ArrayItems>") + "</DataType>";
	}

	static void sql(String s) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so this
		// connection sees the same tables the DAO queries.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:DAT;DB_CLOSE_DELAY=-1", "sa", "")) {
			c.createStatement().execute(s);
		}
	}

	static void ins(int a, int b) throws Exception {
		// H2's system_range inserts one row per X from a to b inclusive, with L = X and S = 's' ||
		// X; for example, ins(0, 4) gives five rows with L 0 to 4 and S s0 to s4.
		sql("insert into AllTypes(RecVersion,S,E,M,D,T,O,L,C,B,W,Dim_Dept) select 0,'s'||X,2,1.5,'2020-01-02','10:20:30',TRUE,X,'clob',X'0102',"
				+ "'2020-01-02 10:20:30','dep' from system_range(" + a + "," + b + ")");
	}

	static void refused(String m, Runnable r) {
		try {
			r.run();
			fail();
		} catch (ERPException x) {
			assertEquals(m, x.getMessage());
		}
	}

	@Before
	public void setUp() throws Exception {
		File dir = TestServer.newDravedorDir();
		// In the Dim entry the property value is a dash and the fifth word, Dimension, becomes the
		// referenced id, so the field extends the Dimension component.
		String[] got = { table("AllTypes", "S String StringSize 20;E Enum;M Decimal NumOfDecimals 2;D Date NotNull true;T Time;O Boolean;L Long;C Clob;B Blob;W DateTime;Dim Component ExtendsDataType - Dimension"),
				table(SOL, ""), dt("Dimension", "Component", "DeptId"), dt("DeptId", "String", null), dt("LongId", "Long", null), dt("BadComponent", "Component", "LongId") };
		for (int i = 0; i < got.length; i++)
			TestServer.write(dir, "Layers/sys/model/got/Entity" + i + ".xml", got[i]);
		TestServer.start(dir);
		dao = DataAreaObjectContainer.getCurrentDataAreaInstance(DAO.class);
		// The in-memory database outlives a single test, so the table is emptied before rows 0 to
		// 4 are inserted again.
		sql("delete from AllTypes");
		ins(0, 4);
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void rowsComeBackAsRecords() {
		AllTypes r = (AllTypes) list("from AllTypes where L=1").get(0);
		// The expected values follow from ins with X = 1: S is s1, the decimal 1.5 with 2 decimals
		// shows as 1.50, the component reads dep from column Dim_Dept, and RecVersion is 0 as
		// inserted.
		assertEquals("s1 2 1.50 2020-01-02 10:20:30 2020-01-02 10:20:30.0 true 1 clob dep 0", r.getS() + " " + r.getE() + " " + r.getM() + " " + r.getD() + " "
				+ r.getT() + " " + r.getW() + " " + r.getO() + " " + r.getL() + " " + r.getC() + " " + r.getDim().getDept() + " " + r.getRecVersion());
		assertArrayEquals(new byte[] { 1, 2 }, r.getB());
	}

	@Test
	public void mappingText() {
		String x = text("AllTypes"), u = "type=\"dravedor.erp.framework.hibernate.usertype.";
		// Each fragment must appear in the mapping: the string length 20, decimal scale 2,
		// not-null taken from NotNull true, custom types for date, time, timestamp, clob and blob,
		// and the component mapped to column Dim_Dept.
		for (String s : new String[] { "class name=\"dravedor.erp.layers.sys.tables.AllTypes\" entity-name=\"AllTypes\" table=\"AllTypes\"",
				"<property name=\"S\" column=\"S\" type=\"string\" length=\"20\" not-null=\"true\"/>", "\"E\" type=\"int\"",
				"type=\"big_decimal\" precision=\"26\" scale=\"2\"", u + "DateType\" not-null=\"true\"", u + "TimeType\" not-null=\"false\"",
				u + "TimestampType\" not-null=\"false\"", u + "ClobStringType\"", u + "BlobByteArrayType\"", "\"O\" type=\"boolean\"", "\"L\" type=\"long\"",
				"<component name=\"Dim\" class=\"dravedor.erp.layers.sys.datatypes.DataType_Dimension\"><property name=\"Dept\" column=\"Dim_Dept\" type=\"string\"/>" })
			assertTrue(s, x.contains(s));
		String e = "dravedor_erp_solution_SolutionTable";
		// A dotted entity name gets underscores in both entity-name and table, while the class
		// name keeps its package path.
		assertTrue(text(SOL).contains("class name=\"dravedor.erp.solution.layers.sys.tables.SolutionTable\" entity-name=\"" + e + "\" table=\"" + e + "\""));
		assertEquals(e, MappingUtils.getMappingEntityName(SolutionTable.class));
		assertEquals("AllTypes", MappingUtils.getMappingEntityName(AllTypes.class));
		// The solution table has no rows, but a query on it succeeds only if its mapping was
		// registered.
		assertEquals(0, list("from " + e).size());
	}

	List<?> list(String h) {
		// At most nine rows from the first, which covers the five inserted rows.
		return dao.getList(h, new HashMap<>(), 0, 9);
	}

	static String text(String table) {
		// The \A delimiter makes next return the whole mapping stream as one string.
		return new Scanner(MappingUtils.generateMapping((GOT_Table) ObjectContainer.getInstance(GOTManager.class).getEntity(EntityType.Table, table)), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void refusesNonStringComponentItem() throws Exception {
		// Parsed straight from XML, so this table exists only here; its field extends
		// BadComponent, whose item is the long type.
		GOT_Table t = new Dom4jTableParser().parser(DocumentHelper.parseText(table("BadTable", "F Component ExtendsDataType - BadComponent")).getRootElement());
		refused("无效的维度项数据类型", () -> MappingUtils.generateMapping(t));
	}

	static FormDataSourceGroupResult q(String hql, QueryType type, boolean paged, int start, int size) {
		QueryHqlObject o = new QueryHqlObject();
		o.hql = hql;
		o.queryType = type;
		// Every query binds :m to 1, so a condition such as L>=:m keeps rows 1 to 4.
		o.params.put("m", 1L);
		FormDataSourceGroupResult g = new FormDataSourceGroupResult();
		g.fillResultByExecuteQuery(o, paged, start, size, false, false);
		return g;
	}

	static void rows(FormDataSourceGroupResult g, int max, long... l) {
		// Checks the L values in order, that recordCounts equals their number, and the expected
		// maxCounts.
		assertArrayEquals(l, ((List<?>) g.dataResult).stream().mapToLong(r -> ((AllTypes) r).getL()).toArray());
		assertEquals(l.length, g.recordCounts);
		assertEquals(max, g.maxCounts);
	}

	@Test
	public void pagedQuery() {
		// The matching rows in descending order are 4, 3, 2, 1; start 1 with size 2 skips 4 and
		// returns 3 and 2, and maxCounts is -1 here, unlike the last-page case below.
		rows(q("from AllTypes where L>=:m order by L desc", Record, true, 1, 2), -1, 3, 2);
	}

	@Test
	public void lastPageCountsRows() {
		String h = "select t FROM AllTypes t where t.L>=:m ORDER BY t.L";
		// A start of -999999 with size 3 returns the last three of the four matching rows, 2, 3
		// and 4, and maxCounts reports all 4; with size 9 the page holds all four.
		rows(q(h, Record, true, -999999, 3), 4, 2, 3, 4);
		rows(q(h, Record, true, -999999, 9), 4, 1, 2, 3, 4);
	}

	@Test
	public void nonPagedLimit() throws Exception {
		String h = "from AllTypes where L>=:m";
		// Unpaged, size 2 does not cap the result, and all four rows come back.
		rows(q(h, Record, false, 0, 2), 4, 1, 2, 3, 4);
		// Adding rows 5 to 5001 makes 5001 rows match L>=1, one more than the 5000 limit named in
		// the error.
		ins(5, 5001);
		refused("查询数据量超过管理员设置的数据上限5000条，请与管理员联系", () -> q(h, Record, false, 0, 2));
	}

	@Test
	public void propertiesAliasMaps() {
		// With the Properties type each row is a map; the alias t$S is read back under key t.S,
		// and the map holds exactly two entries.
		Map<?, ?> m = (Map<?, ?>) ((List<?>) q("select t.S as t$S, t.L as l from AllTypes t where t.L=:m", Properties, true, 0, 9).dataResult).get(0);
		assertEquals("s1 1 2", m.get("t.S") + " " + m.get("l") + " " + m.size());
	}

	@Test
	public void setResultCountsAndRefusesItself() {
		FormDataSourceGroupResult g = new FormDataSourceGroupResult();
		g.groupAlias = "g";
		// Three elements set both counts to 3, and the group alias becomes the only entry of the
		// alias list.
		g.setResult(Arrays.asList(1, 2, 3));
		assertEquals("3 3 [g]", g.recordCounts + " " + g.maxCounts + " " + g.aliasList);
		// Passing the result object to its own setResult is refused as a loop.
		refused("检测到死循环", () -> g.setResult(g));
	}
}
