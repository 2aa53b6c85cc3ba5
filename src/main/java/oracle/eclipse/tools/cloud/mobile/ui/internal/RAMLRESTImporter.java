/*
 * Importer that describes itself with a "RAML" type descriptor and opens RAMLSelectionWizard for
 * the given context and import types. Apart from its descriptor text it is the same as
 * RAMLDataTypeImporter. Which wizard pages appear depends on whether the import types contain
 * "restAPI".
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.util.Set;

import oracle.eclipse.tools.adf.dtrt.util.BaseDescriptor;
import oracle.eclipse.tools.adf.dtrt.util.BasicDescriptor;
import oracle.eclipse.tools.adf.dtrt.util.IDescriptor;
import oracle.eclipse.tools.adf.dtrt.util.StringDescriptor;
import oracle.eclipse.tools.ide.rest.context.IRESTServiceContext;
import oracle.eclipse.tools.ide.rest.util.RESTBundleIcon;
import oracle.eclipse.tools.ide.ui.rest.restimporter.UIRESTImporterImpl;

import org.eclipse.jface.wizard.IWizard;

public class RAMLRESTImporter extends UIRESTImporterImpl
{
    /**
     * Package-private constant; it has the same text as RAMLDataTypeImporter's type descriptor but
     * is a separate instance.
     */
    static final BaseDescriptor TYPE_DESCRIPTOR = new StringDescriptor( "RAML" ); //$NON-NLS-1$
    private static final BaseDescriptor DESCRIPTOR = new BasicDescriptor
                                         (
                                                 "Mobile Backend", "Import a RAML Definition from a Mobile Backend's Api", RESTBundleIcon.TYPES //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                         );

    public IDescriptor getTypeDescriptor()
    {
        return TYPE_DESCRIPTOR;
    }


    /**
     * Returns the single static descriptor, whose label and description differ from
     * RAMLDataTypeImporter's.
     */
    public IDescriptor getDescriptor()
    {
        return DESCRIPTOR;
    }


    /**
     * Creates a new wizard on every call, giving it the context and import types unchanged.
     */
    @Override
    protected IWizard createRestImportWizard( final IRESTServiceContext context, final Set<String> importTypes ) throws Exception
    {
       return new RAMLSelectionWizard( context, importTypes );
    }

}
