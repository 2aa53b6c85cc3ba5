/*
 * Tests RamlEditor model creation and its details page without a running workbench. Editors are
 * made with an IEditorSite proxy that answers null to every call, workspace files are IFile
 * proxies that answer only getLocation, and a preference store is installed once before any test.
 * One test builds a cloud service from properties files, opens an API's RAML definition, resolves
 * a method and checks the merged traits, then uses a display timer to close the error dialog
 * raised for an API without a definition. The others render the DetailsPage and press Go To
 * buttons, or expect a malformed file to give no model.
 */
package oracle.eclipse.tools.cloud.mobile.ui.raml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.Environment;
import oracle.eclipse.tools.cloud.mobile.EnvironmentCollection;
import oracle.eclipse.tools.rest.raml.Method;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.MasterDetailsEditorPagePart;
import org.eclipse.sapphire.ui.forms.swt.FormRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The RAML editor's model and pages on stand-in data, without the workbench: RamlEditor makes the model
 * from its input as it does when opened, and the DetailsPage of RamlEditor.sdef is rendered on a shell.
 */
public final class RamlEditorTest
{
    /**
     * Trait secured brings a description and an Authorization header, and trait paged brings a
     * limit query parameter and an integer X-Page header. The GET on /orders/{id} uses both and
     * declares X-Page itself as a string, while DELETE names secured and missing, a trait that is
     * not defined.
     */
    private static final String RAML = String.join( "\n", "#%RAML 0.8", "title: Orders", "version: v1",
        "baseUri: http://localhost/{version}",
        "traits:",
        "  - secured:",
        "      description: Needs a token",
        "      headers:",
        "        Authorization: { type: string }",
        "  - paged:",
        "      queryParameters:",
        "        limit: { type: integer }",
        "      headers:",
        "        X-Page: { type: integer }",
        "/orders:",
        "  /{id}:",
        "    get:",
        "      is: [ secured, paged ]",
        "      headers:",
        "        X-Page: { type: string }",
        "    delete:",
        "      is: [ secured, missing ]" );

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * A fresh shell per test, used as the parent of pages and dialogs and disposed after the test.
     */
    private Shell shell;

    /** Gives editors the preference store that the workbench would (a multi-page editor reads it when made). */
    @BeforeClass
    public static void setUpPreferences()
    {
        // The callback is set in @BeforeClass, so every test in the class shares the same store.
        PrefUtil.setUICallback( new PrefUtil.ICallback()
        {
            // This PreferenceStore is given no file and lives only in memory.
            private final IPreferenceStore store = new PreferenceStore();

            public IPreferenceStore getPreferenceStore()
            {
                return this.store;
            }

            // Left empty, so nothing is ever written out.
            public void savePreferences()
            {
            }
        } );
    }

    @Before
    public void setUp()
    {
        this.shell = new Shell( Display.getDefault() );
    }

    @After
    public void tearDown()
    {
        this.shell.dispose();
    }

    @Test
    public void apiDefinitionOpensAndMethodResolvesWithItsTraits() throws Exception
    {
        // A single environment, dev.
        write( "connection.properties", "environments=dev" );
        // o1 names orders.raml, which is written into the same folder; o2 has no definition entry,
        // so its definition cannot be fetched later in the test.
        write( "dev.properties", "apis=o1,o2", "api.o1.name=orders", "api.o1.title=Orders", "api.o1.version=1.0",
               "api.o1.type=RAML", "api.o1.definition=orders.raml", "api.o2.name=legacy", "api.o2.type=RAML" );
        write( "orders.raml", RAML );
        final EnvironmentCollection environments = new CloudConnection( this.folder.getRoot() ).service().environments();
        environments.fetch();
        final Environment dev = environments.content().get( 0 );
        dev.apis().fetch();
        final Api api = dev.apis().content().get( 0 );

        // RamlEditorInput takes the shell and the API and loads the API's definition for the
        // editor.
        final Element model = model( new RamlEditorInput( this.shell, api ) );
        // Index 0 at each level: /orders, then its child /{id}, then get, the first method written
        // under it.
        final Method get = (Method) model.list( "Resources" ).get( 0 ).list( "Resources" ).get( 0 ).list( "Methods" ).get( 0 );
        // resolve gives the method with its traits applied, which is opened through its own input
        // as a second model.
        final Element resolved = model( new MethodEditorInput( get.resolve() ) );

        // Both traits' content is merged in; the method's own X-Page wins over the trait's.
        assertEquals( "Needs a token", resolved.property( "Description" ).text() );
        // The method's own header comes first, then Authorization from secured, then limit from
        // paged; the final empty string adds the trailing newline.
        assertEquals( String.join( "\n", "headers:", "  X-Page:", "    type: string", "  Authorization:", "    type: string",
                                   "queryParameters:", "  limit:", "    type: integer", "" ),
                      resolved.property( "Body" ).text() );
        // Both trait references are kept in the Is list, even though the method's content is
        // already merged.
        assertEquals( 2, resolved.list( "Is" ).size() );

        // An API whose definition cannot be fetched gives an error dialog, which the user closes, and no input.
        final List<String> dialogs = new ArrayList<String>();
        // Runs on the UI thread after 100 ms; while the error dialog is open its event loop runs
        // this timer.
        Display.getDefault().timerExec( 100, new Runnable()
        {
            public void run()
            {
                for( Shell open : Display.getDefault().getShells() )
                {
                    // Takes only a shell parented to the test shell and titled Error, so no other
                    // open shell is closed.
                    if( open.getParent() == RamlEditorTest.this.shell && open.getText().equals( "Error" ) )
                    {
                        dialogs.add( open.getText() );
                        // Closing the dialog lets the RamlEditorInput constructor continue.
                        open.close();
                        return;
                    }
                }

                // Until such a shell appears, the runnable schedules itself again every 100 ms.
                Display.getDefault().timerExec( 100, this );
            }
        } );

        try
        {
            // The constructor is expected to throw InterruptedException after the dialog closes;
            // fail runs only if it returns normally.
            new RamlEditorInput( this.shell, dev.apis().content().get( 1 ) );
            fail();
        }
        catch( InterruptedException e )
        {
            // Exactly one error dialog was seen and closed.
            assertEquals( Arrays.asList( "Error" ), dialogs );
        }
    }

