/*
 * Deletes each selected asset in turn, with "Deleting..." as the task name. ChangeAssetsHandler
 * then fetches the collections again and reselects.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import oracle.eclipse.tools.cloud.mobile.Asset;

import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;

public final class DeleteAssetsHandler extends ChangeAssetsHandler
{	
    @Text( "Deleting..." )
    private static LocalizableText deleting;    
    
    static
    {
        // Fills the deleting field before message() reads it.
        LocalizableText.init( DeleteAssetsHandler.class );
    }

    @Override
    protected String message()
    {
    	return deleting.text();
    }
    
    @Override
    protected void change( final Asset<?> asset, final Object parameters)
    {
    	asset.delete( false );
    }

}
