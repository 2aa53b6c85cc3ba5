/*
 * ChangeAssetsHandler subclass that supplies a localized progress message and restores an asset by
 * calling undelete(false). The static initializer binds the @Text field before message() can read
 * it.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import oracle.eclipse.tools.cloud.mobile.Asset;

import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;

/**
 * Handler that recovers deleted assets.
 *
 */

public final class UndeleteAssetsHandler extends ChangeAssetsHandler
{
    @Text( "Recovering deleted assets..." )
    private static LocalizableText undeleting;
    
    static 
    {
        // Fills the annotated static field from its @Text default.
        LocalizableText.init( UndeleteAssetsHandler.class );
    }
    
    protected String message()
    {
        return undeleting.text();
    }
    
    /**
     * The parameters argument is not used; each call restores only the given asset.
     */
    protected void change( final Asset<?> asset, final Object parameters )
    {
        asset.undelete( false );
    }
}
