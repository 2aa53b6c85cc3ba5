/*
 * Opens the web portal page of the first selected element through CloudUiPlugin.openURL. An ApiRef
 * is resolved first and its result is used as the Asset; any other element is cast to Asset
 * directly. A null asset ends the command quietly. Both checked failures from opening the URL
 * become ExecutionException.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.net.MalformedURLException;

import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.Asset;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler that opens the web portal page of the selected asset.
 *
 */

public final class OpenAssetHandler extends AbstractHandler 
{
    public Object execute( final ExecutionEvent event ) throws ExecutionException 
    {
        final Object element = ( (IStructuredSelection) HandlerUtil.getCurrentSelection( event ) ).getFirstElement();        
        // Selections that are neither ApiRef nor an Asset fail on this cast.
        final Asset<?> asset = ( element instanceof ApiRef ? ( (ApiRef) element ).resolve() : (Asset<?>) element );
        
        if( asset == null )
        {
            return null;
        }
        
        try 
        {
            // A malformed portal URL and a failure to open the browser part both end up as the
            // same "Error" ExecutionException, with the original as the cause.
            CloudUiPlugin.openURL( asset.webPortalUrl() );
        }
        catch( PartInitException e ) 
        {
            throw new ExecutionException( "Error", e ); //$NON-NLS-1$
        }
        catch( MalformedURLException e ) 
        {
            throw new ExecutionException( "Error", e ); //$NON-NLS-1$
        }
        
        return null;
    }
}
