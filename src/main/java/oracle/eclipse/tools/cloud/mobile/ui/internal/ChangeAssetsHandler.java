/*
 * Base for handlers that apply one change to every selected asset under a progress monitor.
 * Subclasses supply the task name and the change. After the changes, each affected collection is
 * fetched again once. Selection is rebuilt by matching asset ids against the fresh contents, so
 * the view selects the current objects instead of the ones that were changed.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.mobile.Asset;
import oracle.eclipse.tools.cloud.mobile.AssetCollection;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sapphire.util.ListFactory;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class ChangeAssetsHandler extends ProgressMonitorHandler
{

    /**
     * Task name shown in the progress monitor.
     */
    protected abstract String message();

    /**
     * Called once for each selected asset, in selection order. When the handler runs through
     * execute(ExecutionEvent), parameters is null.
     */
    protected abstract void change( Asset<?> asset, final Object parameters );
	
    @Override
    public Object execute( final ExecutionEvent event ) throws ExecutionException
    {
    	execute( event, null );
        return null;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected void execute( final ExecutionEvent event, final Object parameters, 
    		final IProgressMonitor monitor ) throws ExecutionException
    {
        final IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection( event );
        
        // There is one unit per asset plus one for the refresh, so 3 selected assets give 4 units.
        monitor.beginTask( message(), selection.size() + 1 );
        
        try
        {
            for( Iterator<?> itr = selection.iterator(); itr.hasNext(); )
            {
            	 change( (Asset<?>) itr.next(), parameters );            	              
                monitor.worked( 1 );
                
            }
            
            // Identify the assets to be selected after the operation has completed.
            
            final Set<AssetCollection<?>> collections = new HashSet<AssetCollection<?>>();
            final ListFactory<Asset<?>> postOpSelection = ListFactory.<Asset<?>>start();
            
            for( Iterator<?> itr = selection.iterator(); itr.hasNext(); )
            {
                final Asset<?> asset = (Asset<?>) itr.next();
                final String id = asset.id();
                final AssetCollection<?> collection = asset.collection();
            
                // HashSet.add returns true only the first time, so a collection shared by several
                // selected assets is fetched only once.
                if( collections.add( collection ) )
                {
                    collection.fetch();
                }
                
                // Assets that no longer exist after the change are not found here, so after a
                // deletion the new selection is usually empty.
                for( Asset<?> a : (List<Asset<?>>) (List) collection.content() )
                {
                    if( a.id().equals( id ) )
                    {                    
                        postOpSelection.add( a );                        
                    }
                }              
            }
        
            refreshViewAndSelect( HandlerUtil.getActiveShell( event ), postOpSelection.result() );
            
            monitor.worked( 1 );
        }
        finally
        {
            monitor.done();
        }
    }

}
