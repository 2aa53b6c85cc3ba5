/*
 * Stand-in for the host connection tooling's IConnectionContext: a context that creates REST
 * connections, either directly (IConnectionCreator) or through the connection wizard.
 */
package oracle.eclipse.tools.adf.dtrt.context.typed;

import java.util.Map;

import oracle.eclipse.tools.util.rest.client.security.AuthenticationInformation;

import org.eclipse.swt.widgets.Shell;

public interface IConnectionContext
{
    /** Creates a connection without a dialog. */
    interface IConnectionCreator
    {
        /** Policy name to the properties that override its defaults. */
        void setPolicies( Map<String, Map<String, String>> policies );

        /**
         * The connection is named name + suffix (suffix may be null). With reuse, an existing
         * connection of that name is returned as not new; otherwise a free name is chosen.
         */
        IConnectionCreatorResult createConnection( String name, String uri, String suffix, Boolean reuse );
    }

    interface IConnectionCreatorResult
    {
        String getConnectionName();

        boolean isNewConnection();

        /** Saves a new connection so that the connections view lists it. */
        void performSave();
    }

    /** The connection wizard: the user edits name and address; Finish saves the connection. */
    interface IConnectionWizard
    {
        void setAddress( String address );

        void setDefaultPolicies( Map<String, Map<String, String>> policies );

        int open();

        /** The name typed on Finish, null when cancelled. */
        String getConnectionName();
    }

    IConnectionCreator createConnectionCreator( AuthenticationInformation authentication );

    IConnectionWizard createConnectionWizard( Shell shell, AuthenticationInformation authentication );
}
