/*
 * Runs WSRFOperationImpl.invoke end to end against SoapService, started once for the class and
 * stopped after it. Each test builds an operation whose input and output are ComplexTypes of parts
 * in urn:calculator, points its endpoint property at a path on the service, and checks results,
 * faults, handlers or session state. A path holding /ws/ takes the local binding, which leaves the
 * connection field null, while other paths go over HTTP. Handler calls go into the shared static
 * calls list, and the thread's MessageContext is cleared after every test so a handler list never
 * carries over.
 */
package com.ibm.pvcws.internal.jaxrpc.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;
import com.ibm.pvcws.internal.jaxrpc.security.MessageHandler;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.internal.util.WSBaseFaultException;
import com.ibm.pvcws.soap.handler.Handler;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.xml.rpc.ComplexType;
import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.FaultDetailException;
import javax.microedition.xml.rpc.FaultDetailHandler;
import javax.microedition.xml.rpc.Type;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import soapservice.SoapService;

/**
 * WSRFOperationImpl.invoke against the SOAP service stand-in, over HTTP and over the local OSGi
 * binding (an endpoint on localhost whose path holds /ws/).
 */
public class InvokeTest {

	private static final String NS = "urn:calculator";
	/**
	 * Output parts of info: the user the service saw, the SOAPAction header it received and a
	 * counter the session test compares across calls.
	 */
	private static final Element[] INFO = { new Element(new QName("user"), Type.STRING),
			new Element(new QName("action"), Type.STRING), new Element(new QName("count"), Type.INT) };
	/**
	 * The only fault detail the test FaultDetailHandler recognises; for any other detail name the
	 * handler returns null.
	 */
	private static final Element MY_FAULT = complex("myFault", new Element[] { new Element(new QName("reason"), Type.STRING) });

	private static SoapService service;
	/**
	 * Recorder runs inside invoke with no reference to the test, so it logs into this static list,
	 * which unbind clears.
	 */
	static ArrayList calls = new ArrayList();

	@BeforeClass
	public static void start() throws Exception {
		service = new SoapService();
	}

	@AfterClass
	public static void stop() {
		service.stop();
	}

	@After
	public void unbind() {
		MessageContext.setCurrentThreadsContext(null);
		calls.clear();
	}

	private static Element complex(String name, Element[] parts) {
		ComplexType type = new ComplexType();
		type.elements = parts;
		return new Element(new QName(name), type);
	}

	/**
	 * The response element is the operation name plus Response in the same namespace; the
	 * FaultDetailHandler maps a detail to MY_FAULT only on an exact QName match.
	 */
	private static WSRFOperationImpl operation(String name, Element[] in, Element[] out, String path) {
		ComplexType input = new ComplexType();
		input.elements = in;
		ComplexType output = new ComplexType();
		output.elements = out;
		WSRFOperationImpl op = new WSRFOperationImpl(new QName(NS, name), new Element(new QName(NS, name), input),
			new Element(new QName(NS, name + "Response"), output), new FaultDetailHandler() {
				public Element handleFault(QName name) {
					return name.equals(MY_FAULT.name) ? MY_FAULT : null;
				}
			});
		// invoke takes the endpoint from this property, and the path alone decides between HTTP
		// and the local binding.
		op.setProperty("javax.xml.rpc.service.endpoint.address", service.getURL(path));
		return op;
	}

	private static WSRFOperationImpl add(String path) {
		return operation("add", new Element[] { new Element(new QName("a"), Type.INT),
				new Element(new QName("b"), Type.INT) }, new Element[] { new Element(new QName("result"), Type.INT) }, path);
	}

	private static WSRFOperationImpl fault(String path, boolean withDetail) {
		// The request carries the fault code, the fault string and a detail holding myFault;
		// faultsMapToExceptions expects the answer to be a fault built from them.
		Element[] parts = { new Element(new QName("faultcode"), Type.STRING),
				new Element(new QName("faultstring"), Type.STRING),
				complex("detail", new Element[] { MY_FAULT }) };
		WSRFOperationImpl op = operation("fault", parts, new Element[0], path);
		if (!withDetail) {
			// With the package-visible handler field cleared, the detail cannot be decoded and the
			// caller gets a plain RemoteException.
			op._faultDetailHandler = null;
		}
		return op;
	}

