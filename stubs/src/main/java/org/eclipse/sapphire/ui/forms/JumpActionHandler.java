/*
 * Stand-in for Sapphire's org.eclipse.sapphire.ui.forms.JumpActionHandler: an action that jumps
 * from a property to what it names. Its .sdef element sits in the editor (e.g. a list-editor) whose
 * "property" attribute names that property of the part's element.
 */
package org.eclipse.sapphire.ui.forms;

import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ui.SapphireActionHandler;

public abstract class JumpActionHandler extends SapphireActionHandler
{
    public Value<?> property()
    {
        final org.w3c.dom.Element editor = (org.w3c.dom.Element) definition().element().getParentNode();
        return getPart().getLocalModelElement().property( editor.getAttribute( "property" ) );
    }

    /** Enabled when the property has content. */
    @Override
    protected boolean computeEnablementState()
    {
        return property().content() != null;
    }
}
