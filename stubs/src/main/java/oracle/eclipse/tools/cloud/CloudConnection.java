/*
 * Stand-in for the host cloud tooling's CloudConnection: one data set of the stand-in service, a folder
 * holding connection.properties (environments, mcsBaseUrl, identityDomain) and the environments' files.
 */
package oracle.eclipse.tools.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import oracle.eclipse.tools.cloud.mobile.MobileCloudService;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.sapphire.Value;

public final class CloudConnection
{
    private final File folder;
    private final Properties properties = new Properties();
    private final MobileCloudService service = new MobileCloudService( this );

    private final ICloudProfile profile = new ICloudProfile()
    {
        public String getMcsBaseUrl()
        {
            return property( "mcsBaseUrl" );
        }

        public Value<String> getIdentityDomain()
        {
            final String domain = property( "identityDomain" );
            return domain == null ? null : new Value<String>( "IdentityDomain", domain );
        }
    };

    public CloudConnection( final File folder )
    {
        this.folder = folder;

        try( InputStream in = new FileInputStream( new File( folder, "connection.properties" ) ) )
        {
            this.properties.load( in );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    /** The folder's name. */
    public String name()
    {
        return this.folder.getName();
    }

    public File folder()
    {
        return this.folder;
    }

    public String property( final String key )
    {
        return this.properties.getProperty( key );
    }

    public ICloudProfile profile()
    {
        return this.profile;
    }

    public MobileCloudService service()
    {
        return this.service;
    }
}
