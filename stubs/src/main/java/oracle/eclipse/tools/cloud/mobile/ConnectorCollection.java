/* Stand-in for the host cloud tooling's ConnectorCollection: the connectors of an environment. */
package oracle.eclipse.tools.cloud.mobile;

public final class ConnectorCollection extends AssetCollection<Connector>
{
    ConnectorCollection( final Environment environment )
    {
        super( environment, "connector" );
    }

    @Override
    protected Connector create( final String id )
    {
        return new Connector( this, id );
    }
}
