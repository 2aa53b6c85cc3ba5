/* Stand-in for the host REST tooling's RAMLUtil: the base URI of a RAML document and the base path it gives on another host. */
package oracle.eclipse.tools.rest.raml.gen;

import oracle.eclipse.tools.rest.raml.RamlParser;

import org.eclipse.sapphire.Element;

public final class RAMLUtil
{
    private RAMLUtil()
    {
    }

    /** The RAML's baseUri with {version} replaced by its version; null when it has none. */
    public static String getBaseUri( final String raml )
    {
        final Element document = RamlParser.parse( raml );
        final String baseUri = document.property( "BaseUri" ).text();
        final String version = document.property( "Version" ).text();
        return baseUri == null || version == null ? baseUri : baseUri.replace( "{version}", version );
    }

    /**
     * The path of the RAML's base URI (what follows its scheme and host, if any) joined onto the
     * environment's base URI: "https://any/mobile/custom/orders" on "https://mcs:443/" gives
     * "https://mcs:443/mobile/custom/orders". With removeHttps, an https result becomes http. Null
     * when the RAML base URI is null or has no path.
     */
    public static String generateBasePath( final String ramlBaseUri, final String envBaseUri, final boolean removeHttps )
    {
        if( ramlBaseUri == null )
        {
            return null;
        }
        final String path = ramlBaseUri.replaceFirst( "^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "" ).replaceFirst( "^/*", "/" );
        if( path.equals( "/" ) )
        {
            return null;
        }
        final String uri = envBaseUri.replaceFirst( "/+$", "" ) + path;
        return removeHttps && uri.startsWith( "https:" ) ? "http:" + uri.substring( 6 ) : uri;
    }
}
