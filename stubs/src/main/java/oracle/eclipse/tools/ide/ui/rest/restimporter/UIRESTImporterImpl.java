/*
 * Stand-in for the host REST tooling's base class of REST importers. Importers are registered on
 * the extension point oracle.eclipse.tools.cloud.stubs.restImporters (see RESTImportHandler) and
 * run on a REST service file.
 */
package oracle.eclipse.tools.ide.ui.rest.restimporter;

import java.util.Set;

import oracle.eclipse.tools.adf.dtrt.util.DTRTUtil;
import oracle.eclipse.tools.adf.dtrt.util.DescribableResource;
import oracle.eclipse.tools.adf.dtrt.util.IDescriptor;
import oracle.eclipse.tools.ide.rest.context.IRESTServiceContext;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class UIRESTImporterImpl
{
    /** What the list of importers shows for this one. */
    public abstract IDescriptor getDescriptor();

    /** The kind of source this importer reads. */
    public abstract IDescriptor getTypeDescriptor();

    /** The wizard that imports into the context; its Finish changes the context's model. */
    protected abstract IWizard createRestImportWizard( IRESTServiceContext context, Set<String> importTypes ) throws Exception;

    /**
     * Opens this importer's wizard on the service file's context and, after Finish, saves the
     * context into the file. Returns false when the wizard is cancelled.
     */
    public boolean importInto( final Shell shell, final IFile file, final Set<String> importTypes ) throws Exception
    {
        final IRESTServiceContext context = (IRESTServiceContext) DTRTUtil.createContext( file, IRESTServiceContext.class );
        if( context == null )
        {
            throw new IllegalArgumentException( "The project " + DescribableResource.toString( file.getProject() )
                    + " does not support REST services." );
        }
        context.initialize( new NullProgressMonitor() );
        context.setFile( file );
        if( new WizardDialog( shell, createRestImportWizard( context, importTypes ) ).open() != Window.OK )
        {
            return false;
        }
        context.save( new NullProgressMonitor() );
        return true;
    }
}
