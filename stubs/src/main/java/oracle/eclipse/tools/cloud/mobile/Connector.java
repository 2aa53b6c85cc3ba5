/* Stand-in for the host cloud tooling's mobile Connector. */
package oracle.eclipse.tools.cloud.mobile;

public final class Connector extends Asset<Connector>
{
    Connector( final ConnectorCollection collection, final String id )
    {
        super( collection, id );
    }
}
