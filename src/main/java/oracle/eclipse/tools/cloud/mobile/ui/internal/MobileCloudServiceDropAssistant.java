/*
 * Lets the user drop APIs onto a backend or onto its API reference collection to add references.
 * validateDrop checks the local selection and records the accepted APIs in a field. handleDrop
 * then reads that list, so it depends on validateDrop having run for the same drop. A dropped API
 * whose name is already referenced is either skipped, when it is the very same API, or added only
 * if the user agrees to switch versions. The additions run in a cancelable progress dialog, and
 * the new references are then selected in the view.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.adf.dtrt.ui.util.DTRTUIUtil;
import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection;
import oracle.eclipse.tools.cloud.mobile.Backend;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.util.ListFactory;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;

public final class MobileCloudServiceDropAssistant extends CommonDropAdapterAssistant
{
    /**
     * Localizable texts; LocalizableText.init in the static block fills them in.
     */
    @Text( "Adding API references..." )
    private static LocalizableText addingApiReferences;

    @Text( "Replace Version" )
    private static LocalizableText replaceVersionDialogTitle;

    /**
     * The format call fills {0} with the API title, {1} with the version currently referenced and
     * {2} with the dropped version.
     */
    @Text( "Do you want to use version {2} of {0} instead of version {1} that is currently used?" )
    private static LocalizableText replaceVersionDialogMessage;

    static
    {
        LocalizableText.init( MobileCloudServiceDropAssistant.class );
    }

    /**
     * APIs accepted by the most recent validateDrop call, consumed by handleDrop.
     */
    private final List<Object> dropped = new ArrayList<Object>();

    @Override
    public IStatus validateDrop( final Object target,
                                 final int operation,
                                 final TransferData transferType )
    {
        // Cleared first so that a refused drop cannot leave items from an earlier drag.
        this.dropped.clear();

        if( LocalSelectionTransfer.getTransfer().isSupportedType( transferType ) )
        {
            final ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();

            if( selection instanceof StructuredSelection )
            {
                final StructuredSelection sel = (StructuredSelection) selection;
                final ApiRefCollection refs;

                // Only a backend, which stands for its reference collection, or a reference
                // collection itself can receive a drop.
                if( target instanceof Backend )
                {
                    refs = ( (Backend) target ).apis();
                }
                else if( target instanceof ApiRefCollection )
                {
                    refs = (ApiRefCollection) target;
                }
                else
                {
                    refs = null;
                }

                if( refs != null )
                {
                    final Set<String> droppedNames = new HashSet<String>();

                    // A single bad item refuses the whole drop: an item that is not an API, an API
                    // from another environment, or two APIs sharing a name. For example, two
                    // versions of an API with the same name are refused together.
                    for ( Iterator <?> itr = sel.iterator(); itr.hasNext(); )
                    {
                        final Object item = itr.next();

                        if( ! ( item instanceof Api ) )
                        {
                            return Status.CANCEL_STATUS;
                        }

                        final Api api = (Api) item;

                        // Environments are compared by identity, not by equals.
                        if( api.environment() != refs.environment() )
                        {
                            return Status.CANCEL_STATUS;
                        }

                        if( ! droppedNames.add( api.name() ) )
                        {
                            return Status.CANCEL_STATUS;
                        }

                        this.dropped.add( api );
                    }

                    return Status.OK_STATUS;
                }
            }
        }

        return Status.CANCEL_STATUS;
    }

    @Override
    public IStatus handleDrop( final CommonDropAdapter dropAdapter,
                               final DropTargetEvent dropTargetEvent,
                               final Object target )
    {
        final ApiRefCollection refs;

        if( target instanceof Backend )
        {
            refs = ( (Backend) target ).apis();
        }
        else if( target instanceof ApiRefCollection )
        {
            refs = (ApiRefCollection) target;
        }
        else
        {
            // validateDrop accepts only these two target kinds, so any other target here breaks
            // that precondition.
            throw new IllegalStateException();
        }

        final List<Api> droppedItems = new ArrayList<Api>();
        final Shell shell = getShell();

        for( Object item : this.dropped )
        {
            final Api api = (Api) item;
            // Finds an existing reference whose resolved API has the same name as the dropped one.
            final ApiRef matchedApiRef = match( refs, api );

            boolean skip = false;

            if( matchedApiRef != null )
            {
                final Api matchedApi = matchedApiRef.resolve();

                // An identical API is already referenced, so nothing is added. Otherwise, for
                // instance when version 1 is referenced and version 2 is dropped, the user is
                // asked, and answering No skips the API.
                if( matchedApi == api )
                {
                    skip = true;
                }
                else
                {
                    final String message = replaceVersionDialogMessage.format( api.title(), matchedApi.version(), api.version() );
                    skip = ! MessageDialog.openQuestion( shell, replaceVersionDialogTitle.text(), message );
                }
            }

            if( ! skip )
            {
                droppedItems.add( api );
            }
        }

        // Kept in a final variable so the runnable can use it as the task's total work.
        final int droppedItemsSize = droppedItems.size();

        if( droppedItemsSize > 0 )
        {
            try
            {
                final IRunnableWithProgress runnable = new IRunnableWithProgress()
                {
                    public void run( final IProgressMonitor monitor )

                        throws InvocationTargetException

                    {
                        monitor.beginTask( addingApiReferences.text(), droppedItemsSize );

                        try
                        {
                            final ListFactory<ApiRef> added = ListFactory.start();

                            for ( Api api : droppedItems )
                            {
                                // Each reference added reports one unit, so the bar ends at
                                // droppedItemsSize.
                                added.add( refs.add( api.id() ) );

                                monitor.worked( 1 );
                            }

                            // The view is refreshed only after every reference is added, and the
                            // new references are selected together.
                            ProgressMonitorHandler.refreshViewAndSelect( shell, added.result() );
                        }
                        finally
                        {
                            monitor.done();
                        }
                    }
                };

                // The first argument forks the work off the UI thread; the second makes the dialog
                // cancelable.
                new ProgressMonitorDialog( shell ).run( true, true, runnable );
            }
            catch( final InvocationTargetException e )
            {
                // Errors thrown in the runnable arrive wrapped. The cause is shown to the user and
                // the drop is reported as cancelled.
                DTRTUIUtil.handleError( shell, e.getCause() );
                return Status.CANCEL_STATUS;
            }
            catch( final InterruptedException e )
            {
                // Do nothing.
            }
        }

        // OK is returned even when every item was skipped or the run was interrupted.
        return Status.OK_STATUS;
    }

    /**
     * Returns the first reference whose resolved API has the given name, or null. References that
     * do not resolve are ignored.
     */
    private static final ApiRef match( final ApiRefCollection refs,
                                       final Api api )
    {
        final String name = api.name();

        for( ApiRef ref : refs.content() )
        {
            final Api referenced = ref.resolve();

            if( referenced != null && referenced.name().equals( name ) )
            {
                return ref;
            }
        }

        return null;
    }

}
