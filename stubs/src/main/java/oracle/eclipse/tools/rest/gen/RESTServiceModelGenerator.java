/*
 * Stand-in for the host REST tooling's REST service model generator. From a RAML text and the
 * import options it builds the model of a REST service file (format: see RESTServiceContext).
 * Options read: "importTypes" (a collection: "restAPI" gives the resources and their methods,
 * "dataTypes" the RAML's schemas as data types), "excludedPaths" (full resource paths left out;
 * absent means none), "baseUri" (the environment's base URI that the RAML's base path is joined
 * onto; absent means the RAML's own base URI), "removeHttpsFromBaseUri", "commonHeaders" (a map;
 * null values are left out), "connectioNameInput" (the connection's URI) and "conflictOption".
 */
package oracle.eclipse.tools.rest.gen;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.eclipse.tools.rest.raml.RamlParser;
import oracle.eclipse.tools.rest.raml.gen.RAMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RESTServiceModelGenerator
{
    private final String raml;
    private final Map<String, Object> options;

    public RESTServiceModelGenerator( final String raml, final Map<String, Object> options )
    {
        this.raml = raml;
        this.options = options;
    }

    /** How the import treats what the service has already: "overwrite" (also for null), "skip" or "rename". */
    public String conflictOption()
    {
        return (String) this.options.get( "conflictOption" );
    }

    @SuppressWarnings( "unchecked" )
    public Document generate() throws Exception
    {
        final org.eclipse.sapphire.Element document = RamlParser.parse( this.raml );
        final Document model = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        final Element service = model.createElement( "restService" );
        model.appendChild( service );
        final String envBaseUri = (String) this.options.get( "baseUri" );
        final String baseUri = envBaseUri == null ? RAMLUtil.getBaseUri( this.raml )
                : RAMLUtil.generateBasePath( RAMLUtil.getBaseUri( this.raml ), envBaseUri,
                                             Boolean.TRUE.equals( this.options.get( "removeHttpsFromBaseUri" ) ) );
        if( baseUri != null )
        {
            service.setAttribute( "baseUri", baseUri );
        }
        if( this.options.get( "connectioNameInput" ) != null )
        {
            service.setAttribute( "connection", (String) this.options.get( "connectioNameInput" ) );
        }
        final Map<String, String> headers = (Map<String, String>) this.options.get( "commonHeaders" );
        if( headers != null )
        {
            for( final Map.Entry<String, String> entry : new TreeMap<String, String>( headers ).entrySet() )
            {
                if( entry.getValue() != null )
                {
                    final Element header = model.createElement( "header" );
                    header.setAttribute( "name", entry.getKey() );
                    header.setAttribute( "value", entry.getValue() );
                    service.appendChild( header );
                }
            }
        }
        final Collection<String> types = (Collection<String>) this.options.get( "importTypes" );
        if( types.contains( "restAPI" ) )
        {
            final Collection<String> excluded = (Collection<String>) this.options.get( "excludedPaths" );
            addResources( service, document.list( "Resources" ), "", excluded == null ? Collections.<String>emptySet() : excluded );
        }
        if( types.contains( "dataTypes" ) )
        {
            for( final org.eclipse.sapphire.Element schema : document.list( "Schemas" ) )
            {
                final Element dataType = model.createElement( "dataType" );
                dataType.setAttribute( "name", schema.property( "Name" ).text() );
                dataType.appendChild( model.createCDATASection( schema.property( "Content" ).text() ) );
                service.appendChild( dataType );
            }
        }
        return model;
    }

    /** One resource element per RAML resource, named by its full path, nested ones after their parent. */
    private static void addResources( final Element service, final List<org.eclipse.sapphire.Element> resources,
                                      final String parentPath, final Collection<String> excluded )
    {
        for( final org.eclipse.sapphire.Element resource : resources )
        {
            final String path = parentPath + resource.property( "Path" ).text();
            if( ! excluded.contains( path ) )
            {
                final Element element = service.getOwnerDocument().createElement( "resource" );
                element.setAttribute( "path", path );
                for( final org.eclipse.sapphire.Element method : resource.list( "Methods" ) )
                {
                    final Element child = service.getOwnerDocument().createElement( "method" );
                    child.setAttribute( "name", method.property( "Method" ).text() );
                    element.appendChild( child );
                }
                service.appendChild( element );
            }
            addResources( service, resource.list( "Resources" ), path, excluded );
        }
    }
}
