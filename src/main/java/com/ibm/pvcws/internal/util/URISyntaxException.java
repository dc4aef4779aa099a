package com.ibm.pvcws.internal.util;

/**
 * 
 * It extends java.lang.Exception and allows a specific message
 * */

public class URISyntaxException extends Exception {
    
    /**
     * Keep this value fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 7110261203921038346L;

    /**
     * Constructs an URI syntax exception
     */
    public URISyntaxException() {
        super();
    }

    /**
     * Constructs an URI syntax exception with the specified detail message
     * @param message the detail message
     */

    public URISyntaxException(String message) {
        super(message);
    }

}
