/*
 * Stand-in for the host cloud tooling's mobile Environment. Its Properties (read from its file in the
 * data folder, see EnvironmentCollection) are the service's state of its assets; changes stay in them
 * for the session, and the collections read them back on each fetch.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class Environment
{
    private final MobileCloudService service;
    private final File folder;
    private final Properties data;
    private final BackendCollection backends = new BackendCollection( this );
    private final ApiCollection apis = new ApiCollection( this );
    private final ConnectorCollection connectors = new ConnectorCollection( this );

    Environment( final MobileCloudService service, final File folder, final Properties data )
    {
        this.service = service;
        this.folder = folder;
        this.data = data;
    }

    public MobileCloudService service()
    {
        return this.service;
    }

    public String displayName()
    {
        return get( "displayName" );
    }

    public String baseUri()
    {
        return get( "baseUri" );
    }

    public String anonymousKey()
    {
        return get( "anonymousKey" );
    }

    public String oauthServer()
    {
        return get( "oauthServer" );
    }

    public BackendCollection backends()
    {
        return this.backends;
    }

    public ApiCollection apis()
    {
        return this.apis;
    }

    public ConnectorCollection connectors()
    {
        return this.connectors;
    }

    /** The data folder, against which definition paths are resolved. */
    File folder()
    {
        return this.folder;
    }

    String get( final String key )
    {
        return this.data.getProperty( key );
    }

    void set( final String key, final String value )
    {
        this.data.setProperty( key, value );
    }

    /** A comma-separated list of ids. */
    List<String> ids( final String key )
    {
        final String value = get( key );
        return new ArrayList<String>( value == null || value.isBlank() ? List.of() : Arrays.asList( value.trim().split( "\\s*,\\s*" ) ) );
    }

    void setIds( final String key, final List<String> ids )
    {
        set( key, String.join( ",", ids ) );
    }

    /** Copies every key under the prefix to the other prefix. */
    void copy( final String from, final String to )
    {
        for( String key : this.data.stringPropertyNames() )
        {
            if( key.startsWith( from ) )
            {
                set( to + key.substring( from.length() ), get( key ) );
            }
        }
    }
}
