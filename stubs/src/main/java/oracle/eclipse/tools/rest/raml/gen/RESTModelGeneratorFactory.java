/* Stand-in for the host REST tooling's generator factory: hands out the RAML to REST service model generator. */
package oracle.eclipse.tools.rest.raml.gen;

import java.util.Map;

import oracle.eclipse.tools.rest.gen.RESTServiceModelGenerator;

public final class RESTModelGeneratorFactory
{
    public static final RESTModelGeneratorFactory INSTANCE = new RESTModelGeneratorFactory();

    private RESTModelGeneratorFactory()
    {
    }

    /** A generator of the model for the RAML text and options (see RESTServiceModelGenerator). */
    public RESTServiceModelGenerator getRAMLToRESTModelGenerator( final String raml, final Map<String, Object> options )
    {
        return new RESTServiceModelGenerator( raml, options );
    }
}
