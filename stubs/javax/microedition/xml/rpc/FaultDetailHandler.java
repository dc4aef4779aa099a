/*
 * Stand-in for javax.microedition.xml.rpc.FaultDetailHandler of the J2ME web services API
 * (JSR 172), which no registry serves: only the members this library calls.
 */
package javax.microedition.xml.rpc;

import javax.xml.namespace.QName;

/**
 * Implemented by the caller: gives the Element that describes a fault detail entry, or null
 * when the entry is not known.
 */
public interface FaultDetailHandler {

	Element handleFault(QName faultDetailName);
}
