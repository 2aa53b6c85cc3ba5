/*
 * Stand-in for the host REST tooling's new REST service wizard: its first page names the service
 * file (a workspace container and a *.xmi file name); the container chosen last is kept in the
 * wizard's dialog settings under getDialogSettingsKey(). Subclasses add pages and the Finish work.
 */
package oracle.eclipse.tools.ide.ui.rest.wizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public abstract class NewRESTServiceWizard extends Wizard
{
    /** The file page: getFile() is the service file to write (not created by the page). */
    public static class FilePage extends WizardNewFileCreationPage
    {
        FilePage( final IStructuredSelection selection )
        {
            super( "NewRESTServiceFilePage", selection );
            setTitle( "REST Service File" );
            setDescription( "Choose the folder and name of the REST service file." );
            setFileExtension( "xmi" );
        }

        public IFile getFile()
        {
            return ResourcesPlugin.getWorkspace().getRoot().getFile( getContainerFullPath().append( getFileName() ) );
        }
    }

    private String lastContainer;
    private FilePage filePage;

    protected NewRESTServiceWizard()
    {
        // The stubs bundle's dialog settings; outside OSGi (plain JUnit) they live in memory.
        final Bundle bundle = FrameworkUtil.getBundle( NewRESTServiceWizard.class );
        setDialogSettings( bundle == null ? new DialogSettings( "NewRESTServiceWizard" )
                : PlatformUI.getDialogSettingsProvider( bundle ).getDialogSettings() );
        setNeedsProgressMonitor( true );
    }

    @Override
    public void addPages()
    {
        this.filePage = new FilePage( StructuredSelection.EMPTY );
        if( this.lastContainer != null )
        {
            this.filePage.setContainerFullPath( new Path( this.lastContainer ) );
        }
        addPage( this.filePage );
    }

    public FilePage getFilePage()
    {
        return this.filePage;
    }

    /** Takes the container kept under getDialogSettingsKey() as the file page's first container. */
    protected void selectFromDialogSettings()
    {
        this.lastContainer = getDialogSettings().get( getDialogSettingsKey() );
    }

    /** Keeps the file page's container under getDialogSettingsKey(). */
    protected void updateDialogSettings()
    {
        getDialogSettings().put( getDialogSettingsKey(), this.filePage.getContainerFullPath().toString() );
    }

    /** The stand-in host has no REST perspective to switch to, so the current perspective stays. */
    protected void updatePerspective()
    {
    }

    protected String getDialogSettingsKey()
    {
        return getClass().getName();
    }
}
