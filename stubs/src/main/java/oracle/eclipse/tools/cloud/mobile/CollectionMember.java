/* Stand-in for the host cloud tooling's CollectionMember: a member of a remote collection. */
package oracle.eclipse.tools.cloud.mobile;

public interface CollectionMember
{
    RemoteList<?> collection();
}
