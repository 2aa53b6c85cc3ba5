/*
 * Stand-in for Sapphire's org.eclipse.sapphire.Value: one named, typed property of an element.
 * Listeners attached to it hear a PropertyContentEvent each time it is written.
 */
package org.eclipse.sapphire;

import java.util.Collection;

public class Value<T>
{
    /** Told to a value's listeners when its content changes. */
    public static final class PropertyContentEvent extends Event
    {
        private final Value<?> property;

        PropertyContentEvent( final Value<?> property )
        {
            this.property = property;
        }

        public Value<?> property()
        {
            return this.property;
        }
    }

    private final Element element;
    private final String name;
    private final ListenerContext listeners = new ListenerContext();
    private T content;

    public Value( final Element element, final String name, final T content )
    {
        this.element = element;
        this.name = name;
        this.content = content;
    }

    public Element element()
    {
        return this.element;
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
        this.listeners.broadcast( new PropertyContentEvent( this ) );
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
