/* Stand-in for Sapphire's org.eclipse.sapphire.ReferenceValue: a value naming another element, which target() resolves. */
package org.eclipse.sapphire;

import java.util.function.Function;

public class ReferenceValue<R, T> extends Value<R>
{
    private final Function<R, T> resolver;

    public ReferenceValue( final String name, final R reference, final Function<R, T> resolver )
    {
        super( name, reference );
        this.resolver = resolver;
    }

    /** The element that the reference names, or null when nothing has that name. */
    public T target()
    {
        return content() == null ? null : this.resolver.apply( content() );
    }
}
