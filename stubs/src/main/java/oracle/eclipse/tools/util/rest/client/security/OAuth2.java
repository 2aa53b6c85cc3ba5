/* Stand-in for the host REST client's OAuth2 authentication: client, token endpoint and extra headers. */
package oracle.eclipse.tools.util.rest.client.security;

import java.util.Map;

public abstract class OAuth2 extends AuthenticationInformation
{
    /** Kept out of the shown settings. */
    String clientSecret;

    protected OAuth2( final String kind )
    {
        super( kind );
    }

    public void setClientId( final String clientId )
    {
        setData( "clientId", clientId );
    }

    public void setClientSecret( final String clientSecret )
    {
        this.clientSecret = clientSecret;
    }

    public void setAccessTokenURI( final String accessTokenURI )
    {
        setData( "accessTokenURI", accessTokenURI );
    }

    public void setCustomAuthHeaders( final Map<String, String> headers )
    {
        setData( "customAuthHeaders", headers );
    }
}
