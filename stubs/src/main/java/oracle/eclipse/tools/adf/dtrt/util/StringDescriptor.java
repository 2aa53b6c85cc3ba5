/* Stand-in for the host tooling's StringDescriptor: a descriptor that is only a label. */
package oracle.eclipse.tools.adf.dtrt.util;

public class StringDescriptor extends BaseDescriptor
{
    public StringDescriptor( final String label )
    {
        super( label );
    }
}
