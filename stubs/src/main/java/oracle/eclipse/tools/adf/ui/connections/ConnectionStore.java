/*
 * Stand-in for the host connection tooling's connection store: the saved REST connections, kept
 * in memory for the session. The connections view listens to it.
 */
package oracle.eclipse.tools.adf.ui.connections;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.util.rest.client.security.AuthenticationInformation;

import org.eclipse.core.runtime.ListenerList;

public final class ConnectionStore
{
    public static final class Connection
    {
        public final String name;
        public final String address;
        /** Null for a connection without authentication. */
        public final AuthenticationInformation authentication;
        /** Policy name to overriding properties; may be null. */
        public final Map<String, Map<String, String>> policies;

        public Connection( final String name, final String address, final AuthenticationInformation authentication,
                           final Map<String, Map<String, String>> policies )
        {
            this.name = name;
            this.address = address;
            this.authentication = authentication;
            this.policies = policies;
        }
    }

    private static final List<Connection> CONNECTIONS = new ArrayList<Connection>();
    private static final ListenerList<Runnable> LISTENERS = new ListenerList<Runnable>();

    private ConnectionStore()
    {
    }

    public static synchronized List<Connection> connections()
    {
        return new ArrayList<Connection>( CONNECTIONS );
    }

    /** The saved connection of that name, or null. */
    public static synchronized Connection find( final String name )
    {
        for( final Connection connection : CONNECTIONS )
        {
            if( connection.name.equals( name ) )
            {
                return connection;
            }
        }
        return null;
    }

    /** The name itself when no saved connection has it, else the name with the first free number appended. */
    public static synchronized String freeName( final String name )
    {
        String free = name;
        for( int n = 1; find( free ) != null; n++ )
        {
            free = name + n;
        }
        return free;
    }

    /** Saves the connection, replacing a saved one of the same name, and tells the listeners. */
    public static void save( final Connection connection )
    {
        synchronized( ConnectionStore.class )
        {
            CONNECTIONS.remove( find( connection.name ) );
            CONNECTIONS.add( connection );
        }
        for( final Runnable listener : LISTENERS )
        {
            listener.run();
        }
    }

    public static void addListener( final Runnable listener )
    {
        LISTENERS.add( listener );
    }

    public static void removeListener( final Runnable listener )
    {
        LISTENERS.remove( listener );
    }
}
