/* Stand-in for the host cloud tooling's ApiCollection: the apis of an environment. */
package oracle.eclipse.tools.cloud.mobile;

public final class ApiCollection extends AssetCollection<Api>
{
    ApiCollection( final Environment environment )
    {
        super( environment, "api" );
    }

    @Override
    protected Api create( final String id )
    {
        return new Api( this, id );
    }
}
