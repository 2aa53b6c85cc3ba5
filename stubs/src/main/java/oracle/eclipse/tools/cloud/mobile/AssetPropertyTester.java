/*
 * Stand-in for the host cloud tooling's property tester of its mobile assets: property "deleted"
 * (namespace oracle.eclipse.tools.cloud.mobile) compares Asset.deleted() with the expected value.
 */
package oracle.eclipse.tools.cloud.mobile;

import org.eclipse.core.expressions.PropertyTester;

public final class AssetPropertyTester extends PropertyTester
{
    @Override
    public boolean test( final Object receiver, final String property, final Object[] args, final Object expectedValue )
    {
        return ( (Asset<?>) receiver ).deleted() == ( expectedValue == null || Boolean.TRUE.equals( expectedValue ) );
    }
}
