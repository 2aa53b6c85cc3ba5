/* Stand-in for the host tooling's BasicDescriptor: label, description and icon. */
package oracle.eclipse.tools.adf.dtrt.util;

import org.eclipse.jface.resource.ImageDescriptor;

public class BasicDescriptor extends BaseDescriptor
{
    private final String description;
    private final ImageDescriptor icon;

    public BasicDescriptor( final String label, final String description, final ImageDescriptor icon )
    {
        super( label );
        this.description = description;
        this.icon = icon;
    }

    @Override
    public String getDescription()
    {
        return this.description;
    }

    @Override
    public ImageDescriptor getIcon()
    {
        return this.icon;
    }
}
