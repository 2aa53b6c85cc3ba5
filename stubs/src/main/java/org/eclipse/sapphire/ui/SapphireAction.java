/* Stand-in for Sapphire's org.eclipse.sapphire.ui.SapphireAction: the action of a part that a handler carries out. */
package org.eclipse.sapphire.ui;

public class SapphireAction
{
    private final SapphirePart part;

    public SapphireAction( final SapphirePart part )
    {
        this.part = part;
    }

    public SapphirePart part()
    {
        return this.part;
    }
}
