/* Stand-in for the host tooling's IDescriptor: what a list of importers shows for one entry. */
package oracle.eclipse.tools.adf.dtrt.util;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IDescriptor
{
    String getLabel();

    /** Null when there is none. */
    String getDescription();

    /** Null when there is none. */
    ImageDescriptor getIcon();
}
