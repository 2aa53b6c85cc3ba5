/* Stand-in for the host cloud tooling's BackendCollection: the backends of an environment. */
package oracle.eclipse.tools.cloud.mobile;

public final class BackendCollection extends AssetCollection<Backend>
{
    BackendCollection( final Environment environment )
    {
        super( environment, "backend" );
    }

    @Override
    protected Backend create( final String id )
    {
        return new Backend( this, id );
    }
}
