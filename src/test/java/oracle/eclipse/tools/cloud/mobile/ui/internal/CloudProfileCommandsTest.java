/*
 * Exercises the Cloud Profile view's command handlers, drop validation and confirmation dialogs
 * against environments read from properties files in a temporary folder. setUp writes a
 * two-environment connection, fetches it, and creates a shell that event() exposes as activeShell
 * alongside the chosen selection. answer() queues a runnable that finds the next JFace dialog and
 * presses a button, because execute blocks inside the dialog. posted() drains the display queue
 * and counts the runnables that throw, which here are the view refreshes. Tests follow one order:
 * queue an answer if a dialog will open, run the handler, then check the model and posted().
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection;
import oracle.eclipse.tools.cloud.mobile.Asset;
import oracle.eclipse.tools.cloud.mobile.Backend;
import oracle.eclipse.tools.cloud.mobile.Environment;
import oracle.eclipse.tools.cloud.mobile.EnvironmentCollection;
import oracle.eclipse.tools.cloud.mobile.RemoteList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Value;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Cloud Profile view's commands on stand-in data: each handler's work without the workbench. The
 * view refresh that a handler posts to the display fails here (no workbench); posted() counts those.
 */
public final class CloudProfileCommandsTest
{
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Display display;
    private Shell shell;
    private Environment dev;
    private Environment prod;

    @Before
    public void setUp() throws IOException
    {
        // The get(0) and get(1) below rely on the environments keeping this dev, prod order.
        write( "connection.properties", "environments=dev,prod" );
        // Backend b1 references o1 and an id, gone, that matches no API, so its second reference
        // stays unresolved. b2 starts with no API references. Each api() call adds three lines for
        // one API.
        write( "dev.properties", "baseUri=http://localhost", "backends=b1,b2", "backend.b1.name=Orders", "backend.b1.version=1.0",
               "backend.b1.apis=o1,gone", "backend.b2.name=Hr", "backend.b2.version=1.0", "apis=o1,o2,h1",
               api( "o1", "orders", "1.0" ), api( "o2", "orders", "1.1" ), api( "h1", "hr", "1.0" ) );
        write( "prod.properties", "apis=p1", api( "p1", "orders", "1.0" ) );

        final EnvironmentCollection environments = new CloudConnection( this.folder.getRoot() ).service().environments();
        environments.fetch();
        this.dev = environments.content().get( 0 );
        this.prod = environments.content().get( 1 );
        this.display = Display.getDefault();
        // A real shell on the default display. tearDown disposes it after draining the queue.
        this.shell = new Shell( this.display );
    }

    @After
    public void tearDown()
    {
        // Drains anything a test left queued, such as an unused answer or a pending refresh,
        // before the shell goes away.
        posted();
        this.shell.dispose();
    }

    @Test
    public void deleteAndRecoverAssets() throws Exception
    {
        // Indices follow the apis= order: 0 is o1, 1 is o2 and 2 is h1.
        final List<Api> apis = fetched( this.dev.apis() );
        final ExecutionEvent event = event( apis.get( 0 ), apis.get( 2 ) );

        // The three-argument form runs the handler's work without a dialog. The second argument
        // carries the filled-in operation for handlers that take one, and it is null here.
        new DeleteAssetsHandler().execute( event, null, new NullProgressMonitor() );
        // Only the selected APIs, first and third, are marked deleted, and the whole batch posts
        // one refresh.
        assertEquals( Arrays.asList( true, false, true ), deleted( this.dev.apis().content() ) );
        assertEquals( 1, posted() );

        // The same event undeletes the same two, which restores the all-false state.
        new UndeleteAssetsHandler().execute( event, null, new NullProgressMonitor() );
        assertEquals( Arrays.asList( false, false, false ), deleted( this.dev.apis().content() ) );
        assertEquals( 1, posted() );
    }

    @Test
    public void newVersion() throws Exception
    {
        // Backend 0 is b1, Orders 1.0.
        final Backend backend = fetched( this.dev.backends() ).get( 0 );
        final Asset.NewVersionOp op = backend.newVersion();
        // The Version property is written on the op before the handler runs, taking the place of
        // what the dialog would fill in.
        version( op, "2.0" );

        new NewAssetVersionHandler().execute( event( backend ), op, new NullProgressMonitor() );

        final Asset<?> created = op.getAsset().content();
        // The new version is appended after b1 and b2, hence index 2, and it is the same object
        // the op reports. The source backend keeps 1.0, and the name carries over to the copy.
        assertSame( created, this.dev.backends().content().get( 2 ) );
        assertEquals( "1.0", backend.version() );
        assertEquals( "2.0 Orders", created.version() + " " + created.name() );
        assertEquals( 1, posted() );
    }

    @Test
    public void changeVersion() throws Exception
    {
        // Index 2 is h1 at version 1.0, which the op shows prefilled in its Version property.
        final Api api = fetched( this.dev.apis() ).get( 2 );
        final Asset.ChangeVersionOp op = api.changeVersion();
        assertEquals( "1.0", op.property( "Version" ).content() );
        version( op, "1.5" );

        new ChangeAssetVersionHandler().execute( event( api ), op, new NullProgressMonitor() );

        // Changing a version updates the same Api in place rather than adding one.
        assertSame( api, op.getAsset().content() );
        assertEquals( "1.5", api.version() );
        assertEquals( 1, posted() );
    }