	/**
	 * The fault reaches the caller as a JAXRPCException whose linked cause is the mapped
	 * exception; the final return is never reached because fail throws.
	 */
	private static Throwable faultCause(WSRFOperationImpl op, String code) {
		try {
			// The third value nests an array for the detail element, holding an array for myFault,
			// holding its reason.
			op.invoke(new Object[] { code, "went wrong", new Object[] { new Object[] { "no stock" } } });
			fail("no fault raised");
		} catch (JAXRPCException e) {
			assertNotNull(e.getLinkedCause());
			return e.getLinkedCause();
		}
		return null;
	}

	@Test
	public void addsNumbersOverHttp() {
		WSRFOperationImpl add = add("/calculator");
		Object[] sum = (Object[])add.invoke(new Object[] { Integer.valueOf(20), Integer.valueOf(22) });
		assertEquals(Integer.valueOf(42), sum[0]);
		// A non-null connection shows the call went over HTTP.
		assertNotNull("went over the HTTP transport", add.connection);
	}

	@Test
	public void soapActionAndCredentialsArrive() {
		// info has no input parts; its answer reports what the service received.
		WSRFOperationImpl info = operation("info", new Element[0], INFO, "/calculator");
		info.setProperty("javax.xml.rpc.security.auth.username", "system");
		info.setProperty("javax.xml.rpc.security.auth.password", "manager");
		info.setProperty("javax.xml.rpc.soap.http.soapaction.uri", "urn:info");
		info.setProperty("response_timeout", "5000");
		Object[] got = (Object[])info.invoke(new Object[0]);
		assertEquals("system", got[0]);
		// The SOAPAction URI arrives wrapped in double quotes.
		assertEquals("\"urn:info\"", got[1]);
	}

	@Test
	public void faultsMapToExceptions() {
		// A Server fault code becomes ServerException, whose message includes the fault string.
		Throwable server = faultCause(fault("/calculator", true), "soapenv:Server");
		assertTrue(server instanceof ServerException);
		assertTrue(server.getMessage().indexOf("went wrong") > 0);

		// A Client fault with a detail the handler knows becomes FaultDetailException, its detail
		// decoded through MY_FAULT into an array holding the reason.
		Throwable detail = faultCause(fault("/calculator", true), "soapenv:Client");
		assertTrue(detail instanceof FaultDetailException);
		assertEquals(MY_FAULT.name, ((FaultDetailException)detail).getFaultDetailName());
		assertArrayEquals(new Object[] { "no stock" }, (Object[])((FaultDetailException)detail).getFaultDetail());

		// The exact class is checked: with no handler the cause is RemoteException itself, not a
		// subclass, and the detail text appears in its message.
		Throwable noHandler = faultCause(fault("/calculator", false), "soapenv:Client");
		assertEquals(RemoteException.class, noHandler.getClass());
		assertTrue(noHandler.getMessage().indexOf("no stock") > 0);
	}

	/**
	 * Serves both as a client Handler in the thread's list and as the MessageHandler named by
	 * class in the msg.handler property, logging each callback so the order can be checked;
	 * request also logs the wss.config.ext value it finds in the context.
	 */
	public static class Recorder implements Handler, MessageHandler {
		public void handleRequest(MessageContext context) {
			calls.add("handleRequest");
		}
		public void handleResponse(MessageContext context) {
			calls.add("handleResponse");
		}
		public void handleFault(MessageContext context) {
			calls.add("handleFault");
		}
		public void request(MessageContext context) {
			calls.add("request " + context.getProperty("com.ibm.pvcws.wss.config.ext"));
		}
		public void response(MessageContext context) {
			calls.add("response");
		}
	}

	@Test
	public void handlersRunInTheThreadsContext() {
		MessageContext context = MessageContext.getInstance();
		// The list ends with a null entry, and the call still succeeds with it in place.
		context.setProperty("CLIENT_HANDLER_LIST", new ArrayList(Arrays.asList(new Object[] { new Recorder(), null })));
		MessageContext.setCurrentThreadsContext(context);
		WSRFOperationImpl add = add("/calculator");
		// The message handler is given as a class name, not an instance.
		add.setProperty("com.ibm.pvcws.jaxrpc.msg.handler", Recorder.class.getName());
		add.setProperty("com.ibm.pvcws.wss.config.ext", "wss.xml");
		add.invoke(new Object[] { Integer.valueOf(1), Integer.valueOf(2) });
		// Client handlers wrap the message handler: handleRequest, then request seeing the
		// configured property in the context, then response, then handleResponse.
		assertEquals(Arrays.asList(new String[] { "handleRequest", "request wss.xml", "response", "handleResponse" }), calls);

		calls.clear();
		faultCause(fault("/calculator", true), "soapenv:Server");
		// On a fault only handleRequest and handleFault are recorded; the message handler logs
		// neither request nor response.
		assertEquals(Arrays.asList(new String[] { "handleRequest", "handleFault" }), calls);

		// With no thread context no client handler runs, but the message handler still runs over
		// both HTTP and the local binding.
		MessageContext.setCurrentThreadsContext(null);
		String[] paths = { "/calculator", "/ws/calculator" };
		for (int i = 0; i < paths.length; i++) {
			calls.clear();
			add = add(paths[i]);
			add.setProperty("com.ibm.pvcws.jaxrpc.msg.handler", Recorder.class.getName());
			add.setProperty("com.ibm.pvcws.wss.config.ext", "wss.xml");
			add.invoke(new Object[] { Integer.valueOf(1), Integer.valueOf(2) });
			assertEquals(paths[i], Arrays.asList(new String[] { "request wss.xml", "response" }), calls);
		}
	}

