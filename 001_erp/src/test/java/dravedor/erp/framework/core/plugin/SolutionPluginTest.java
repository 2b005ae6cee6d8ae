/*
 * Tests solution plugin loading with three plugins, a, b and c, each deployed in a different
 * layout from the same compiled class. compile runs once and builds class P and its nested class Q
 * with the system Java compiler. P records each lifecycle call by appending a letter to a system
 * property named plg plus its plugin name: r for registerObjects, i for initialize and d for
 * destroy. setUp lays out a fresh plg layer and starts the server, so every test begins with all
 * three plugins registered and initialized; tearDown stops the server.
 */
package dravedor.erp.framework.core.plugin;

import static org.junit.Assert.*;

import dravedor.erp.framework.core.*;
import dravedor.erp.framework.exception.ERPException;
import java.io.*;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import javax.tools.ToolProvider;
import org.junit.*;

public class SolutionPluginTest {
	private static final String[] NAMES = { "a", "b", "c" };
	private static File out;
	private File plg;

	@BeforeClass
	public static void compile() throws Exception {
		out = TestServer.newDravedorDir();
		// P registers itself under its own class. initialize instantiates Q, so each layout's copy
		// of P$Q.class is needed at run time.
		File src = TestServer.write(out, "P.java", "package p; public class P extends " + SolutionPlugin.class.getName()
				+ " { static class Q {} public void registerObjects() { " + ObjectContainer.class.getName()
				+ ".register(P.class, this); l(\"r\"); } public void initialize() { new Q(); l(\"i\"); }"
				+ " public void destroy() { l(\"d\"); } void l(String s) { String k = \"plg.\" + getSolutionPluginDefinition().getName();"
				+ " System.setProperty(k, System.getProperty(k, \"\") + s); } }");
		TestServer.write(out, "plugin.properties", "class=p.P");
		// The classpath is the location SolutionPlugin was loaded from, so P compiles against it.
		String cp = new File(SolutionPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Exit code 0 means the compile succeeded; the output under out provides p/P.class and
		// p/P$Q.class for the jars below.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, "-d", out.getPath(), src.getPath()));
	}

	@Before
	public void setUp() throws Exception {
		File dir = TestServer.newDravedorDir();
		plg = new File(dir, "Layers/plg/s");
		// Plugin a has its properties file and a loose P.class under binary/classes, with Q
		// available only inside binary/lib/q.jar.
		TestServer.write(plg, "a/plugin.properties", "class=p.P");
		// The copy overwrites the empty file returned by write, which is why REPLACE_EXISTING is
		// needed.
		Files.copy(new File(out, "p/P.class").toPath(), TestServer.write(plg, "a/binary/classes/p/P.class", "").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		jar("a/binary/lib/q.jar", "p/P$Q.class");
		// Plugin b is a single b.plugin.jar directly under s, holding the properties file and both
		// classes.
		jar("b.plugin.jar", "plugin.properties", "p/P.class", "p/P$Q.class");
		// Plugin c declares deploymentMode=Package and keeps its classes in binary/c.plugin.jar.
		TestServer.write(plg, "c/plugin.properties", "class=p.P\ndeploymentMode=Package");
		jar("c/binary/c.plugin.jar", "p/P.class", "p/P$Q.class");
		// The log properties are JVM-wide, so they are cleared before each start; otherwise
		// letters from an earlier test would remain.
		for (String n : NAMES)
			System.clearProperty("plg." + n);
		TestServer.start(dir);
	}

	private void jar(String path, String... names) throws IOException {
		File f = new File(plg, path);
		f.getParentFile().mkdirs();
		// Each entry name is also the path of the compiled file under out, so only files produced
		// by compile can be packed.
		try (JarOutputStream j = new JarOutputStream(new FileOutputStream(f))) {
			for (String n : names) {
				j.putNextEntry(new ZipEntry(n));
				j.write(Files.readAllBytes(new File(out, n).toPath()));
			}
		}
	}

	/**
	 * Passes only if r throws ERPException with exactly this message; a normal return reaches
	 * fail, whose AssertionError is not caught here.
	 */
	private static void expect(Runnable r, String message) {
		try {
			r.run();
			fail();
		} catch (ERPException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void pluginsLoadOnOwnLoaderAndRunThroughManager() throws Exception {
		LayerClassLoader layer = ObjectContainer.getInstance(ClassLoaderManager.class).getLayerClassLoader("plg");
		for (String n : NAMES) {
			// Each plugin gets its own app class loader, and P must be defined by that loader
			// itself.
			LayerAppClassLoader l = layer.getAppClassLoader(n);
			Class<?> c = l.loadClass("p.P");
			assertSame(l, c.getClassLoader());
			assertEquals(n, ((SolutionPlugin) ObjectContainer.getInstance(c)).getSolutionPluginDefinition().getName());
			// "ri" shows that registerObjects ran before initialize during server start.
			assertEquals("ri", System.getProperty("plg." + n));
		}
		assertNotNull(layer.loadClass("p.P"));
		// Destroying the manager runs destroy on every plugin, which appends d to each log.
		ObjectContainer.getInstance(SolutionPluginManager.class).destroy();
		for (String n : NAMES)
			assertEquals("rid", System.getProperty("plg." + n));
	}

	@Test
	public void missingPluginAndSourceWithoutClassesFail() {
		SolutionPluginLibraryLoader ld = ObjectContainer.getInstance(SolutionPluginLibraryLoader.class);
		expect(() -> ld.loadSolutionPluginJARs("x"), "方案插件x不存在");
		// Moving binary/classes away leaves a as a source-form plugin with no compiled output,
		// which the loader must refuse.
		assertTrue(new File(plg, "a/binary/classes").renameTo(new File(plg, "a/k")));
		expect(() -> ld.loadSolutionPluginJARs("a"), "方案插件a为源码形式部署，不存在编译输出目录layerclasses");
	}

	@Test
	public void registerObjectsByNameRegistersUnknownPluginOnce() {
		SolutionPluginManager m = ObjectContainer.getInstance(SolutionPluginManager.class);
		// a is already registered at start, so registering it again is refused.
		expect(() -> m.registerObjects("a"), "a方案插件实例重复");
		m.destroy("a");
		m.registerObjects("a");
		// "ridr" means register and initialize at start, then destroy, then registerObjects alone;
		// the missing second i shows that registering by name does not initialize.
		assertEquals("ridr", System.getProperty("plg.a"));
		expect(() -> m.registerObjects("a"), "a方案插件实例重复");
	}
}
