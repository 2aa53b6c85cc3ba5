/* Stand-in for Sapphire's org.eclipse.sapphire.ListenerContext: the listeners of one source, told of each event. */
package org.eclipse.sapphire;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Attaching twice keeps one entry; broadcast walks a snapshot of listeners.
 */
public final class ListenerContext
{
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public boolean attach( final Listener listener )
    {
        return this.listeners.addIfAbsent( listener );
    }

    public boolean detach( final Listener listener )
    {
        return this.listeners.remove( listener );
    }

    public void broadcast( final Event event )
    {
        for( Listener listener : this.listeners )
        {
            listener.handle( event );
        }
    }
}
