/* Stand-in for the host tooling's DTRTUtil: hands out the context that serves a file. */
package oracle.eclipse.tools.adf.dtrt.util;

import oracle.eclipse.tools.ide.rest.context.RESTServiceContext;

import org.eclipse.core.resources.IFile;

public final class DTRTUtil
{
    private DTRTUtil()
    {
    }

    /**
     * The REST service context for the file when type accepts one. A REST service file is a *.xmi
     * file in an open project; for any other file, or another type, the result is null.
     */
    public static Object createContext( final IFile file, final Class<?> type )
    {
        if( "xmi".equals( file.getFileExtension() ) && file.getProject().isAccessible()
                && type.isAssignableFrom( RESTServiceContext.class ) )
        {
            return new RESTServiceContext();
        }
        return null;
    }
}
