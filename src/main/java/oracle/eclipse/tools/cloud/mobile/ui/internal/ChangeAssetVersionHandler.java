/*
 * Changes the version of the first selected asset. It opens a Sapphire dialog bound to the asset's
 * change-version operation and, if the user presses OK, runs the operation under a progress
 * monitor and reselects the asset in the view. The operation is disposed in the finally block
 * whether the dialog is cancelled, accepted or fails.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import oracle.eclipse.tools.cloud.mobile.Asset;
import oracle.eclipse.tools.cloud.mobile.CollectionMember;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public final class ChangeAssetVersionHandler extends ProgressMonitorHandler
{
    @Text( "Changing version..." )
    private static LocalizableText changingVersion;
    
    static
    {
        // Fills the @Text annotated static fields. It must run before changingVersion.text() is
        // called.
        LocalizableText.init( ChangeAssetVersionHandler.class );
    }
    
    @SuppressWarnings( "unchecked" )
    
    @Override
    public Object execute( final ExecutionEvent event ) throws ExecutionException
    {
        final IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection( event );
        // Only the first selected element is used, and it must be an Asset or the cast fails.
        final Asset<?> asset = (Asset<?>) selection.getFirstElement();
        final Asset.ChangeVersionOp op = asset.changeVersion();
        
        try
        {
            final SapphireDialog dialog = new SapphireDialog( HandlerUtil.getActiveShell( event ), op, DefinitionLoader.context( getClass() )
                .sdef( "Operations" )
                .dialog( "ChangeVersionDialog" ) );
            
            if( dialog.open() == Window.OK )
            {
                // The override below expects its parameters to be this operation and casts them
                // back to ChangeVersionOp.
                execute( event, op );
            }
        }
        finally
        {
            op.dispose();
        }
        
        return null;
    }

    @Override
    protected void execute( final ExecutionEvent event, final Object parameters, 
                            final IProgressMonitor monitor ) throws ExecutionException
    {
        // A single operation has no countable steps, so the total work is left UNKNOWN.
        monitor.beginTask( changingVersion.text(), IProgressMonitor.UNKNOWN );
        
        try
        {
            final Asset.ChangeVersionOp op = (Asset.ChangeVersionOp) parameters;
            op.execute( null );
            
            // Selects the asset's content again after the view is refreshed.
            refreshViewAndSelect( HandlerUtil.getActiveShell( event ), (CollectionMember) op.getAsset().content() );
        }
        finally
        {
            monitor.done();
        }
    }

}
