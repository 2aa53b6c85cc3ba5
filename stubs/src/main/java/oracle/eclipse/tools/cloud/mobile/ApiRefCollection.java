/* Stand-in for the host cloud tooling's ApiRefCollection: the API references of a backend, and adding to them. */
package oracle.eclipse.tools.cloud.mobile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.Value;

public final class ApiRefCollection extends RemoteList<ApiRef>
{
    /** Adds references to the APIs chosen in "Apis" (ids of the environment's APIs that are not deleted). */
    public static final class AddOp extends ExecutableElement
    {
        private final ApiRefCollection collection;
        private final Value<List<String>> apis;
        private final Value<List<ApiRef>> result = new Value<List<ApiRef>>( "Result", new ArrayList<ApiRef>() );

        AddOp( final ApiRefCollection collection )
        {
            final List<String> ids = new ArrayList<String>();

            for( Api api : collection.environment().apis().content() )
            {
                if( ! api.deleted() )
                {
                    ids.add( api.id() );
                }
            }

            this.collection = collection;
            this.apis = value
            (
                new Value<List<String>>( "Apis", new ArrayList<String>() )
                {
                    @Override
                    public Collection<String> possibleValues()
                    {
                        return ids;
                    }
                }
            );
        }

        /** The new references, once executed. */
        public Value<List<ApiRef>> getResult()
        {
            return this.result;
        }

        @Override
        public void execute( final IProgressMonitor monitor )
        {
            final List<ApiRef> refs = new ArrayList<ApiRef>();

            for( String id : this.apis.content() )
            {
                refs.add( this.collection.add( id ) );
            }

            this.result.write( refs );
        }
    }

    private final Backend backend;

    ApiRefCollection( final Backend backend )
    {
        this.backend = backend;
    }

    public Backend backend()
    {
        return this.backend;
    }

    public Environment environment()
    {
        return this.backend.environment();
    }

    @Override
    protected List<String> ids()
    {
        return environment().ids( key() );
    }

    void setIds( final List<String> ids )
    {
        environment().setIds( key(), ids );
    }

    private String key()
    {
        return this.backend.key( "apis" );
    }

    @Override
    protected ApiRef create( final String id )
    {
        return new ApiRef( this, id );
    }

    public AddOp add()
    {
        return new AddOp( this );
    }

    /**
     * References the API of that id, in place of a reference to another version of the same API (same
     * name), and fetches the collection again.
     */
    public ApiRef add( final String apiId )
    {
        final String name = environment().get( "api." + apiId + ".name" );
        final List<String> ids = ids();

        ids.removeIf( id -> name.equals( environment().get( "api." + id + ".name" ) ) );
        ids.add( apiId );
        setIds( ids );
        fetch();

        return member( apiId );
    }
}
