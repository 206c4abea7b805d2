package com.hp.ifc.apiserver.ps;

import com.hp.ifc.net.itp.AppItpProxy;
import com.hp.ifc.types.ApiAttributeSelection;
import com.hp.ifc.types.ApiAttributeValues;
import com.hp.ifc.types.ApiWhere;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Final and stateless; every method is a thin forwarder whose only real content is its index and
 * argument order.
 */
final public class PApiServerEntity
    extends AppItpProxy
    implements IApiServerEntity
{
    // the revision
    final public static String REVISION = "$Revision: 17 $";

    //-----------------------------------------------------
    // public methods (IApiServerEntity)
    //-----------------------------------------------------

    public ApiAttributeValues[] find
        ( int s,
          long e,
          ApiAttributeSelection sel,
          ApiWhere wh )
    {
      // The cast is inside the try, so a result of the wrong type becomes a ClassCastException and
      // is wrapped like any call failure.
      try
      {
          // Index 0 is the first entry of the skeleton's array; int s and long e are boxed to
          // Integer and Long to fit the Object array, while sel and wh are passed as given.
          return (ApiAttributeValues[]) __objectInvoke
              ( 0,
                new Object[] { new Integer(s),
                               new Long(e),
                               sel,
                               wh } );
      }
      catch ( final Exception _x )
      {
        // __runtimeException yields an unchecked exception that is thrown here, which is also why
        // the method needs no return after the catch.
        throw __runtimeException(_x);
      }
    }

    public void delete
        ( int s,
          long e,
          Long id )
    {
      try
      {
          // Index 1; id stays a Long object rather than a primitive, matching the Long.class
          // parameter the skeleton looks up, so no unboxing happens on this side.
          __voidInvoke
              ( 1,
                new Object[] { new Integer(s),
                               new Long(e),
                               id } );
      }
      catch ( final Exception _x )
      {
        throw __runtimeException(_x);
      }
    }

    public void insert
        ( int s,
          long e,
          Long key,
          ApiAttributeSelection sel,
          ApiAttributeValues values )
    {
      try
      {
          // Index 2; arguments are positional, so key, sel and values must stay in the order of
          // the insert signature the skeleton registers.
          __voidInvoke
              ( 2,
                new Object[] { new Integer(s),
                               new Long(e),
                               key,
                               sel,
                               values } );
      }
      catch ( final Exception _x )
      {
        throw __runtimeException(_x);
      }
    }

    public void update
        (  int s,
           long e,
           Long key,
           ApiAttributeSelection sel,
           ApiAttributeValues values )
    {
      try
      {
          // Index 3; the argument shape is identical to insert, so swapping this index with
          // insert's would still compile but target the other method.
          __voidInvoke
              ( 3,
                new Object[] { new Integer(s),
                               new Long(e),
                               key,
                               sel,
                               values } );
      }
      catch ( final Exception _x )
      {
        throw __runtimeException(_x);
      }
    }

    public ApiAttributeValues loadKnownID
        (  int s,
           long e,
           long kId,
           ApiAttributeSelection sel )
    {
      try
      {
          // Index 4; kId is a primitive long boxed here, matching long.class in the skeleton,
          // whereas loadKnownOID at index 5 takes a Long object.
          return (ApiAttributeValues) __objectInvoke
              ( 4,
                new Object[] { new Integer(s),
                               new Long(e),
                               new Long(kId),
                               sel } );
      }
      catch ( final Exception _x )
      {
        throw __runtimeException(_x);
      }
    }

    public ApiAttributeValues loadKnownOID
        (  int s,
           long e,
           Long kid,
           ApiAttributeSelection sel )
    {
      try
      {
          // Index 5; kid is passed as the Long it is, which is the only difference in shape from
          // loadKnownID.
          return (ApiAttributeValues) __objectInvoke
              ( 5,
                new Object[] { new Integer(s),
                               new Long(e),
                               kid,
                               sel } );
      }
      catch ( final Exception _x )
      {
        throw __runtimeException(_x);
      }
    }

    public ApiAttributeValues[] findByView
        (  int s,
           long e,
           ApiAttributeSelection sel,
           long viewId )
    {
      try
      {
          // Index 6; viewId comes after sel, unlike the id arguments of the other methods, and is
          // boxed to Long.
          return (ApiAttributeValues[]) __objectInvoke
              ( 6,
                new Object[] { new Integer(s),
                               new Long(e),
                               sel,
                               new Long(viewId) } );
      }
      catch ( final Exception _x )
      {
        throw __runtimeException(_x);
      }
    }

    public ApiAttributeValues[] findReferences
        (  int s,
           long e,
           long toOid,
           long toOcid,
           long fromOcid,
           ApiAttributeSelection sel )
    {
      try
      {
          // Index 7; toOid, toOcid and fromOcid are all boxed longs in that order, so the compiler
          // cannot catch them being mixed up.
          return (ApiAttributeValues[]) __objectInvoke
              ( 7,
                new Object[] { new Integer( s ),
                               new Long( e ),
                               new Long( toOid ),
                               new Long( toOcid ),
                               new Long( fromOcid ),
                               sel } );
      }
      catch ( final Exception _x )
      {
        throw __runtimeException(_x);
      }
    }

    public ApiAttributeValues[] findNMReferences
        (  int s,
           long e,
           long oc1Oid,
           long oc1Ocid,
           long oc2Ocid,
           long linkOcid,
           ApiAttributeSelection sel )
    {
      try
      {

          // Index 8; seven arguments in all: s, e, then oc1Oid, oc1Ocid, oc2Ocid, linkOcid as
          // boxed longs, then sel.
          return (ApiAttributeValues[])__objectInvoke
              ( 8,
                new Object[] { new Integer( s ),
                               new Long( e ),
                               new Long( oc1Oid ),
                               new Long( oc1Ocid ),
                               new Long( oc2Ocid ),
                               new Long( linkOcid ),
                               sel } );
      }
      catch ( final Exception _x )
      {
        throw __runtimeException(_x);
      }
    }

   public ApiAttributeValues openNew
        (  int s,
           long e,
           ApiAttributeSelection sel,
           Long oid )
   {
     try
     {
         // Index 9; oid is a Long object placed after sel.
         return (ApiAttributeValues) __objectInvoke
             ( 9,
               new Object[] { new Integer( s ),
                              new Long( e ),
                              sel,
                              oid } );
     }
     catch ( final Exception _x )
     {
       throw __runtimeException(_x);
     }
   }

   public Hashtable getViews
        (  int s,
           long e )
   {
       try
       {
          // Index 10; only s and e are sent, and the raw Hashtable is returned as received.
          return (Hashtable) __objectInvoke
             ( 10,
               new Object[] { new Integer( s ),
                              new Long( e ) } );
       }
       catch ( final Exception _x )
       {
         throw __runtimeException(_x);
       }
   }

   public Hashtable getLabels
        (  int s,
           long e )
   {
       try
       {
           // Index 11; same two-argument shape as getViews.
           return (Hashtable) __objectInvoke
               ( 11,
                 new Object[] { new Integer( s ),
                                new Long( e ) } );
       }
       catch ( final Exception _x )
       {
         throw __runtimeException(_x);
       }
   }

   public Vector getReadOnlyAttributes
        (  int s,
           long e )
   {
       try
       {
           // Index 12; the cast is to the raw Vector type, so element types are not checked here.
           return (Vector) __objectInvoke
               ( 12,
                 new Object[] { new Integer( s ),
                                new Long( e ) } );
       }
       catch ( final Exception _x )
       {
         throw __runtimeException(_x);
       }
   }

   public Vector getRequiredAttributes
        (  int s,
           long e )
   {
       try
       {
           // Index 13; mirrors getReadOnlyAttributes with the next index.
           return (Vector) __objectInvoke
               ( 13,
                 new Object[] { new Integer( s ),
                                new Long( e ) } );
       }
       catch ( final Exception _x )
       {
         throw __runtimeException(_x);
       }
   }

   public ApiAttributeValues[] getList
        (  int s,
           long e,
           String filter,
           ApiWhere wh )
   {
       try
       {
           // Index 14, the last entry of the skeleton's array; filter is a String passed as given,
           // followed by wh.
           return (ApiAttributeValues[]) __objectInvoke
               ( 14,
                 new Object[] { new Integer( s ),
                                  new Long( e ),
                                  filter,
                                  wh } );
       }
       catch ( final Exception _x )
       {
           throw __runtimeException(_x);
       }
   }

    //--------------------------------------------
    // EOF
    //--------------------------------------------

}
