/* Stand-in for Sapphire's org.eclipse.sapphire.DisposeEvent: fired once when an element or a handler is disposed. */
package org.eclipse.sapphire;

public final class DisposeEvent extends Event
{
}
