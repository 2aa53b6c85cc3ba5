/* Stand-in for Sapphire's org.eclipse.sapphire.util.ListFactory: builds a list step by step. */
package org.eclipse.sapphire.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFactory<E>
{
    private final List<E> list = new ArrayList<E>();

    private ListFactory()
    {
    }

    public static <E> ListFactory<E> start()
    {
        return new ListFactory<E>();
    }

    /** A list of that one element; empty for null, so a missing element gives an empty selection. */
    public static <E> List<E> singleton( final E element )
    {
        return element == null ? Collections.<E>emptyList() : Collections.singletonList( element );
    }

    public ListFactory<E> add( final E element )
    {
        this.list.add( element );
        return this;
    }

    public List<E> result()
    {
        return Collections.unmodifiableList( new ArrayList<E>( this.list ) );
    }
}
