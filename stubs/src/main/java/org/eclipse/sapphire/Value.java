/*
 * Stand-in for Sapphire's org.eclipse.sapphire.Value: one named, typed property of an element.
 * Listeners attached to it hear an Event each time it is written.
 */
package org.eclipse.sapphire;

import java.util.Collection;

public class Value<T>
{
    private final String name;
    private final ListenerContext listeners = new ListenerContext();
    private T content;

    public Value( final String name, final T content )
    {
        this.name = name;
        this.content = content;
    }

    public String name()
    {
        return this.name;
    }

    public T content()
    {
        return this.content;
    }

    /** The content as text, null when there is none. */
    public String text()
    {
        return this.content == null ? null : this.content.toString();
    }

    public void write( final T content )
    {
        this.content = content;
        this.listeners.broadcast( new Event() );
    }

    /**
     * The values that may be chosen, or null for free text. A renderer shows a value with possible
     * values as a list of check boxes and writes the checked ones as a List of String.
     */
    public Collection<String> possibleValues()
    {
        return null;
    }

    public boolean attach( final Listener listener )
    {
        return this.listeners.attach( listener );
    }

    public boolean detach( final Listener listener )
    {
        return this.listeners.detach( listener );
    }
}
