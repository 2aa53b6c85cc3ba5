/* Stand-in for the host REST client's OAuth2 client-credentials grant. */
package oracle.eclipse.tools.util.rest.client.security;

public class OAuth2ClientCredentials extends OAuth2
{
    public OAuth2ClientCredentials()
    {
        super( "OAuth2 Client Credentials" );
    }
}
