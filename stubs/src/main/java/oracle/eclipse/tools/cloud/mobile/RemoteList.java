/*
 * Stand-in for the host cloud tooling's RemoteList: a remote collection of members. A member keeps
 * its instance from fetch to fetch (the tree and the selections hold on to it).
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RemoteList<T> extends RemoteData<List<T>>
{
    private final Map<String, T> members = new HashMap<String, T>();

    /** The ids of the members that the service holds now, in order. */
    protected abstract List<String> ids();

    protected abstract T create( String id );

    @Override
    protected List<T> read()
    {
        final List<T> list = new ArrayList<T>();

        for( String id : ids() )
        {
            list.add( member( id ) );
        }

        return list;
    }

    /** The instance for that id. */
    final synchronized T member( final String id )
    {
        return this.members.computeIfAbsent( id, this::create );
    }
}
