/* Stand-in for the host cloud tooling's ICloudProfile: the account settings of a cloud connection. */
package oracle.eclipse.tools.cloud.profile;

import org.eclipse.sapphire.Value;

public interface ICloudProfile
{
    /** Null when the profile has none. */
    String getMcsBaseUrl();

    /** Null when the profile has none. */
    Value<String> getIdentityDomain();
}
