/*
 * Holds each entity's objects in an insertion-ordered map and answers finds, loads, inserts,
 * updates and deletes on them. Each public call first resolves its session; an unknown session
 * stops the call with an IllegalArgumentException. Queries hand a predicate to select, which
 * passes each hit through restrict, and where clauses are tested through meets and matches. Views,
 * labels, read-only and required attributes are read on each call from entity.<id>.<name>
 * settings. OIDs are unique across all entities, not per entity, so object() can find any object
 * by OID alone.
 */
package com.hp.ifc.apiserver;

import com.hp.ifc.apiserver.ps.IApiServerEntity;
import com.hp.ifc.types.ApiAttributeSelection;
import com.hp.ifc.types.ApiAttributeValues;
import com.hp.ifc.types.ApiWhere;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.Predicate;

/**
 * The entity service: objects live in memory per entity id, each an
 * ApiAttributeValues with its OID under attribute 21; the metadata of an
 * entity comes from the settings. Every call first checks its session.
 */
public class ApiServerEntity
    implements IApiServerEntity
{
    // the revision
    final public static String REVISION = "$Revision: 1 $";

    // the attribute that holds the OID
    final private static Long OID = new Long( 21L );

    /**
     * Only getSession and lcid2LangAndCountry are used, and the session table behind them is
     * static, so this instance sees every session opened through the session service.
     */
    final private ApiServerSession sessions = new ApiServerSession();
    // entity id -> ( OID -> ApiAttributeValues ), in insertion order
    final private Hashtable entities = new Hashtable();
    /**
     * Last OID handed out by newOid; it only grows, so an OID given by openNew, or taken by an
     * insert that then fails its required check, is not handed out again.
     */
    private long lastOid;

    //-----------------------------------------------------
    // public methods (IApiServerEntity)
    //-----------------------------------------------------

    public synchronized ApiAttributeValues[] find
        ( final int s,
          final long e,
          final ApiAttributeSelection sel,
          final ApiWhere wh )
    {
        // Throws for an unknown session before any object is read.
        sessions.getSession( s );
        // With a null where every object of entity e passes; hits come back in insertion order.
        return select( e, sel, o -> meets( o, wh ) );
    }

    public synchronized void delete
        ( final int s,
          final long e,
          final Long id )
    {
        sessions.getSession( s );
        // Throws when the OID is not among entity e's objects, even if another entity holds it, so
        // a delete never reaches across entities.
        known( e, id );
        objects( e ).remove( id );
    }

    public synchronized void insert
        ( final int s,
          final long e,
          final Long key,
          final ApiAttributeSelection sel,
          final ApiAttributeValues values )
    {
        // Also checks the session, and runs before an OID is chosen, so a bad session uses up no
        // OID.
        final Vector required = getRequiredAttributes( s, e );
        // A null key takes the next free OID; a given key is used as it is.
        final Long oid = key == null ? newOid() : key;
        // The OID must be free in every entity, not only in e, which keeps object() and restrict
        // unambiguous.
        if ( object( oid ) != null )
        {
            throw new IllegalArgumentException( "OID " + oid + " is already used" );
        }
        final ApiAttributeValues stored = new ApiAttributeValues();
        // The OID goes in first and the values can't overwrite it, since attribute 21 is skipped
        // below.
        stored.put( OID, oid );
        // A null selection copies every key of values; null values are left out and so count as
        // missing in the required check.
        for ( final Object attr : attributes( sel, values ) )
        {
            if ( !OID.equals( attr ) && values.get( attr ) != null )
            {
                stored.put( attr, values.get( attr ) );
            }
        }
        // Required ids come from entity.<e>.required; the OID attribute always passes because it
        // was just put, and nothing is stored when any other is missing.
        for ( final Object attr : required )
        {
            if ( stored.get( attr ) == null )
            {
                throw new IllegalArgumentException
                    ( "Required attribute " + attr + " of entity " + e + " is missing" );
            }
        }
        objects( e ).put( oid, stored );
    }

    public synchronized void update
        ( final int s,
          final long e,
          final Long key,
          final ApiAttributeSelection sel,
          final ApiAttributeValues values )
    {
        // Also checks the session.
        final Vector readOnly = getReadOnlyAttributes( s, e );
        // The stored object is changed in place; an unknown OID throws.
        final ApiAttributeValues stored = known( e, key );
        for ( final Object attr : attributes( sel, values ) )
        {
            final Object value = values.get( attr );
            // The OID, read-only attributes and null values are passed over without an error.
            if ( OID.equals( attr ) || readOnly.contains( attr ) || value == null )
            {
                continue;
            }
            // The vaDeleteAllowed marker removes the attribute rather than being stored.
            if ( ApiAttributeValues.vaDeleteAllowed.equals( value ) )
            {
                stored.remove( attr );
            }
            else
            {
                stored.put( attr, value );
            }
        }
    }

    public ApiAttributeValues loadKnownID
        ( final int s,
          final long e,
          final long kId,
          final ApiAttributeSelection sel )
    {
        // Boxes the id and delegates; the lock is taken by loadKnownOID.
        return loadKnownOID( s, e, new Long( kId ), sel );
    }

    public synchronized ApiAttributeValues loadKnownOID
        ( final int s,
          final long e,
          final Long kid,
          final ApiAttributeSelection sel )
    {
        sessions.getSession( s );
        // Unlike delete and update, an unknown OID yields null rather than an exception.
        final ApiAttributeValues found = (ApiAttributeValues) objects( e ).get( kid );
        return found == null ? null : restrict( found, sel );
    }

    public synchronized ApiAttributeValues[] findByView
        ( final int s,
          final long e,
          final ApiAttributeSelection sel,
          final long viewId )
    {
        sessions.getSession( s );
        // View items read id:name or id:name:attr=value; e.g. 5:Open:7=yes is view 5, named Open,
        // keeping objects whose attribute 7 matches yes.
        for ( final Object view : setting( e, "views" ) )
        {
            final String[] parts = ( (String) view ).split( ":", 3 );
            // The first item with the id wins; a non-numeric id throws NumberFormatException.
            if ( Long.parseLong( parts[0] ) == viewId )
            {
                // A view without a criterion returns every object of the entity.
                if ( parts.length < 3 )
                {
                    return find( s, e, sel, null );
                }
                // Split at the first = only, so the value may itself hold one.
                final String[] criterion = parts[2].split( "=", 2 );
                // Re-enters the synchronized find, which checks the session again.
                return find( s, e, sel, new ApiWhere( Long.parseLong( criterion[0] ), criterion[1] ) );
            }
        }
        throw new IllegalArgumentException( "Unknown view " + viewId + " of entity " + e );
    }

    public synchronized ApiAttributeValues[] findReferences
        ( final int s,
          final long e,
          final long toOid,
          final long toOcid,
          final long fromOcid,
          final ApiAttributeSelection sel )
    {
        sessions.getSession( s );
        // Computed once, outside the predicate: when toOid is not an object of entity toOcid,
        // nothing matches and the result is empty.
        final boolean known = objects( toOcid ).containsKey( new Long( toOid ) );
        // An object of fromOcid refers to toOid when any attribute other than its OID holds toOid
        // as a Long.
        return select( fromOcid, sel, o -> known && refers( o, toOid ) );
    }

    public synchronized ApiAttributeValues[] findNMReferences
        ( final int s,
          final long e,
          final long oc1Oid,
          final long oc1Ocid,
          final long oc2Ocid,
          final long linkOcid,
          final ApiAttributeSelection sel )
    {
        sessions.getSession( s );
        // The same existence check as in findReferences, for oc1Oid within oc1Ocid.
        final boolean known = objects( oc1Ocid ).containsKey( new Long( oc1Oid ) );
        // An object of oc2Ocid is kept when some object of linkOcid refers both to oc1Oid and to
        // that object's OID; every link is scanned for each candidate.
        return select( oc2Ocid, sel, o -> known && objects( linkOcid ).values().stream().anyMatch
            ( link -> refers( (ApiAttributeValues) link, oc1Oid )
                      && refers( (ApiAttributeValues) link, o.getOID().longValue() ) ) );
    }

    public synchronized ApiAttributeValues openNew
        ( final int s,
          final long e,
          final ApiAttributeSelection sel,
          final Long oid )
    {
        sessions.getSession( s );
        // The template is looked up in entity e only; a missing or null oid gives an empty object.
        final ApiAttributeValues template = (ApiAttributeValues) objects( e ).get( oid );
        final ApiAttributeValues created =
            template == null ? new ApiAttributeValues() : restrict( template, sel );
        // The fresh OID replaces any copied one, but the object is not stored; it exists only once
        // passed to insert, for instance with this OID as key.
        created.put( OID, newOid() );
        return created;
    }

    /**
     * Reads settings only, so it takes no lock.
     */
    public Hashtable getViews
        ( final int s,
          final long e )
    {
        sessions.getSession( s );
        final Hashtable views = new Hashtable();
        for ( final Object view : setting( e, "views" ) )
        {
            final String[] parts = ( (String) view ).split( ":", 3 );
            // Maps view id to view name; the criterion part is not returned.
            views.put( Long.valueOf( parts[0] ), parts[1] );
        }
        return views;
    }

    public Hashtable getLabels
        ( final int s,
          final long e )
    {
        // The session's lcid is 0 until setLocale; an lcid without an lcid.<n> setting gives no
        // locale.
        final String[] locale = sessions.lcid2LangAndCountry( sessions.getSession( s ).lcid );
        // Language labels come from entity.<e>.labels.<language>, e.g. labels.en for an lcid
        // mapped to en,US.
        Vector items = locale == null ? new Vector() : setting( e, "labels." + locale[0] );
        // Falls back to the plain labels setting when there is no locale or no list for its
        // language.
        if ( items.isEmpty() )
        {
            items = setting( e, "labels" );
        }
        final Hashtable labels = new Hashtable();
        for ( final Object item : items )
        {
            // Items read attrId:label and are split at the first colon only, so a label may
            // contain colons.
            final String[] parts = ( (String) item ).split( ":", 2 );
            labels.put( Long.valueOf( parts[0] ), parts[1] );
        }
        return labels;
    }

    public Vector getReadOnlyAttributes
        ( final int s,
          final long e )
    {
        sessions.getSession( s );
        // Each item must be a number; see attributeIds.
        return attributeIds( e, "readonly" );
    }

    public Vector getRequiredAttributes
        ( final int s,
          final long e )
    {
        sessions.getSession( s );
        return attributeIds( e, "required" );
    }

    public synchronized ApiAttributeValues[] getList
        ( final int s,
          final long e,
          final String filter,
          final ApiWhere wh )
    {
        sessions.getSession( s );
        // A null filter becomes the empty text, which every value contains, so then only the where
        // clause decides.
        final String contained = text( filter == null ? "" : filter, false );
        // Case-insensitive substring test over every attribute value, the OID included, each taken
        // as String.valueOf; e.g. filter Ab keeps an object with the value cabin. With no
        // selection, whole objects are returned.
        return select( e, null, o -> meets( o, wh ) && Collections.list( o.keys() ).stream().anyMatch
            ( attr -> text( o.get( attr ), false ).contains( contained ) ) );
    }

    //-----------------------------------------------------
    // private methods
    //-----------------------------------------------------

    private Long newOid()
    {
        Long oid;
        do
        {
            // Skips OIDs already taken through explicit keys; e.g. with lastOid at 4 and an object
            // 5 stored, it tries 5 and then returns 6.
            oid = new Long( ++lastOid );
        }
        while ( object( oid ) != null );
        return oid;
    }

    /**
     * The objects of entity e: OID -> ApiAttributeValues.
     */
    private Map objects
        ( final long e )
    {
        // Creates and registers an empty map on first use, so even a read of an unknown entity id
        // adds it.
        Map objects = (Map) entities.get( new Long( e ) );
        if ( objects == null )
        {
            // LinkedHashMap keeps insertion order, which every result array follows.
            objects = new LinkedHashMap();
            entities.put( new Long( e ), objects );
        }
        return objects;
    }

    /**
     * The object with the OID, of any entity, or null.
     */
    private ApiAttributeValues object
        ( final Object oid )
    {
        // Since insert keeps OIDs unique across entities, at most one map holds the key; a value
        // that is no stored OID gives null.
        for ( final Object objects : entities.values() )
        {
            final Object found = ( (Map) objects ).get( oid );
            if ( found != null )
            {
                return (ApiAttributeValues) found;
            }
        }
        return null;
    }

    private ApiAttributeValues known
        ( final long e,
          final Long oid )
    {
        final ApiAttributeValues found = (ApiAttributeValues) objects( e ).get( oid );
        if ( found == null )
        {
            throw new IllegalArgumentException( "Unknown object " + oid + " of entity " + e );
        }
        return found;
    }

    /**
     * The objects of entity e that pass the test, restricted to the selection.
     */
    private ApiAttributeValues[] select
        ( final long e,
          final ApiAttributeSelection sel,
          final Predicate<ApiAttributeValues> test )
    {
        final Vector found = new Vector();
        for ( final Object o : objects( e ).values() )
        {
            if ( test.test( (ApiAttributeValues) o ) )
            {
                // Each hit goes through restrict, so the selection shapes every result.
                found.addElement( restrict( (ApiAttributeValues) o, sel ) );
            }
        }
        return (ApiAttributeValues[]) found.toArray( new ApiAttributeValues[found.size()] );
    }

    /**
     * Attribute 21 first, then each selected attribute the object has, in
     * selection order; a subselected attribute that holds the OID of an object
     * holds that object, restricted to the subselection. A null selection: all.
     */
    private ApiAttributeValues restrict
        ( final ApiAttributeValues o,
          final ApiAttributeSelection sel )
    {
        if ( sel == null )
        {
            // A null selection returns the object's clone with all its attributes.
            return (ApiAttributeValues) o.clone();
        }
        final ApiAttributeValues restricted = new ApiAttributeValues();
        // The OID always leads, even when the selection leaves it out; selecting attribute 21 adds
        // nothing more.
        restricted.put( OID, o.getOID() );
        for ( int i = 0; i < sel.getSize(); i++ )
        {
            final Long attr = sel.getAttributeId( i );
            Object value = o.get( attr );
            // A subselected value that is the OID of any stored object is replaced by that object,
            // restricted in turn to the subselection; recursion goes only as deep as the nested
            // selections.
            if ( sel.containsSubSelection( i ) && object( value ) != null )
            {
                value = restrict( object( value ), sel.getSubSelection( i ) );
            }
            // Attributes the object lacks are left out rather than put as null.
            if ( value != null && !OID.equals( attr ) )
            {
                restricted.put( attr, value );
            }
        }
        return restricted;
    }

    /**
     * The attributes of the selection, or all those of the values when it is null.
     */
    private static Vector attributes
        ( final ApiAttributeSelection sel,
          final ApiAttributeValues values )
    {
        if ( sel == null )
        {
            // Follows the key order of values.
            return new Vector( Collections.list( values.keys() ) );
        }
        final Vector attributes = new Vector();
        for ( int i = 0; i < sel.getSize(); i++ )
        {
            attributes.addElement( sel.getAttributeId( i ) );
        }
        return attributes;
    }

    /**
     * True when an attribute of the object, its OID aside, holds the OID.
     */
    private static boolean refers
        ( final ApiAttributeValues o,
          final long oid )
    {
        for ( final Object attr : Collections.list( o.keys() ) )
        {
            // Compares as a Long, so a value of another numeric type never counts as a reference.
            if ( !OID.equals( attr ) && new Long( oid ).equals( o.get( attr ) ) )
            {
                return true;
            }
        }
        return false;
    }

    private boolean meets
        ( final ApiAttributeValues o,
          final ApiWhere wh )
    {
        if ( wh == null )
        {
            return true;
        }
        // Every criterion must hold; each is an Object[] of attribute and criterion.
        for ( final Object item : wh.getCriteria() )
        {
            final Object[] criterion = (Object[]) item;
            ApiAttributeValues target = o;
            Object attr = criterion[0];
            // A long[] attribute is a path through a reference: e.g. {30, 7} reads attribute 30 of
            // o as an OID and tests attribute 7 of that object, in any entity.
            if ( attr instanceof long[] )
            {
                target = object( o.get( new Long( ( (long[]) attr )[0] ) ) );
                attr = new Long( ( (long[]) attr )[1] );
            }
            // A broken reference fails the criterion instead of throwing.
            if ( target == null || !matches( target.get( attr ), criterion[1], wh.getMatchCase() ) )
            {
                return false;
            }
        }
        return true;
    }

    private static boolean matches
        ( final Object value,
          final Object criterion,
          final boolean matchCase )
    {
        // Range bounds are inclusive and a null bound is open; a missing value is never in range.
        if ( criterion instanceof ApiWhere.Range )
        {
            final ApiWhere.Range range = (ApiWhere.Range) criterion;
            return value != null
                && ( range.getFromValue() == null || ( (Comparable) value ).compareTo( range.getFromValue() ) >= 0 )
                && ( range.getToValue() == null || ( (Comparable) value ).compareTo( range.getToValue() ) <= 0 );
        }
        // A substring test on the texts, lowered unless matchCase is set.
        if ( criterion instanceof ApiWhere.Contain )
        {
            return value != null
                && text( value, matchCase ).contains( text( ( (ApiWhere.Contain) criterion ).getValue(), matchCase ) );
        }
        // A String criterion compares against the value's text, so the number 7 matches "7".
        if ( criterion instanceof String )
        {
            return value != null && text( value, matchCase ).equals( text( criterion, matchCase ) );
        }
        // Any other criterion uses equals; a null criterion matches only a missing attribute.
        return criterion == null ? value == null : criterion.equals( value );
    }

    private static String text
        ( final Object value,
          final boolean matchCase )
    {
        // toLowerCase follows the default locale.
        return matchCase ? String.valueOf( value ) : String.valueOf( value ).toLowerCase();
    }

    /**
     * The comma-separated items of the setting entity.<e>.<name>; none when it is not set.
     */
    private static Vector setting
        ( final long e,
          final String name )
    {
        // e.g. entity.3.required = "4, 9" gives the items 4 and 9.
        final String value = ApiServer.SETTINGS.getProperty( "entity." + e + "." + name, "" ).trim();
        final Vector items = new Vector();
        for ( final String item : value.split( "," ) )
        {
            // Blank items are dropped, so an unset or empty setting gives an empty Vector.
            if ( item.trim().length() > 0 )
            {
                items.addElement( item.trim() );
            }
        }
        return items;
    }

    private static Vector attributeIds
        ( final long e,
          final String name )
    {
        final Vector ids = new Vector();
        for ( final Object item : setting( e, name ) )
        {
            // A non-numeric item throws NumberFormatException on each call that reads the setting.
            ids.addElement( Long.valueOf( (String) item ) );
        }
        return ids;
    }
}
