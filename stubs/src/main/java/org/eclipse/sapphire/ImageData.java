/* Stand-in for Sapphire's org.eclipse.sapphire.ImageData: the bytes of an image read through a class loader. */
package org.eclipse.sapphire;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

public final class ImageData
{
    private final String path;
    private final byte[] bytes;

    private ImageData( final String path, final byte[] bytes )
    {
        this.path = path;
        this.bytes = bytes;
    }

    /** Reads path (e.g. "images/Api.png") through the class loader of cls; a missing resource gives an empty result. */
    public static ImageData readFromClassLoader( final Class<?> cls, final String path )
    {
        final URL url = cls.getClassLoader().getResource( path );

        if( url == null )
        {
            return new ImageData( path, null );
        }

        try( InputStream in = url.openStream() )
        {
            return new ImageData( path, in.readAllBytes() );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    /** This image, or IllegalArgumentException when the resource was missing. */
    public ImageData required()
    {
        if( this.bytes == null )
        {
            throw new IllegalArgumentException( "Image not found: " + this.path );
        }

        return this;
    }

    public byte[] bytes()
    {
        return this.bytes;
    }
}
