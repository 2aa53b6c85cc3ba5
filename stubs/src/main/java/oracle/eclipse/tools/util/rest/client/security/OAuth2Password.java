/* Stand-in for the host REST client's OAuth2 resource-owner password grant. */
package oracle.eclipse.tools.util.rest.client.security;

public class OAuth2Password extends OAuth2
{
    public OAuth2Password()
    {
        super( "OAuth2 Password" );
    }
}
