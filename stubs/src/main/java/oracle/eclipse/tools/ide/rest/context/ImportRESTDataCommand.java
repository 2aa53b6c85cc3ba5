/*
 * Stand-in for the host REST tooling's import command. The generated model's service settings
 * (root attributes; headers, which go first) replace the context's; its resources and data types
 * are added, and one that is already there (same path or name) is handled by the generator's
 * conflict option: "overwrite" (also when none is given) replaces it, "skip" keeps the old one,
 * "rename" adds the new one under a free name (name_1, name_2, ...).
 */
package oracle.eclipse.tools.ide.rest.context;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.rest.gen.RESTServiceModelGenerator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ImportRESTDataCommand implements IImportRESTDataCommand
{
    private RESTServiceModelGenerator generator;

    public void setRESTServiceModelGenerator( final RESTServiceModelGenerator generator )
    {
        this.generator = generator;
    }

    public void execute( final Document model ) throws Exception
    {
        final Element target = model.getDocumentElement();
        final Element source = this.generator.generate().getDocumentElement();
        final NamedNodeMap attributes = source.getAttributes();
        for( int i = 0; i < attributes.getLength(); i++ )
        {
            target.setAttribute( attributes.item( i ).getNodeName(), attributes.item( i ).getNodeValue() );
        }
        for( final Element header : children( target, "header" ) )
        {
            target.removeChild( header );
        }
        final Node content = target.getFirstChild();
        final String conflict = this.generator.conflictOption();
        for( final Element child : children( source, null ) )
        {
            final Element imported = (Element) model.importNode( child, true );
            final String key = "resource".equals( child.getTagName() ) ? "path" : "name";
            final Element existing = find( target, child.getTagName(), key, child.getAttribute( key ) );
            if( "header".equals( child.getTagName() ) )
            {
                target.insertBefore( imported, content );
            }
            else if( existing == null )
            {
                target.appendChild( imported );
            }
            else if( "rename".equals( conflict ) )
            {
                int n = 1;
                while( find( target, child.getTagName(), key, child.getAttribute( key ) + "_" + n ) != null )
                {
                    n++;
                }
                imported.setAttribute( key, child.getAttribute( key ) + "_" + n );
                target.appendChild( imported );
            }
            else if( ! "skip".equals( conflict ) )
            {
                target.replaceChild( imported, existing );
            }
        }
    }

    private static Element find( final Element parent, final String tag, final String key, final String value )
    {
        for( final Element child : children( parent, tag ) )
        {
            if( value.equals( child.getAttribute( key ) ) )
            {
                return child;
            }
        }
        return null;
    }

    /** The child elements with that tag, or all of them for a null tag. */
    private static List<Element> children( final Element parent, final String tag )
    {
        final List<Element> children = new ArrayList<Element>();
        for( Node node = parent.getFirstChild(); node != null; node = node.getNextSibling() )
        {
            if( node instanceof Element && ( tag == null || tag.equals( node.getNodeName() ) ) )
            {
                children.add( (Element) node );
            }
        }
        return children;
    }
}
