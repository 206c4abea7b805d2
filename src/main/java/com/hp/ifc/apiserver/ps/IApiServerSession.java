/*
 * Declares the session operations: login returns an ApiLoginResult, and logout, setLocale and
 * setApplication take an int session, while getServerVersion takes a long account id and the SP
 * account methods a Long one.
 */
package com.hp.ifc.apiserver.ps;

import com.hp.ifc.types.ApiLoginResult;

import java.util.Hashtable;

public interface IApiServerSession
{
    // the revision
    final public static String REVISION = "$Revision: 17 $";

    public void ping();

    public ApiLoginResult login
        ( String name,
          String password );

    public void logout
        ( int session );

    public Long searchPerson
        ( String userId,
          String surname,
          String email,
          String visionId );

    public void createSPAccount
        ( Long accountId );

    public Hashtable verifySPAccount
        ( Long accountId );

    public void setLocale
        ( int session,
          int lcid );

    /**
     * Takes an lcid alone, with no session, and returns a String array.
     */
    public String[] lcid2LangAndCountry
        ( int lcid );

    public Integer getServerVersion
        ( long accountId );

    public Boolean setAccountPassword
        ( int sessionId,
          String password );

    public void setApplication
        ( int session,
          long appID );
}
