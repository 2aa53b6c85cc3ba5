/* Stand-in for Sapphire's org.eclipse.sapphire.modeling.ResourceStoreException: a resource could not be read. */
package org.eclipse.sapphire.modeling;

public class ResourceStoreException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ResourceStoreException( final Throwable cause )
    {
        super( cause );
    }
}
