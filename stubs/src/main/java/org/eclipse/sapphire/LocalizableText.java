/*
 * Stand-in for Sapphire's org.eclipse.sapphire.LocalizableText: a text filled into a static field
 * from its @Text annotation, with {0}-style arguments.
 */
package org.eclipse.sapphire;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class LocalizableText
{
    private final String text;

    private LocalizableText( final String text )
    {
        this.text = text;
    }

    /** Fills each static LocalizableText field of cls that carries @Text with that text. */
    public static void init( final Class<?> cls )
    {
        for( Field field : cls.getDeclaredFields() )
        {
            final Text annotation = field.getAnnotation( Text.class );

            if( annotation != null && Modifier.isStatic( field.getModifiers() ) && field.getType() == LocalizableText.class )
            {
                try
                {
                    field.setAccessible( true );
                    field.set( null, new LocalizableText( annotation.value() ) );
                }
                catch( IllegalAccessException e )
                {
                    throw new IllegalStateException( e );
                }
            }
        }
    }

    public String text()
    {
        return this.text;
    }

    /** The text with each {i} replaced by the i-th argument. */
    public String format( final Object... arguments )
    {
        String result = this.text;

        for( int i = 0; i < arguments.length; i++ )
        {
            result = result.replace( "{" + i + "}", String.valueOf( arguments[ i ] ) );
        }

        return result;
    }
}
