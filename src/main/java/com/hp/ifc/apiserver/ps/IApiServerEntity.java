/*
 * Declares the entity operations: lookups, inserts, updates and deletes, reference queries, and
 * metadata such as views, labels and read-only or required attributes. Every method takes an int s
 * and a long e first, and results are ApiAttributeValues, arrays of them, or raw Hashtable and
 * Vector collections.
 */
package com.hp.ifc.apiserver.ps;

import com.hp.ifc.types.ApiAttributeSelection;
import com.hp.ifc.types.ApiAttributeValues;
import com.hp.ifc.types.ApiWhere;

import java.util.Hashtable;
import java.util.Vector;

public interface IApiServerEntity
{
    // the revision
    final public static String REVISION = "$Revision: 17 $";

    /**
     * Takes its criteria as an ApiWhere, while findByView takes only a view id and getList takes a
     * String filter as well as an ApiWhere.
     */
    public ApiAttributeValues[] find
        ( int s,
          long e,
          ApiAttributeSelection sel,
          ApiWhere wh );

    public void delete
        ( int s,
          long e,
          Long id );

    public void insert
        ( int s,
          long e,
          Long key,
          ApiAttributeSelection sel,
          ApiAttributeValues values );

    public void update
        ( int s,
          long e,
          Long key,
          ApiAttributeSelection sel,
          ApiAttributeValues values );

    public ApiAttributeValues loadKnownID
        ( int s,
          long e,
          long kId,
          ApiAttributeSelection sel );

    /**
     * Takes the id as a Long object, unlike loadKnownID, which takes a primitive long and so
     * cannot receive null.
     */
    public ApiAttributeValues loadKnownOID
        ( int s,
          long e,
          Long kid,
          ApiAttributeSelection sel );

    public ApiAttributeValues[] findByView
        ( int s,
          long e,
          ApiAttributeSelection sel,
          long viewId );

    public ApiAttributeValues[] findReferences
        ( int s,
          long e,
          long toOid,
          long toOcid,
          long fromOcid,
          ApiAttributeSelection sel );

    /**
     * Takes a fourth class id, linkOcid, besides the three that findReferences takes.
     */
    public ApiAttributeValues[] findNMReferences
        ( int s,
          long e,
          long oc1Oid,
          long oc1Ocid,
          long oc2Ocid,
          long linkOcid,
          ApiAttributeSelection sel );

    public ApiAttributeValues openNew
        ( int s,
          long e,
          ApiAttributeSelection sel,
          Long oid );

    /**
     * Returns a raw Hashtable, so this declaration gives callers no key or value types.
     */
    public Hashtable getViews
        ( int s,
          long e );

    public Hashtable getLabels
        ( int s,
          long e );

    public Vector getReadOnlyAttributes
        ( int s,
          long e );

    public Vector getRequiredAttributes
        ( int s,
          long e );

    public ApiAttributeValues[] getList
        ( int s,
          long e,
          String filter,
          ApiWhere wh );
}
