/* Stand-in for Sapphire's org.eclipse.sapphire.ui.util.MiscUtil: picks what to select after items are deleted. */
package org.eclipse.sapphire.ui.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MiscUtil
{
    private MiscUtil()
    {
    }

    /**
     * The item after the last deleted one, else the nearest item before it that is not deleted; null
     * when no item of all is deleted or none is left.
     */
    public static Object findSelectionPostDelete( final Collection<?> all, final Collection<?> deleted )
    {
        final List<?> items = new ArrayList<Object>( all );
        int last = -1;

        for( int i = 0; i < items.size(); i++ )
        {
            last = ( deleted.contains( items.get( i ) ) ? i : last );
        }

        if( last >= 0 && last + 1 < items.size() )
        {
            return items.get( last + 1 );
        }

        for( int i = last - 1; i >= 0; i-- )
        {
            if( ! deleted.contains( items.get( i ) ) )
            {
                return items.get( i );
            }
        }

        return null;
    }
}
