/*
 * Jump action for a trait reference property. It is enabled only while the reference resolves to a
 * trait, and when run it selects that trait's node under the Traits node of the master-details
 * outline. init ties enablement to property events and removes its listener when the handler is
 * disposed, so enablement is re-evaluated as the property changes.
 */
package oracle.eclipse.tools.cloud.mobile.ui.raml;

import oracle.eclipse.tools.rest.raml.Trait;

import org.eclipse.sapphire.DisposeEvent;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.ReferenceValue;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.forms.JumpActionHandler;
import org.eclipse.sapphire.ui.forms.MasterDetailsContentNodePart;
import org.eclipse.sapphire.ui.forms.MasterDetailsEditorPagePart;

public final class TraitJumpActionHandler extends JumpActionHandler
{
    @Override
    public void init( final SapphireAction action, final ActionHandlerDef def )
    {
        super.init( action, def );
        
        // Any event on the property, not only a reference change, triggers a re-check of
        // enablement.
        final Listener traitReferenceServiceListener = new Listener()
        {
            @Override
            public void handle( final Event event )
            {
                refreshEnablementState();
            }
        };
        
        property().attach( traitReferenceServiceListener );
        
        // Detaching on dispose keeps the property from holding a listener that would refresh a
        // disposed handler.
        attach
        (
            new FilteredListener<DisposeEvent>()
            {
                @Override
                protected void handleTypedEvent( final DisposeEvent event )
                {
                    property().detach( traitReferenceServiceListener );
                }
            }
        );
    }
    
    @Override
    protected boolean computeEnablementState()
    {
        // Both the base jump rules and a resolved target are required, so an unresolved reference
        // disables the action.
        if( super.computeEnablementState() && ( (ReferenceValue) property() ).target() != null )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    protected Object run( final Presentation context  )
    {
        final Trait trait = (Trait) ( (ReferenceValue) property() ).target();
        
        // The target is read again at run time, and a null target makes the run do nothing.
        if( trait != null )
        {
            final MasterDetailsEditorPagePart page
                = context.part().nearest( MasterDetailsEditorPagePart.class );
            
            // Nodes are looked up by label, so the outline must have a node labelled Traits with a
            // child whose label matches the trait's name text.
            final MasterDetailsContentNodePart root = page.outline().getRoot();
            final MasterDetailsContentNodePart traitsNode = root.findNode( "Traits" );
            final MasterDetailsContentNodePart traitNode = traitsNode.findNode( trait.getName().text() );
            
            traitNode.select();
        }
        
        return null;
    }
}
