/*
 * Stand-in for the host cloud tooling's own content of the Cloud Profile view, both its content and its
 * label provider: ROOT_NODE -> a CloudConnection per data set (each folder in the folder that the system
 * property "mobile.cloud.data" names) -> its MobileCloudService; FetchingRemoteDataNode's label.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.mobile.MobileCloudService;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;

public final class CloudProfileContent extends LabelProvider implements ITreeContentProvider
{
    /** Read once, so every viewer shows the same connections (and their changes) for the session. */
    private static List<CloudConnection> connections;

    private static synchronized List<CloudConnection> connections()
    {
        if( connections == null )
        {
            final File[] folders = new File( System.getProperty( "mobile.cloud.data" ) ).listFiles( File::isDirectory );
            Arrays.sort( folders );
            connections = new ArrayList<CloudConnection>();

            for( File folder : folders )
            {
                connections.add( new CloudConnection( folder ) );
            }
        }

        return connections;
    }

    @Override
    public Object[] getElements( final Object input )
    {
        return getChildren( input );
    }

    @Override
    public Object[] getChildren( final Object element )
    {
        if( element == CloudProfileView.ROOT_NODE )
        {
            return connections().toArray();
        }
        else if( element instanceof CloudConnection )
        {
            return new Object[] { ( (CloudConnection) element ).service() };
        }

        return new Object[ 0 ];
    }

    @Override
    public Object getParent( final Object element )
    {
        if( element instanceof CloudConnection )
        {
            return CloudProfileView.ROOT_NODE;
        }
        else if( element instanceof MobileCloudService )
        {
            return ( (MobileCloudService) element ).getConnection();
        }

        return null;
    }

    @Override
    public boolean hasChildren( final Object element )
    {
        return element == CloudProfileView.ROOT_NODE || element instanceof CloudConnection;
    }

    @Override
    public String getText( final Object element )
    {
        if( element instanceof CloudConnection )
        {
            return ( (CloudConnection) element ).name();
        }
        else if( element instanceof MobileCloudService )
        {
            return "Mobile Cloud Service";
        }
        else if( element instanceof FetchingRemoteDataNode )
        {
            return ( (FetchingRemoteDataNode) element ).label();
        }

        return null;
    }
}
