/* Stand-in for Sapphire's org.eclipse.sapphire.Listener: receives every event of what it is attached to. */
package org.eclipse.sapphire;

public abstract class Listener
{
    public abstract void handle( Event event );
}
