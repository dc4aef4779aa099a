/*
 * Starts a local SOAP service, then builds three operations whose request and response are wrapper
 * elements in the urn:calculator namespace, points each at the service's /calculator address and
 * invokes it. The add and echo calls print their decoded answers. A null for a required part and a
 * fault sent back by the service both come out as JAXRPCException and are printed rather than
 * rethrown. The service is stopped in a finally block, so it also stops when a call fails with
 * another exception.
 */
import com.ibm.pvcws.internal.jaxrpc.rpc.WSRFOperationImpl;

import java.util.Arrays;

import javax.microedition.xml.rpc.ComplexType;
import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.Type;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;

import soapservice.SoapService;

/**
 * The README's example: calls the operations of the SOAP service stand-in through
 * WSRFOperationImpl and prints what comes back.
 */
public class Example {

	/**
	 * Namespace of every operation name and wrapper element built by operation; the parts inside
	 * the wrappers are unqualified.
	 */
	private static final String NS = "urn:calculator";

	public static void main(String[] args) throws Exception {
		SoapService service = new SoapService();
		try {
			String endpoint = service.getURL("/calculator");
			System.out.println("Service stand-in at " + endpoint);

			// add(a, b): two int parts in, one int part out
			WSRFOperationImpl add = operation("add",
				new Element[] { new Element(new QName("a"), Type.INT), new Element(new QName("b"), Type.INT) },
				new Element[] { new Element(new QName("result"), Type.INT) });
			// The standard JAX-RPC endpoint address property; it must be set on each operation
			// before invoke, since each operation keeps its own properties.
			add.setProperty("javax.xml.rpc.service.endpoint.address", endpoint);
			Object[] sum = (Object[])add.invoke(new Object[] { Integer.valueOf(20), Integer.valueOf(22) });
			System.out.println("add(20, 22) = " + sum[0]);

			// echo(name, scores[]): a String and an array of doubles, sent back as they came
			Element name = new Element(new QName("name"), Type.STRING);
			// The score part carries a whole array: the Object[] of Doubles passed for it is meant
			// to go out as one score element per item, 1.5 then 2.25.
			Element scores = new Element(new QName("score"), Type.DOUBLE, 0, -1, false);
			// The same Element objects describe input and output, so the answer is decoded with
			// the same part names and types it was sent with.
			WSRFOperationImpl echo = operation("echo", new Element[] { name, scores }, new Element[] { name, scores });
			echo.setProperty("javax.xml.rpc.service.endpoint.address", endpoint);
			Object[] echoed = (Object[])echo.invoke(new Object[] { "Ada & Bob",
					new Object[] { Double.valueOf(1.5), Double.valueOf(2.25) } });
			// An array part decodes to an Object[], hence the cast before Arrays.asList.
			System.out.println("echo = " + echoed[0] + " " + Arrays.asList((Object[])echoed[1]));

			// a harmless mistake: null for a part that is not nillable
			try {
				// b was built without nillable or optional, so the null for it is refused as a
				// JAXRPCException instead of being written as a nil element.
				add.invoke(new Object[] { Integer.valueOf(1), null });
			} catch (JAXRPCException e) {
				System.out.println("add(1, null) refused: " + e.getMessage());
			}

			// a fault from the service
			WSRFOperationImpl fault = operation("fault",
				new Element[] { new Element(new QName("faultcode"), Type.STRING),
						new Element(new QName("faultstring"), Type.STRING) },
				new Element[0]);
			fault.setProperty("javax.xml.rpc.service.endpoint.address", endpoint);
			try {
				fault.invoke(new Object[] { "soapenv:Server", "The calculator is out of order" });
			} catch (JAXRPCException e) {
				// Prints the fault message and the class of the exception linked to the
				// JAXRPCException.
				System.out.println("fault: " + e.getMessage() + " (" + e.getLinkedCause().getClass().getName() + ")");
			}
		} finally {
			// Runs whether the calls end normally or throw.
			service.stop();
		}
	}

	/**
	 * An operation whose input and output are wrapper elements named after it.
	 */
	private static WSRFOperationImpl operation(String name, Element[] in, Element[] out) {
		// Each wrapper's content is a ComplexType whose elements are the given parts, in call
		// order.
		ComplexType input = new ComplexType();
		input.elements = in;
		ComplexType output = new ComplexType();
		output.elements = out;
		// Request wrapper named after the operation and response wrapper named name + "Response",
		// both in NS; no fault detail handler is given.
		return new WSRFOperationImpl(new QName(NS, name),
			new Element(new QName(NS, name), input),
			new Element(new QName(NS, name + "Response"), output), null);
	}
}
