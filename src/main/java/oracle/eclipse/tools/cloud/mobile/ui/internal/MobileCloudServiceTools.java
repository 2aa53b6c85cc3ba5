package oracle.eclipse.tools.cloud.mobile.ui.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Logging and status helpers. Every entry is tagged with PLUGIN_ID.
 */
public final class MobileCloudServiceTools
{
    public static final String PLUGIN_ID = "oracle.eclipse.tools.cloud.mobile.ui"; //$NON-NLS-1$

    /**
     * Get the plug-in bundle.
     *
     * @return bundle or null if not found.
     */
    public static final Bundle bundle()
    {
        return Platform.getBundle( PLUGIN_ID );
    }

    /**
     * Log the specified message for the plugin.
     *
     * @param severity
     * @param message
     */
    public static void log( final int severity,
                            final String message )
    {
        log( severity, message, null );
    }

    /**
     * Log the specified message and exception for the plugin.
     *
     * @param severity
     * @param message
     * @param e may be null, otherwise exception header in log
     */
    public static void log( final int severity,
                            final String message,
                            final Exception e )
    {
        // Every entry uses status code IStatus.OK. A null exception logs the message alone.
        Platform.getLog( bundle() ).log( new Status( severity, PLUGIN_ID, IStatus.OK, message, e ) );
    }

    /**
     * Log the specified exception for the plugin with standard error message.
     *
     * @param e
     */
    public static void log( final Exception e )
    {
        // Uses a fixed generic message, so the exception itself carries the detail.
        log( IStatus.ERROR, "Encountered an unexpected exception.", e ); //$NON-NLS-1$
    }

    /**
     * Log informational message.
     *
     * @param msg
     */
    public static void logInfo( final String msg )
    {
        log( IStatus.INFO, msg, null );
    }

    /**
     * Log error message.
     *
     * @param msg
     * @param e the cause of the error message
     */
    public static void logError( final String msg,
                                 final Exception e )
    {
        log( IStatus.ERROR, msg, e );
    }

    /**
     * Log warning message.
     *
     * @param msg the warning message
     * @param e the cause of the warning, exception log will be included in log if != null
     */
    public static void logWarning( final String msg,
                                   final Exception e )
    {
        log( IStatus.WARNING, msg, e );
    }

    /**
     * Create an error status containing an exception and an optional msg.
     *
     * @param msg
     * @param e
     */
    public static IStatus createErrorStatus( final String msg,
                                             final Exception e )
    {
        // A null message becomes "", so the status message is never null. The code is IStatus.OK
        // (0) even though the severity is ERROR.
        return new Status( IStatus.ERROR, PLUGIN_ID, IStatus.OK, msg == null ? "" : msg, e ); //$NON-NLS-1$
    }

    /**
     * Create a warning status containing an exception and an optional msg.
     *
     * @param msg
     * @param e
     */
    public static IStatus createWarningStatus( final String msg,
                                               final Exception e )
    {
        return new Status( IStatus.WARNING, PLUGIN_ID, IStatus.OK, msg == null ? "" : msg, e ); //$NON-NLS-1$
    }

    /**
     * Create an information status containing an optional msg.
     *
     * @param msg
     */
    public static IStatus createInfoStatus( final String msg )
    {
        return new Status( IStatus.INFO, PLUGIN_ID, IStatus.OK, msg == null ? "" : msg, null ); //$NON-NLS-1$
    }

}
