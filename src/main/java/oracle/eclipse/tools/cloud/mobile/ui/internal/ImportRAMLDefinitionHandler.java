/*
 * Imports a RAML definition for the selected API or API reference. First it loads the API's
 * details in a cancellable progress dialog running on a background thread. It then puts the
 * resulting map into a new RESTImportWizardManager. If no backends are found it shows an error and
 * stops. Otherwise it preselects the first backend and opens the import wizard. The apiMap field
 * carries the result from the background runnable back to execute.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.ide.ui.rest.restimporter.RESTImportWizardManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public final class ImportRAMLDefinitionHandler extends AbstractHandler
{
    /**
     * Written by the background runnable and read after the progress dialog returns. It is not
     * reset at the start of execute, so a selection that is neither Api nor ApiRef leaves the
     * earlier value in place.
     */
    Map<String, ?> apiMap = null;
    
    public ImportRAMLDefinitionHandler()
    {
        super();
    }

    public Object execute( final ExecutionEvent event ) throws ExecutionException
    {        
    	
        // The checked variant throws ExecutionException when there is no active window.
        final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked( event );
        
        try
        {
            final IRunnableWithProgress op = new IRunnableWithProgress(){
            @Override
            public void run( final IProgressMonitor monitor ) throws InvocationTargetException
            {
                final IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection( event );
                Object selectedElement = selection.getFirstElement();
               
                if ( selectedElement instanceof ApiRef ) {
                	ApiRef apiRef = (ApiRef)selectedElement;
                	try {
                		apiMap = ImportRAMLUtils.getApiRefDetails(apiRef, monitor);
                	} catch (Exception e) {
                        // Any failure is wrapped in InvocationTargetException, the only checked
                        // exception run may throw. ProgressMonitorDialog passes it on to the catch
                        // below.
                        throw new InvocationTargetException(e);
                    }
                } else {
                	if ( selectedElement instanceof Api) {
                		Api api = (Api)selectedElement;
                		try {
                    		apiMap = ImportRAMLUtils.getApiDetails( api, monitor );
                    	} catch (Exception e) {
                            throw new InvocationTargetException(e);
                        }
                	} 
                }
            }
            };
            
            // Passing true, true runs the operation on a separate thread with a Cancel button
            // while the dialog stays open.
            new ProgressMonitorDialog( HandlerUtil.getActiveShell( event ) ).run( true, true, op );
       
       } catch( final InvocationTargetException e)
       {
            MessageDialog.openError(
                    window.getShell(), Messages.ImportRAMLDefinitionHandler_error_Title, 
                    e.getCause() != null ? e.getCause().getMessage() : e.getMessage() );
            return null;
        } catch (final InterruptedException e)
        {
            // An interruption ends the command quietly, without an error dialog.
            return null;
        }
		
        
      
        final RESTImportWizardManager manager = new RESTImportWizardManager();
        manager.setProperty(ImportRAMLUtils.API_SELECTION_MAP, apiMap);
        
        // The backend list is checked before the wizard exists, so an API with no backends gets an
        // error dialog instead of a wizard that cannot finish.
        List<?> backends = ImportRAMLUtils.getBackends(manager);
 	    if (backends == null || backends.isEmpty() ) {
 	    	MessageDialog.openError( 
 	    			window.getShell(), Messages.ImportRAMLDefinitionHandler_error_Title, Messages.ImportRAML_error_noBackendAssociated);
 	    	 return null;
 	    }
 	    
 	    // Reached only with a non-empty backend list.
 	    ImportRAMLUtils.setFirstBackend(manager);
 	    
        final ImportRAMLDefinitionWizard wizard = new ImportRAMLDefinitionWizard( manager );
        
        WizardDialog dialog = new WizardDialog( window.getShell(), wizard );
        // create builds the dialog's shell and pages before open shows it.
        dialog.create();
        dialog.open();
        return null;
    }
}
