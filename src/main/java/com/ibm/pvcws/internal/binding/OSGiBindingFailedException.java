/*
 * Checked exception signalling that an OSGi binding attempt failed, built from a message, an
 * underlying cause, or both.
 */
package com.ibm.pvcws.internal.binding;

public class OSGiBindingFailedException extends Exception
{
	private static final long serialVersionUID = 8249886721506815854L;

	public OSGiBindingFailedException( String msg )
	{
		super( msg );
	}

	public OSGiBindingFailedException( Throwable t )
	{
		super( t );
	}

	public OSGiBindingFailedException( String msg, Throwable t )
	{
		super( msg, t );
	}

}
