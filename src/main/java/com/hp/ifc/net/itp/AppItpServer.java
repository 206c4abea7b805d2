/*
 * Accepts connections on one port and serves each on its own thread, one call per connection: it
 * reads the interface name, method number and arguments, invokes the matching skeleton, then
 * writes a success flag followed by the result or the exception, flushes and closes. Skeletons are
 * created once per interface name and cached.
 */
package com.hp.ifc.net.itp;

import com.hp.ifc.io.AppDataStream;
import com.hp.ifc.util.ApiLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * The ITP server: for each connection it reads one call, finds the skeleton
 * of the called interface (a.b.IName: a.b.SName) and sends back the result
 * or the exception.
 */
public class AppItpServer
    implements Runnable
{
    // the revision
    final public static String REVISION = "$Revision: 1 $";

    private final ServerSocket serverSocket;
    private final Hashtable skeletons = new Hashtable();

    public AppItpServer
        ( final int port )
        throws IOException
    {
        // Port 0 lets the system choose a port, which getPort then reports.
        serverSocket = new ServerSocket( port );
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    public void run()
    {
        while ( true )
        {
            try
            {
                // Blocks until a client connects; the loop ends only when accept fails.
                final Socket socket = serverSocket.accept();
                new Thread()
                {
                    public void run()
                    {
                        serve( socket );
                    }
                }.start();
            }
            catch ( final IOException _x )
            {
                ApiLog.log( "ITP server stopped accepting calls", _x );
                return;
            }
        }
    }

    private void serve
        ( final Socket socket )
    {
        try
        {
            // The output header is written and flushed here, before anything is read.
            final AppDataStream ds = new AppDataStream
                ( socket.getOutputStream(),
                  socket.getInputStream() );

            final String name = (String) ds.readObject();
            final int method = ds.readInt();
            final int count = ds.readInt();
            // A negative count passes null arguments, unlike 0, which passes an empty array.
            final Object[] args = count < 0 ? null : new Object[count];
            for ( int i = 0; i < count; i++ )
            {
                args[i] = ds.readObject();
            }
            ApiLog.log( "ITP", name + " method " + method );
            try
            {
                // A failure in the lookup or the invocation is sent back below rather than ending
                // the thread.
                final Object result = getSkeleton( name ).invoke( method, args );
                ds.writeBoolean( true );
                ds.writeObject( result );
            }
            catch ( final Exception _x )
            {
                ApiLog.log( name + " method " + method + " failed", _x );
                ds.writeBoolean( false );
                // The exception itself is serialized as the result.
                ds.writeObject( _x );
            }
            ds.flush();
        }
        catch ( final Exception _x )
        {
            // Read or write failures get no reply; they are only logged.
            ApiLog.log( "ITP call failed", _x );
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch ( final IOException _x )
            {
                ApiLog.log( "ITP socket not closed", _x );
            }
        }
    }

    /**
     * Synchronized so concurrent calls create and initialize each skeleton once.
     */
    private synchronized AppItpSkeleton getSkeleton
        ( final String interfaceName )
        throws Exception
    {
        AppItpSkeleton skeleton = (AppItpSkeleton) skeletons.get( interfaceName );
        if ( skeleton == null )
        {
            final int dot = interfaceName.lastIndexOf( '.' );
            // a.b.IName maps to a.b.SName: everything up to the last dot, then S, then the name
            // minus its first character; e.g. ps.IApiServerSession gives ps.SApiServerSession.
            skeleton = Class.forName
                ( interfaceName.substring( 0, dot + 1 ) + "S" +
                  interfaceName.substring( dot + 2 ), false, AppItpServer.class.getClassLoader() )
                .asSubclass( AppItpSkeleton.class ).newInstance();
            skeleton.initialize();
            // Cached only after initialize succeeds, so a failed skeleton is tried again on the
            // next call.
            skeletons.put( interfaceName, skeleton );
        }
        return skeleton;
    }
}
