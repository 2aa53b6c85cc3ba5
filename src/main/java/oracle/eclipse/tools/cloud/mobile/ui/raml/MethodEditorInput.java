/*
 * Wraps one RAML method as a workbench editor input. The name and tool tip both come from the text
 * of the method's Method property. The input reports that it exists but offers no image, no
 * persistable element and no adapters.
 */
package oracle.eclipse.tools.cloud.mobile.ui.raml;

import oracle.eclipse.tools.rest.raml.Method;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the RAML editor holding one method, which the editor shows as it is.
 */

public final class MethodEditorInput implements IEditorInput
{
    private final Method method;

    public MethodEditorInput( final Method method )
    {
        this.method = method;
    }

    public Method getMethod()
    {
        return this.method;
    }

    public String getName()
    {
        // The property is read on each call rather than cached, so the name and tool tip follow
        // later changes to the Method property.
        return this.method.property( "Method" ).text();
    }

    public String getToolTipText()
    {
        return getName();
    }

    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    public boolean exists()
    {
        return true;
    }

    public IPersistableElement getPersistable()
    {
        return null;
    }

    public <T> T getAdapter( final Class<T> adapter )
    {
        return null;
    }
}
