/* Stand-in for Sapphire's org.eclipse.sapphire.DisposeEvent: fired when an action handler is disposed. */
package org.eclipse.sapphire;

public final class DisposeEvent extends Event
{
}
