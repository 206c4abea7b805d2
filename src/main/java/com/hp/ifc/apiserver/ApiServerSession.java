/*
 * Logs accounts in against person settings read once at class load, hands out random session ids
 * and keeps the per-session locale and application. Sessions, persons and SP accounts are static,
 * so every ApiServerSession instance works on the same data. Each per-session method, and the
 * entity service, looks a session up through getSession and fails with an IllegalArgumentException
 * when it is unknown.
 */
package com.hp.ifc.apiserver;

import com.hp.ifc.apiserver.ps.IApiServerSession;
import com.hp.ifc.apiserver.ps.SApiServerSession;
import com.hp.ifc.types.ApiLoginResult;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The session service: persons and LCIDs come from the settings, sessions
 * live in memory and are shared with the entity service.
 */
public class ApiServerSession
    implements IApiServerSession
{
    // the revision
    final public static String REVISION = "$Revision: 1 $";

    // the fields of a person setting
    final private static String[] PERSON_FIELDS = { "userId", "surname", "email", "visionId" };
    /**
     * Index of the password in a person array, just after the four PERSON_FIELDS.
     */
    final private static int PASSWORD = 4;

    // account id -> { userId, surname, email, visionId, password }, by account id
    final private static TreeMap persons = new TreeMap();
    // account ids that have an SP account
    final private static Vector spAccounts = new Vector();
    // session id -> Session
    final private static Hashtable sessions = new Hashtable();
    // session ids are random, so that no client can guess another's
    final private static SecureRandom random = new SecureRandom();

    /**
     * Runs once on class load; each person.<accountId> setting is split on ';' with empty fields
     * kept, e.g. person.7 = a;b;;;c gives {a, b, "", "", c} under account 7.
     */
    static
    {
        final Enumeration keys = ApiServer.SETTINGS.propertyNames();
        while ( keys.hasMoreElements() )
        {
            final String key = (String) keys.nextElement();
            if ( key.startsWith( "person." ) )
            {
                // A non-numeric suffix throws NumberFormatException and the class fails to load.
                persons.put( Long.valueOf( key.substring( 7 ) ),
                             ApiServer.SETTINGS.getProperty( key ).split( ";", -1 ) );
            }
        }
    }

    /**
     * A logged in session.
     */
    static class Session
    {
        final Long accountId;
        /**
         * lcid and appId stay 0 until setLocale or setApplication.
         */
        int lcid;
        long appId;

        Session
            ( final Long accountId )
        {
            this.accountId = accountId;
        }
    }

    /**
     * Returns the session, or throws an IllegalArgumentException when it is unknown.
     */
    Session getSession
        ( final int session )
    {
        // Keys are Integers, as login puts them.
        final Session found = (Session) sessions.get( new Integer( session ) );
        if ( found == null )
        {
            throw new IllegalArgumentException( "Unknown session " + session );
        }
        return found;
    }

    private String[] getPerson
        ( final Long accountId )
    {
        // Returns the stored array itself, so setAccountPassword's write lands in persons.
        final String[] person = (String[]) persons.get( accountId );
        if ( person == null )
        {
            throw new IllegalArgumentException( "Unknown account " + accountId );
        }
        return person;
    }

    public void ping()
    {
    }

    public synchronized ApiLoginResult login
        ( final String name,
          final String password )
    {
        // Looks up by user id only, case-insensitively, taking the lowest matching account id; the
        // exact user id and password are then required, so name Admin finds an account with user
        // id admin but is refused.
        final Long accountId = searchPerson( name, null, null, null );
        if ( accountId == null || !getPerson( accountId )[0].equals( name )
             || !getPerson( accountId )[PASSWORD].equals( password ) )
        {
            throw new SecurityException( "Wrong user name or password" );
        }
        int sessionId;
        do
        {
            // Any int, negatives included, retried until unused.
            sessionId = random.nextInt();
        }
        while ( sessions.containsKey( new Integer( sessionId ) ) );
        sessions.put( new Integer( sessionId ), new Session( accountId ) );
        return new ApiLoginResult( sessionId, accountId );
    }

    public void logout
        ( final int session )
    {
        // An unknown session is ignored.
        sessions.remove( new Integer( session ) );
    }

    public Long searchPerson
        ( final String userId,
          final String surname,
          final String email,
          final String visionId )
    {
        final String[] wanted = { userId, surname, email, visionId };
        search:
        for ( final Object accountId : persons.keySet() )
        {
            final String[] person = (String[]) persons.get( accountId );
            for ( int i = 0; i < wanted.length; i++ )
            {
                // Null or empty criteria match anything, so with none given the lowest account id
                // is returned; null when no person matches.
                if ( wanted[i] != null && wanted[i].length() > 0
                     && !wanted[i].equalsIgnoreCase( person[i] ) )
                {
                    continue search;
                }
            }
            return (Long) accountId;
        }
        return null;
    }

    public void createSPAccount
        ( final Long accountId )
    {
        getPerson( accountId );
        if ( !spAccounts.contains( accountId ) )
        {
            spAccounts.addElement( accountId );
        }
    }

    public Hashtable verifySPAccount
        ( final Long accountId )
    {
        final String[] person = getPerson( accountId );
        final Hashtable result = new Hashtable();
        for ( int i = 0; i < PERSON_FIELDS.length; i++ )
        {
            // Empty fields are left out; the password is never included.
            if ( person[i].length() > 0 )
            {
                result.put( PERSON_FIELDS[i], person[i] );
            }
        }
        result.put( "spAccount", Boolean.valueOf( spAccounts.contains( accountId ) ) );
        return result;
    }

    public void setLocale
        ( final int session,
          final int lcid )
    {
        final Session found = getSession( session );
        // Only LCIDs with an lcid.<n> setting are accepted.
        if ( lcid2LangAndCountry( lcid ) == null )
        {
            throw new IllegalArgumentException( "Unknown LCID " + lcid );
        }
        found.lcid = lcid;
    }

    public String[] lcid2LangAndCountry
        ( final int lcid )
    {
        final String mapping = ApiServer.SETTINGS.getProperty( "lcid." + lcid );
        // e.g. lcid.5 = en,US gives {en, US}; an unset LCID gives null.
        return mapping == null ? null : mapping.split( "," );
    }

    public Integer getServerVersion
        ( final long accountId )
    {
        getPerson( new Long( accountId ) );
        // Checks the account, then parses the digits of the skeleton's REVISION; a revision with
        // no digits throws NumberFormatException.
        return Integer.valueOf( SApiServerSession.REVISION.replaceAll( "\\D", "" ) );
    }

    public Boolean setAccountPassword
        ( final int sessionId,
          final String password )
    {
        final Session found = getSession( sessionId );
        // A null or empty password is refused with FALSE and the old one stays.
        if ( password == null || password.length() == 0 )
        {
            return Boolean.FALSE;
        }
        // Changes only the in-memory password; the settings stay as they were loaded.
        getPerson( found.accountId )[PASSWORD] = password;
        return Boolean.TRUE;
    }

    public void setApplication
        ( final int session,
          final long appID )
    {
        getSession( session ).appId = appID;
    }
}
