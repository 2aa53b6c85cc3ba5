/*
 * Stand-in for the host REST tooling's import command on a REST service file: lists the importers
 * registered on the extension point oracle.eclipse.tools.cloud.stubs.restImporters
 * (<importer class="UIRESTImporterImpl subclass" importTypes="comma-separated types"/>) and runs
 * the chosen one on the selected file with that entry's import types.
 */
package oracle.eclipse.tools.ide.ui.rest.restimporter;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import oracle.eclipse.tools.adf.dtrt.ui.util.DTRTUIUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class RESTImportHandler extends AbstractHandler
{
    public static final String EXTENSION_POINT = "oracle.eclipse.tools.cloud.stubs.restImporters";

    public Object execute( final ExecutionEvent event ) throws ExecutionException
    {
        final Shell shell = HandlerUtil.getActiveShellChecked( event );
        final IFile file = Adapters.adapt( ( (IStructuredSelection) HandlerUtil.getCurrentSelectionChecked( event ) ).getFirstElement(), IFile.class );
        final Map<UIRESTImporterImpl, IConfigurationElement> importers = new LinkedHashMap<UIRESTImporterImpl, IConfigurationElement>();
        try
        {
            for( final IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor( EXTENSION_POINT ) )
            {
                importers.put( (UIRESTImporterImpl) element.createExecutableExtension( "class" ), element );
            }
        }
        catch( final CoreException e )
        {
            throw new ExecutionException( e.getMessage(), e );
        }
        final LocalResourceManager images = new LocalResourceManager( JFaceResources.getResources(), shell );
        final ListDialog dialog = new ListDialog( shell );
        dialog.setTitle( "Import into REST Service" );
        dialog.setWidthInChars( 90 );
        dialog.setMessage( "Choose what to import into " + file.getName() + ":" );
        dialog.setContentProvider( ArrayContentProvider.getInstance() );
        dialog.setLabelProvider( new LabelProvider()
        {
            @Override
            public String getText( final Object element )
            {
                final UIRESTImporterImpl importer = (UIRESTImporterImpl) element;
                return importer.getTypeDescriptor().getLabel() + ": " + importer.getDescriptor().getLabel() + " - "
                        + importer.getDescriptor().getDescription();
            }

            @Override
            public Image getImage( final Object element )
            {
                return images.create( ( (UIRESTImporterImpl) element ).getDescriptor().getIcon() );
            }
        } );
        dialog.setInput( importers.keySet() );
        if( dialog.open() == Window.OK && dialog.getResult().length == 1 )
        {
            final UIRESTImporterImpl importer = (UIRESTImporterImpl) dialog.getResult()[ 0 ];
            final Set<String> importTypes = new HashSet<String>();
            for( final String type : importers.get( importer ).getAttribute( "importTypes" ).split( "," ) )
            {
                importTypes.add( type.trim() );
            }
            try
            {
                importer.importInto( shell, file, importTypes );
            }
            catch( final Exception e )
            {
                DTRTUIUtil.handleError( shell, e );
            }
        }
        return null;
    }
}
