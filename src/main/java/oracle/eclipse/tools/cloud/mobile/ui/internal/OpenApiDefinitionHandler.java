/*
 * Fetches the text of an API's definition inside a cancelable progress dialog, then opens that
 * text in the workbench's default text editor as a read-only, in-memory document. The command
 * entry point looks at the first selected element. An Api is used directly, an ApiRef is resolved
 * first, and any other element is ignored. The worker thread hands the fetched text back through a
 * MutableReference. The anonymous storage keeps reading that reference, so it turns the same
 * string into editor contents whenever they are asked for.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiRef;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sapphire.platform.ProgressMonitorBridge;
import org.eclipse.sapphire.util.MutableReference;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler that fetches the definition of the selected API and opens it in a read-only text editor.
 *
 */

public final class OpenApiDefinitionHandler extends AbstractHandler 
{
    public Object execute( final ExecutionEvent event ) throws ExecutionException 
    {
        // Only the first element of a multi-element selection is used, and the cast requires the
        // current selection to be structured.
        final Object element = ( (IStructuredSelection) HandlerUtil.getCurrentSelection( event ) ).getFirstElement();
        
        // Elements that are neither Api nor ApiRef fall through both branches, so the command does
        // nothing and returns null.
        if( element instanceof Api ) 
        {
            execute( (Api) element );
        }
        else if( element instanceof ApiRef )
        {
            execute( (ApiRef) element );
        }
        
        return null;
    }
    
    /**
     * Precondition: api must be non-null, otherwise IllegalArgumentException is thrown before any
     * UI is shown.
     */
    public static void execute( final Api api ) throws ExecutionException
    {
        if( api == null )
        {
            throw new IllegalArgumentException();
        }
        
        final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // The runnable runs on a forked thread and cannot assign a local of this method, so the
        // content is passed out through this holder and read after the dialog returns.
        final MutableReference<String> text = new MutableReference<String>();
        
        try
        {
            final IRunnableWithProgress op = new IRunnableWithProgress() 
            {
                public void run( final IProgressMonitor monitor ) 
                {
                    // The dialog's monitor is bridged to Sapphire's progress type for the fetch,
                    // and the content is read only after fetch returns.
                    api.definition().fetch( false, ProgressMonitorBridge.create( monitor ) );
                    text.set( api.definition().content() );
                }
            };
            
            // Arguments (true, true) fork the work off the UI thread and allow cancel. Cancel
            // surfaces as InterruptedException and returns silently. A failure thrown inside run
            // arrives as InvocationTargetException and is rethrown as ExecutionException.
            new ProgressMonitorDialog( window.getShell() ).run( true, true, op );
        }
        catch( InvocationTargetException e ) 
        {
            throw new ExecutionException( "Error", e ); //$NON-NLS-1$
        }
        catch( InterruptedException e ) 
        {
            return;
        }
        
        // A fetch that left no content shows an error dialog instead of opening an empty editor.
        if( text.get() == null )
        {
            MessageDialog.openError( Display.getDefault().getActiveShell(), "Error", "Error fecthing API definition." );
            return;
        }
        
        // getContents builds a new UTF-8 byte stream on every call, so the editor can read the
        // contents as often as it needs. The name comes from the definition's label.
        IStorage storage = new IStorage() 
        {
            public InputStream getContents() 
            {
                return new ByteArrayInputStream( text.get().getBytes( StandardCharsets.UTF_8 ) );
            }

            public String getName() 
            {
                return api.definition().label();
            }

            public IPath getFullPath() 
            {
                // A null path marks this storage as not backed by a workspace resource.
                return null;
            }

            public boolean isReadOnly() 
            {
                return true;
            }

            public Object getAdapter( final Class adapter ) 
            {
                return null;
            }
        };
        
        // The editor input reports no persistable element, so the editor has no state to save for
        // restoring it later. Its name and tooltip are both the storage name.
        IStorageEditorInput input = new IStorageEditorInput()
        {
            public IStorage getStorage() 
            {
                return storage;
            }
            
            public String getName() 
            {
                return storage.getName();
            }

            public String getToolTipText() 
            {
                return storage.getName();
            }
            
            public ImageDescriptor getImageDescriptor() 
            {
                return null;            
            }
            
            public boolean exists() 
            {
                return true;
            }
            
            public IPersistableElement getPersistable() 
            {
                return null;            
            }
            
            public Object getAdapter( Class adapter ) 
            {
                return null;
            }
        };
        
        try
        {
            // Opens with the platform's default text editor id; a PartInitException is rewrapped
            // so callers see only ExecutionException.
            window.getActivePage().openEditor( input, "org.eclipse.ui.DefaultTextEditor" );
        }
        catch( PartInitException e )
        {
            throw new ExecutionException( e.getMessage(), e );
        }
    }

    /**
     * Precondition: apiRef must be non-null. If the reference resolves to null, the method returns
     * without any message or editor.
     */
    public static void execute( final ApiRef apiRef ) throws ExecutionException
    {
        if( apiRef == null )
        {
            throw new IllegalArgumentException();
        }
        
        final Api api = apiRef.resolve();
        
        if( api != null )
        {
            execute( api );
        }
    }
}
