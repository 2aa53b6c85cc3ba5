/*
 * Creates a new version of the asset selected in the view. execute opens a dialog bound to the
 * asset's new-version operation and, if the user confirms, passes the operation on through
 * execute(event, op). The three-argument execute runs the operation under a progress monitor and
 * then selects the new version in the view. The operation is disposed in a finally block, whether
 * the dialog is confirmed, cancelled or fails.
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

public final class NewAssetVersionHandler extends ProgressMonitorHandler
{
    @Text( "Creating new version..." )
    private static LocalizableText creatingNewVersion;

    static
    {
        LocalizableText.init( NewAssetVersionHandler.class );
    }

    @Override
    public Object execute( final ExecutionEvent event )

        throws ExecutionException

    {
        // The selection's first element must be an asset; anything else fails the cast.
        final Asset<?> asset = (Asset<?>) ( (IStructuredSelection) HandlerUtil.getCurrentSelection( event ) ).getFirstElement();
        final Asset.NewVersionOp op = asset.newVersion();

        try
        {
            // The dialog definition is loaded from the "Operations" definition resolved relative
            // to this class.
            final DefinitionLoader def = DefinitionLoader.context( getClass() ).sdef( "Operations" );
            final SapphireDialog dialog = new SapphireDialog( HandlerUtil.getActiveShell( event ), op, def.dialog( "NewVersionDialog" ) );

            if( dialog.open() == Window.OK )
            {
                execute( event, op );
            }
        }
        finally
        {
            // Runs on OK, on cancel and on any exception.
            op.dispose();
        }

        return null;
    }

    @Override
    protected void execute( final ExecutionEvent event,
                            final Object parameters,
                            final IProgressMonitor monitor )

        throws ExecutionException

    {
        // The amount of work is unknown, so progress is shown as indeterminate.
        monitor.beginTask( creatingNewVersion.text(), IProgressMonitor.UNKNOWN );

        try
        {
            // The parameters are the operation passed from the first execute.
            final Asset.NewVersionOp op = (Asset.NewVersionOp) parameters;
            op.execute( null );

            // The new asset is selected in the active shell's view once the operation has run.
            refreshViewAndSelect( HandlerUtil.getActiveShell( event ), (CollectionMember) op.getAsset().content() );
        }
        finally
        {
            // Ends the task even if the operation throws.
            monitor.done();
        }
    }

}
