/*
 * Stand-in for the host tooling's DTRTLog: a log bound to one plug-in id. The plug-in only
 * creates one and never writes to it, so it holds just that id.
 */
package oracle.eclipse.tools.adf.dtrt.impl;

public class DTRTLog
{
    final String pluginId;

    public DTRTLog( final String pluginId )
    {
        this.pluginId = pluginId;
    }
}
