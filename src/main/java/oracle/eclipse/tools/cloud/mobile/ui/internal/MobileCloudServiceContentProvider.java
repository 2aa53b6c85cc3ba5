/*
 * Supplies the tree structure for a navigator view of mobile cloud services. A service expands to
 * its environments, an environment to three child collections, a backend to its API references,
 * and any remote list to its loaded content. Remote data is loaded lazily: the first request
 * attaches one shared listener, starts a fetch and shows a placeholder node. When the data
 * changes, the listener refreshes the affected node on the UI thread. The viewer is captured by
 * the first inputChanged call, and dispose detaches the listener from every collection that was
 * registered.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiCollection;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection;
import oracle.eclipse.tools.cloud.mobile.Asset;
import oracle.eclipse.tools.cloud.mobile.AssetCollection;
import oracle.eclipse.tools.cloud.mobile.Backend;
import oracle.eclipse.tools.cloud.mobile.BackendCollection;
import oracle.eclipse.tools.cloud.mobile.Environment;
import oracle.eclipse.tools.cloud.mobile.EnvironmentCollection;
import oracle.eclipse.tools.cloud.mobile.MobileCloudService;
import oracle.eclipse.tools.cloud.mobile.RemoteData;
import oracle.eclipse.tools.cloud.mobile.RemoteList;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.swt.widgets.Display;

public final class MobileCloudServiceContentProvider implements ITreeContentProvider
{
    /**
     * One listener shared by every remote collection this provider watches; it reacts only to
     * content events and passes the changed data to handleRemoteDataChanged.
     */
    private final Listener remoteDataListener = new FilteredListener<RemoteData.ContentEvent>()
    {
        @Override
        protected void handleTypedEvent( final RemoteData.ContentEvent event )
        {
            handleRemoteDataChanged( event.data() );
        }
    };

    /**
     * Remote data the listener has been attached to. It is checked before attaching, so no
     * collection gets the listener twice, and dispose walks it to detach.
     */
    private final Set<RemoteData<?>> remoteDataSet = new HashSet<RemoteData<?>>();
    /**
     * Stays null until the first inputChanged call. Change events handled before then have no
     * viewer to refresh.
     */
    private TreeViewer viewer;

    @Override
    public void inputChanged( final Viewer viewer,
                              final Object oldInput,
                              final Object newInput )
    {
        // Only the first call stores the viewer and adds the double-click listener, so later input
        // changes do not stack extra listeners.
        if( this.viewer == null )
        {
            this.viewer = (TreeViewer) viewer;

            this.viewer.addDoubleClickListener
            (
                new IDoubleClickListener()
                {
                    public void doubleClick( final DoubleClickEvent event )
                    {
                        final TreeSelection sel = (TreeSelection) event.getSelection();

                        // Double-clicks on a multi-selection do nothing. A single Api or ApiRef
                        // opens its definition, and other element types are ignored.
                        if( sel.size() == 1 )
                        {
                            final Object element = sel.getFirstElement();

                            try
                            {
                                if( element instanceof Api )
                                {
                                    OpenApiDefinitionHandler.execute( (Api) element );
                                }
                                else if( element instanceof ApiRef )
                                {
                                    OpenApiDefinitionHandler.execute( (ApiRef) element );
                                }
                            }
                            catch( final ExecutionException e )
                            {
                                // A failure to open the definition is logged, not shown to the
                                // user.
                                MobileCloudServiceTools.log( e );
                            }
                        }
                    }
                }
            );
        }
    }

    @Override
    public Object[] getElements( final Object element )
    {
        return new Object [] {};
    }

    @Override
    public Object[] getChildren( final Object element )
    {
        if( element instanceof MobileCloudService )
        {
            EnvironmentCollection collection = ( (MobileCloudService) element ).environments();

            // The first expansion registers the collection and attaches the listener; later
            // expansions find it in the set and skip this step.
            if( ! this.remoteDataSet.contains( collection ) )
            {
                this.remoteDataSet.add( collection );
                collection.attach( this.remoteDataListener );
            }

            // While the data is unavailable, a fetch is started and a placeholder is shown. When
            // the fetch delivers, the content event refreshes the service node, and this method
            // runs again and returns the real environments.
            if( collection.available() )
            {
                return collection.content().toArray();
            }
            else
            {
                collection.fetch( true );

                return new Object[] { FetchingRemoteDataNode.INSTANCE };
            }
        }
        else if( element instanceof Environment )
        {
            final Environment environment = (Environment) element;

            // Returns the environment's three collections in a fixed order: backends, APIs,
            // connectors. Their own contents are resolved only when each one is expanded.
            return new Object [] { environment.backends(), environment.apis(), environment.connectors() };
        }
        else if( element instanceof Backend )
        {
            final Backend backend = (Backend) element;

            // A backend has a single child node, its API reference collection.
            return new Object [] { backend.apis() };
        }
        else if( element instanceof RemoteList<?> )
        {
            RemoteList<?> list = (RemoteList<?>) element;

            // Uses the same lazy pattern as environments: attach once, then either return the
            // loaded content or start a fetch and return the placeholder.
            if( ! this.remoteDataSet.contains( list ) )
            {
                this.remoteDataSet.add( list );
                list.attach( this.remoteDataListener );
            }

            if( list.available() )
            {
                return list.content().toArray();
            }
            else
            {
                list.fetch( true );

                return new Object[] { FetchingRemoteDataNode.INSTANCE };
            }
        }
        else
        {
            // Any other element is a leaf.
            return new Object[ 0 ];
        }
    }

    @Override
    public Object getParent( final Object element )
    {
        // Walks one level up: service to connection, environment to service, collection to
        // environment, asset to collection, reference collection to backend, and reference to
        // collection. Other types get null.
        if( element instanceof MobileCloudService )
        {
            return ( (MobileCloudService) element ).getConnection();
        }
        else if( element instanceof Environment )
        {
            return ( (Environment) element ).service();
        }
        else if( element instanceof AssetCollection<?> )
        {
            return ( (AssetCollection<?>) element ).environment();
        }
        else if( element instanceof Asset<?> )
        {
            return ( (Asset<?>) element ).collection();
        }
        else if( element instanceof ApiRefCollection )
        {
            return ( (ApiRefCollection) element ).backend();
        }
        else if( element instanceof ApiRef )
        {
            return ( (ApiRef) element ).collection();
        }

        return null;
    }

    @Override
    public boolean hasChildren( final Object element )
    {
        // Answers by type alone, without fetching, so a remote node shows an expand arrow even if
        // its content turns out to be empty.
        return
        (
            element instanceof MobileCloudService ||
            element instanceof Environment ||
            element instanceof RemoteList ||
            element instanceof Backend
        );
    }

    /**
     * Maps the changed data to the node to refresh. An environment collection has no node of its
     * own, so its service is refreshed; any other remote list is itself a node. Other data throws,
     * since getChildren attaches the listener only to these two kinds.
     */
    private void handleRemoteDataChanged( final RemoteData<?> rd )
    {
        final Object refreshTarget;

        if( rd instanceof EnvironmentCollection )
        {
            refreshTarget = ( (EnvironmentCollection) rd ).service();
        }
        else if( rd instanceof RemoteList<?> )
        {
            refreshTarget = rd;
        }
        else
        {
            throw new IllegalStateException();
        }

        updateViewer
        (
            this.viewer,
            new Runnable()
            {
                @Override
                public void run()
                {
                    MobileCloudServiceContentProvider.this.viewer.refresh( refreshTarget );

                    // After an API collection reloads, the labels of API references in the same
                    // environment's loaded backends are redrawn, because the label provider
                    // resolves each reference to an API. The available() checks visit only data
                    // that is already loaded.
                    if( refreshTarget instanceof ApiCollection )
                    {
                        final Environment environment = ( (ApiCollection) refreshTarget ).environment();
                        final BackendCollection backends = environment.backends();

                        if( backends.available() )
                        {
                            for( Backend backend : backends.content() )
                            {
                                final ApiRefCollection apiRefs = backend.apis();

                                if( apiRefs.available() )
                                {
                                    for( ApiRef ref : apiRefs.content() )
                                    {
                                        // Passing null properties relabels the element without
                                        // re-reading its children.
                                        MobileCloudServiceContentProvider.this.viewer.update( ref, null );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        );
    }

    /**
     * Runs op at once when called on the display thread. Otherwise it queues op with asyncExec, so
     * every viewer call happens on the UI thread and this method can return before op has run.
     */
    private static void updateViewer( final TreeViewer viewer,
                                      final Runnable op )
    {
        final Display display = viewer.getControl().getDisplay();

        if( Thread.currentThread() == display.getThread() )
        {
            op.run();
        }
        else
        {
            display.asyncExec( op );
        }
    }

    @Override
    public void dispose()
    {
        // Detaches the listener from each collection attached in getChildren.
        for( RemoteData<?> rd : this.remoteDataSet )
        {
            rd.detach( this.remoteDataListener );
        }
    }

}
