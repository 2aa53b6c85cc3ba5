/*
 * Stand-in for the host connection tooling's ConnectionCreatorResult: the name of a created or
 * reused connection, and what saving it takes.
 */
package oracle.eclipse.tools.adf.dtrt.util;

import oracle.eclipse.tools.adf.dtrt.context.typed.IConnectionContext;

public class ConnectionCreatorResult implements IConnectionContext.IConnectionCreatorResult
{
    private final boolean newConnection;
    private final String connectionName;
    private final Runnable save;

    /** save stores the connection; null when there is nothing left to save (reused, or saved by the wizard). */
    public ConnectionCreatorResult( final boolean newConnection, final String connectionName, final Runnable save )
    {
        this.newConnection = newConnection;
        this.connectionName = connectionName;
        this.save = save;
    }

    public String getConnectionName()
    {
        return this.connectionName;
    }

    public boolean isNewConnection()
    {
        return this.newConnection;
    }

    public void performSave()
    {
        if( this.save != null )
        {
            this.save.run();
        }
    }
}
