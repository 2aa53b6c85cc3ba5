/*
 * Stand-in for the host REST tooling's RAML model: a method of a RAML resource. Values "Method" (the
 * verb), "Description", "Body" (the YAML text of its other content); list "Is" of trait references,
 * each holding a ReferenceValue "Trait" whose target is the document's trait of that name.
 */
package oracle.eclipse.tools.rest.raml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ReferenceValue;
import org.eclipse.sapphire.Value;

public final class Method extends Element
{
    private static final class TraitReference extends Element
    {
        private final ReferenceValue<String, Trait> trait;

        TraitReference( final String name, final List<Trait> traits )
        {
            this.trait = value( new ReferenceValue<String, Trait>( "Trait", name, n -> find( n, traits ) ) );
        }
    }

    private final List<Trait> traits;
    private final Value<String> method;
    private final Value<String> description;
    private final Value<String> body;
    private final List<TraitReference> is;

    Method( final String verb, final Map<Object, Object> yaml, final List<Trait> traits )
    {
        final Map<Object, Object> body = new LinkedHashMap<Object, Object>( yaml );
        
        this.traits = traits;
        this.method = value( new Value<String>( "Method", verb ) );
        this.description = value( new Value<String>( "Description", RamlParser.text( body.remove( "description" ) ) ) );
        this.is = list( "Is", new ArrayList<TraitReference>() );
        
        final Object names = body.remove( "is" );
        
        if( names != null )
        {
            for( Object name : (List<?>) names )
            {
                this.is.add( new TraitReference( RamlParser.text( name ), traits ) );
            }
        }
        
        this.body = value( new Value<String>( "Body", RamlParser.dump( body ) ) );
    }

    private static Trait find( final String name, final List<Trait> traits )
    {
        for( Trait trait : traits )
        {
            if( name.equals( trait.getName().content() ) )
            {
                return trait;
            }
        }
        
        return null;
    }

    /**
     * A copy of this method with the content of its traits applied: each trait's mapping is merged
     * into the body (the method's own entries win, then the earlier trait's), and the description is
     * taken from a trait when the method has none. The copy keeps the trait references.
     */
    public Method resolve()
    {
        final Map<Object, Object> resolved = RamlParser.load( this.body.content() );
        final List<String> names = new ArrayList<String>();
        String description = this.description.content();
        
        for( TraitReference reference : this.is )
        {
            final Trait trait = reference.trait.target();
            names.add( reference.trait.content() );
            
            if( trait != null )
            {
                final Map<Object, Object> content = RamlParser.load( trait.property( "Body" ).text() );
                final Object traitDescription = content.remove( "description" );
                content.remove( "usage" );
                
                if( description == null )
                {
                    description = RamlParser.text( traitDescription );
                }
                
                merge( resolved, content );
            }
        }
        
        resolved.put( "description", description );
        resolved.put( "is", names );
        
        return new Method( this.method.content(), resolved, this.traits );
    }

    private static void merge( final Map<Object, Object> into, final Map<Object, Object> from )
    {
        for( Map.Entry<Object, Object> entry : from.entrySet() )
        {
            final Object own = into.get( entry.getKey() );
            
            if( own == null )
            {
                into.put( entry.getKey(), entry.getValue() );
            }
            else if( own instanceof Map && entry.getValue() instanceof Map )
            {
                merge( RamlParser.map( own ), RamlParser.map( entry.getValue() ) );
            }
        }
    }
}
