/*
 * Server-side counterpart of PApiServerSession: initialize loads
 * com.hp.ifc.apiserver.ApiServerSession by name, passes it to setBaseClass and registers eleven
 * reflected methods whose array positions 0 to 10 equal the indices the proxy sends.
 */
package com.hp.ifc.apiserver.ps;

import com.hp.ifc.net.itp.AppItpSkeleton;

import java.lang.reflect.Method;

final public class SApiServerSession
    extends AppItpSkeleton
{
    // the revision
    final public static String REVISION = "$Revision: 17 $";


    public void initialize()
    {
        try
        {
            // A missing class surfaces as ClassNotFoundException, which the catch below rethrows
            // as a RuntimeException.
            final Class baseClass = Class.forName
                ( "com.hp.ifc.apiserver.ApiServerSession" );

            setBaseClass( baseClass );
            
            // Types are matched exactly: ping is looked up with an empty parameter list,
            // getServerVersion with a primitive long, and createSPAccount and verifySPAccount with
            // Long. The array is complete before setMethods runs, so one failed lookup registers
            // none of them.
            setMethods
                ( new Method[]
                  {
                      baseClass.getDeclaredMethod
                          ( "ping",
                            new Class[] {} ),

                      baseClass.getDeclaredMethod
                          ( "login",
                            new Class[] {
                                String.class,
                                String.class } ),

                      baseClass.getDeclaredMethod
                          ( "logout",
                            new Class[] {
                                int.class } ),

                      baseClass.getDeclaredMethod
                          ( "searchPerson",
                            new Class[] {
                                String.class,
                                String.class,
                                String.class,
                                String.class } ),

                      baseClass.getDeclaredMethod
                          ( "createSPAccount",
                            new Class[] {
                                Long.class } ),

                      baseClass.getDeclaredMethod
                          ( "verifySPAccount",
                            new Class[] {
                                Long.class } ),

                      baseClass.getDeclaredMethod
                          ( "setLocale",
                            new Class[] {
                                int.class,
                                int.class } ),

                      baseClass.getDeclaredMethod
                          ( "lcid2LangAndCountry",
                            new Class[] {
                                int.class } ),

                      baseClass.getDeclaredMethod
                          ( "getServerVersion",
                            new Class[] {
                                long.class } ),

					baseClass.getDeclaredMethod
							( "setAccountPassword",
							  new Class[] {
								int.class,
								String.class } ),

					baseClass.getDeclaredMethod
							( "setApplication",
							  new Class[] {
							      int.class,
							      long.class } )

                  } );
        }
        catch ( final Exception _x )
        {
            // The message names the proxy interface and appends the underlying exception's message
            // after a CRLF line break.
            throw new RuntimeException
                ( "Failed to load skeleton methods for proxy " +
                  "\"com.hp.ifc.apiserver.ps.IApiServerSession\"." + "\r\n" +
                  _x.getMessage() );
        }
    }

    //-----------------------------------------------------
    // EOF
    //-----------------------------------------------------
}
