package com.hp.ifc.apiserver;

import com.hp.ifc.net.itp.AppItpServer;
import com.hp.ifc.util.ApiLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The API server: loads apiserver.properties from the class path, opens the
 * log and serves the session and entity services over ITP until stopped.
 */
final public class ApiServer
{
    // the revision
    final public static String REVISION = "$Revision: 1 $";

    // the settings (apiserver.properties)
    final public static Properties SETTINGS = new Properties();

    static
    {
        try
        {
            final InputStream in = ApiServer.class.getResourceAsStream( "/apiserver.properties" );
            SETTINGS.load( in );
            in.close();
        }
        catch ( final IOException _x )
        {
            throw new ExceptionInInitializerError( _x );
        }
    }

    public static void main
        ( final String[] args )
        throws IOException
    {
        ApiLog.setLogFile( SETTINGS.getProperty( "logfile" ) );
        final AppItpServer server = new AppItpServer
            ( Integer.parseInt( SETTINGS.getProperty( "port" ) ) );
        ApiLog.info( "ApiServer started on port " + server.getPort() );
        server.run();
    }
}
