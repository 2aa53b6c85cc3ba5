/*
 * Stand-in for Sapphire's org.eclipse.sapphire.ui.def.DefinitionLoader: reads an .sdef file (plain
 * XML, see the dialog, wizard and editor-page elements) found beside a class.
 */
package org.eclipse.sapphire.ui.def;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Unlike Sapphire's loader, which gives typed definition elements, this stub gives raw org.w3c.dom
 * elements. A Reference wraps the matching element, and callers read its attributes as plain
 * strings.
 */
public final class DefinitionLoader
{
    /** One definition of an .sdef file and the class whose loader finds its handlers. */
    public static final class Reference
    {
        private final Element element;
        private final Class<?> context;

        Reference( final Element element, final Class<?> context )
        {
            this.element = element;
            this.context = context;
        }

        public Element element()
        {
            return this.element;
        }

        public Class<?> context()
        {
            return this.context;
        }
    }

    private final Class<?> context;
    private final Element root;

    private DefinitionLoader( final Class<?> context, final Element root )
    {
        this.context = context;
        this.root = root;
    }

    public static DefinitionLoader context( final Class<?> context )
    {
        return new DefinitionLoader( context, null );
    }

    /** Parses name.sdef, found beside the context class. */
    public DefinitionLoader sdef( final String name )
    {
        try( InputStream in = this.context.getResource( name + ".sdef" ).openStream() )
        {
            return new DefinitionLoader( this.context, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in ).getDocumentElement() );
        }
        catch( IOException | ParserConfigurationException | SAXException e )
        {
            throw new IllegalStateException( name + ".sdef", e );
        }
    }

    public Reference dialog( final String id )
    {
        return find( "dialog", id );
    }

    public Reference wizard( final String id )
    {
        return find( "wizard", id );
    }

    public Reference page( final String id )
    {
        return find( "editor-page", id );
    }

    private Reference find( final String tag, final String id )
    {
        for( Element element : children( this.root ) )
        {
            if( element.getTagName().equals( tag ) && element.getAttribute( "id" ).equals( id ) )
            {
                return new Reference( element, this.context );
            }
        }

        throw new IllegalArgumentException( "No " + tag + " " + id );
    }

    /** The child elements of parent, in order. */
    public static List<Element> children( final Element parent )
    {
        final List<Element> children = new ArrayList<Element>();

        for( Node node = parent.getFirstChild(); node != null; node = node.getNextSibling() )
        {
            if( node instanceof Element )
            {
                children.add( (Element) node );
            }
        }

        return children;
    }

    /** The first child element of parent with that tag, or null. */
    public static Element child( final Element parent, final String tag )
    {
        for( Element element : children( parent ) )
        {
            if( element.getTagName().equals( tag ) )
            {
                return element;
            }
        }

        return null;
    }
}
