/* Stand-in for the host tooling's ProgressMonitorUtil: task, sub-task and done on a progress monitor. */
package oracle.eclipse.tools.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public final class ProgressMonitorUtil
{
    private ProgressMonitorUtil()
    {
    }

    public static void beginTask( final IProgressMonitor monitor, final int work )
    {
        monitor.beginTask( "", work );
    }

    /** A monitor for a part of the task that uses up work units of the parent. */
    @SuppressWarnings( "deprecation" )
    public static IProgressMonitor submon( final IProgressMonitor monitor, final int work )
    {
        return new SubProgressMonitor( monitor, work );
    }

    public static void done( final IProgressMonitor monitor )
    {
        monitor.done();
    }
}
