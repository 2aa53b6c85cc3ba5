/*
 * Importer that describes itself with a "RAML" type descriptor and opens RAMLSelectionWizard for
 * the given context and import types. It differs from RAMLRESTImporter only in the label and
 * description text of its descriptor. The wizard reads the import types to decide which pages it
 * adds and which page allows finishing.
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

public class RAMLDataTypeImporter extends UIRESTImporterImpl
{
    /**
     * Package-private constant whose text, "RAML", is the same as the type descriptor in
     * RAMLRESTImporter. The two are separate instances.
     */
    static final BaseDescriptor TYPE_DESCRIPTOR = new StringDescriptor( "RAML" ); //$NON-NLS-1$
    private static final BaseDescriptor DESCRIPTOR = new BasicDescriptor
                                         (
                                          "Mobile Backend's Data type", "Import data type from a Mobile Backend's Api", RESTBundleIcon.TYPES 
                                         );

    /**
     * Returns the shared static descriptor instance, not a new object per call.
     */
    public IDescriptor getTypeDescriptor()
    {
        return TYPE_DESCRIPTOR;
    }


    public IDescriptor getDescriptor()
    {
        return DESCRIPTOR;
    }


    /**
     * The context and import types pass to the wizard unchanged, and the wizard keeps both for
     * performFinish.
     */
    @Override
    protected IWizard createRestImportWizard( final IRESTServiceContext context, final Set<String> importTypes ) throws Exception
    {
       return new RAMLSelectionWizard( context, importTypes );
    }

}
