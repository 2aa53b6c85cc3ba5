/* Stand-in for Sapphire's org.eclipse.sapphire.FilteredListener: passes on only the events of its type argument. */
package org.eclipse.sapphire;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads its event type from the direct superclass; other events are ignored.
 */
public abstract class FilteredListener<T extends Event> extends Listener
{
    private final Class<?> type;

    protected FilteredListener()
    {
        Type t = getClass().getGenericSuperclass();
        this.type = (Class<?>) ( (ParameterizedType) t ).getActualTypeArguments()[ 0 ];
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public final void handle( final Event event )
    {
        if( this.type.isInstance( event ) )
        {
            handleTypedEvent( (T) event );
        }
    }

    protected abstract void handleTypedEvent( T event );
}
