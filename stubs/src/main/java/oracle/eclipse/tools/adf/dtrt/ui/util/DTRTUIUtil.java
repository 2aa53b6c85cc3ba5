/* Stand-in for the host tooling's DTRTUIUtil: layout, view, editor and error helpers. */
package oracle.eclipse.tools.adf.dtrt.ui.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public final class DTRTUIUtil
{
    private DTRTUIUtil()
    {
    }

    /** Lets the control fill and grab the space of its GridLayout cell both ways. */
    public static GridData applyGrabAllGridData( final Control control )
    {
        final GridData data = new GridData( SWT.FILL, SWT.FILL, true, true );
        control.setLayoutData( data );
        return data;
    }

    /** Lets the control fill and grab the width of its GridLayout cell. */
    public static GridData applyGrabHorizontallyGridData( final Control control )
    {
        final GridData data = new GridData( SWT.FILL, SWT.CENTER, true, false );
        control.setLayoutData( data );
        return data;
    }

    /** Shows the view in the active page; a view that fails to open throws IllegalStateException. */
    public static void openView( final String viewId )
    {
        try
        {
            activePage().showView( viewId );
        }
        catch( final PartInitException e )
        {
            throw new IllegalStateException( e );
        }
    }

    public static IEditorPart openEditor( final IFile file, final String editorId ) throws PartInitException
    {
        return IDE.openEditor( activePage(), file, editorId );
    }

    /** Shows the error in a dialog, with the exception's message and its stack in the details. */
    public static void handleError( final Shell shell, final Throwable error )
    {
        final String message = error.getMessage() != null ? error.getMessage() : error.toString();
        ErrorDialog.openError( shell, "Error", null, new Status( IStatus.ERROR, "oracle.eclipse.tools.cloud.stubs", message, error ) );
    }

    private static IWorkbenchPage activePage()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
