package com.hp.ifc.apiserver.ps;

import com.hp.ifc.net.itp.AppItpProxy;
import com.hp.ifc.types.ApiLoginResult;

import java.util.Hashtable;

final public class PApiServerSession
    extends AppItpProxy
    implements IApiServerSession
{
    // the revision
    final public static String REVISION = "$Revision: 17 $";

    //-----------------------------------------------------
    // public methods (IApiServerSession)
    //-----------------------------------------------------

    public void ping()
    {
        try
        {
            // ping has no arguments and passes null, not an empty array, as its argument list.
            __voidInvoke
                ( 0,
                  null );
        }
        catch ( final Exception _x )
        {
            throw __runtimeException(_x);
        }
    }

    public ApiLoginResult login
        ( String name,
          String password )
    {
        try
        {
            // name and password go as plain Strings in that order; the result is cast to
            // ApiLoginResult.
            return (ApiLoginResult) __objectInvoke
                ( 1,
                  new Object[] { name,
                                 password } );
        }
        catch ( final Exception _x )
        {
            throw __runtimeException(_x);
        }
    }

    public void logout
        ( int session )
    {
        try
        {
            // session is boxed to Integer, matching int.class in the skeleton's lookup of logout.
            __voidInvoke
                ( 2,
                  new Object[] { new Integer(session) } );
        }
        catch ( final Exception _x )
        {
            throw __runtimeException(_x);
        }
    }

    public Long searchPerson
        ( final String userId,
          final String surname,
          final String email,
          final String visionId )
    {
        try
        {
            // Four Strings in declared order; sharing one type, their order is not checked by the
            // compiler.
            return (Long) __objectInvoke
                ( 3,
                  new Object[] { userId,
                                 surname,
                                 email,
                                 visionId } );
        }
        catch ( final Exception _x )
        {
            throw __runtimeException( _x );
        }
    }

    public void createSPAccount
        ( final Long accountId )
    {
        try
        {
            // accountId stays a Long object, matching the Long.class parameter the skeleton
            // registers.
            __voidInvoke
                ( 4,
                  new Object[] { accountId } );
        }
        catch ( final Exception _x )
        {
            throw __runtimeException( _x );
        }
    }

    public Hashtable verifySPAccount
        ( final Long accountId )
    {
        try
        {
            return (Hashtable) __objectInvoke
                ( 5,
                  new Object[] { accountId } );
        }
        catch ( final Exception _x )
        {
            throw __runtimeException( _x );
        }
    }

    public void setLocale
        ( int session,
          int lcid )
    {
        try
        {
            // Index 6; both ints are boxed to Integer.
            __voidInvoke
                ( 6,
                  new Object[] { new Integer( session ),
									new Integer( lcid ) } );
        }
        catch ( final Exception _x )
        {
            throw __runtimeException( _x );
        }
    }

    public String[] lcid2LangAndCountry
        ( int lcid )
    {
        try
        {
            return (String[]) __objectInvoke
                ( 7,
                  new Object[] { new Integer(lcid) } );
        }
        catch ( final Exception _x )
        {
            throw __runtimeException( _x );
        }
    }

    public Integer getServerVersion
        ( long accountId )
    {
        try
        {
            // Here accountId is a primitive long boxed to Long, unlike createSPAccount and
            // verifySPAccount, which take a Long object.
            return (Integer) __objectInvoke
				( 8,
				  new Object[] { new Long( accountId ) } );
		}
		catch ( final Exception _x )
		{
			throw __runtimeException( _x );
		}
    }

	public Boolean setAccountPassword
		( final int sessionId,
		  final String password )
	{
		try
		{
			// Index 9; sessionId is boxed and password follows; a null result passes the cast
			// unchanged.
			return (Boolean) __objectInvoke
				( 9,
				  new Object[] { new Integer( sessionId ), password } );
		}
		catch ( final Exception _x )
		{
			throw __runtimeException( _x );
		}
	}

    public void setApplication
        ( int session,
          long appID )
    {
        try
        {
            // Index 10, the last entry of the skeleton's array; session and appID are boxed to
            // Integer and Long.
            __voidInvoke
                ( 10,
                  new Object[] { new Integer( session ), new Long( appID ) } );
		}
		catch ( final Exception _x )
		{
			throw __runtimeException( _x );
		}
    }

    //--------------------------------------------
    // EOF
    //--------------------------------------------
}
