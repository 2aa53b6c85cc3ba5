/* Stand-in for Sapphire's org.eclipse.sapphire.ExecutableElement: an operation that a dialog or wizard fills and then runs. */
package org.eclipse.sapphire;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class ExecutableElement extends Element
{
    /** Runs the operation; monitor may be null. */
    public abstract void execute( IProgressMonitor monitor );
}
