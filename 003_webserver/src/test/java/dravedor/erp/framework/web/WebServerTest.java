/*
 * Integration tests that start the program on a fresh temporary DRAVEDOR_DIR and drive its
 * servlets and filters with Spring mock objects, covering layered resource lookup, upload followed
 * by temporary-file download, remote service calls and user-session events. setUp writes resources
 * for two layers, starts the server and records every application event in events; tearDown stops
 * the server unless a test already did. call runs a servlet behind the given filters, and get
 * always adds an ExpiresFilter set to -1.
 */
package dravedor.erp.framework.web;

import static org.junit.Assert.*;

import dravedor.erp.framework.core.*;
import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.event.*;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.tools.SerializeHelper;
import dravedor.erp.framework.tools.io.FileUpLoad;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.table.DAO;
import dravedor.erp.webserver.ExpiresFilter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSessionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.*;

public class WebServerTest {
	private File dir;
	private MockServletContext ctx;
	/**
	 * Set by the test that stops the server itself, so tearDown does not stop it a second time.
	 */
	private boolean stopped;
	private final List<ApplicationEvent> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		dir = TestServer.newDravedorDir();
		// The same path in both layers checks that the ext layer wins; b.txt exists only in sys,
		// so lookup falls back to it.
		TestServer.write(dir, "Layers/sys/model/resource/a/x.txt", "sys");
		TestServer.write(dir, "Layers/ext/model/resource/a/x.txt", "ext");
		TestServer.write(dir, "Layers/sys/model/resource/b.txt", "sysB");
		ctx = TestServer.start(dir);
		// Registered after start, so the list only sees events published from here on; the session
		// test expects exactly one event after two requests.
		ApplicationEventHelper.addApplicationListener((ApplicationListener<ApplicationEvent>) events::add);
	}

	@After
	public void tearDown() {
		if (!stopped)
			TestServer.stop();
	}

	private MockHttpServletResponse call(HttpServlet servlet, MockHttpServletRequest req, Filter... filters) throws Exception {
		servlet.init(new MockServletConfig(ctx));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new MockFilterChain(servlet, filters).doFilter(req, resp);
		return resp;
	}

	private MockHttpServletResponse get(HttpServlet servlet, String path) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/x" + path);
		req.setPathInfo(path);
		ExpiresFilter expires = new ExpiresFilter();
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("Expires", "-1");
		expires.init(config);
		return call(servlet, req, expires);
	}

	@Test
	public void startFillsContainerAndStopPublishesStopped() {
		assertNotNull(DataAreaObjectContainer.getCurrentDataAreaInstance(DAO.class));
		assertNotNull(ObjectContainer.getInstance(LayeredGOTEntityManager.class));
		stopped = true;
		TestServer.stop();
		// The last recorded event must be ServerStoppedEvent, so nothing is published after it
		// during stop.
		assertTrue(events.get(events.size() - 1) instanceof ServerStoppedEvent);
	}

	@Test
	public void resourceFromHighestLayer() throws Exception {
		MockHttpServletResponse resp = get(new ResourceServlet(), "/a/x.txt");
		assertEquals("ext", resp.getContentAsString());
		assertEquals("-1", resp.getHeader("Expires"));
		assertEquals("sysB", get(new ResourceServlet(), "/b.txt").getContentAsString());
		assertEquals(404, get(new ResourceServlet(), "/none.txt").getStatus());
	}

	@Test
	public void uploadThenTemporaryResource() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/FileUpLoad");
		req.setContentType("multipart/form-data; boundary=b");
		req.addPart(new MockPart("f", "a.txt", "hello".getBytes()));
		req.addPart(new MockPart("p", null, "v".getBytes()));
		String name = call(new FileUpLoad(), req).getContentAsString().trim();
		// The stored name is a UUID plus the .txt extension, and the part without a filename adds
		// no second line.
		assertTrue(name.endsWith(".txt") && !name.equals("a.txt") && !name.contains("\n"));
		// The file must land in Temp under the data directory, which the test treats as the
		// environment's temporary directory.
		assertArrayEquals("hello".getBytes(), Files.readAllBytes(new File(dir, "Temp/" + name).toPath()));
		MockHttpServletResponse resp = get(new TemporaryResourceServlet(), "/" + name);
		assertEquals("hello", resp.getContentAsString());
		assertEquals("-1", resp.getHeader("Expires"));
		assertEquals(404, get(new TemporaryResourceServlet(), "/unknown.txt").getStatus());
	}

	/** As the container does: parameters asked for before the body is read take a form body as form data. */
	private static class FormPostRequest extends MockHttpServletRequest {
		private boolean bodyRead, bodyParsed;

		FormPostRequest() {
			super("POST", "/ServiceController");
			setContentType("application/x-www-form-urlencoded");
		}

		@Override
		public String getParameter(String name) {
			// A parameter read before the body marks the body as already parsed as form data,
			// after which getInputStream returns an empty stream; this checks that the servlet
			// reads the body before any parameter.
			bodyParsed |= !bodyRead;
			return super.getParameter(name);
		}

		@Override
		public ServletInputStream getInputStream() {
			bodyRead = true;
			return bodyParsed ? new DelegatingServletInputStream(new ByteArrayInputStream(new byte[0])) : super.getInputStream();
		}
	}

	/**
	 * The varargs arrive as an Object[], serialized into a form-encoded body, while service and
	 * method go in as parameters.
	 */
	private MockHttpServletResponse invoke(String service, String method, Object... args) throws Exception {
		MockHttpServletRequest req = new FormPostRequest();
		req.addParameter("service", service);
		req.addParameter("method", method);
		req.setContent(SerializeHelper.ObjectToByte(args));
		return call(new ServiceControllerServlet(), req);
	}

	@Test
	public void serviceCalls() throws Exception {
		String service = LayeredGOTEntityManager.class.getName();
		MockHttpServletResponse resp = invoke(service, "getEntitySimpleName", "a.b.C");
		assertEquals(200, resp.getStatus());
		assertEquals("C", SerializeHelper.ByteToObject(resp.getContentAsByteArray()));
		// An unknown type gives 500, and the text contains the type name from the thrown message.
		resp = invoke("no.Such", "x");
		assertEquals(500, resp.getStatus());
		assertTrue(resp.getContentAsString().contains("no.Such"));
		// The call fails inside the invoked method; the body must contain "-1", which is checked
		// against the root cause's message that the servlet writes.
		resp = invoke(service, "getEntityName", Object.class);
		assertEquals(500, resp.getStatus());
		assertTrue(resp.getContentAsString().contains("-1"));
	}

	@Test
	public void userSessionCreatedOnceAndDestroyed() throws Exception {
		MockHttpSession session = new MockHttpSession();
		G3HttpRequestFilter filter = new G3HttpRequestFilter();
		// Two requests on one session must publish only one UserSessionCreatedEvent, and each
		// request must still reach the chain.
		for (int i = 0; i < 2; i++) {
			MockHttpServletRequest req = new MockHttpServletRequest();
			req.setSession(session);
			req.setRemoteAddr("10.0.0.5");
			MockFilterChain chain = new MockFilterChain();
			filter.doFilter(req, new MockHttpServletResponse(), chain);
			assertNotNull(chain.getRequest());
		}
		assertEquals(1, events.size());
		UserSessionCreatedEvent created = (UserSessionCreatedEvent) events.get(0);
		assertEquals("10.0.0.5", created.getClientInfo());
		assertEquals(session.getId(), created.getUserSession().getId());
		// Destroying the session must publish an event carrying the same UserSession object that
		// creation published.
		new G3HttpRequestListener().sessionDestroyed(new HttpSessionEvent(session));
		assertSame(created.getUserSession(), ((UserSessionDestroyedEvent) events.get(1)).getUserSession());
	}
}