    @Test
    public void cancelledNewVersionChangesNothing() throws Exception
    {
        final Api api = fetched( this.dev.apis() ).get( 2 );

        // Cancel is queued before execute opens the dialog, because execute does not return until
        // a button is pressed.
        answer( IDialogConstants.CANCEL_LABEL, null );
        new NewAssetVersionHandler().execute( event( api ) );

        // The list still holds the three APIs from setUp and no refresh was posted, so cancelling
        // leaves the model untouched.
        assertEquals( 3, fetched( this.dev.apis() ).size() );
        assertEquals( 0, posted() );
    }

    @Test
    public void addApiRefsFromTheWizard() throws Exception
    {
        // b2 starts with no API references, so the one added becomes the only entry.
        final ApiRefCollection refs = fetched( this.dev.backends() ).get( 1 ).apis();

        // Finish is pressed only after the h1 row in the wizard's table has been checked.
        answer( IDialogConstants.FINISH_LABEL, dialog -> check( dialog, "h1" ) );
        new AddApiRefsHandler().execute( event( refs ) );

        assertEquals( Collections.singletonList( "h1" ), ids( refs.content() ) );
        assertEquals( 1, posted() );
    }

    @Test
    public void deleteApiRefsDownToNone() throws Exception
    {
        final ApiRefCollection refs = fetched( this.dev.backends() ).get( 0 ).apis();
        // before keeps b1's two references, o1 and gone, so the list can be compared after each
        // delete.
        final List<ApiRef> before = fetched( refs );

        new DeleteApiRefHandler().execute( event( before.get( 0 ) ), null, new NullProgressMonitor() );
        // Deleting the first reference leaves just the second.
        assertEquals( before.subList( 1, 2 ), refs.content() );

        // The last one leaves no neighbour to select: an empty selection, no error.
        new DeleteApiRefHandler().execute( event( before.get( 1 ) ), null, new NullProgressMonitor() );
        assertTrue( refs.content().isEmpty() );
        // Each delete posts one refresh.
        assertEquals( 2, posted() );
    }

    @Test
    public void deleteApiRefAsksFirst() throws Exception
    {
        final List<ApiRef> refs = fetched( fetched( this.dev.backends() ).get( 0 ).apis() );
        final List<String> messages = new ArrayList<String>();

        for( ApiRef ref : refs )
        {
            // A No answer is queued per reference, and the confirmation text is captured before No
            // is pressed.
            answer( IDialogConstants.NO_LABEL, dialog -> messages.add( labels( dialog ) ) );
            new DeleteApiRefHandler().execute( event( ref ) );
        }

        // The resolved reference o1 is named by its API name and version, while the unresolved
        // gone gets the generic wording. Both messages name the backend by name and version.
        assertEquals( Arrays.asList( "Are you sure you want to stop using orders 1.0 API in the Orders 1.0 backend?",
                                     "Are you sure you want to stop using these API in the Orders 1.0 backend?" ), messages );
        // Answering No deleted neither reference.
        assertEquals( refs, fetched( refs.get( 0 ).collection() ) );
    }

    @Test
    public void dropTakesApisOfTheBackendsEnvironmentOnly()
    {
        final List<Api> apis = fetched( this.dev.apis() );
        final Backend backend = fetched( this.dev.backends() ).get( 1 );

        // Allowed: h1 dropped on backend b2 or on its reference list, alone or with o1.
        assertTrue( drop( backend, apis.get( 2 ) ) );
        assertTrue( drop( backend.apis(), apis.get( 0 ), apis.get( 2 ) ) );
        // Refused: an API from prod, the pair o1 and o2, a backend as the dropped item, and an API
        // as the target.
        assertFalse( drop( backend, fetched( this.prod.apis() ).get( 0 ) ) );
        assertFalse( drop( backend, apis.get( 0 ), apis.get( 1 ) ) );
        assertFalse( drop( backend, backend ) );
        assertFalse( drop( apis.get( 0 ), apis.get( 2 ) ) );
    }

    @Test
    public void unresolvedReferenceOpensNothing() throws Exception
    {
        // Index 1 is the reference to gone, which names no API in dev.
        final ApiRef gone = fetched( fetched( this.dev.backends() ).get( 0 ).apis() ).get( 1 );

        // Opening the reference yields null, and the static definition opener must return without
        // throwing for it.
        assertNull( new OpenAssetHandler().execute( event( gone ) ) );
        OpenApiDefinitionHandler.execute( gone );
    }

    /**
     * Yields three property lines for one API with the id in every key. %n gives the platform line
     * break, and the type is always RAML.
     */
    private static String api( final String id, final String name, final String version )
    {
        return String.format( "api.%1$s.name=%2$s%napi.%1$s.version=%3$s%napi.%1$s.type=RAML", id, name, version );
    }

