/* Stand-in for Sapphire's org.eclipse.sapphire.ui.forms.swt.SwtResourceCache: owns the SWT colors and images it hands out. */
package org.eclipse.sapphire.ui.forms.swt;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.sapphire.Color;
import org.eclipse.sapphire.ImageData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class SwtResourceCache
{
    private final Map<Color, org.eclipse.swt.graphics.Color> colors = new HashMap<Color, org.eclipse.swt.graphics.Color>();
    private final Map<ImageData, Image> images = new HashMap<ImageData, Image>();

    private static Display display()
    {
        final Display display = Display.getCurrent();
        return display == null ? Display.getDefault() : display;
    }

    public org.eclipse.swt.graphics.Color color( final Color color )
    {
        return this.colors.computeIfAbsent( color, c -> new org.eclipse.swt.graphics.Color( display(), c.red(), c.green(), c.blue() ) );
    }

    public Image image( final ImageData data )
    {
        return this.images.computeIfAbsent( data, d -> new Image( display(), new ByteArrayInputStream( d.bytes() ) ) );
    }

    public void dispose()
    {
        this.colors.values().forEach( org.eclipse.swt.graphics.Color::dispose );
        this.images.values().forEach( Image::dispose );
        this.colors.clear();
        this.images.clear();
    }
}
