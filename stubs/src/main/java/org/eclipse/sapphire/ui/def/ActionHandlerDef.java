/* Stand-in for Sapphire's org.eclipse.sapphire.ui.def.ActionHandlerDef: the .sdef element that names an action handler. */
package org.eclipse.sapphire.ui.def;

import org.w3c.dom.Element;

public final class ActionHandlerDef
{
    private final Element element;

    public ActionHandlerDef( final Element element )
    {
        this.element = element;
    }

    public Element element()
    {
        return this.element;
    }
}
