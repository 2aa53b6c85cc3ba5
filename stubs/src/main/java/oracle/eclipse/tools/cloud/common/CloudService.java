/* Stand-in for the host cloud tooling's CloudService: a service of a cloud connection. */
package oracle.eclipse.tools.cloud.common;

import oracle.eclipse.tools.cloud.CloudConnection;

public abstract class CloudService
{
    private final CloudConnection connection;

    protected CloudService( final CloudConnection connection )
    {
        this.connection = connection;
    }

    public CloudConnection getConnection()
    {
        return this.connection;
    }
}
