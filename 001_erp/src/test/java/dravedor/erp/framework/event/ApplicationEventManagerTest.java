/*
 * Tests event delivery through the static ApplicationEventHelper, with a fresh server for each
 * test. Listeners record what they receive in a thread-safe list, because the async case writes to
 * it from another thread. The cases cover delivery by declared type and subtype, asynchronous
 * dispatch, how a synchronous listener failure reaches the publisher, and removing listeners
 * singly, by class loader and all at once.
 */
package dravedor.erp.framework.event;

import static dravedor.erp.framework.event.ApplicationEventHelper.*;
import static org.junit.Assert.*;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.TestServer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;

public class ApplicationEventManagerTest {
	private final List<Object> got = new CopyOnWriteArrayList<>();

	static class Async extends ApplicationEvent {
		Async() {
			// Passing true makes this event asynchronous, which the async test relies on.
			super("", true);
		}
	}

	@Before
	public void setUp() throws Exception {
		TestServer.start(TestServer.newDravedorDir());
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void deliversDeclaredTypeAndSubtypesOnly() {
		addApplicationListener(new ApplicationListener<DataAreaCreatedEvent>() {
			public void onApplicationEvent(DataAreaCreatedEvent e) {
				got.add(e);
			}
		});
		// sub is an anonymous subclass, so it checks that a listener for DataAreaCreatedEvent also
		// receives subtypes.
		DataAreaCreatedEvent a = new DataAreaCreatedEvent("a"), sub = new DataAreaCreatedEvent("b") {};
		publishApplicationEvent(a);
		publishApplicationEvent(sub);
		// Neither this event nor the next is a DataAreaCreatedEvent, so neither may reach the
		// listener.
		publishApplicationEvent(new DataAreaDisabledEvent("a"));
		publishApplicationEvent(new ServerStartedEvent());
		// Both events are already recorded, in publish order, when publish returns, so delivery
		// here is synchronous.
		assertEquals(Arrays.asList(a, sub), got);
	}

	@Test
	public void asyncRunsOffPublisherThreadAndKeepsItsFailure() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		addApplicationListener(new ApplicationListener<Async>() {
			public void onApplicationEvent(Async e) {
				got.add(Thread.currentThread());
				done.countDown();
				// The throw comes after countDown, so the test sees the call; publish does not
				// rethrow it, because the failure stays on the async thread.
				throw new IllegalStateException();
			}
		});
		publishApplicationEvent(new Async());
		// Waits up to five seconds for the listener instead of assuming it has already run.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), got.get(0));
	}

	@Test
	public void syncFailureReachesPublisherAsWarn() {
		RuntimeException x = new IllegalStateException();
		addApplicationListener(new ApplicationListener<DataAreaDisabledEvent>() {
			public void onApplicationEvent(DataAreaDisabledEvent e) {
				throw x;
			}
		});
		try {
			publishApplicationEvent(new DataAreaDisabledEvent("a"));
			fail();
		} catch (ERPException e) {
			// A synchronous listener's exception comes back wrapped in an ERPException of type
			// WARN, with the original as its cause.
			assertEquals(ERPExceptionType.WARN, e.getType());
			assertSame(x, e.getCause());
		}
	}

	@Test
	public void removesListeners() {
		ApplicationEventManager m = ObjectContainer.getInstance(ApplicationEventManager.class);
		// Both lambdas are defined in this class, so their classes share the test class loader.
		ApplicationListener<ApplicationEvent> a = e -> got.add("a"), b = e -> got.add("b");
		addApplicationListener(a);
		addApplicationListener(b);
		m.removeApplicationListener(a);
		// A fresh anonymous ClassLoader owns no listener, so this removes nothing and b receives
		// the next event.
		m.removeApplicationListeners(new ClassLoader() {});
		publishApplicationEvent(new ServerStartedEvent());
		// Removes b, whose class comes from the test class loader, so the next publish reaches no
		// listener.
		m.removeApplicationListeners(getClass().getClassLoader());
		publishApplicationEvent(new ServerStartedEvent());
		addApplicationListener(a);
		// a was added again and is cleared here, so the only recorded call is b's from the first
		// publish.
		m.removeAllListeners();
		publishApplicationEvent(new ServerStartedEvent());
		assertEquals(Arrays.asList("b"), got);
	}
}
