/*
 * Tests the entity calls of the API server over ITP, using the company, person and employment
 * entities and their numbered attributes. The class setup starts a server through
 * SessionServiceTest, points both the session and entity proxies at its port and logs in once, and
 * every test passes that one session id. All tests share the server's stored objects, so each test
 * inserts its own objects with distinct names and checks only those. Attribute 21 is the key under
 * which values carry the object's OID.
 */
package com.hp.ifc.apiserver;

import com.hp.ifc.apiserver.ps.PApiServerEntity;
import com.hp.ifc.apiserver.ps.PApiServerSession;
import com.hp.ifc.types.ApiAttributeSelection;
import com.hp.ifc.types.ApiAttributeValues;
import com.hp.ifc.types.ApiWhere;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import static org.junit.Assert.*;

public class EntityServiceTest
{
    // entity 100 (company) is the example of the settings: 101 name (required), 102 city, 103 created by (read-only)
    private static final long COMPANY = 100, PERSON = 200, EMPLOYMENT = 300;

    private static PApiServerEntity entity = new PApiServerEntity();
    private static PApiServerSession session = new PApiServerSession();
    /**
     * Session id from the single login. invalidSessionIsRefused adds 1000 to it to get an id that
     * login never issued.
     */
    private static int s;

    @BeforeClass
    public static void login() throws Exception
    {
        // This class starts its own server, so it does not depend on SessionServiceTest having run
        // first.
        final int port = SessionServiceTest.startServer();
        session.setServer( "localhost", port );
        entity.setServer( "localhost", port );
        s = session.login( "admin", "admin" ).getSessionId();
    }

    /**
     * Pairs alternate attribute id and value, so insert(COMPANY, 101, "A", 102, "B") stores 101 as
     * "A" and 102 as "B". The ids may be Integer literals, so they are widened to Long keys. An
     * odd-length array throws on the last id.
     */
    private static Long insert( final long e, final Object... pairs )
    {
        // With no selection and no template, openNew returns values with only a fresh OID, and
        // insert then stores the object under that same OID.
        final ApiAttributeValues values = entity.openNew( s, e, null, null );
        for ( int i = 0; i < pairs.length; i += 2 )
        {
            values.put( Long.valueOf( ( (Number) pairs[i] ).longValue() ), pairs[i + 1] );
        }
        entity.insert( s, e, values.getOID(), null, values );
        return values.getOID();
    }

    /**
     * Keeps the order of the results, so assertArrayEquals can compare them.
     */
    private static Long[] oids( final ApiAttributeValues[] found )
    {
        final Long[] oids = new Long[found.length];
        for ( int i = 0; i < found.length; i++ )
        {
            oids[i] = found[i].getOID();
        }
        return oids;
    }

    @Test
    public void insertedObjectIsLoadedRestrictedToTheSelection()
    {
        // Setting the read-only attribute 103 is accepted on insert.
        final Long oid = insert( COMPANY, 101, "Loaded", 102, "Utrecht", 103, "admin" );
        final ApiAttributeValues loaded = entity.loadKnownOID( s, COMPANY, oid, new ApiAttributeSelection( 102L ) );
        // A selection of only 102 still returns the OID key 21 first, then 102, and leaves out 101
        // and 103.
        assertEquals( Arrays.asList( 21L, 102L ), Collections.list( loaded.keys() ) );
        // A null selection loads every attribute.
        assertEquals( "Utrecht", entity.loadKnownID( s, COMPANY, oid.longValue(), null ).get( 102L ) );
        // The OID exists only as a company, so loading it as a person gives null rather than an
        // exception.
        assertNull( entity.loadKnownOID( s, PERSON, oid, null ) );
    }

    @Test
    public void openNewCopiesTheSelectedAttributesUnderAFreshOid()
    {
        final Long template = insert( COMPANY, 101, "Template", 102, "Delft" );
        // The template's selected attribute 102 is copied under a new OID, and its unselected 101
        // is not.
        final ApiAttributeValues opened = entity.openNew( s, COMPANY, new ApiAttributeSelection( 102L ), template );
        assertNotEquals( template, opened.getOID() );
        assertEquals( "Delft", opened.get( 102L ) );
        assertNull( opened.get( 101L ) );
        // Taking the OID one above the one just opened means the next insert cannot reuse it. The
        // assert shows that the server skips OIDs already in use instead of just counting up.
        final Long ahead = Long.valueOf( opened.getOID().longValue() + 1 );
        entity.insert( s, PERSON, ahead, null, opened );
        assertNotEquals( ahead, insert( PERSON, 201, "Fresh" ) );
    }

