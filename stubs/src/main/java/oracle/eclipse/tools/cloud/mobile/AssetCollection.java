/* Stand-in for the host cloud tooling's AssetCollection: the assets of one kind in an environment. */
package oracle.eclipse.tools.cloud.mobile;

import java.util.List;

public abstract class AssetCollection<A extends Asset<A>> extends RemoteList<A>
{
    private final Environment environment;
    private final String kind;

    /** kind: the key prefix of the assets in the environment's data ("backend", "api", "connector"). */
    AssetCollection( final Environment environment, final String kind )
    {
        this.environment = environment;
        this.kind = kind;
    }

    public final Environment environment()
    {
        return this.environment;
    }

    final String kind()
    {
        return this.kind;
    }

    @Override
    protected final List<String> ids()
    {
        return this.environment.ids( this.kind + "s" );
    }

    @Override
    protected final List<A> read()
    {
        final List<A> assets = super.read();

        for( A asset : assets )
        {
            asset.load();
        }

        return assets;
    }
}
