/*
 * Dispatches a call by index into the Method array given to setMethods, on one instance of the
 * base class that is created on the first invoke. setBaseClass and setMethods must both be called
 * before invoke.
 */
package com.hp.ifc.net.itp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The server side of an ITP interface: the methods of its base class, by
 * index, called on one instance of that class.
 */
public abstract class AppItpSkeleton
{
    // the revision
    final public static String REVISION = "$Revision: 1 $";

    private Class baseClass;
    private Method[] methods;
    private Object instance;

    public abstract void initialize();

    protected void setBaseClass
        ( final Class baseClass )
    {
        this.baseClass = baseClass;
    }

    protected void setMethods
        ( final Method[] methods )
    {
        this.methods = methods;
    }

    public Object invoke
        ( final int method,
          final Object[] args )
        throws Exception
    {
        // The lock lets concurrent first calls create only one instance. The call itself runs
        // outside the lock, so several threads may use the instance at once.
        synchronized ( this )
        {
            if ( instance == null )
            {
                instance = baseClass.newInstance();
            }
        }
        try
        {
            return methods[method].invoke( instance, args );
        }
        catch ( final InvocationTargetException _x )
        {
            if ( _x.getTargetException() instanceof Error )
            {
                throw (Error) _x.getTargetException();
            }
            throw (Exception) _x.getTargetException();
        }
    }
}
