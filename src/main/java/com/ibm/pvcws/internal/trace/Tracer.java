/*
 * Inherits Logger's static logging unchanged, adding no members of its own.
 */
package com.ibm.pvcws.internal.trace;

public class Tracer extends Logger {
}