    @Test
    public void traitJumpIsEnabledOnlyForResolvingReferencesAndSelectsTheTrait() throws Exception
    {
        // The input is a FileEditorInput over an IFile proxy whose location is the orders.raml
        // file in the temporary folder.
        final Element model = model( new FileEditorInput( file( write( "orders.raml", RAML ) ) ) );
        // The DetailsPage is loaded from the RamlEditor definition in RamlEditor's class context
        // and rendered directly, outside an editor.
        final MasterDetailsEditorPagePart page = new MasterDetailsEditorPagePart
            ( model, DefinitionLoader.context( RamlEditor.class ).sdef( "RamlEditor" ).page( "DetailsPage" ),
              new FormRenderer( RamlEditor.class, true ) );
        page.render( this.shell );

        // Selecting delete in the outline shows its details, including one Go To button per entry
        // in its Is list.
        page.outline().getRoot().findNode( "/orders" ).findNode( "/{id}" ).findNode( "delete" ).select();
        // Buttons are collected depth-first in child order, so they follow the order secured,
        // missing.
        final List<Button> jumps = buttons( this.shell, new ArrayList<Button>() );
        // Only secured resolves to a defined trait, so the first button is enabled and the second
        // is not.
        assertEquals( Arrays.asList( true, false ), Arrays.asList( jumps.get( 0 ).isEnabled(), jumps.get( 1 ).isEnabled() ) );

        // notifyListeners fires the selection listeners as a click would, without any real mouse
        // input.
        jumps.get( 0 ).notifyListeners( SWT.Selection, new Event() );
        // The first Tree found depth-first under the shell.
        final TreeItem selected = find( this.shell, Tree.class ).getSelection()[ 0 ];
        // The jump selects the secured item under the Traits node.
        assertEquals( "Traits/secured", selected.getParentItem().getText() + "/" + selected.getText() );
    }

    @Test( expected = IllegalStateException.class )
    public void malformedRamlFileGivesNoModel() throws Exception
    {
        // The flow sequence is never closed, so the YAML cannot be parsed and createModel is
        // expected to throw IllegalStateException.
        model( new FileEditorInput( file( write( "bad.raml", "#%RAML 0.8\ntitle: [ unclosed" ) ) ) );
    }

    private Element model( final IEditorInput input ) throws Exception
    {
        final RamlEditor editor = new RamlEditor();
        // Every call on the proxy site returns null.
        editor.init( (IEditorSite) Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[] { IEditorSite.class },
                                                           ( proxy, method, args ) -> null ), input );
        // Builds the model from the input, as the editor does when it is opened.
        return editor.createModel();
    }

    private File write( final String name, final String... lines ) throws IOException
    {
        // Returns the written File so that callers can wrap it with file().
        return Files.write( new File( this.folder.getRoot(), name ).toPath(), Arrays.asList( lines ) ).toFile();
    }

    /** A workspace file stand-in that gives only its location, which is all RamlEditor reads. */
    private static IFile file( final File file )
    {
        // getLocation gives the file's path as an IPath; every other call returns null.
        return (IFile) Proxy.newProxyInstance( RamlEditorTest.class.getClassLoader(), new Class<?>[] { IFile.class },
            ( proxy, method, args ) -> method.getName().equals( "getLocation" ) ? IPath.fromOSString( file.getPath() ) : null );
    }

    /** The "Go To" buttons under control, in order. */
    private static List<Button> buttons( final Control control, final List<Button> buttons )
    {
        // A matching button is collected and not searched further; any other composite is searched
        // in child order.
        if( control instanceof Button && ( (Button) control ).getText().equals( "Go To" ) )
        {
            buttons.add( (Button) control );
        }
        else if( control instanceof Composite )
        {
            for( Control child : ( (Composite) control ).getChildren() )
            {
                buttons( child, buttons );
            }
        }

        return buttons;
    }

    /**
     * Depth-first search that returns the first control of the given type in child order, or null
     * when none matches.
     */
    private static <T> T find( final Control control, final Class<T> type )
    {
        // The control itself is checked first, so the root can be the result.
        if( type.isInstance( control ) )
        {
            return type.cast( control );
        }

        if( control instanceof Composite )
        {
            for( Control child : ( (Composite) control ).getChildren() )
            {
                final T found = find( child, type );

                if( found != null )
                {
                    return found;
                }
            }
        }

        return null;
    }
}
