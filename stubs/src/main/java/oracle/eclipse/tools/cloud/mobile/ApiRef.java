/* Stand-in for the host cloud tooling's ApiRef: a backend's reference to an API of its environment, by id. */
package oracle.eclipse.tools.cloud.mobile;

import java.util.List;

public final class ApiRef implements CollectionMember
{
    private final ApiRefCollection collection;
    private final String id;

    ApiRef( final ApiRefCollection collection, final String id )
    {
        this.collection = collection;
        this.id = id;
    }

    /** The id of the API. */
    public String id()
    {
        return this.id;
    }

    @Override
    public ApiRefCollection collection()
    {
        return this.collection;
    }

    public Backend backend()
    {
        return this.collection.backend();
    }

    /** The API of that id in the environment, or null when it has none. */
    public Api resolve()
    {
        for( Api api : this.collection.environment().apis().content() )
        {
            if( api.id().equals( this.id ) )
            {
                return api;
            }
        }

        return null;
    }

    /** Removes the reference from the backend; fetch: fetch the collection again at once. */
    public void delete( final boolean fetch )
    {
        final List<String> ids = this.collection.ids();
        ids.remove( this.id );
        this.collection.setIds( ids );

        if( fetch )
        {
            this.collection.fetch();
        }
    }
}
