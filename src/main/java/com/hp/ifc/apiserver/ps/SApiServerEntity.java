/*
 * Server-side counterpart of PApiServerEntity: initialize loads
 * com.hp.ifc.apiserver.ApiServerEntity by name, passes it to setBaseClass of the AppItpSkeleton
 * base, then registers an array of fifteen reflected Method objects with setMethods. Each entry's
 * position equals the index the proxy sends for the same method, from find at 0 to getList at 14,
 * so any insertion, removal or reordering here must be matched in PApiServerEntity. A failed
 * lookup ends initialize with a RuntimeException.
 */
package com.hp.ifc.apiserver.ps;

import com.hp.ifc.net.itp.AppItpSkeleton;
import com.hp.ifc.types.ApiAttributeSelection;
import com.hp.ifc.types.ApiAttributeValues;
import com.hp.ifc.types.ApiWhere;

import java.lang.reflect.Method;

/**
 * Holds no state of its own; what initialize sets is stored through the base class's setters.
 */
final public class SApiServerEntity
    extends AppItpSkeleton
{
    // the revision
    final public static String REVISION = "$Revision: 17 $";


    /**
     * Sets the base class first and the method table second; both are filled only here.
     */
    public void initialize()
    {
        try
        {
            // The class is named only as a string, so this file compiles without it; if it cannot
            // be loaded, Class.forName throws ClassNotFoundException and the catch below rethrows
            // it.
            final Class baseClass = Class.forName
                ( "com.hp.ifc.apiserver.ApiServerEntity" );

            setBaseClass( baseClass );
            
            // getDeclaredMethod matches parameter types exactly and finds only methods declared on
            // that class itself, not inherited ones, so each Class array must list int.class,
            // long.class and Long.class exactly as the target declares them, or
            // NoSuchMethodException is thrown. The array is built completely before setMethods
            // runs, so one failed lookup means no methods are registered, although setBaseClass
            // has already been called.
            setMethods
                ( new Method[]
                  {
                    baseClass.getDeclaredMethod
                        ( "find",
                          new Class[] {
                              int.class,
                              long.class,
                              ApiAttributeSelection.class,
                              ApiWhere.class } ),

                      baseClass.getDeclaredMethod
                        ( "delete",
                          new Class[] {
                              int.class,
                              long.class,
                              Long.class} ),
                    
                      baseClass.getDeclaredMethod
                        ( "insert",
                          new Class[] {
                              int.class,
                              long.class,
                              Long.class,
                              ApiAttributeSelection.class,
                              ApiAttributeValues.class } ),

                    baseClass.getDeclaredMethod
                        ( "update",
                          new Class[] {
                              int.class,
                              long.class,
                              Long.class,
                              ApiAttributeSelection.class,
                              ApiAttributeValues.class } ),

                    baseClass.getDeclaredMethod
                        ( "loadKnownID",
                          new Class[] {
                              int.class,
                              long.class,
                              long.class,
                              ApiAttributeSelection.class } ),

                    baseClass.getDeclaredMethod
                        ( "loadKnownOID",
                          new Class[] {
                              int.class,
                              long.class,
                              Long.class,
                              ApiAttributeSelection.class } ),

                    baseClass.getDeclaredMethod
                        ( "findByView",
                          new Class[] {
                              int.class,
                              long.class,
                              ApiAttributeSelection.class,
                              long.class } ),

                    baseClass.getDeclaredMethod
                        ( "findReferences",
                          new Class[] {
                              int.class,
                              long.class,
                              long.class,
                              long.class,
                              long.class,
                              ApiAttributeSelection.class } ),

                    baseClass.getDeclaredMethod
                        ( "findNMReferences",
                          new Class[] {
                              int.class,
                              long.class,
                              long.class,
                              long.class,
                              long.class,
                              long.class,
                              ApiAttributeSelection.class } ),

                    baseClass.getDeclaredMethod
                        ( "openNew",
                          new Class[] {
                              int.class,
                              long.class,
                              ApiAttributeSelection.class,
                              Long.class } ),

                    baseClass.getDeclaredMethod
                        ( "getViews",
                          new Class[] {
                              int.class,
                              long.class } ),

                    baseClass.getDeclaredMethod
                        ( "getLabels",
                          new Class[] {
                              int.class,
                              long.class } ),

                    baseClass.getDeclaredMethod
                        ( "getReadOnlyAttributes",
                          new Class[] {
                              int.class,
                              long.class } ),

                    baseClass.getDeclaredMethod
                        ( "getRequiredAttributes",
                          new Class[] {
                              int.class,
                              long.class } ),

                    baseClass.getDeclaredMethod
                        ( "getList",
                          new Class[] {
                              int.class,
                              long.class,
                              String.class,
                              ApiWhere.class } )
                  } );
            
        }
        catch ( final Exception _x )
        {
            // The message names the proxy interface and appends the underlying exception's message
            // after a CRLF line break.
            throw new RuntimeException
                ( "Failed to load skeleton methods for proxy " +
                  "\"com.hp.ifc.apiserver.ps.IApiServerEntity\"." + "\r\n" +
                  _x.getMessage() );
        }
    }

    //-----------------------------------------------------
    // EOF
    //-----------------------------------------------------
}
