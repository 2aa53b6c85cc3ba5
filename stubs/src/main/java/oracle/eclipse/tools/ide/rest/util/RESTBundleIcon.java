/* Stand-in for the host REST tooling's icon set; the one icon used is a blank placeholder. */
package oracle.eclipse.tools.ide.rest.util;

import org.eclipse.jface.resource.ImageDescriptor;

public final class RESTBundleIcon
{
    public static final ImageDescriptor TYPES = ImageDescriptor.createFromURL( RESTBundleIcon.class.getResource( "types.png" ) );

    private RESTBundleIcon()
    {
    }
}
