/*
 * Stand-in for the host cloud tooling's mobile Asset (a backend, an API or a connector) and its version
 * operations. An asset's values are those of the last fetch of its collection; a change goes to the
 * service (its environment's data) at once.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.Value;

public abstract class Asset<A extends Asset<A>> implements CollectionMember
{
    /** Makes a new version of the asset: a new asset of the same collection. */
    public static final class NewVersionOp extends ExecutableElement
    {
        private final Asset<?> source;
        private final Value<String> version;
        private final Value<Asset<?>> asset = new Value<Asset<?>>( "Asset", null );

        NewVersionOp( final Asset<?> source )
        {
            this.source = source;
            this.version = value( new Value<String>( "Version", source.version() ) );
        }

        /** The new asset, once executed. */
        public Value<Asset<?>> getAsset()
        {
            return this.asset;
        }

        @Override
        public void execute( final IProgressMonitor monitor )
        {
            this.asset.write( this.source.copy( this.version.content() ) );
        }
    }

    /** Changes the version of the asset. */
    public static final class ChangeVersionOp extends ExecutableElement
    {
        private final Value<String> version;
        private final Value<Asset<?>> asset;

        ChangeVersionOp( final Asset<?> asset )
        {
            this.version = value( new Value<String>( "Version", asset.version() ) );
            this.asset = new Value<Asset<?>>( "Asset", asset );
        }

        /** The asset, fetched again once executed. */
        public Value<Asset<?>> getAsset()
        {
            return this.asset;
        }

        @Override
        public void execute( final IProgressMonitor monitor )
        {
            final Asset<?> asset = this.asset.content();
            asset.environment().set( asset.key( "version" ), this.version.content() );
            asset.collection().fetch();
        }
    }

    private final AssetCollection<A> collection;
    private final String id;
    private volatile String name;
    private volatile String title;
    private volatile String version;
    private volatile boolean deleted;

    Asset( final AssetCollection<A> collection, final String id )
    {
        this.collection = collection;
        this.id = id;
    }

    /** Reads the asset's values from the service; the title defaults to the name. */
    void load()
    {
        final String title = get( "title" );
        this.name = get( "name" );
        this.title = ( title == null ? this.name : title );
        this.version = get( "version" );
        this.deleted = Boolean.parseBoolean( get( "deleted" ) );
    }

    final String key( final String field )
    {
        return this.collection.kind() + "." + this.id + "." + field;
    }

    final String get( final String field )
    {
        return environment().get( key( field ) );
    }

    public final String id()
    {
        return this.id;
    }

    public final String name()
    {
        return this.name;
    }

    public final String title()
    {
        return this.title;
    }

    public final String version()
    {
        return this.version;
    }

    public final boolean deleted()
    {
        return this.deleted;
    }

    @Override
    public final AssetCollection<A> collection()
    {
        return this.collection;
    }

    public final Environment environment()
    {
        return this.collection.environment();
    }

    /** The asset's page in the service's web portal. */
    public final String webPortalUrl()
    {
        return environment().baseUri() + "/mobile/ui/" + this.collection.kind() + "/" + this.id;
    }

    /** Marks the asset deleted; fetch: fetch its collection again at once. */
    public final void delete( final boolean fetch )
    {
        setDeleted( true, fetch );
    }

    public final void undelete( final boolean fetch )
    {
        setDeleted( false, fetch );
    }

    private void setDeleted( final boolean deleted, final boolean fetch )
    {
        environment().set( key( "deleted" ), String.valueOf( deleted ) );

        if( fetch )
        {
            this.collection.fetch();
        }
    }

    public final NewVersionOp newVersion()
    {
        return new NewVersionOp( this );
    }

    public final ChangeVersionOp changeVersion()
    {
        return new ChangeVersionOp( this );
    }

    /** Adds a copy of the asset under a new id (NAME-VERSION) with that version, and fetches the collection again. */
    final A copy( final String version )
    {
        final String list = this.collection.kind() + "s";
        final List<String> ids = environment().ids( list );
        String id = this.name + "-" + version;

        for( int n = 2; ids.contains( id ); n++ )
        {
            id = this.name + "-" + version + "-" + n;
        }

        final String prefix = this.collection.kind() + "." + id + ".";

        environment().copy( key( "" ), prefix );
        environment().set( prefix + "version", version );
        environment().set( prefix + "deleted", "false" );
        ids.add( id );
        environment().setIds( list, ids );
        this.collection.fetch();

        return this.collection.member( id );
    }
}
