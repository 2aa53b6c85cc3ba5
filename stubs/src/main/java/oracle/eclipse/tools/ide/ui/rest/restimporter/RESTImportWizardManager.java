/* Stand-in for the host REST tooling's RESTImportWizardManager: the named properties that an import wizard's pages share. */
package oracle.eclipse.tools.ide.ui.rest.restimporter;

import java.util.HashMap;
import java.util.Map;

public class RESTImportWizardManager
{
    private final Map<String, Object> properties = new HashMap<String, Object>();

    /** Null when the property is not set. */
    public Object getProperty( final String name )
    {
        return this.properties.get( name );
    }

    public void setProperty( final String name, final Object value )
    {
        this.properties.put( name, value );
    }
}
