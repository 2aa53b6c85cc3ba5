/* Stand-in for the host cloud tooling's UI plug-in class: opens a web address in the workbench's browser. */
package oracle.eclipse.tools.cloud.ui;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public final class CloudUiPlugin
{
    private CloudUiPlugin()
    {
    }

    public static void openURL( final String url ) throws PartInitException, MalformedURLException
    {
        PlatformUI.getWorkbench().getBrowserSupport().createBrowser( null ).openURL( new URL( url ) );
    }
}
