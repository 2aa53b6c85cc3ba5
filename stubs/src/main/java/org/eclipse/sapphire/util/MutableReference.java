/* Stand-in for Sapphire's org.eclipse.sapphire.util.MutableReference: a holder whose content may be set later. */
package org.eclipse.sapphire.util;

public final class MutableReference<T>
{
    private T content;

    public T get()
    {
        return this.content;
    }

    public void set( final T content )
    {
        this.content = content;
    }
}
