/*
 * Stand-in for Sapphire's org.eclipse.sapphire.ui.SapphireEditor: a read-only form editor over a model
 * element whose pages are editor-page definitions of the .sdef named after the editor class, beside it.
 */
package org.eclipse.sapphire.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.MasterDetailsEditorPagePart;
import org.eclipse.sapphire.ui.forms.swt.FormRenderer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * Builds each page from the parsed .sdef when the page is first shown and renders it through
 * FormRenderer. Unlike Sapphire's SapphireEditor, which saves its model, this stub never saves:
 * doSave and doSaveAs have empty bodies and save-as is refused.
 */
public abstract class SapphireEditor extends FormEditor
{
    private Element model;

    protected abstract Element createModel();

    protected abstract void createEditorPages() throws PartInitException;

    @Override
    public void init( final IEditorSite site, final IEditorInput input ) throws PartInitException
    {
        super.init( site, input );
        setPartName( input.getName() );
    }

    @Override
    protected void addPages()
    {
        this.model = createModel();

        try
        {
            createEditorPages();
        }
        catch( PartInitException e )
        {
            throw new IllegalStateException( e );
        }
    }

    /** Adds a page titled name that shows the editor-page pageId once it is first shown. */
    protected void addDeferredPage( final String name, final String pageId ) throws PartInitException
    {
        addPage( new DefinitionPage( name, pageId ) );
    }

    @Override
    public void doSave( final IProgressMonitor monitor )
    {
    }

    @Override
    public void doSaveAs()
    {
    }

    @Override
    public boolean isSaveAsAllowed()
    {
        return false;
    }

    private final class DefinitionPage extends FormPage
    {
        private final String pageId;
        private FormRenderer renderer;

        DefinitionPage( final String name, final String pageId )
        {
            super( SapphireEditor.this, pageId, name );
            this.pageId = pageId;
        }

        @Override
        protected void createFormContent( final IManagedForm managedForm )
        {
            final Class<?> editorClass = SapphireEditor.this.getClass();
            final DefinitionLoader.Reference definition
                = DefinitionLoader.context( editorClass ).sdef( editorClass.getSimpleName() ).page( this.pageId );
            final Composite body = managedForm.getForm().getBody();
            this.renderer = new FormRenderer( editorClass, true );
            managedForm.getForm().setText( definition.element().getAttribute( "label" ) );

            if( definition.element().getAttribute( "type" ).equals( "master-details" ) )
            {
                body.setLayout( new FillLayout() );
                new MasterDetailsEditorPagePart( SapphireEditor.this.model, definition, this.renderer ).render( body );
            }
            else
            {
                body.setLayout( new GridLayout( 2, false ) );
                this.renderer.render( body, new SapphirePart( null, SapphireEditor.this.model ), definition.element() );
            }
        }

        @Override
        public void dispose()
        {
            if( this.renderer != null )
            {
                this.renderer.dispose();
            }

            super.dispose();
        }
    }
}
