/*
 * Stand-in for Sapphire's org.eclipse.sapphire.ui.forms.MasterDetailsContentOutline: the node tree
 * that an <outline> definition makes over the page's element (the root, not shown).
 */
package org.eclipse.sapphire.ui.forms;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ui.def.DefinitionLoader;

/**
 * Builds the whole node tree once, in the constructor, from the lists as they stand. Unlike
 * Sapphire's outline, which follows list changes, this stub adds and removes no nodes when the
 * model changes later.
 */
public final class MasterDetailsContentOutline
{
    private final MasterDetailsContentNodePart root;

    MasterDetailsContentOutline( final MasterDetailsEditorPagePart page, final org.w3c.dom.Element definition )
    {
        this.root = new MasterDetailsContentNodePart( page, page.getLocalModelElement(), "", definition );
        addNodes( this.root, definition );
    }

    public MasterDetailsContentNodePart getRoot()
    {
        return this.root;
    }

    private static void addNodes( final MasterDetailsContentNodePart node, final org.w3c.dom.Element definition )
    {
        for( org.w3c.dom.Element child : DefinitionLoader.children( definition ) )
        {
            if( child.getTagName().equals( "node" ) )
            {
                final MasterDetailsContentNodePart fixed
                    = new MasterDetailsContentNodePart( node, node.getLocalModelElement(), child.getAttribute( "label" ), child );
                node.nodes().add( fixed );
                addNodes( fixed, child );
            }
            else if( child.getTagName().equals( "node-factory" ) )
            {
                addFactoryNodes( node, child );
            }
        }
    }

    /** One node per element of the factory's list; a recursive factory applies again to each element's own list. */
    private static void addFactoryNodes( final MasterDetailsContentNodePart node, final org.w3c.dom.Element factory )
    {
        for( Element element : node.getLocalModelElement().list( factory.getAttribute( "list" ) ) )
        {
            final Value<?> label = element.property( factory.getAttribute( "label-property" ) );
            final MasterDetailsContentNodePart child = new MasterDetailsContentNodePart
                ( node, element, label == null || label.text() == null ? "" : label.text(), factory );

            node.nodes().add( child );
            addNodes( child, factory );

            if( factory.getAttribute( "recursive" ).equals( "true" ) )
            {
                addFactoryNodes( child, factory );
            }
        }
    }
}
