/*
 * Opens the selected API's definition in the RAML editor, resolving an ApiRef to its Api first.
 * Building the RamlEditorInput takes the active shell and may be interrupted. In that case the
 * command ends quietly without opening anything.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.ui.raml.RamlEditorInput;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler that opens the definition of the selected API in the RAML editor.
 *
 */

public final class OpenApiDefinitionHandler2 extends AbstractHandler 
{
    public Object execute( final ExecutionEvent event ) throws ExecutionException 
    {
        final Object element = ( (IStructuredSelection) HandlerUtil.getCurrentSelection( event ) ).getFirstElement();        
        // Any selected element that is not an Api is cast to ApiRef and resolved. A null result
        // ends the command on the next check.
        final Api api = ( element instanceof Api ? (Api) element : ( (ApiRef) element ).resolve() );
        
        if( api == null )
        {
            return null;
        }
        
        // The checked lookup throws ExecutionException when there is no active workbench window,
        // rather than returning null.
        final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked( event );
        final IWorkbenchPage page = window.getActivePage();
        final RamlEditorInput input;
        
        try
        {
            // An InterruptedException from the input's constructor is treated as a cancel, so the
            // command returns null with no editor and no error.
            input = new RamlEditorInput( HandlerUtil.getActiveShell( event ), api );
        }
        catch( InterruptedException e ) 
        {
            return null;
        }
        
        try
        {
            // Opens by the RAML editor's id; a PartInitException is rewrapped with its own
            // message.
            page.openEditor( input, "oracle.eclipse.tools.cloud.mobile.ui.RamlEditor" );
        }
        catch( PartInitException e )
        {
            throw new ExecutionException( e.getMessage(), e );
        }
        
        return null;
    }
}
