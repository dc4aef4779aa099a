/*
 * Stand-in for a SOAP 1.1 web service, for the example and the tests: a small server on the JDK's
 * HTTP server, on loopback and a port chosen at start, that computes each answer from the
 * request. The operation is the local name of the Body's first element. The answer's element is
 * named after it with "Response" added, in the same namespace, and its parts are unqualified.
 *   add       result: the sum of the numbers in the request's parts.
 *   echo      the request's attributes and parts as they came: complex values, arrays, nil.
 *   fault     HTTP 500 and a Fault whose faultcode, faultstring and detail are the request's
 *             parts of those names (the detail part's children go into the Fault's detail). The
 *             prefix soapenv is the envelope's; another is declared as in the request.
 *   baseFault HTTP 500 and the request's element renamed BaseFault, which is no Fault.
 *   info      user (of the Basic credentials), action (the SOAPAction header) and count (the
 *             calls of this session so far).
 * Every answer without the session cookie in its request starts a session with a cookie. Any
 * other operation is a Client fault.
 */
package soapservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapService {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final HttpServer server;
	private final Hashtable sessions = new Hashtable();

	/**
	 * Starts the service.
	 */
	public SoapService() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * The address of path on this service, for example "/calc" or "/ws/calc".
	 */
	public String getURL(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String session = exchange.getRequestHeaders().getFirst("Cookie");
		session = (session != null && session.startsWith("SID=")) ? session.substring(4) : null;
		if (session == null || !sessions.containsKey(session)) {
			session = String.valueOf(sessions.size() + 1);
			exchange.getResponseHeaders().add("Set-Cookie", "SID=" + session + "; Path=/");
		}
		int count = (sessions.containsKey(session) ? ((Integer)sessions.get(session)).intValue() : 0) + 1;
		sessions.put(session, Integer.valueOf(count));

		int status = 200;
		Document reply;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			reply = factory.newDocumentBuilder().newDocument();
			// The Body is found by its local name under whatever root element arrives, and any
			// Header is skipped. So this stub neither checks the envelope namespace nor honours
			// mustUnderstand. A SOAP 1.1 node answers a foreign envelope namespace with a
			// VersionMismatch fault, and an unprocessed mustUnderstand="1" header with a
			// MustUnderstand fault.
			Element body = firstChild(request.getDocumentElement(), "Body");
			Element op = firstChild(body, null);
			String name = op.getLocalName();
			Element answer;
			if ("fault".equals(name)) {
				status = 500;
				Element code = firstChild(op, "faultcode");
				String text = code.getTextContent().trim();
				answer = fault(reply, text, text(op, "faultstring"));
				String prefix = text.substring(0, Math.max(text.indexOf(':'), 0));
				if (code.lookupNamespaceURI(prefix) != null && !"soapenv".equals(prefix)) {
					answer.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, code.lookupNamespaceURI(prefix));
				}
				Element detail = firstChild(op, "detail");
				if (detail != null) {
					Element replyDetail = (Element)answer.appendChild(reply.createElementNS(null, "detail"));
					for (Node n = detail.getFirstChild(); n != null; n = n.getNextSibling()) {
						replyDetail.appendChild(reply.importNode(n, true));
					}
				}
			} else if ("baseFault".equals(name)) {
				status = 500;
				answer = (Element)reply.renameNode(reply.importNode(op, true), op.getNamespaceURI(), "BaseFault");
			} else {
				answer = reply.createElementNS(op.getNamespaceURI(), qualified(op.getPrefix(), name + "Response"));
				if ("add".equals(name)) {
					BigDecimal sum = new BigDecimal(0);
					for (Element part = firstChild(op, null); part != null; part = nextSibling(part)) {
						sum = sum.add(new BigDecimal(part.getTextContent().trim()));
					}
					part(answer, "result", sum.toPlainString());
				} else if ("echo".equals(name)) {
					for (int i = 0; i < op.getAttributes().getLength(); i++) {
						answer.setAttributeNodeNS((org.w3c.dom.Attr)reply.importNode(op.getAttributes().item(i), true));
					}
					for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
						answer.appendChild(reply.importNode(n, true));
					}
				} else if ("info".equals(name)) {
					String auth = exchange.getRequestHeaders().getFirst("Authorization");
					String user = (auth == null) ? "" : new String(Base64.getDecoder().decode(auth.substring(6)), "UTF-8");
					part(answer, "user", user.indexOf(':') < 0 ? user : user.substring(0, user.indexOf(':')));
					String action = exchange.getRequestHeaders().getFirst("SOAPAction");
					part(answer, "action", action == null ? "" : action);
					part(answer, "count", String.valueOf(count));
				} else {
					status = 500;
					answer = fault(reply, "soapenv:Client", "Unknown operation " + name);
				}
			}
			reply.appendChild(reply.createElementNS(ENV, "soapenv:Envelope"))
				.appendChild(reply.createElementNS(ENV, "soapenv:Body")).appendChild(answer);
		} catch (Exception e) {
			status = 500;
			try {
				reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				reply.appendChild(reply.createElementNS(ENV, "soapenv:Envelope"))
					.appendChild(reply.createElementNS(ENV, "soapenv:Body"))
					.appendChild(fault(reply, "soapenv:Client", "Unreadable request: " + e));
			} catch (Exception unexpected) {
				throw new IOException(unexpected);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(reply), new StreamResult(bytes));
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.size());
		OutputStream out = exchange.getResponseBody();
		out.write(bytes.toByteArray());
		out.close();
	}

	private static Element fault(Document reply, String code, String string) {
		Element fault = reply.createElementNS(ENV, "soapenv:Fault");
		part(fault, "faultcode", code);
		part(fault, "faultstring", string);
		return fault;
	}

	private static void part(Element parent, String name, String text) {
		parent.appendChild(parent.getOwnerDocument().createElementNS(null, name)).setTextContent(text);
	}

	private static String qualified(String prefix, String local) {
		return (prefix == null) ? local : prefix + ":" + local;
	}

	private static String text(Element parent, String name) {
		Element child = firstChild(parent, name);
		return (child == null) ? "" : child.getTextContent().trim();
	}

	/**
	 * The first child element with this local name, or the first of all when name is null.
	 */
	private static Element firstChild(Node parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				return (Element)n;
			}
		}
		return null;
	}

	private static Element nextSibling(Element elem) {
		for (Node n = elem.getNextSibling(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element)n;
			}
		}
		return null;
	}
}
