/*
 * Stand-in for Sapphire's org.eclipse.sapphire.ui.SapphireActionHandler: the code behind an action
 * button. Its listeners hear a plain Event when its enablement is computed again and a DisposeEvent
 * when it is disposed.
 */
package org.eclipse.sapphire.ui;

import org.eclipse.sapphire.DisposeEvent;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.ListenerContext;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;

public abstract class SapphireActionHandler
{
    private final ListenerContext listeners = new ListenerContext();
    private SapphireAction action;
    private ActionHandlerDef definition;
    private boolean enabled;

    public void init( final SapphireAction action, final ActionHandlerDef def )
    {
        this.action = action;
        this.definition = def;
        refreshEnablementState();
    }

    public ActionHandlerDef definition()
    {
        return this.definition;
    }

    public SapphirePart getPart()
    {
        return this.action.part();
    }

    protected abstract Object run( Presentation context );

    /** Runs the handler; the renderer calls this on a click. */
    public final Object execute( final Presentation context )
    {
        return run( context );
    }

    protected boolean computeEnablementState()
    {
        return true;
    }

    public final void refreshEnablementState()
    {
        this.enabled = computeEnablementState();
        this.listeners.broadcast( new Event() );
    }

    public final boolean enabled()
    {
        return this.enabled;
    }

    public boolean attach( final Listener listener )
    {
        return this.listeners.attach( listener );
    }

    public void dispose()
    {
        this.listeners.broadcast( new DisposeEvent() );
    }
}
