/*
 * FaultDetailException subtype that passes the fault code QName and the detail object unchanged to
 * its superclass.
 */
package com.ibm.pvcws.internal.util;

import javax.microedition.xml.rpc.FaultDetailException;
import javax.xml.namespace.QName;

public class WSBaseFaultException extends FaultDetailException{
    private static final long serialVersionUID = 1462364884280466184L;
    public WSBaseFaultException(QName serverCode, Object detail){
        super(serverCode, detail);
    }

}
