/*
 * Builds an editor input for an API's RAML by fetching its definition in the constructor under a
 * progress dialog. The label and content are then kept as fixed strings. Because
 * ProgressMonitorDialog is used, the constructor must run on the UI thread. Callers must treat
 * InterruptedException as "open nothing", since it also covers a fetch that returned no content.
 * The input offers no image, persistence or adapters.
 */
package oracle.eclipse.tools.cloud.mobile.ui.raml;

import java.lang.reflect.InvocationTargetException;

import oracle.eclipse.tools.cloud.mobile.Api;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.sapphire.platform.ProgressMonitorBridge;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the RAML editor holding the definition of an API, fetched when the input is created.
 */

public final class RamlEditorInput implements IEditorInput
{
    private final String name;
    private final String raml;

    /**
     * Fetches the definition under a cancelable progress dialog on the shell. A cancel arrives as
     * InterruptedException; so does a failed fetch, after an error dialog.
     */
    public RamlEditorInput( final Shell shell, final Api api ) throws InterruptedException
    {
        final IRunnableWithProgress op = new IRunnableWithProgress()
        {
            public void run( final IProgressMonitor monitor )
            {
                // ProgressMonitorBridge adapts the dialog's Eclipse monitor to the form fetch
                // takes, so the fetch reports its progress into the dialog. The result is read
                // afterwards from the definition, not from this call.
                api.definition().fetch( false, ProgressMonitorBridge.create( monitor ) );
            }
        };
        
        try
        {
            // fork=true runs the fetch off the UI thread so the dialog keeps painting, and
            // cancelable=true shows the Cancel button. run blocks until the fetch ends, and any
            // InterruptedException from it leaves the constructor as declared.
            new ProgressMonitorDialog( shell ).run( true, true, op );
        }
        catch( InvocationTargetException e )
        {
            // The cause is unwrapped so the caller sees the fetch's own failure as an unchecked
            // exception, not the reflective wrapper that the dialog adds.
            throw new RuntimeException( e.getCause() );
        }
        
        // These are read only after run has returned, so the fetch done on the other thread has
        // finished.
        this.name = api.definition().label();
        this.raml = api.definition().content();
        
        // Null content means no definition came back. The error dialog is shown before throwing so
        // the user sees why no editor opens.
        if( this.raml == null )
        {
            MessageDialog.openError( shell, "Error", "Error fecthing API definition." );
            throw new InterruptedException();
        }
    }

    public String getRaml()
    {
        return this.raml;
    }

    public String getName()
    {
        return this.name;
    }

    public String getToolTipText()
    {
        return this.name;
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

    public <T> T getAdapter( final Class<T> adapter )
    {
        return null;
    }
}
