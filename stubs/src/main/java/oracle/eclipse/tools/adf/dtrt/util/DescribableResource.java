/* Stand-in for the host tooling's DescribableResource: a workspace resource named for messages. */
package oracle.eclipse.tools.adf.dtrt.util;

import org.eclipse.core.resources.IResource;

public final class DescribableResource
{
    private DescribableResource()
    {
    }

    /** The workspace path without its leading slash, in quotes: 'project/folder/file'. */
    public static String toString( final IResource resource )
    {
        return "'" + resource.getFullPath().makeRelative() + "'";
    }
}
