/*
 * Stand-in for the host REST client's AuthenticationInformation: the kind of authentication a
 * connection uses and its settings. toString() is what the connections view shows.
 */
package oracle.eclipse.tools.util.rest.client.security;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AuthenticationInformation
{
    private final String kind;
    private final Map<String, Object> data = new LinkedHashMap<String, Object>();

    protected AuthenticationInformation( final String kind )
    {
        this.kind = kind;
    }

    public void setData( final String key, final Object value )
    {
        this.data.put( key, value );
    }

    @Override
    public String toString()
    {
        return this.data.isEmpty() ? this.kind : this.kind + " " + this.data;
    }
}
