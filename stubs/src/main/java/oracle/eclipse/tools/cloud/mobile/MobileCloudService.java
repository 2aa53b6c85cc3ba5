/*
 * Stand-in for the host cloud tooling's MobileCloudService: the mobile cloud service of a cloud
 * connection. There is no server: the service is the connection's data folder (see EnvironmentCollection),
 * and its changes stay in memory for the session.
 */
package oracle.eclipse.tools.cloud.mobile;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;

import org.eclipse.sapphire.ImageData;

public final class MobileCloudService extends CloudService
{
    public static final ImageData IMG_MOBILE_SERVICE = ImageData.readFromClassLoader( MobileCloudService.class, "images/MobileService.png" ).required();

    private final EnvironmentCollection environments = new EnvironmentCollection( this );

    public MobileCloudService( final CloudConnection connection )
    {
        super( connection );
    }

    public CloudConnection connection()
    {
        return getConnection();
    }

    public EnvironmentCollection environments()
    {
        return this.environments;
    }
}
