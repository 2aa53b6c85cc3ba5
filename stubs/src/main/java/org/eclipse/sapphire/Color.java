/* Stand-in for Sapphire's org.eclipse.sapphire.Color: an RGB color written as "#RRGGBB". */
package org.eclipse.sapphire;

public record Color( int red, int green, int blue )
{
    public Color( final String hex )
    {
        this( Integer.parseInt( hex.substring( 1, 3 ), 16 ), Integer.parseInt( hex.substring( 3, 5 ), 16 ),
              Integer.parseInt( hex.substring( 5, 7 ), 16 ) );
    }
}
