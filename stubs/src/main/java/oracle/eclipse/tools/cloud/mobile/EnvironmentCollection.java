/*
 * Stand-in for the host cloud tooling's EnvironmentCollection: the environments of a mobile cloud
 * service, read at the first fetch from the data folder (ENVIRONMENT.properties for each environment
 * that the connection's "environments" lists). Later fetches keep the same instances and data.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class EnvironmentCollection extends RemoteData<List<Environment>>
{
    private final MobileCloudService service;
    private List<Environment> environments;

    EnvironmentCollection( final MobileCloudService service )
    {
        this.service = service;
    }

    public MobileCloudService service()
    {
        return this.service;
    }

    @Override
    protected List<Environment> read() throws Exception
    {
        if( this.environments == null )
        {
            final List<Environment> environments = new ArrayList<Environment>();
            final File folder = this.service.connection().folder();

            for( String name : this.service.connection().property( "environments" ).split( "\\s*,\\s*" ) )
            {
                final Properties data = new Properties();

                try( InputStream in = new FileInputStream( new File( folder, name.trim() + ".properties" ) ) )
                {
                    data.load( in );
                }

                environments.add( new Environment( this.service, folder, data ) );
            }

            this.environments = environments;
        }

        return new ArrayList<Environment>( this.environments );
    }
}
