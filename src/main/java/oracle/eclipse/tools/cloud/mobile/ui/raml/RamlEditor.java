/*
 * Builds the editor's model and its one "Details" page from the kind of editor input. A workspace
 * file or a RamlEditorInput is parsed with RamlParser, while a MethodEditorInput supplies an
 * already-built method element. Both methods branch on the same three input kinds, so a new kind
 * must be added to each.
 */
package oracle.eclipse.tools.cloud.mobile.ui.raml;

import java.io.File;

import oracle.eclipse.tools.rest.raml.RamlParser;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.ui.SapphireEditor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The RAML document editor.
 */

public final class RamlEditor

    extends SapphireEditor
    
{

    @Override
    protected Element createModel()
    {
        final IEditorInput input = getEditorInput();
        
        if( input instanceof FileEditorInput )
        {
            try
            {
                // The workspace resource is turned into a local filesystem File because the parser
                // is given a File here.
                final File rf = ( (FileEditorInput) input ).getFile().getLocation().toFile();
                return RamlParser.parse( rf );
            }
            catch( ResourceStoreException e )
            {
                // A parse failure is only printed, and control then falls through to the
                // IllegalStateException below, so the editor gets no model.
                e.printStackTrace();
            }
        }
        else if( input instanceof RamlEditorInput )
        {
            return RamlParser.parse( ( (RamlEditorInput) getEditorInput() ).getRaml() );
        }
        else if( input instanceof MethodEditorInput )
        {
            return ( (MethodEditorInput) input ).getMethod();            
        }
        
        // Reached for any other input kind, or for a file that failed to parse.
        throw new IllegalStateException();
    }

    @Override
    protected void createEditorPages() throws PartInitException
    {
        final IEditorInput input = getEditorInput();
        
        if( input instanceof FileEditorInput || input instanceof RamlEditorInput )
        {
            // Parsed RAML documents open on DetailsPage, while a single method opens on
            // MethodFormPage; both tabs are titled Details.
            addDeferredPage( "Details", "DetailsPage" );
        }
        else if( input instanceof MethodEditorInput )
        {
            addDeferredPage( "Details", "MethodFormPage" );
        }
        else
        {
            throw new IllegalStateException();
        }
    }

}
