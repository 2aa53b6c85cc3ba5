/*
 * Stand-in for the host cloud tooling's mobile Api: its type and flags, and its definition, security and
 * reverse dependencies as remote data read from the service.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Api extends Asset<Api>
{
    public enum Type
    {
        RAML,
        SWAGGER
    }

    /** The API's RAML definition, read from the file that the data names; no file fails the fetch. */
    public final class Definition extends RemoteData<String>
    {
        @Override
        protected String read() throws Exception
        {
            final String path = get( "definition" );

            if( path == null )
            {
                throw new FileNotFoundException( key( "definition" ) );
            }

            return Files.readString( new File( environment().folder(), path ).toPath() );
        }

        public String label()
        {
            return title() + " " + version() + " definition";
        }
    }

    private final Definition definition = new Definition();

    /** The ids of the backends that reference the API. */
    private final RemoteData<List<String>> reverseDependencies = new RemoteData<List<String>>()
    {
        @Override
        protected List<String> read()
        {
            final List<String> backends = new ArrayList<String>();

            for( String backend : environment().ids( "backends" ) )
            {
                if( environment().ids( "backend." + backend + ".apis" ).contains( id() ) )
                {
                    backends.add( backend );
                }
            }

            return backends;
        }
    };

    /** "required": whether a call must be authenticated. */
    private final RemoteData<Map<?, ?>> security = new RemoteData<Map<?, ?>>()
    {
        @Override
        protected Map<?, ?> read()
        {
            return Collections.singletonMap( "required", Boolean.parseBoolean( get( "securityRequired" ) ) );
        }
    };

    private volatile Type type;
    private volatile boolean internal;

    Api( final ApiCollection collection, final String id )
    {
        super( collection, id );
    }

    @Override
    void load()
    {
        super.load();
        this.type = Type.valueOf( get( "type" ) );
        this.internal = Boolean.parseBoolean( get( "internal" ) );
    }

    public Type type()
    {
        return this.type;
    }

    public boolean internal()
    {
        return this.internal;
    }

    public Definition definition()
    {
        return this.definition;
    }

    public RemoteData<List<String>> reverseDependencies()
    {
        return this.reverseDependencies;
    }

    public RemoteData<Map<?, ?>> security()
    {
        return this.security;
    }
}
