/*
 * Runs each remote call on a fresh socket. The proxy writes its first interface's name, the method
 * index, the argument count and each argument through an AppDataStream, flushes, then reads a
 * success flag and one object. setServer must be called first, because host and port are set only
 * there.
 */
package com.hp.ifc.net.itp;

import com.hp.ifc.io.AppDataStream;

import java.net.Socket;

/**
 * The client side of an ITP call: each call opens a socket to the server,
 * names the proxy's interface, the method index and the arguments, and
 * reads back the result or the server's exception.
 */
public abstract class AppItpProxy
{
    // the revision
    final public static String REVISION = "$Revision: 1 $";

    private String host;
    private int port;

    public void setServer
        ( final String host,
          final int port )
    {
        this.host = host;
        this.port = port;
    }

    protected Object __objectInvoke
        ( final int method,
          final Object[] args )
        throws Exception
    {
        final Socket socket = new Socket( host, port );
        try
        {
            final AppDataStream ds = new AppDataStream
                ( socket.getOutputStream(),
                  socket.getInputStream() );

            // Uses the first interface that the concrete proxy class declares, so a subclass must
            // list the remote interface first.
            ds.writeObject( getClass().getInterfaces()[0].getName() );
            ds.writeInt( method );
            // Sends -1 for a null args array, so null and an empty array go out differently.
            ds.writeInt( args == null ? -1 : args.length );
            for ( int i = 0; args != null && i < args.length; i++ )
            {
                ds.writeObject( args[i] );
            }
            ds.flush();

            // The flag tells whether the object after it is the result or a throwable to rethrow
            // here.
            final boolean succeeded = ds.readBoolean();
            final Object result = ds.readObject();
            if ( succeeded )
            {
                return result;
            }
            if ( result instanceof Error )
            {
                throw (Error) result;
            }
            throw (Exception) result;
        }
        finally
        {
            socket.close();
        }
    }

    protected void __voidInvoke
        ( final int method,
          final Object[] args )
        throws Exception
    {
        __objectInvoke( method, args );
    }

    /**
     * Rethrows an unchecked exception as it is and wraps a checked one, for callers whose methods
     * declare no checked exceptions.
     */
    protected RuntimeException __runtimeException
        ( final Exception x )
    {
        if ( x instanceof RuntimeException )
        {
            return (RuntimeException) x;
        }
        return new RuntimeException( x );
    }
}
