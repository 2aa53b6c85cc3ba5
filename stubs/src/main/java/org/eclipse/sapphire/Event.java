/* Stand-in for Sapphire's org.eclipse.sapphire.Event: the base of every event that a Listener receives. */
package org.eclipse.sapphire;

public class Event
{
}
