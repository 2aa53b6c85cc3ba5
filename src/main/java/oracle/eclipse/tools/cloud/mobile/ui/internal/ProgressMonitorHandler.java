/*
 * Base class for command handlers whose work runs in a forked, cancelable ProgressMonitorDialog.
 * The public entry point asks the subclass to confirm, then calls the subclass's monitored execute
 * on a worker thread. An ExecutionException thrown there is wrapped so it can leave the runnable,
 * then unwrapped into a new ExecutionException on the caller's side. Cancelling is silently
 * ignored. The static helpers refresh the profile view's tree for the collections of changed
 * members and select those members. They post that work to the UI thread, so they can be called
 * from the worker thread.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.mobile.CollectionMember;
import oracle.eclipse.tools.cloud.mobile.RemoteList;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.util.ListFactory;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Base for handlers that execute some operation that requires updating UI with progress information and,
 * potentially, waiting for the operation to complete.
 */

public abstract class ProgressMonitorHandler extends AbstractHandler
{

    /**
     * Command entry point: runs with null parameters and always returns null.
     */
    public Object execute( final ExecutionEvent event ) throws ExecutionException
    {
        execute( event, null );
        return null;
    }

    /**
     * Subclasses that need input call this overload with their own parameters object. It is handed
     * unchanged to confirm and to the abstract execute.
     */
    protected void execute( final ExecutionEvent event, final Object parameters ) throws ExecutionException
    {
        if( confirm( event, parameters ) )
        {
            final Shell shell = HandlerUtil.getActiveShell( event );

            try
            {
                final IRunnableWithProgress runnable = new IRunnableWithProgress()
                {
                    public void run( final IProgressMonitor monitor ) throws InvocationTargetException
                    {
                        try
                        {
                            execute( event, parameters, monitor );
                        }
                        catch( ExecutionException e )
                        {
                            // IRunnableWithProgress.run may only throw InvocationTargetException
                            // or InterruptedException, so ExecutionException is wrapped here and
                            // rewrapped below.
                            throw new InvocationTargetException( e );
                        }
                    }
                };

                // The work runs forked, off the UI thread, so subclass code must not touch widgets
                // directly. An InterruptedException from a user cancel is caught and swallowed
                // below.
                new ProgressMonitorDialog( shell ).run( true, true, runnable );
            }
            catch( InvocationTargetException e )
            {
                throw new ExecutionException( "Error", e ); //$NON-NLS-1$
            }
            catch( InterruptedException e )
            {}
        }
    }

    /**
     * Default allows every run. Override it to prompt the user; returning false skips the dialog
     * and the operation entirely.
     */
    protected boolean confirm( final ExecutionEvent event, final Object parameters )
    {
        return true;
    }

    /**
     * Runs on the dialog's worker thread with its monitor. Throwing ExecutionException here
     * surfaces to the command caller as an ExecutionException with "Error" as its message.
     */
    protected abstract void execute( final ExecutionEvent event, final Object parameters,
        final IProgressMonitor monitor ) throws ExecutionException;

    public static void refreshViewAndSelect( final Shell shell, final CollectionMember member )
    {
        // Wraps the single member in a one-element list and uses the list overload.
        refreshViewAndSelect( shell, ListFactory.singleton( member ) );
    }

    public static void refreshViewAndSelect( final Shell shell, final List< ? extends CollectionMember > members )
    {
        // The set collapses duplicates, so each collection is refreshed once. For example, three
        // members spread over two collections cause two refreshes.
        final Set< RemoteList< ? > > collections = new HashSet<RemoteList<?>>();

        for( CollectionMember member : members )
        {
            collections.add( member.collection() );
        }

        // asyncExec queues the runnable on the shell's display thread and returns at once, so
        // callers on a worker thread do not block.
        shell.getDisplay().asyncExec
        (
            new Runnable()
            {
                public void run()
                {
                    // The view is looked up when the runnable runs, from the active perspective,
                    // not when this method is called.
                    final CommonViewer viewer = CloudProfileView.getFromActivePerspective().getCommonViewer();

                    for( RemoteList< ? > collection : collections )
                    {
                        viewer.refresh( collection );
                    }

                    // Selection is set after the refreshes so the tree already contains the
                    // members, and showSelection scrolls them into view.
                    viewer.setSelection( new StructuredSelection( members ) );
                    viewer.getTree().showSelection();
                }
            }
        );
    }
}
