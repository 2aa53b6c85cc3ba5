/*
 * Stand-in for Sapphire's SWT form presentation: renders the property-editor, list-editor and action
 * elements of an .sdef definition into a two-column GridLayout, and owns the action handlers it makes.
 */
package org.eclipse.sapphire.ui.forms.swt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Walks an .sdef element's children and adds a label and an editor per property to a two-column
 * grid, plus nested rows with jump buttons for each list-editor. Action buttons get handlers
 * loaded by class name through the context class's loader. The handlers are kept until dispose,
 * and each handler event resets its button's enablement.
 */
public final class FormRenderer
{
    private final Class<?> context;
    private final boolean readOnly;
    private final List<SapphireActionHandler> handlers = new ArrayList<SapphireActionHandler>();

    /** context: the class whose loader finds handler classes; readOnly: text fields take no input. */
    public FormRenderer( final Class<?> context, final boolean readOnly )
    {
        this.context = context;
        this.readOnly = readOnly;
    }

    /** Renders the property-editor, list-editor and action children of definition (and those inside a details child). */
    public void render( final Composite parent, final SapphirePart part, final org.w3c.dom.Element definition )
    {
        for( org.w3c.dom.Element child : DefinitionLoader.children( definition ) )
        {
            final String label = child.getAttribute( "label" );

            switch( child.getTagName() )
            {
                case "details":
                    render( parent, part, child );
                    break;
                case "property-editor":
                    final Value<?> value = part.getLocalModelElement().property( child.getAttribute( "property" ) );
                    label( parent, label.isEmpty() ? value.name() : label );

                    if( value.possibleValues() != null )
                    {
                        checkList( parent, value );
                    }
                    else
                    {
                        text( parent, value, child.getAttribute( "multiline" ).equals( "true" ),
                              this.readOnly || child.getAttribute( "read-only" ).equals( "true" ) );
                    }
                    break;
                case "list-editor":
                    label( parent, label.isEmpty() ? child.getAttribute( "list" ) : label );
                    listEditor( parent, part, child );
                    break;
                case "action":
                    // The empty label fills the left grid column so the button lands in the right
                    // one.
                    new Label( parent, SWT.NONE );
                    button( parent, part, child, label );
                    break;
                default:
                    break;
            }
        }
    }

    /** Renders every value of element as read-only text. */
    public void renderValues( final Composite parent, final Element element )
    {
        for( Value<?> value : element.properties() )
        {
            label( parent, value.name() );
            text( parent, value, false, true );
        }
    }

    /** Disposes the handlers made so far. */
    public void dispose()
    {
        for( SapphireActionHandler handler : this.handlers )
        {
            handler.dispose();
        }

        this.handlers.clear();
    }

    private static void label( final Composite parent, final String text )
    {
        final Label label = new Label( parent, SWT.NONE );
        label.setText( text );
        label.setLayoutData( new GridData( SWT.BEGINNING, SWT.TOP, false, false ) );
    }

    /** A text field; multi-line when asked or when the content has several lines; typing writes the value. */
    @SuppressWarnings( "unchecked" )
    private static void text( final Composite parent, final Value<?> value, final boolean multiline, final boolean readOnly )
    {
        final String content = value.text() == null ? "" : value.text();
        // Content with a newline gets a multi-line field even when multiline is false.
        final boolean multi = multiline || content.contains( "\n" );
        final Text text = new Text( parent, SWT.BORDER | ( multi ? SWT.MULTI | SWT.V_SCROLL : SWT.SINGLE ) | ( readOnly ? SWT.READ_ONLY : 0 ) );
        final GridData data = new GridData( SWT.FILL, SWT.FILL, true, false );
        data.widthHint = 300;
        data.heightHint = multi ? 120 : SWT.DEFAULT;
        text.setLayoutData( data );
        text.setText( content );

        if( ! readOnly )
        {
            text.addModifyListener( event -> ( (Value<String>) value ).write( text.getText() ) );
        }
    }

    /** One check box per possible value; a change writes the checked ones as a List of String. */
    @SuppressWarnings( "unchecked" )
    private static void checkList( final Composite parent, final Value<?> value )
    {
        final Table table = new Table( parent, SWT.BORDER | SWT.CHECK | SWT.V_SCROLL );
        final GridData data = new GridData( SWT.FILL, SWT.FILL, true, true );
        data.widthHint = 300;
        data.heightHint = 150;
        table.setLayoutData( data );

        for( String possible : value.possibleValues() )
        {
            final TableItem item = new TableItem( table, SWT.NONE );
            item.setText( possible );
            item.setChecked( value.content() instanceof Collection && ( (Collection<?>) value.content() ).contains( possible ) );
        }

        table.addSelectionListener( SelectionListener.widgetSelectedAdapter( event ->
        {
            // Only check-box toggles rewrite the value; a plain row selection is ignored.
            if( event.detail == SWT.CHECK )
            {
                final List<String> checked = new ArrayList<String>();

                for( TableItem item : table.getItems() )
                {
                    if( item.getChecked() )
                    {
                        checked.add( item.getText() );
                    }
                }

                ( (Value<List<String>>) value ).write( checked );
            }
        } ) );
    }

    /** One row per element of the list: its "property" value, then a button per jump-action. */
    private void listEditor( final Composite parent, final SapphirePart part, final org.w3c.dom.Element definition )
    {
        final List<org.w3c.dom.Element> jumps = new ArrayList<org.w3c.dom.Element>();

        for( org.w3c.dom.Element child : DefinitionLoader.children( definition ) )
        {
            if( child.getTagName().equals( "jump-action" ) )
            {
                jumps.add( child );
            }
        }

        final Composite rows = new Composite( parent, SWT.NONE );
        // One column for the row text plus one per jump-action, so each row fills one grid line.
        final GridLayout layout = new GridLayout( 1 + jumps.size(), false );
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        rows.setLayout( layout );
        rows.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );

        for( Element row : part.getLocalModelElement().list( definition.getAttribute( "list" ) ) )
        {
            // Each row gets its own part, so a jump handler's getPart reads that row's element.
            final SapphirePart rowPart = new SapphirePart( part, row );
            text( rows, row.property( definition.getAttribute( "property" ) ), false, true );

            for( org.w3c.dom.Element jump : jumps )
            {
                button( rows, rowPart, jump, jump.getAttribute( "label" ).isEmpty() ? "Go To" : jump.getAttribute( "label" ) );
            }
        }
    }

    /** A button running a new handler of the class that definition names, enabled while the handler is. */
    private void button( final Composite parent, final SapphirePart part, final org.w3c.dom.Element definition, final String label )
    {
        final SapphireActionHandler handler;

        try
        {
            handler = (SapphireActionHandler) Class.forName( definition.getAttribute( "handler" ), true, this.context.getClassLoader() )
                .getDeclaredConstructor().newInstance();
        }
        catch( ReflectiveOperationException e )
        {
            throw new IllegalStateException( e );
        }

        handler.init( new SapphireAction( part ), new ActionHandlerDef( definition ) );
        this.handlers.add( handler );

        final Button button = new Button( parent, SWT.PUSH );
        button.setText( label );
        button.setEnabled( handler.enabled() );
        button.addSelectionListener( SelectionListener.widgetSelectedAdapter( event -> handler.execute( new Presentation( part ) ) ) );
        handler.attach( new Listener()
        {
            @Override
            public void handle( final Event event )
            {
                // Setting a disposed SWT widget throws, so events arriving after disposal are
                // skipped.
                if( ! button.isDisposed() )
                {
                    button.setEnabled( handler.enabled() );
                }
            }
        } );
    }
}