	@Test
	public void sessionCookieIsSentOnlyWhenMaintained() {
		WSRFOperationImpl info = operation("info", new Element[0], INFO, "/calculator");
		// Without session maintenance each call starts fresh and the counter repeats; once
		// maintain is true the session cookie is sent back and the counter rises by one between
		// calls.
		int first = ((Integer)((Object[])info.invoke(new Object[0]))[2]).intValue();
		assertEquals(first, ((Integer)((Object[])info.invoke(new Object[0]))[2]).intValue());
		info.setProperty("javax.xml.rpc.session.maintain", "true");
		first = ((Integer)((Object[])info.invoke(new Object[0]))[2]).intValue();
		assertEquals(first + 1, ((Integer)((Object[])info.invoke(new Object[0]))[2]).intValue());
	}

	@Test
	public void unknownPropertyAndDeadEndpointAreRefused() throws Exception {
		try {
			// setProperty refuses names it does not know, with the name in the message.
			add("/calculator").setProperty("no.such.property", "x");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Unknown property: no.such.property", e.getMessage());
		}
		// Binding port 0 and closing the socket leaves a port number with nothing listening on it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		WSRFOperationImpl add = add("/calculator");
		add.setProperty("javax.xml.rpc.service.endpoint.address", "http://localhost:" + port + "/calculator");
		try {
			add.invoke(new Object[] { Integer.valueOf(1), Integer.valueOf(2) });
			fail();
		} catch (JAXRPCException e) {
			assertTrue(e.getLinkedCause() instanceof java.rmi.MarshalException);
		}
		add.setProperty("javax.xml.rpc.service.endpoint.address", "http://localhost:" + port + "/ws/calculator");
		try {
			add.invoke(new Object[] { Integer.valueOf(1), Integer.valueOf(2) });
			fail();
		} catch (JAXRPCException e) {
			assertEquals("The service could not be reached.", e.getMessage());
		}
	}

	@Test
	public void localBindingCarriesTheCall() {
		WSRFOperationImpl add = add("/ws/calculator");
		assertEquals(Integer.valueOf(5), ((Object[])add.invoke(new Object[] { Integer.valueOf(2), Integer.valueOf(3) }))[0]);
		assertNull("went over the OSGi binding, not HTTP", add.connection);

		// Credentials reach the service over the local binding too.
		WSRFOperationImpl info = operation("info", new Element[0], INFO, "/ws/calculator");
		info.setProperty("javax.xml.rpc.security.auth.username", "system");
		info.setProperty("javax.xml.rpc.security.auth.password", "manager");
		assertEquals("system", ((Object[])info.invoke(new Object[0]))[0]);
	}

	@Test
	public void localBindingRaisesFaults() {
		assertTrue(faultCause(fault("/ws/calculator", true), "soapenv:Server") instanceof ServerException);

		// The service answers baseFault with a fault whose linked cause is WSBaseFaultException,
		// detail named BaseFault in the operation's namespace.
		WSRFOperationImpl baseFault = operation("baseFault", new Element[] { new Element(new QName("reason"), Type.STRING) },
			new Element[0], "/ws/calculator");
		try {
			baseFault.invoke(new Object[] { "disk full" });
			fail();
		} catch (JAXRPCException e) {
			WSBaseFaultException wse = (WSBaseFaultException)e.getLinkedCause();
			assertEquals(new QName(NS, "BaseFault"), wse.getFaultDetailName());
			// The detail stays a raw Elem tree: reason's first child is a Text node holding the
			// string that was sent.
			assertEquals("disk full", ((Text)((Elem)wse.getFaultDetail()).getChild("reason").getChild(0)).getValue());
		}
	}
}
