/*
 * Stand-in for the host REST tooling's RAML model: its parser. Reads a RAML document (YAML, through
 * SnakeYAML) into elements that the RAML editor and the REST importers read by name (see Method, Trait).
 */
package oracle.eclipse.tools.rest.raml;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;

public final class RamlParser
{
    private static final List<String> VERBS = Arrays.asList( "get", "post", "put", "delete", "patch", "head", "options" );

    /** The document's element: values Title, Version, BaseUri; lists Resources, Traits, Schemas. */
    private static final class Document extends Element
    {
        Document( final Map<Object, Object> raml )
        {
            value( new Value<String>( "Title", text( raml.get( "title" ) ) ) );
            value( new Value<String>( "Version", text( raml.get( "version" ) ) ) );
            value( new Value<String>( "BaseUri", text( raml.get( "baseUri" ) ) ) );
            
            final List<Trait> traits = list( "Traits", new ArrayList<Trait>() );
            
            for( Map.Entry<Object, Object> trait : entries( raml.get( "traits" ) ) )
            {
                traits.add( new Trait( text( trait.getKey() ), map( trait.getValue() ) ) );
            }
            
            final List<Schema> schemas = list( "Schemas", new ArrayList<Schema>() );
            
            for( Map.Entry<Object, Object> schema : entries( raml.get( "schemas" ) ) )
            {
                schemas.add( new Schema( text( schema.getKey() ), text( schema.getValue() ) ) );
            }
            
            list( "Resources", resources( raml, traits ) );
        }
    }

    /** A resource: values Path (as written, relative to its parent), Description; lists Resources, Methods. */
    private static final class Resource extends Element
    {
        Resource( final String path, final Map<Object, Object> yaml, final List<Trait> traits )
        {
            value( new Value<String>( "Path", path ) );
            value( new Value<String>( "Description", text( yaml.get( "description" ) ) ) );
            list( "Resources", resources( yaml, traits ) );
            
            final List<Method> methods = list( "Methods", new ArrayList<Method>() );
            
            for( Map.Entry<Object, Object> entry : yaml.entrySet() )
            {
                if( VERBS.contains( entry.getKey() ) )
                {
                    methods.add( new Method( (String) entry.getKey(), map( entry.getValue() ), traits ) );
                }
            }
        }
    }

    private static final class Schema extends Element
    {
        Schema( final String name, final String content )
        {
            value( new Value<String>( "Name", name ) );
            value( new Value<String>( "Content", content ) );
        }
    }

    /** Reads a RAML file; an unreadable or malformed file gives a ResourceStoreException. */
    public static Element parse( final File file ) throws ResourceStoreException
    {
        try
        {
            return parse( new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 ) );
        }
        catch( IOException | RuntimeException e )
        {
            throw new ResourceStoreException( e );
        }
    }

    public static Element parse( final String text )
    {
        return new Document( load( text ) );
    }

    private static List<Resource> resources( final Map<Object, Object> yaml, final List<Trait> traits )
    {
        final List<Resource> resources = new ArrayList<Resource>();
        
        for( Map.Entry<Object, Object> entry : yaml.entrySet() )
        {
            if( text( entry.getKey() ).startsWith( "/" ) )
            {
                resources.add( new Resource( text( entry.getKey() ), map( entry.getValue() ), traits ) );
            }
        }
        
        return resources;
    }

    /** The named entries of a RAML 0.8 list of single-key maps, or of a plain map. */
    private static List<Map.Entry<Object, Object>> entries( final Object yaml )
    {
        final List<Map.Entry<Object, Object>> entries = new ArrayList<Map.Entry<Object, Object>>();
        
        for( Object item : yaml instanceof List ? (List<?>) yaml : Arrays.asList( yaml ) )
        {
            entries.addAll( map( item ).entrySet() );
        }
        
        return entries;
    }

    /** A YAML mapping; null (an entry written with no content) gives an empty one. */
    @SuppressWarnings( "unchecked" )
    static Map<Object, Object> map( final Object yaml )
    {
        return yaml == null ? new LinkedHashMap<Object, Object>() : (Map<Object, Object>) yaml;
    }

    static String text( final Object yaml )
    {
        return yaml == null ? null : yaml.toString();
    }

    static Map<Object, Object> load( final String text )
    {
        return map( text == null ? null : new Yaml( new LoaderOptions() ).load( text ) );
    }

    /** The mapping as block-style YAML text; null for an empty one. */
    static String dump( final Map<Object, Object> yaml )
    {
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle( DumperOptions.FlowStyle.BLOCK );
        return yaml.isEmpty() ? null : new Yaml( options ).dump( yaml );
    }
}
