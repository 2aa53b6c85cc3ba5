/*
 * Stand-in for the host cloud tooling's RemoteData: content held by the mobile cloud service and read
 * on request. Here the service is the data folder that the user names (see MobileCloudService).
 */
package oracle.eclipse.tools.cloud.mobile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.ListenerContext;

public abstract class RemoteData<T>
{
    /** Told to the listeners when a background fetch has finished. */
    public static final class ContentEvent extends Event
    {
        private final RemoteData<?> data;

        ContentEvent( final RemoteData<?> data )
        {
            this.data = data;
        }

        public RemoteData<?> data()
        {
            return this.data;
        }
    }

    private final ListenerContext listeners = new ListenerContext();
    private volatile T content;
    private volatile boolean available;
    private volatile boolean fetchFailed;

    /** Reads the content from the service; an exception fails the fetch. */
    protected abstract T read() throws Exception;

    /** The content of the last fetch; reads it at once, telling no listener, when there was none. */
    public final T content()
    {
        if( ! this.available )
        {
            load();
        }

        return this.content;
    }

    /** True once a fetch has finished, failed or not. */
    public final boolean available()
    {
        return this.available;
    }

    public final boolean fetchFailed()
    {
        return this.fetchFailed;
    }

    public final void fetch()
    {
        fetch( false, null );
    }

    public final void fetch( final boolean background )
    {
        fetch( background, null );
    }

    /** In the background, or at once; a ContentEvent follows. */
    public final void fetch( final boolean background, final IProgressMonitor monitor )
    {
        if( background )
        {
            final Thread thread = new Thread( () -> fetch( false, null ) );
            thread.setDaemon( true );
            thread.start();
        }
        else
        {
            answer( monitor );
            load();
            this.listeners.broadcast( new ContentEvent( this ) );
        }
    }

    /** The stand-in service answers after mobile.cloud.delay milliseconds (default 0); a cancel ends the wait. */
    private static void answer( final IProgressMonitor monitor )
    {
        for( long end = System.currentTimeMillis() + Long.getLong( "mobile.cloud.delay", 0 ); System.currentTimeMillis() < end; )
        {
            if( monitor != null && monitor.isCanceled() )
            {
                throw new OperationCanceledException();
            }

            try
            {
                Thread.sleep( 20 );
            }
            catch( InterruptedException e )
            {
                throw new OperationCanceledException();
            }
        }
    }

    private synchronized void load()
    {
        try
        {
            this.content = read();
            this.fetchFailed = false;
        }
        catch( Exception e )
        {
            this.content = null;
            this.fetchFailed = true;
        }

        this.available = true;
    }

    public final boolean attach( final Listener listener )
    {
        return this.listeners.attach( listener );
    }

    public final boolean detach( final Listener listener )
    {
        return this.listeners.detach( listener );
    }
}
