/* Stand-in for the host tooling's BaseDescriptor: a descriptor with a label. */
package oracle.eclipse.tools.adf.dtrt.util;

import org.eclipse.jface.resource.ImageDescriptor;

public abstract class BaseDescriptor implements IDescriptor
{
    private final String label;

    protected BaseDescriptor( final String label )
    {
        this.label = label;
    }

    public String getLabel()
    {
        return this.label;
    }

    public String getDescription()
    {
        return null;
    }

    public ImageDescriptor getIcon()
    {
        return null;
    }
}