    @Test
    public void insertRefusesAMissingRequiredAttributeAndAnOidUsedTwice()
    {
        // Only 102 is filled, so the required 101 is missing, and the error message names it.
        final ApiAttributeValues values = entity.openNew( s, COMPANY, null, null );
        values.put( 102L, "Leiden" );
        try
        {
            entity.insert( s, COMPANY, values.getOID(), null, values );
            fail( "a missing required attribute was accepted" );
        }
        catch ( final IllegalArgumentException _x )
        {
            assertTrue( _x.getMessage().contains( "101" ) );
        }
        final Long used = insert( PERSON, 201, "Twice" );
        try
        {
            // The OID already belongs to a person, so inserting it as a company fails as well.
            // OIDs are unique across all entities.
            entity.insert( s, COMPANY, used, null, values );
            fail( "an OID used twice was accepted" );
        }
        catch ( final IllegalArgumentException _x )
        {
            assertTrue( _x.getMessage().contains( "" + used ) );
        }
    }

    @Test
    public void updateKeepsOidAndReadOnlyAttributesAndDeletesMarkedOnes()
    {
        final Long oid = insert( COMPANY, 101, "Updated", 102, "Gouda", 103, "admin" );
        // The changes try to overwrite the OID (21), mark 102 for deletion and change the
        // read-only 103. Only 101 and the deletion of 102 take effect.
        final ApiAttributeValues changes = new ApiAttributeValues();
        changes.put( 21L, 999L );
        changes.put( 101L, "Renamed" );
        changes.put( 102L, ApiAttributeValues.vaDeleteAllowed );
        changes.put( 103L, "someone" );
        entity.update( s, COMPANY, oid, null, changes );
        final ApiAttributeValues updated = entity.loadKnownOID( s, COMPANY, oid, null );
        assertEquals( oid, updated.getOID() );
        assertEquals( "Renamed", updated.get( 101L ) );
        assertNull( updated.get( 102L ) );
        assertEquals( "admin", updated.get( 103L ) );
    }

    @Test
    public void deleteRemovesAndUnknownObjectsAreErrors()
    {
        final Long oid = insert( COMPANY, 101, "Deleted" );
        // After a delete, a load returns null, but a second delete or an update of the same OID
        // throws an error naming it.
        entity.delete( s, COMPANY, oid );
        assertNull( entity.loadKnownOID( s, COMPANY, oid, null ) );
        try
        {
            entity.delete( s, COMPANY, oid );
            fail( "an unknown object was deleted" );
        }
        catch ( final IllegalArgumentException _x )
        {
            assertTrue( _x.getMessage().contains( "" + oid ) );
        }
        try
        {
            entity.update( s, COMPANY, oid, null, new ApiAttributeValues() );
            fail( "an unknown object was updated" );
        }
        catch ( final IllegalArgumentException _x )
        {
            assertTrue( _x.getMessage().contains( "" + oid ) );
        }
    }

    /** Reaches the protected criteria of ApiWhere, as a client's own where does. */
    static class Where extends ApiWhere
    {
        /**
         * Returns itself so calls chain, and getPureWhere then hands the plain ApiWhere to find.
         */
        Where contain( final long attr, final String text )
        {
            addContainCriterium( attr, text );
            return this;
        }
    }

    @Test
    public void findMeetsEachKindOfCriterion()
    {
        // 104 is numeric, 10 for north and 30 for south, for the range check below.
        final Long north = insert( COMPANY, 101, "Find North", 102, "Groningen", 104, 10L );
        final Long south = insert( COMPANY, 101, "Find South", 102, "Maastricht", 104, 30L );
        final Long anna = insert( PERSON, 201, "Anna", 202, north );
        insert( PERSON, 201, "Bert", 202, south );

        // Matching ignores case by default, so "FIND NORTH" finds "Find North". With
        // setMatchCase(true) the same text finds nothing.
        assertArrayEquals( new Long[] { north }, oids( entity.find( s, COMPANY, null, new ApiWhere( 101, "FIND NORTH" ) ) ) );
        final ApiWhere matchCase = new ApiWhere( 101, "FIND NORTH" );
        matchCase.setMatchCase( true );
        assertEquals( 0, entity.find( s, COMPANY, null, matchCase ).length );
        // The range {20, null} has no upper bound, so only the value 30 qualifies.
        assertArrayEquals( new Long[] { south }, oids( entity.find( s, COMPANY, null,
            new ApiWhere( 104, new Object[] { 20L, null } ) ) ) );
        // A contain criterion matches a substring, ignoring case: "ONINGE" is inside Groningen but
        // not inside Maastricht.
        assertArrayEquals( new Long[] { north }, oids( entity.find( s, COMPANY, null,
            new Where().contain( 102, "ONINGE" ).getPureWhere() ) ) );
        // Two attribute ids form a path: the criterion follows link 202 from the person to its
        // company and tests that company's 102.
        assertArrayEquals( new Long[] { anna }, oids( entity.find( s, PERSON, null,
            new ApiWhere( 202, 102, "groningen" ) ) ) );
        final ApiAttributeValues northObject = entity.loadKnownOID( s, COMPANY, north, null );
        // Giving a loaded object as the value matches persons whose 202 links to that object's
        // OID.
        assertArrayEquals( new Long[] { anna }, oids( entity.find( s, PERSON, null, new ApiWhere( 202, northObject ) ) ) );
    }

