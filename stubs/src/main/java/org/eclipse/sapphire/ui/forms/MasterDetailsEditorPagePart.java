/*
 * Stand-in for Sapphire's org.eclipse.sapphire.ui.forms.MasterDetailsEditorPagePart: a master-details
 * editor page, the outline tree on the left and the selected node's details on the right.
 */
package org.eclipse.sapphire.ui.forms;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.FormRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Draws the outline with a JFace TreeViewer and the details with the stub FormRenderer. It
 * disposes and redraws every detail control on each selection. The tree's input is set only once,
 * so unlike Sapphire's page, the tree does not follow later changes to the model.
 */
public final class MasterDetailsEditorPagePart extends SapphirePart
{
    private final MasterDetailsContentOutline outline;
    private final FormRenderer renderer;
    private TreeViewer tree;
    private Composite details;

    /** The page of that editor-page definition over element; renderer makes the details and owns their handlers. */
    public MasterDetailsEditorPagePart( final Element element, final DefinitionLoader.Reference definition, final FormRenderer renderer )
    {
        super( null, element );
        this.renderer = renderer;
        this.outline = new MasterDetailsContentOutline( this, DefinitionLoader.child( definition.element(), "outline" ) );
    }

    public MasterDetailsContentOutline outline()
    {
        return this.outline;
    }

    public void render( final Composite parent )
    {
        final SashForm sash = new SashForm( parent, SWT.HORIZONTAL );
        this.tree = new TreeViewer( sash, SWT.BORDER | SWT.SINGLE );
        this.tree.setContentProvider( new ITreeContentProvider()
        {
            @Override
            public Object[] getElements( final Object input )
            {
                return getChildren( input );
            }

            @Override
            public Object[] getChildren( final Object node )
            {
                return ( (MasterDetailsContentNodePart) node ).nodes().toArray();
            }

            @Override
            public Object getParent( final Object node )
            {
                return ( (MasterDetailsContentNodePart) node ).parent();
            }

            @Override
            public boolean hasChildren( final Object node )
            {
                return ! ( (MasterDetailsContentNodePart) node ).nodes().isEmpty();
            }
        } );
        this.tree.setLabelProvider( LabelProvider.createTextProvider( node -> ( (MasterDetailsContentNodePart) node ).label() ) );
        this.tree.addSelectionChangedListener( event -> show( (MasterDetailsContentNodePart) event.getStructuredSelection().getFirstElement() ) );
        this.tree.setInput( this.outline.getRoot() );
        this.details = new Composite( sash, SWT.NONE );
        this.details.setLayout( new GridLayout( 2, false ) );
        sash.setWeights( 1, 2 );
    }

    void select( final MasterDetailsContentNodePart node )
    {
        this.tree.setSelection( new StructuredSelection( node ), true );
    }

    /** Shows the node's details, or every value of its element when it has no <details>, and its actions. */
    private void show( final MasterDetailsContentNodePart node )
    {
        this.renderer.dispose();

        for( Control control : this.details.getChildren() )
        {
            control.dispose();
        }

        if( node != null )
        {
            if( DefinitionLoader.child( node.definition(), "details" ) == null )
            {
                this.renderer.renderValues( this.details, node.getLocalModelElement() );
            }

            this.renderer.render( this.details, node, node.definition() );
        }

        this.details.layout( true, true );
    }
}
