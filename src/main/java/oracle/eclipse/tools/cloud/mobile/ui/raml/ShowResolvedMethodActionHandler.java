/*
 * Takes the Method behind the current part, resolves it through Method.resolve, and opens the
 * result in a new RAML editor in the active workbench page. Wrapping it in a MethodEditorInput
 * makes RamlEditor take its method branch and show the method form page.
 */
package oracle.eclipse.tools.cloud.mobile.ui.raml;

import oracle.eclipse.tools.rest.raml.Method;

import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public final class ShowResolvedMethodActionHandler extends SapphireActionHandler 
{
    @Override
    protected Object run( final Presentation context )
    {
        // The cast requires the action to sit on a part whose local model element is a Method.
        final Method method = (Method) getPart().getLocalModelElement();
        final Method resolvedMethod = method.resolve();
        
        final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        final IWorkbenchPage page = window.getActivePage();
        
        try
        {
            page.openEditor( new MethodEditorInput( resolvedMethod ), "oracle.eclipse.tools.cloud.mobile.ui.RamlEditor" );
        }
        catch( PartInitException e )
        {
            // A failure to open the editor is rethrown unchecked, keeping the original exception
            // as its cause.
            throw new RuntimeException( e.getMessage(), e );
        }
        
        return null;
    }
}
