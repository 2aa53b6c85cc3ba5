/* Stand-in for the host REST client's HTTP (basic) authentication. */
package oracle.eclipse.tools.util.rest.client.security;

public class HTTPAuthentication extends AuthenticationInformation
{
    public HTTPAuthentication()
    {
        super( "HTTP Basic" );
    }
}
