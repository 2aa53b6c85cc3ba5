/* Stand-in for Sapphire's org.eclipse.sapphire.ui.SapphirePart: one rendered part, over a model element, inside its parent part. */
package org.eclipse.sapphire.ui;

import org.eclipse.sapphire.Element;

public class SapphirePart
{
    private final SapphirePart parent;
    private final Element element;

    public SapphirePart( final SapphirePart parent, final Element element )
    {
        this.parent = parent;
        this.element = element;
    }

    public SapphirePart parent()
    {
        return this.parent;
    }

    /** This part or the closest part above it of that type, or null. */
    public <T> T nearest( final Class<T> type )
    {
        for( SapphirePart part = this; part != null; part = part.parent() )
        {
            if( type.isInstance( part ) )
            {
                return type.cast( part );
            }
        }

        return null;
    }

    public Element getLocalModelElement()
    {
        return this.element;
    }
}
