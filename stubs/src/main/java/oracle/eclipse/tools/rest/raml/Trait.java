/*
 * Stand-in for the host REST tooling's RAML model: a trait of a RAML document. Values "Name" and
 * "Body" (the YAML text of what the trait adds to a method that names it).
 */
package oracle.eclipse.tools.rest.raml;

import java.util.Map;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Value;

public final class Trait extends Element
{
    private final Value<String> name;

    Trait( final String name, final Map<Object, Object> yaml )
    {
        this.name = value( new Value<String>( "Name", name ) );
        value( new Value<String>( "Body", RamlParser.dump( yaml ) ) );
    }

    public Value<String> getName()
    {
        return this.name;
    }
}
