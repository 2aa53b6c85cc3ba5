/* Stand-in for Sapphire's org.eclipse.sapphire.ui.forms.MasterDetailsContentNodePart: one node of a master-details outline. */
package org.eclipse.sapphire.ui.forms;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ui.SapphirePart;

public final class MasterDetailsContentNodePart extends SapphirePart
{
    private final String label;
    private final org.w3c.dom.Element definition;
    private final List<MasterDetailsContentNodePart> nodes = new ArrayList<MasterDetailsContentNodePart>();

    MasterDetailsContentNodePart( final SapphirePart parent, final Element element, final String label,
                                  final org.w3c.dom.Element definition )
    {
        super( parent, element );
        this.label = label;
        this.definition = definition;
    }

    public String label()
    {
        return this.label;
    }

    /** The node or node-factory element of the .sdef that made this node. */
    public org.w3c.dom.Element definition()
    {
        return this.definition;
    }

    public List<MasterDetailsContentNodePart> nodes()
    {
        return this.nodes;
    }

    /** The first child node with that label, or null. */
    public MasterDetailsContentNodePart findNode( final String label )
    {
        for( MasterDetailsContentNodePart node : this.nodes )
        {
            if( node.label().equals( label ) )
            {
                return node;
            }
        }

        return null;
    }

    /** Selects this node in the outline tree, which shows its details. */
    public void select()
    {
        nearest( MasterDetailsEditorPagePart.class ).select( this );
    }
}
