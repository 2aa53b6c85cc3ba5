/* Stand-in for Sapphire's org.eclipse.sapphire.platform.ProgressMonitorBridge: hands a platform progress monitor on. */
package org.eclipse.sapphire.platform;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public final class ProgressMonitorBridge
{
    private ProgressMonitorBridge()
    {
    }

    /** The given monitor, or a NullProgressMonitor for null. */
    public static IProgressMonitor create( final IProgressMonitor monitor )
    {
        return monitor == null ? new NullProgressMonitor() : monitor;
    }
}