    private void write( final String file, final String... lines ) throws IOException
    {
        // Each vararg becomes one line of the file in the temporary folder that CloudConnection
        // reads.
        Files.write( new File( this.folder.getRoot(), file ).toPath(), Arrays.asList( lines ) );
    }

    /**
     * Fetches first and then returns the content, so a call made after a handler sees the
     * refreshed state.
     */
    private static <T> List<T> fetched( final RemoteList<T> list )
    {
        list.fetch();
        return list.content();
    }

    private static List<Boolean> deleted( final List<Api> apis )
    {
        final List<Boolean> deleted = new ArrayList<Boolean>();
        apis.forEach( api -> deleted.add( api.deleted() ) );
        return deleted;
    }

    private static List<String> ids( final List<ApiRef> refs )
    {
        final List<String> ids = new ArrayList<String>();
        refs.forEach( ref -> ids.add( ref.id() ) );
        return ids;
    }

    /**
     * The unchecked cast is needed because property() returns the general property type, while
     * Version holds a string value.
     */
    @SuppressWarnings( "unchecked" )
    private static void version( final Element op, final String version )
    {
        ( (Value<String>) op.property( "Version" ) ).write( version );
    }

    /**
     * Builds the event the handlers see: the selection holds the given elements in order, and
     * activeShell is this test's shell. No command or trigger is set.
     */
    private ExecutionEvent event( final Object... selection )
    {
        final EvaluationContext context = new EvaluationContext( null, new Object() );
        context.addVariable( "selection", new StructuredSelection( selection ) );
        context.addVariable( "activeShell", this.shell );
        return new ExecutionEvent( null, Collections.emptyMap(), null, context );
    }

    private boolean drop( final Object target, final Object... items )
    {
        // LocalSelectionTransfer is a singleton, so the selection set here is what the assistant
        // reads back. Its first supported type serves as the transfer type.
        final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
        transfer.setSelection( new StructuredSelection( items ) );
        // Only the status matters: the drop counts as allowed when validateDrop returns OK.
        return new MobileCloudServiceDropAssistant().validateDrop( target, DND.DROP_COPY, transfer.getSupportedTypes()[ 0 ] ).isOK();
    }

    /** Runs what was posted to the display; returns how many failed (the view refreshes). */
    private int posted()
    {
        int failed = 0;

        // Each readAndDispatch runs one pending event or runnable. An SWTException is counted and
        // the loop goes on, so one failing refresh cannot hide later ones. The loop ends when the
        // queue is empty.
        while( true )
        {
            try
            {
                if( ! this.display.readAndDispatch() )
                {
                    return failed;
                }
            }
            catch( SWTException e )
            {
                failed++;
            }
        }
    }

    /** In the next dialog to open: does what fill says, then presses the button of that label. */
    private void answer( final String button, final Consumer<Shell> fill )
    {
        // Drains the queue first. Failures drained here are not counted by the test's later
        // posted() call.
        posted();
        // asyncExec runs only when the dialog's modal loop spins the display, and by then the
        // dialog's shell exists.
        this.display.asyncExec( () ->
        {
            for( Shell dialog : this.display.getShells() )
            {
                // JFace stores the Window in its shell's data, which tells dialog shells apart
                // from the test's own shell.
                if( dialog.getData() instanceof Window )
                {
                    if( fill != null )
                    {
                        fill.accept( dialog );
                    }

                    // The first button whose text equals the label is pressed and the search
                    // stops. If no button matches, nothing is pressed and the dialog stays open.
                    for( Control control : controls( dialog, new ArrayList<Control>() ) )
                    {
                        if( control instanceof Button && ( (Button) control ).getText().equals( button ) )
                        {
                            control.notifyListeners( SWT.Selection, new Event() );
                            return;
                        }
                    }
                }
            }
        } );
    }

    /**
     * A depth-first walk that adds each control before its children into the list passed in, then
     * returns that same list.
     */
    private static List<Control> controls( final Control control, final List<Control> all )
    {
        all.add( control );

        if( control instanceof Composite )
        {
            for( Control child : ( (Composite) control ).getChildren() )
            {
                controls( child, all );
            }
        }

        return all;
    }

    private static String labels( final Shell dialog )
    {
        final StringBuilder text = new StringBuilder();
        // Concatenates the text of every Label in tree order with no separator, giving the message
        // that the assertions compare.
        controls( dialog, new ArrayList<Control>() ).stream().filter( c -> c instanceof Label ).forEach( c -> text.append( ( (Label) c ).getText() ) );
        return text.toString();
    }

    /**
     * Checks each table row whose text equals the given text. It then sends a Selection event with
     * detail CHECK, as a user's click would, so listeners that track checked rows see the change.
     */
    private static void check( final Shell dialog, final String text )
    {
        for( Control control : controls( dialog, new ArrayList<Control>() ) )
        {
            if( control instanceof Table )
            {
                for( TableItem item : ( (Table) control ).getItems() )
                {
                    if( item.getText().equals( text ) )
                    {
                        final Event event = new Event();
                        event.detail = SWT.CHECK;
                        event.item = item;
                        item.setChecked( true );
                        control.notifyListeners( SWT.Selection, event );
                    }
                }
            }
        }
    }
}
