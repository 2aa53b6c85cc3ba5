/* Stand-in for the host cloud tooling's mobile Backend: its security settings and its API references. */
package oracle.eclipse.tools.cloud.mobile;

public final class Backend extends Asset<Backend>
{
    private final ApiRefCollection apis = new ApiRefCollection( this );
    private volatile boolean basicAuth;
    private volatile boolean oAuth;
    private volatile String basicAuthBackendId;
    private volatile String clientId;
    private volatile String clientSecret;

    Backend( final BackendCollection collection, final String id )
    {
        super( collection, id );
    }

    @Override
    void load()
    {
        super.load();
        this.basicAuth = Boolean.parseBoolean( get( "basicAuth" ) );
        this.oAuth = Boolean.parseBoolean( get( "oAuth" ) );
        this.basicAuthBackendId = get( "basicAuthBackendId" );
        this.clientId = get( "clientId" );
        this.clientSecret = get( "clientSecret" );
    }

    public ApiRefCollection apis()
    {
        return this.apis;
    }

    public boolean basicAuth()
    {
        return this.basicAuth;
    }

    public boolean oAuth()
    {
        return this.oAuth;
    }

    public String basicAuthBackendId()
    {
        return this.basicAuthBackendId;
    }

    public String clientId()
    {
        return this.clientId;
    }

    public String clientSecret()
    {
        return this.clientSecret;
    }
}
