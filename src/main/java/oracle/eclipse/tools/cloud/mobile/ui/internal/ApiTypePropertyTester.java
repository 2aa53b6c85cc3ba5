/*
 * Answers expression property tests about an API, accepting either an Api or an ApiRef, which it
 * resolves to its Api first.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiRef;

import org.eclipse.core.expressions.PropertyTester;

public final class ApiTypePropertyTester extends PropertyTester
{
    @Override
    public boolean test( final Object receiver,
                         final String property,
                         final Object[] args,
                         final Object expectedValue )
    {
        Api api = null;
        
        if( receiver instanceof Api )
        {
            api = (Api) receiver;
        }
        else if( receiver instanceof ApiRef )
        {
            api = ( (ApiRef) receiver ).resolve();
        }
        
        // An ApiRef that resolves to null, or any other receiver type, yields false.
        if( api != null )
        {
            if( property.equals( "ApiType" ) )
            {
                // ApiType compares the type name with the expected value ignoring case;
                // ApiInternal returns the internal flag; any other property name gives false.
                return api.type().name().equalsIgnoreCase( (String) expectedValue );
            }
            else if( property.equals( "ApiInternal" ) )
            {
                return api.internal();
            }
        }
        
        return false;
    }

}
