/*
 * Removes the selected API references from their backend after asking the user to confirm. confirm
 * builds the question from the first selected reference. It uses the singular wording only when
 * exactly one reference is selected and its API resolves, and otherwise uses the plural wording.
 * execute works out what to select after the deletion before deleting anything. It then deletes
 * each reference, fetches each distinct collection again once, and refreshes the view.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection;
import oracle.eclipse.tools.cloud.mobile.Backend;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.ui.util.MiscUtil;
import org.eclipse.ui.handlers.HandlerUtil;

public final class DeleteApiRefHandler extends ProgressMonitorHandler
{
    @Text( "Delete API Reference" )
    private static LocalizableText confirmationTitleForOne;

    @Text( "Delete API References" )
    private static LocalizableText confirmationTitleForMultiple;
    
    /**
     * Placeholders are filled in order: API title, API version, backend title, backend version.
     */
    @Text( "Are you sure you want to stop using {0} {1} API in the {2} {3} backend?" )
    private static LocalizableText confirmationMessageForOne;
    
    @Text( "Are you sure you want to stop using these API in the {0} {1} backend?" )
    private static LocalizableText confirmationMessageForMultiple;
    
    @Text( "Deleting..." )
    private static LocalizableText deleting;
    
    static
    {
        LocalizableText.init( DeleteApiRefHandler.class );
    }
    
    @Override
    protected boolean confirm( final ExecutionEvent event, final Object parameters )
    {
        final IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection( event );
        final int selectionSize = selection.size();
        String title = null;
        String message = null;
        
        if( selectionSize > 0 )
        {
            // Only the first reference is looked at, and its backend names the backend in either
            // message.
            final ApiRef firstSelectedApiRef = (ApiRef) selection.iterator().next();
            final Api firstSelectedApi = firstSelectedApiRef.resolve();
            final Backend backend = firstSelectedApiRef.backend();
            
            // A single reference whose API does not resolve gets the plural message, which needs
            // only the backend.
            if( selectionSize == 1 && firstSelectedApi != null )
            {
                title = confirmationTitleForOne.text();
                message = confirmationMessageForOne.format( firstSelectedApi.title(), firstSelectedApi.version(), 
                                                            backend.title(), backend.version() );
            }
            else
            {
                title = confirmationTitleForMultiple.text();
                message = confirmationMessageForMultiple.format( backend.title(), backend.version() );
            }
        }
        
        // The message stays null only when the selection is empty, and in that case no dialog
        // opens and the command is not confirmed.
        if( message != null )
        {
            return MessageDialog.openQuestion( HandlerUtil.getActiveShell( event ), title, message );
        }
        else
        {
            return false;
        }
    }

    @SuppressWarnings( { "rawtypes", "unchecked" } )
    @Override
    protected void execute( final ExecutionEvent event, final Object parameters, 
                            final IProgressMonitor monitor ) throws ExecutionException
    {
        final IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection( event );
        
        // There is one unit per reference plus one for the final refresh.
        monitor.beginTask( deleting.text(), selection.size() + 1 );
        
        try
        {
            final List<ApiRef> refsToDelete = new ArrayList<>();
            // Using a Set means a collection shared by several references is fetched only once
            // after the deletions.
            final Set<ApiRefCollection> collections = new HashSet<>();
            
            for( final Iterator<?> itr = selection.iterator(); itr.hasNext(); )
            {
                final ApiRef ref = (ApiRef) itr.next();
                
                refsToDelete.add( ref );             
                collections.add( ref.collection() );
            }
            
            // The entry to select is found before deleting, while the first reference's collection
            // still contains every reference to be deleted.
            ApiRef selectionPostDelete 
                = (ApiRef) MiscUtil.findSelectionPostDelete( (Collection) refsToDelete.get( 0 ).collection().content(), refsToDelete );
            
            for( final ApiRef ref : refsToDelete )
            {
                ref.delete( false );
                monitor.worked( 1 );
            }
            
            for( final ApiRefCollection collection : collections )
            {
                // Collections are fetched again only after all deletions, so that the view refresh
                // shows their new contents.
                collection.fetch();
            }
            
            refreshViewAndSelect( HandlerUtil.getActiveShell( event ), selectionPostDelete );
            
            monitor.worked( 1 );
        }
        finally
        {
            monitor.done();
        }
    }
    
}
