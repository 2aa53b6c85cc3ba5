/*
 * Runs the add-API-references command. It takes the collection selected in the view and opens a
 * Sapphire wizard bound to a new add operation from that collection. On OK it refreshes the view
 * and selects what the operation produced. The operation is disposed whether the dialog is
 * confirmed, cancelled or throws.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.util.List;

import oracle.eclipse.tools.cloud.mobile.ApiRefCollection;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection.AddOp;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireWizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public final class AddApiRefsHandler extends AbstractHandler
{
    @Override
    public Object execute( final ExecutionEvent event ) throws ExecutionException
    {
        // Assumes the current selection is structured and its first element is an
        // ApiRefCollection; any other selection fails with a ClassCastException.
        final ApiRefCollection collection = (ApiRefCollection) ( (IStructuredSelection) HandlerUtil.getCurrentSelection( event ) ).getFirstElement();
        final AddOp op = collection.add();
        
        try
        {
            final Shell shell = HandlerUtil.getActiveShell( event );
            final SapphireWizard<AddOp> wizard = new SapphireWizard<AddOp>
                (
                    op,
                    DefinitionLoader.context( getClass() ).sdef( "Operations" ).wizard( "AddApiRefsWizard" )
                );
            
            final WizardDialog dialog = new WizardDialog( shell, wizard );
            
            if( dialog.open() == Window.OK )
            {
                // Reached only on OK; the operation's result content is handed over as a raw List
                // for refreshing and selecting.
                ProgressMonitorHandler.refreshViewAndSelect( shell, (List) op.getResult().content() );
            }
        }
        finally
        {
            op.dispose();
        }
        
        return null;
    }
    
}