    @Test
    public void subselectionHoldsTheLinkedObject()
    {
        final Long company = insert( COMPANY, 101, "Linked", 102, "Zwolle" );
        final Long person = insert( PERSON, 201, "Carla", 202, company );
        // Selecting 202 with a subselection of 102 returns the linked company as nested values
        // that hold only its OID and 102. The person's own 201 is not selected, so it is absent.
        final ApiAttributeSelection sel = new ApiAttributeSelection( 202L, new ApiAttributeSelection( 102L ) );
        final ApiAttributeValues found = entity.loadKnownOID( s, PERSON, person, sel );
        final ApiAttributeValues linked = (ApiAttributeValues) found.get( 202L );
        assertEquals( company, linked.getOID() );
        assertEquals( "Zwolle", linked.get( 102L ) );
        assertNull( linked.get( 101L ) );
        assertNull( found.get( 201L ) );
    }

    @Test
    public void findByViewAppliesTheViewsCriterion()
    {
        final Long amsterdam = insert( COMPANY, 101, "View", 102, "amsterdam" );
        // View 2 is labelled In Amsterdam in getViews. It returns as many objects as a find on 102
        // for "Amsterdam", including the lower-case entry just inserted.
        final Long[] inView = oids( entity.findByView( s, COMPANY, null, 2 ) );
        assertTrue( Arrays.asList( inView ).contains( amsterdam ) );
        assertEquals( entity.find( s, COMPANY, null, new ApiWhere( 102, "Amsterdam" ) ).length, inView.length );
        try
        {
            // 9 is not a defined view, and the error message names it.
            entity.findByView( s, COMPANY, null, 9 );
            fail( "an unknown view was accepted" );
        }
        catch ( final IllegalArgumentException _x )
        {
            assertTrue( _x.getMessage().contains( "9" ) );
        }
    }

    @Test
    public void referencesAreFoundDirectlyAndThroughLinks()
    {
        final Long company = insert( COMPANY, 101, "Referenced" );
        final Long dirk = insert( PERSON, 201, "Dirk", 202, company );
        final Long eva = insert( PERSON, 201, "Eva" );
        // Two employment rows join the company to the same person, so the N:M result must still
        // list that person only once.
        insert( EMPLOYMENT, 301, company, 302, eva );
        insert( EMPLOYMENT, 301, company, 302, eva );
        // With COMPANY as the referenced entity, only the person linked through 202 is found.
        // Naming PERSON there instead finds nothing.
        assertArrayEquals( new Long[] { dirk }, oids( entity.findReferences( s, PERSON, company, COMPANY, PERSON, null ) ) );
        assertEquals( 0, entity.findReferences( s, PERSON, company, PERSON, PERSON, null ).length );
        // findNMReferences reaches the person through the EMPLOYMENT rows, even though that person
        // has no 202 link.
        assertArrayEquals( new Long[] { eva },
            oids( entity.findNMReferences( s, PERSON, company, COMPANY, PERSON, EMPLOYMENT, null ) ) );
    }

    @Test
    public void metadataComesFromTheSettings()
    {
        // These values come from the server's settings, as described in the comment on the
        // constants.
        assertEquals( "In Amsterdam", entity.getViews( s, COMPANY ).get( 2L ) );
        assertEquals( "City", entity.getLabels( s, COMPANY ).get( 102L ) );
        assertEquals( new Vector( Arrays.asList( 103L ) ), entity.getReadOnlyAttributes( s, COMPANY ) );
        assertEquals( new Vector( Arrays.asList( 101L ) ), entity.getRequiredAttributes( s, COMPANY ) );
        // A separate session, so that changing its locale leaves s untouched. 1043 gives the label
        // Plaats, and 1033 gives City again.
        final int dutch = session.login( "admin", "admin" ).getSessionId();
        session.setLocale( dutch, 1043 );
        assertEquals( "Plaats", entity.getLabels( dutch, COMPANY ).get( 102L ) );
        session.setLocale( dutch, 1033 );
        assertEquals( "City", entity.getLabels( dutch, COMPANY ).get( 102L ) );
    }

    @Test
    public void getListKeepsObjectsWithTheFilterText()
    {
        final Long listed = insert( COMPANY, 101, "Listed Xylophone", 102, "Breda" );
        insert( COMPANY, 101, "Listed Other", 102, "Breda" );
        // The filter text is matched ignoring case. Among the objects in Breda, only the name
        // containing "Xylophone" holds "xylo", and an empty filter keeps both.
        assertArrayEquals( new Long[] { listed }, oids( entity.getList( s, COMPANY, "xylo", new ApiWhere( 102, "breda" ) ) ) );
        assertEquals( 2, entity.getList( s, COMPANY, "", new ApiWhere( 102, "breda" ) ).length );
    }

    @Test( expected = IllegalArgumentException.class )
    public void invalidSessionIsRefused()
    {
        // Expects find to throw IllegalArgumentException for the session id that login never
        // issued.
        entity.find( s + 1000, COMPANY, null, null );
    }
}
