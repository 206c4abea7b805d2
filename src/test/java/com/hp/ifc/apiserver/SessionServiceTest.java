/*
 * Tests the session calls of the API server through a PApiServerSession proxy over ITP: ping and
 * version, login and logout, person search, SP accounts, LCID mapping and password change.
 * startServer is also used by EntityServiceTest. It sends the log to a file under target and runs
 * an AppItpServer on a daemon thread. connect points the shared proxy at that server once per
 * class. The tests rely on the server's settings holding an admin account with id 1 and a second
 * account with id 2.
 */
package com.hp.ifc.apiserver;

import com.hp.ifc.apiserver.ps.PApiServerSession;
import com.hp.ifc.net.itp.AppItpServer;
import com.hp.ifc.types.ApiLoginResult;
import com.hp.ifc.util.ApiLog;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Hashtable;

import static org.junit.Assert.*;

public class SessionServiceTest
{
    private static PApiServerSession session = new PApiServerSession();

    /** Starts an ITP server on a free loopback port and returns the port. */
    static int startServer() throws Exception
    {
        ApiLog.setLogFile( "target/test.log" );
        // Port 0 lets the operating system choose a free port, which getPort then reports.
        final AppItpServer server = new AppItpServer( 0 );
        final Thread thread = new Thread( server );
        // A daemon thread does not keep the JVM from exiting when the tests end.
        thread.setDaemon( true );
        thread.start();
        return server.getPort();
    }

    @BeforeClass
    public static void connect() throws Exception
    {
        session.setServer( "localhost", startServer() );
    }

    @Test
    public void pingAndServerVersion()
    {
        session.ping();
        // The server version is the bare number from the REVISION string, so the proxy and the
        // server must carry the same revision.
        assertEquals( PApiServerSession.REVISION, "$Revision: " + session.getServerVersion( 1L ) + " $" );
    }

    @Test
    public void loginAndLogout()
    {
        final ApiLoginResult login = session.login( "admin", "admin" );
        assertEquals( Long.valueOf( 1L ), login.getAccountId() );
        final int next = session.login( "admin", "admin" ).getSessionId();
        // Two logins in a row must not yield consecutive session ids.
        assertNotEquals( "session ids can be guessed", login.getSessionId() + 1, next );
        // Logging out the second session leaves the first usable. After its own logout,
        // setApplication refuses its id with an error naming it.
        session.logout( next );
        session.setApplication( login.getSessionId(), 7L );
        session.logout( login.getSessionId() );
        try
        {
            session.setApplication( login.getSessionId(), 7L );
            fail( "a logged-out session was accepted" );
        }
        catch ( final IllegalArgumentException _x )
        {
            assertTrue( _x.getMessage().contains( "" + login.getSessionId() ) );
        }
    }

    @Test( expected = SecurityException.class )
    public void wrongPasswordIsRefused()
    {
        session.login( "admin", "wrong" );
    }

    @Test
    public void searchPersonMatchesEveryGivenField()
    {
        // Fields that are null or empty are ignored, and the others are matched ignoring case. The
        // admin login combined with account 2's surname matches no one, so the result is null.
        assertEquals( Long.valueOf( 2L ), session.searchPerson( null, "DE VRIES", "", null ) );
        assertEquals( Long.valueOf( 2L ), session.searchPerson( "", null, "j.devries@example.com", null ) );
        assertNull( session.searchPerson( "admin", "de Vries", null, null ) );
    }

    @Test
    public void spAccountIsCreatedAndVerified()
    {
        // After creation, verifySPAccount reports the account as an SP account and returns its
        // user and vision ids from the settings.
        session.createSPAccount( 2L );
        final Hashtable verified = session.verifySPAccount( 2L );
        assertEquals( Boolean.TRUE, verified.get( "spAccount" ) );
        assertEquals( "jdevries", verified.get( "userId" ) );
        assertEquals( "V0002", verified.get( "visionId" ) );
    }

    @Test
    public void unknownAccountIsAnError()
    {
        // Each call with the unknown account 99 must throw an IllegalArgumentException whose
        // message names 99, and the lambdas let one loop check all three calls.
        for ( final Runnable call : new Runnable[] { () -> session.verifySPAccount( 99L ),
                                                     () -> session.createSPAccount( 99L ),
                                                     () -> session.getServerVersion( 99L ) } )
        {
            try
            {
                call.run();
                fail( "an unknown account was accepted" );
            }
            catch ( final IllegalArgumentException _x )
            {
                assertTrue( _x.getMessage().contains( "99" ) );
            }
        }
    }

    @Test
    public void localeIsMappedFromTheSettings()
    {
        // An unmapped LCID gives null from lcid2LangAndCountry, but setLocale throws for it.
        assertArrayEquals( new String[] { "nl", "NL" }, session.lcid2LangAndCountry( 1043 ) );
        assertNull( session.lcid2LangAndCountry( 9999 ) );
        final int id = session.login( "admin", "admin" ).getSessionId();
        session.setLocale( id, 1043 );
        try
        {
            session.setLocale( id, 9999 );
            fail( "an unmapped LCID was accepted" );
        }
        catch ( final IllegalArgumentException _x )
        {
            assertTrue( _x.getMessage().contains( "9999" ) );
        }
    }

    @Test
    public void newPasswordIsNeededForTheNextLogin()
    {
        final int id = session.login( "jdevries", "welcome" ).getSessionId();
        // An empty password is refused with FALSE, and a real one is accepted with TRUE.
        assertEquals( Boolean.FALSE, session.setAccountPassword( id, "" ) );
        assertEquals( Boolean.TRUE, session.setAccountPassword( id, "changed" ) );
        try
        {
            session.login( "jdevries", "welcome" );
            fail( "the old password was accepted" );
        }
        catch ( final SecurityException _x )
        {
            // expected
        }
        final int next = session.login( "jdevries", "changed" ).getSessionId();
        // Sets the password back, so later logins with the original password still work on this
        // shared server.
        session.setAccountPassword( next, "welcome" );
    }
}
