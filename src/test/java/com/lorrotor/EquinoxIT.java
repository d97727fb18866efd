/*
 * Starts an Equinox framework from the jars in target/plugins and installs the client bundle last.
 * Through reflection it then checks the plugin's logging, its event queue before any Event Admin
 * exists, and the provisioning job. The tests run in name order and share the framework, the temp
 * folder, the bundle handle and the recorded events. So b relies on a having restarted the bundle,
 * and c relies on the recorder that b registers. Classes are loaded from the bundle and driven
 * through the call helper, because the test's own copies of them come from another class loader.
 */
package com.lorrotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrotor.model.LocalProfile;
import com.lorrotor.model.persistence.Monsoon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;
import org.osgi.service.log.LogReaderService;

/**
 * Boots Equinox with the bundle as packaged and the bundles it needs (target/plugins), and runs the
 * bundle's jobs through its own classes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EquinoxIT {
	/**
	 * Order matters here. The last entry is the client bundle, and boot keeps the last bundle it
	 * installs in the field bundle. The relative name resolves to
	 * target/plugins/../com.lorrotor.client.common.jar.
	 */
	private static final String[] BUNDLES = { "org.eclipse.equinox.common", "org.eclipse.core.jobs", "org.eclipse.equinox.registry",
			"org.eclipse.equinox.preferences", "org.osgi.service.prefs", "org.eclipse.core.contenttype", "org.eclipse.equinox.app",
			"org.eclipse.core.runtime", "org.osgi.service.event", "org.apache.felix.scr", "org.osgi.service.component",
			"org.osgi.util.promise", "org.osgi.util.function", "../com.lorrotor.client.common" };

	/**
	 * A thread-safe list is needed because the event handler proxy may append to it from a thread
	 * other than the test's.
	 */
	private static final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();

	private static File folder;

	private static Framework framework;

	private static Bundle bundle;

	@BeforeClass
	public static void boot() throws Exception {
		folder = Files.createTempDirectory("equinox").toFile();
		// Takes the first FrameworkFactory on the class path and puts its storage under a new temp
		// folder, so each run starts with no installed bundles.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, folder + "/storage"));
		framework.start();
		for (String name : BUNDLES) {
			bundle = context().installBundle(new File("target/plugins/" + name + ".jar").toURI().toString());
		}
		// Every bundle is installed before any is started, so each can resolve against the others.
		// The system bundle is in this list too and is already active.
		for (Bundle each : context().getBundles()) {
			each.start();
		}
	}

	@AfterClass
	public static void shutDown() throws Exception {
		framework.stop();
		// Waits at most 10 seconds for the framework to stop.
		framework.waitForStop(10000);
	}

	@Test
	public void a_startStopAndLog() throws Exception {
		List<String> logged = new CopyOnWriteArrayList<>();
		// Records each message that reaches the log service, so the test can tell those apart from
		// messages printed to stderr.
		context().getService(context().getServiceReference(LogReaderService.class)).addLogListener(entry -> logged.add(entry.getMessage()));
		Class<?> plugin = bundle.loadClass("com.lorrotor.client.common.internal.bundle.ClientPlugin");
		call(plugin, "log", "while started", null);
		assertTrue(waitFor(() -> logged.contains("while started")));
		// Once the bundle is stopped, getDefault must be null and log must fall back to stderr.
		// The test then expects exactly that message on System.err and none in the log.
		bundle.stop();
		assertNull(call(plugin, "getDefault"));
		PrintStream err = System.err;
		ByteArrayOutputStream stderr = new ByteArrayOutputStream();
		// stderr is swapped only around the one call and restored in finally, so a failing call
		// cannot leave output captured.
		System.setErr(new PrintStream(stderr, true));
		try {
			call(plugin, "log", "while stopped", null);
		} finally {
			System.setErr(err);
		}
		assertEquals("while stopped", stderr.toString().trim());
		assertFalse(logged.contains("while stopped"));
		// The bundle is restarted so that the later tests find the plugin active again.
		bundle.start();
		assertNotNull(call(plugin, "getDefault"));
	}

	@Test
	public void b_eventsQueuedUntilEventAdmin() throws Exception {
		// Records the events on com/lorrotor/*, as a handler of the launcher would.
		Class<?> handler = bundle.loadClass("org.osgi.service.event.EventHandler");
		// The proxy implements the EventHandler interface loaded through the bundle, because the
		// bundle sees the interface from its own class loader. On each call it copies the event's
		// properties into a plain map.
		Object recorder = Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[] { handler }, (proxy, method, args) -> {
			Map<String, Object> event = new HashMap<>();
			for (String name : (String[]) call(args[0], "getPropertyNames")) {
				event.put(name, call(args[0], "getProperty", name));
			}
			// The value that add returns is not used, since handleEvent is void.
			return events.add(event);
		});
		bundle.getBundleContext().registerService(handler.getName(), recorder, new Hashtable<>(Map.of("event.topics", "com/lorrotor/*")));
		send("e1");
		// No Event Admin is installed yet, so e1 must be held back rather than delivered.
		assertTrue(events.isEmpty());
		Bundle eventAdmin = context().installBundle(new File("target/plugins/org.eclipse.equinox.event.jar").toURI().toString());
		// The test resolves this bundle but does not start it, yet it must be ACTIVE once e1 and
		// e2 have both arrived.
		framework.adapt(FrameworkWiring.class).resolveBundles(List.of(eventAdmin));
		send("e2");
		assertTrue(waitFor(() -> events.size() == 2));
		assertEquals(Bundle.ACTIVE, eventAdmin.getState());
		send("e3");
		// The topic is "com/lorrotor/" plus a name, a prefix of 13 characters, so substring(13)
		// must leave e1, e2 and e3 in the order they were sent.
		assertEquals(List.of("e1", "e2", "e3"), events.stream().map(event -> event.get("event.topics").toString().substring(13)).toList());
	}

	@Test
	public void c_provisioningJob() throws Exception {
		// Creates fresh team_t1 and profiles databases with a p7 in each, for the shared-profile
		// cases below.
		TestServer.shareP7();
		Map<String, Object> p1 = Map.of("p1", TestServer.CONFIGURATIONS, "lorrotor.profiles", "p1", "NAMES", "p1.json");
		// Writes a local profile file for p1 in the JSON form that LocalProfile serializes to.
		File file = Files.writeString(new File(folder, "p1.json").toPath(), Monsoon.serialize(new LocalProfile(TestServer.profile("p1", "One")))).toFile();
		Bundle provisioning = installProvisioningBundle();
		Object monsoon = monsoon(TestServer.URL);

		// With neither setting given, the job ends with severity 0 (IStatus.OK) and publishes an
		// event with no properties beyond its topic.
		assertProvisioning(monsoon, 0, Map.of());
		System.setProperty("lorrotor.profile.file", file.getPath());
		assertProvisioning(monsoon, 0, p1);
		System.setProperty("lorrotor.profile.file", folder + "/missing.json");
		// Severity 4 is IStatus.ERROR; a missing file fails the job but it still publishes one
		// empty event.
		Object status = assertProvisioning(monsoon, 4, Map.of());
		assertEquals("failed to read file " + folder + "/missing.json", call(status, "getMessage"));
		System.clearProperty("lorrotor.profile.file");
		System.setProperty("lorrotor.profiles", "t1/p7");
		// "t1/p7" names team t1 and profile p7. The event carries p7's configurations, and NAMES
		// holds the setting as given.
		assertProvisioning(monsoon, 0, Map.of("p7", TestServer.CONFIGURATIONS, "lorrotor.profiles", "p7", "NAMES", "t1/p7"));
		System.setProperty("lorrotor.profiles", "t1/missing");
		assertEquals("failed to read profile t1/missing", call(assertProvisioning(monsoon, 4, Map.of()), "getMessage"));
		System.clearProperty("lorrotor.profiles");

		// A port where nothing listens gives severity 8, which is IStatus.CANCEL, and no event at
		// all.
		assertProvisioning(monsoon(TestServer.offline()), 8, null);
		provisioning.uninstall();
		// Once the empty provisioning bundle is uninstalled, the job ends OK and publishes
		// nothing.
		assertProvisioning(monsoon, 0, null);
	}

	/**
	 * Builds the job through the bundle's class loader, runs it to the end and checks its
	 * severity. A null published means no event may be sent. Otherwise there must be exactly one
	 * event, on com/lorrotor/provisioning/content, with the given properties plus the topic.
	 */
	private static Object assertProvisioning(Object monsoon, int severity, Map<String, Object> published) throws Exception {
		events.clear();
		// Relies on the job class's first public constructor taking a job name and the Monsoon.
		Object job = bundle.loadClass("com.lorrotor.client.common.ProvisioningInitializerJob").getConstructors()[0].newInstance("init", monsoon);
		call(job, "schedule");
		call(job, "join");
		Object status = call(job, "getResult");
		assertEquals(severity, call(status, "getSeverity"));
		if (published == null) {
			assertTrue(events.isEmpty());
		} else {
			Map<String, Object> expected = new HashMap<>(published);
			expected.put("event.topics", "com/lorrotor/provisioning/content");
			assertEquals(List.of(expected), events);
		}
		return status;
	}

	private static void send(String topic) throws Exception {
		// Fetched anew on each call, because restarting the bundle replaces the plugin instance.
		Object plugin = call(bundle.loadClass("com.lorrotor.client.common.internal.bundle.ClientPlugin"), "getDefault");
		call(plugin, "sendEvent", bundle.loadClass("org.osgi.service.event.Event").getConstructor(String.class, Map.class)
				.newInstance("com/lorrotor/" + topic, Map.of()));
	}

	/**
	 * Built from the bundle's own Monsoon and credentials classes, so the job receives objects of
	 * the types it loaded.
	 */
	private static Object monsoon(URI location) throws Exception {
		Class<?> credentials = bundle.loadClass("com.lorrotor.model.persistence.LorrotorCredentials");
		return bundle.loadClass("com.lorrotor.model.persistence.Monsoon").getConstructor(URI.class, credentials)
				.newInstance(location, credentials.getConstructor(String.class).newInstance("alice"));
	}

	private static Bundle installProvisioningBundle() throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
		manifest.getMainAttributes().putValue(Constants.BUNDLE_SYMBOLICNAME, "com.lorrotor.provisioning");
		File jar = new File(folder, "provisioning.jar");
		// The jar holds only a manifest. Resolving the bundle makes it present to the framework
		// without starting it.
		new JarOutputStream(new FileOutputStream(jar), manifest).close();
		Bundle result = context().installBundle(jar.toURI().toString());
		framework.adapt(FrameworkWiring.class).resolveBundles(List.of(result));
		return result;
	}

	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 100 ms for up to 100 tries, about 10 seconds, then checks once more so the
		// result reflects the final state.
		for (int wait = 0; !condition.getAsBoolean() && wait < 100; wait++) {
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	private static BundleContext context() {
		return framework.getBundleContext();
	}

	/** Calls the public method of that name and number of arguments; on a Class, the static one. */
	private static Object call(Object target, String name, Object... args) throws Exception {
		// With a Class target the static method is invoked with null; any other target uses its
		// runtime class.
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Method method : type.getMethods()) {
			// Overloads are told apart only by argument count and the first argument's type. A
			// null first argument matches the first method found with that count.
			if (method.getName().equals(name) && method.getParameterCount() == args.length
					&& (args.length == 0 || args[0] == null || method.getParameterTypes()[0].isInstance(args[0]))) {
				return method.invoke(target instanceof Class ? null : target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
