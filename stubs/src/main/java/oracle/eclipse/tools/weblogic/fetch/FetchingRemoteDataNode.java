/* Stand-in for the host tooling's FetchingRemoteDataNode: the tree leaf shown while remote data is fetched. */
package oracle.eclipse.tools.weblogic.fetch;

public final class FetchingRemoteDataNode
{
    public static final FetchingRemoteDataNode INSTANCE = new FetchingRemoteDataNode();

    private FetchingRemoteDataNode()
    {
    }

    public String label()
    {
        return "Fetching...";
    }
}
