/*
 * Stand-in for the host cloud tooling's Cloud Profile view: a Common Navigator (viewer id = view id) whose
 * input is ROOT_NODE; the host's content (CloudProfileContent) shows a cloud connection per data set under it.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;

public final class CloudProfileView extends CommonNavigator
{
    public static final String ID = "oracle.eclipse.tools.cloud.ui.CloudProfileView";

    /** The type of ROOT_NODE, which the host content's trigger points name. */
    private static final class RootNode
    {
    }

    public static final Object ROOT_NODE = new RootNode();

    @Override
    protected Object getInitialInput()
    {
        return ROOT_NODE;
    }

    /** The view open in the active page, or null. */
    public static CloudProfileView getFromActivePerspective()
    {
        return (CloudProfileView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView( ID );
    }
}
