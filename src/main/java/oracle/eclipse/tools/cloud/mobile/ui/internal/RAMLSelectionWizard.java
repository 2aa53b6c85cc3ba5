/*
 * Wizard that gathers an API choice and backend settings into a shared RESTImportWizardManager,
 * then on finish runs a RAML-to-REST import. Its pages are API selection and backend information,
 * plus an API preview page only when importTypes contains "restAPI". canFinish allows finishing
 * only on the last of those pages. performFinish may open a connection wizard, builds an options
 * map and a model generator, and registers the import command with the context. It then runs the
 * import on the UI thread, saves a newly created connection after success, and opens the
 * connection view.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.eclipse.tools.adf.dtrt.context.typed.IConnectionContext;
import oracle.eclipse.tools.adf.dtrt.ui.util.DTRTUIUtil;
import oracle.eclipse.tools.ide.rest.context.IImportRESTDataCommand;
import oracle.eclipse.tools.ide.rest.context.IRESTServiceContext;
import oracle.eclipse.tools.ide.ui.rest.raml.RAMLResourceSelectionPage;
import oracle.eclipse.tools.ide.ui.rest.restimporter.RESTImportWizardManager;
import oracle.eclipse.tools.rest.gen.RESTServiceModelGenerator;
import oracle.eclipse.tools.rest.raml.gen.RESTModelGeneratorFactory;
import oracle.eclipse.tools.rest.runtime.util.ConnectionURIUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;

class RAMLSelectionWizard extends Wizard
{

    private ApiSelectionPage    apiSelectionPage;

    private final IRESTServiceContext context;

    /**
     * Shared state between the pages and ImportRAMLUtils. Pages write to it and performFinish
     * reads the input string and options from it.
     */
    private RESTImportWizardManager manager;

    /**
     * Must be non-null, because addPages, performFinish and canFinish all call contains on it.
     */
    private Set<String> importTypes;

    /**
     * Stays null unless the "restAPI" branch of addPages runs, and performFinish checks for that
     * before reading excluded paths.
     */
    private RAMLResourceSelectionPage ramlApiSelectionPage;

    @Override
    public void addPages()
    {
        // Every page gets the same manager. The order they are added in sets the page sequence
        // that canFinish relies on.
        apiSelectionPage = new ApiSelectionPage( "APISelectionPage", manager );
        addPage( apiSelectionPage );
        BackendInformationPage backendInformationPage = new BackendInformationPage("BackendInfoPage", manager);
        addPage(backendInformationPage);
        
        if (importTypes.contains( "restAPI" ))
        { 
            ramlApiSelectionPage = new ApiPreviewPage( "ApiPreviewPage", manager, true);
            addPage(ramlApiSelectionPage);
        }
    }

    public RAMLSelectionWizard( final IRESTServiceContext context, final Set<String> importTypes )
    {
        this.context = context;
        this.importTypes = importTypes;
        manager = new RESTImportWizardManager();

        // Turns the same-connection option on by default before any page can change it.
        manager.setProperty( ImportRAMLUtils.OPTION_USE_SAME_CONNECTION, Boolean.TRUE );
        // Lets getContainer().run in performFinish show progress in the wizard dialog.
        setNeedsProgressMonitor( true );

        setWindowTitle( Messages.RAMLSelectionWizard_wizardTitle );
    }

    public boolean performFinish()
    {
        IImportRESTDataCommand command = (IImportRESTDataCommand)context.createCommand( IImportRESTDataCommand.class );
        final Map<String, Object> options = new HashMap<String, Object>();
        // Keys put here can be overwritten by the manager-generated options merged below.
        options.put( "importTypes", importTypes );
        if (ramlApiSelectionPage != null)
        {
            options.put( "excludedPaths", ramlApiSelectionPage.getExcludedPaths() );
        }
        // A null result, or a result without a connection name, leaves the connection option out
        // of the map.
        final IConnectionContext.IConnectionCreatorResult result = ImportRAMLUtils.openConnectionWizard( getShell(), context, manager );
        
        if (result != null && result.getConnectionName() != null)
        {
            final String connectionName = ConnectionURIUtil.toConnectionURIString(result.getConnectionName());
            options.put("connectioNameInput", connectionName);
        }

        // putAll runs last, so any key the manager produces replaces the same key set earlier.
        final Map<String, ?> importOptions = ImportRAMLUtils.generateOptionsMap( manager );
        options.putAll( importOptions );


        final String stringInput = ImportRAMLUtils.getInputString( manager );
        // The generator is built from the input string the pages stored in the manager and from
        // the merged options.
        final RESTServiceModelGenerator generator = RESTModelGeneratorFactory.INSTANCE.getRAMLToRESTModelGenerator( stringInput, options );
        command.setRESTServiceModelGenerator( generator );
        // The command must be registered before context.execute runs inside the runnable.
        context.setExecuteCommand( command );

        IRunnableWithProgress runnableWithProgress = new IRunnableWithProgress()
        {

            public void run( IProgressMonitor monitor ) throws InvocationTargetException, InterruptedException
            {
                try
                {
                    // The new connection is saved only after the import finishes without an
                    // exception.
                    context.execute( monitor );

                    if ( result != null && result.isNewConnection() )
                    {
                        result.performSave();
                    }
                }
                catch ( Exception e )
                {
                    // Every exception, checked or not, is wrapped so it can leave run and reach
                    // the catch below.
                    throw new InvocationTargetException( e );
                }
            }

        };

        try
        {
            // Runs unforked and non-cancelable. Returning true closes the wizard; on failure the
            // error is shown and false keeps the wizard open.
            getContainer().run( false, false, runnableWithProgress );
            DTRTUIUtil.openView( ImportRAMLUtils.CONNECTION_VIEW_ID );
            return true;
        }
        catch ( InvocationTargetException e )
        {
            // Shows the underlying cause, not the wrapper exception.
            DTRTUIUtil.handleError( getShell(), e.getCause() );
        }
        catch ( InterruptedException e )
        {
            DTRTUIUtil.handleError( getShell(), e );
        }

        return false;
    }

    /**
     * Finishing is allowed only on the last page. For example, with importTypes {"restAPI"} the
     * backend page gives false and the preview page gives true; without "restAPI" the backend page
     * gives true.
     */
    public boolean canFinish()
    {
        if ( super.canFinish() )
        {
            if (importTypes.contains( "restAPI" ))
            {
                return getContainer().getCurrentPage() instanceof ApiPreviewPage;
            }
            else
            {
                return getContainer().getCurrentPage() instanceof BackendInformationPage;
            }
        }
        return false;
    }

}
