/* Stand-in for the host REST runtime's ConnectionURIUtil: the URI by which a service file names its connection. */
package oracle.eclipse.tools.rest.runtime.util;

import java.net.URI;
import java.net.URISyntaxException;

public final class ConnectionURIUtil
{
    private ConnectionURIUtil()
    {
    }

    /** "connection:" and the name, quoted where a URI needs it: "Orders 2" gives "connection:Orders%202". */
    public static String toConnectionURIString( final String connectionName )
    {
        try
        {
            return new URI( "connection", connectionName, null ).toString();
        }
        catch( final URISyntaxException e )
        {
            throw new IllegalArgumentException( e );
        }
    }
}
