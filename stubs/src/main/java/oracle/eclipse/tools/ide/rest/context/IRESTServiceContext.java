/*
 * Stand-in for the host REST tooling's IRESTServiceContext: the REST service model of one
 * service file (see RESTServiceContext), the commands that change it, and connection creation.
 */
package oracle.eclipse.tools.ide.rest.context;

import oracle.eclipse.tools.adf.dtrt.context.typed.IConnectionContext;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IRESTServiceContext extends IConnectionContext
{
    /** Starts with an empty model. */
    void initialize( IProgressMonitor monitor ) throws Exception;

    /** The service file; its model is read when the file exists and is not empty. */
    void setFile( IFile file ) throws Exception;

    /** A new command of that type, or null when the context has none. */
    Object createCommand( Class<?> type );

    void setExecuteCommand( IImportRESTDataCommand command );

    /** Runs the command set last on the model. */
    void execute( IProgressMonitor monitor ) throws Exception;

    /** Writes the model into the service file, creating it when missing. */
    void save( IProgressMonitor monitor ) throws Exception;
}
