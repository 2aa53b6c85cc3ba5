/* Stand-in for Sapphire's org.eclipse.sapphire.ui.Presentation: the on-screen presentation of a part that an action runs in. */
package org.eclipse.sapphire.ui;

public class Presentation
{
    private final SapphirePart part;

    public Presentation( final SapphirePart part )
    {
        this.part = part;
    }

    public SapphirePart part()
    {
        return this.part;
    }
}
