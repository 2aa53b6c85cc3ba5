/*
 * Tests the RAML import wizards and ImportRAMLUtils' connection logic, with the platform
 * interfaces answered by dynamic proxies. context() answers the REST service context's calls,
 * records connection arguments in calls, and runs the import command against an in-memory DOM
 * whose root is restService; attributes() then reads back what the import wrote. setUp writes one
 * environment with backend b1, which has basic auth and OAuth and references a1, and with APIs a1
 * to a3, of which a1 and a3 have a definition file. Wizards are driven through show(),
 * checkFinish() and finish(), each giving the wizard a container proxy that reports a chosen
 * current page.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.eclipse.tools.adf.dtrt.context.typed.IConnectionContext;
import oracle.eclipse.tools.adf.dtrt.util.ConnectionCreatorResult;
import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.Backend;
import oracle.eclipse.tools.cloud.mobile.Environment;
import oracle.eclipse.tools.ide.rest.context.IImportRESTDataCommand;
import oracle.eclipse.tools.ide.rest.context.IRESTServiceContext;
import oracle.eclipse.tools.ide.rest.context.ImportRESTDataCommand;
import oracle.eclipse.tools.ide.ui.rest.restimporter.RESTImportWizardManager;
import oracle.eclipse.tools.rest.runtime.util.ConnectionURIUtil;
import oracle.eclipse.tools.util.rest.client.security.HTTPAuthentication;
import oracle.eclipse.tools.util.rest.client.security.OAuth2ClientCredentials;
import oracle.eclipse.tools.util.rest.client.security.OAuth2Password;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The RAML import wizards on stand-in data: the connection that an import creates or asks for, when
 * Finish is allowed, what the two REST importers write into the REST service, and the APIs refused.
 */
public final class ImportRAMLWizardsTest
{
    /**
     * A small RAML with one schema, /orders/{id} nested under /orders, and /customers. URI is the
     * environment's base URI joined to the path of this RAML's baseUri, the form the assertions
     * expect.
     */
    private static final String RAML = "title: Orders\nversion: v1\nbaseUri: https://any/mobile/custom/orders\n"
            + "schemas:\n  - Order: '{}'\n/orders:\n  get:\n  /{id}:\n    get:\n/customers:\n  get:\n";
    private static final String URI = "https://mcs.example.com/mobile/custom/orders";
    private static final String BASIC = ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE_BASIC_AUTH;
    private static final String OAUTH = ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE_OAUTH;
    private static final String OAUTH_POLICY = "oracle/http_oauth2_token_mobile_client_policy";

    /**
     * The handler behind each proxied interface: it receives the method name and arguments and
     * returns what the call should return.
     */
    private interface Answer
    {
        Object answer( String method, Object[] args ) throws Exception;
    }

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * An ordered record of the arguments seen by the connection proxies. Tests compare it as one
     * list, so the order of the calls matters.
     */
    private final List<Object> calls = new ArrayList<Object>();
    private Shell shell;
    private Environment environment;
    /**
     * The DOM that the import command writes into when the context proxy's execute runs it.
     */
    private Document model;
    private Map<String, Object> details;

    @Before
    public void setUp() throws Exception
    {
        // no waiting on the error dialog of a failed Finish
        ErrorDialog.AUTOMATED_MODE = true;
        this.shell = new Shell( Display.getDefault() );
        this.model = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        this.model.appendChild( this.model.createElement( "restService" ) );
        write( "connection.properties", "environments=dev" );
        write( "orders.raml", RAML );
        // a2 has no definition and is used for the refusal test. a3 has a definition but no
        // backend references it, which gives an empty backend list.
        write( "dev.properties", "baseUri=https://mcs.example.com\nanonymousKey=S2V5\nbackends=b1\nbackend.b1.basicAuth=true\n"
                + "backend.b1.oAuth=true\nbackend.b1.basicAuthBackendId=bid\nbackend.b1.apis=a1\napis=a1,a2,a3\napi.a1.name=Orders\n"
                + "api.a1.version=1.0\napi.a1.definition=orders.raml\napi.a3.definition=orders.raml\n"
                + "api.a1.type=RAML\napi.a2.type=RAML\napi.a3.type=RAML\n" );
        final CloudConnection connection = new CloudConnection( this.folder.getRoot() );
        connection.service().environments().fetch();
        this.environment = connection.service().environments().content().get( 0 );
        this.environment.backends().fetch();
    }

    @After
    public void tearDown()
    {
        this.shell.dispose();
        ErrorDialog.AUTOMATED_MODE = false;
    }

    @Test
    public void connectionFollowsAuthKindAndSecurity() throws Exception
    {
        // Basic auth with anonymous access gives no authentication and no policy. Secured basic
        // gives HTTP authentication with the _http suffix. OAuth gives client credentials when
        // access is open and a password grant when secured, both with the mobile client policy.
        checkConnection( BASIC, false, null, null, null );
        checkConnection( BASIC, true, HTTPAuthentication.class, "_http", "oracle/wss_http_token_client_policy" );
        checkConnection( OAUTH, false, OAuth2ClientCredentials.class, "_oAuth", OAUTH_POLICY );
        checkConnection( OAUTH, true, OAuth2Password.class, "_oAuth", OAUTH_POLICY );
    }

    @Test
    public void connectionWizardOrNoConnection() throws Exception
    {
        // OAuth with open access. Because LAUNCH_CONNECTION_WIZARD is set, the connection wizard
        // proxy is opened and its name, Typed, is returned.
        final RESTImportWizardManager manager = manager( OAUTH, false );
        manager.setProperty( ImportRAMLUtils.LAUNCH_CONNECTION_WIZARD, true );
        assertEquals( "Typed", ImportRAMLUtils.openConnectionWizard( this.shell, context(), manager ).getConnectionName() );
        // The wizard received client credentials, the RAML's address and the OAuth policy, all
        // before open.
        assertEquals( Arrays.asList( OAuth2ClientCredentials.class, URI, Set.of( OAUTH_POLICY ), "open" ), this.calls );

        // With a definition that lacks baseUri, openConnectionWizard returns null.
        this.details.put( ImportRAMLUtils.API_DEFINITION, "title: No base URI" );
        assertNull( ImportRAMLUtils.openConnectionWizard( this.shell, context(), manager ) );
    }

    @Test
    public void finishOnlyOnTheLastPage() throws Exception
    {
        // In the REST-API wizard Finish is allowed only on the preview page, while the data-types
        // wizard allows it on the backend page.
        final RAMLSelectionWizard rest = new RAMLSelectionWizard( context(), Set.of( "restAPI" ) );
        rest.addPages();
        checkFinish( rest, "BackendInfoPage", false );
        checkFinish( rest, "ApiPreviewPage", true );
        final RAMLSelectionWizard types = new RAMLSelectionWizard( context(), Set.of( "dataTypes" ) );
        types.addPages();
        checkFinish( types, "BackendInfoPage", true );

        // The definition wizard names its file from the API's name and version. Finish waits until
        // the file page is complete, and stays off when the current page is
        // BackendInformationpage.
        final ImportRAMLDefinitionWizard wizard = new ImportRAMLDefinitionWizard( manager( null, false ) );
        wizard.addPages();
        assertEquals( "Orders 1.0 definition.xmi", wizard.getFilePage().getFileName() );
        checkFinish( wizard, "ApiPreviewPage", false );
        wizard.getFilePage().setPageComplete( true );
        checkFinish( wizard, "ApiPreviewPage", true );
        checkFinish( wizard, "BackendInformationpage", false );
    }

    @Test
    public void backendPageEnabledAgainForAnApiWithBackends() throws Exception
    {
        final RAMLSelectionWizard wizard = new RAMLSelectionWizard( context(), Set.of( "restAPI" ) );
        pickApi( wizard );
        // put returns the old list, which is kept so it can be restored. The page is shown once
        // with no backends and again with them, and its second and third top controls must end up
        // enabled.
        final List<?> backends = (List<?>) this.details.put( ImportRAMLUtils.API_BACKENDS, List.of() ); // an API without backends
        final IWizardPage page = wizard.getPage( "BackendInfoPage" );
        page.setVisible( true );
        this.details.put( ImportRAMLUtils.API_BACKENDS, backends ); // back, then an API with backends
        page.setVisible( true );
        final Control[] top = ( (Composite) ( (Composite) page.getControl() ).getChildren()[ 0 ] ).getChildren();
        assertTrue( top[ 1 ].getEnabled() );
        assertTrue( top[ 2 ].getEnabled() );
    }

    @Test
    public void restImporterImportsTheCheckedResources() throws Exception
    {
        // The REST importer's wizard; the auth kind is then set to basic, as a user's choice would
        // set it.
        final RAMLSelectionWizard wizard = (RAMLSelectionWizard) new RAMLRESTImporter().createRestImportWizard( context(), Set.of( "restAPI" ) );
        pickApi( wizard ).setProperty( ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE, BASIC ); // the user picks HTTP Basic
        final IWizardPage preview = show( wizard, "ApiPreviewPage" );
        ( (Tree) ( (Composite) preview.getControl() ).getChildren()[ 0 ] ).getItem( 0 ).getItem( 0 ).setChecked( false ); // /orders/{id}
        // With /orders/{id} unchecked, only /orders and /customers become resources. The basic
        // header carries the anonymous key and the backend id, and the service's base URI is URI.
        // The connection is the one named from the API's name and version, and it is saved last.
        finish( wizard, preview );
        assertEquals( "[/orders, /customers]", attributes( "resource", "path" ) );
        assertEquals( "[Basic S2V5, bid]", attributes( "header", "value" ) );
        assertEquals( "[" + URI + "]", attributes( "restService", "baseUri" ) );
        assertEquals( "[" + ConnectionURIUtil.toConnectionURIString( "Orders_1_0" ) + "]", attributes( "restService", "connection" ) );
        assertEquals( "saved", this.calls.get( this.calls.size() - 1 ) );
    }

    @Test
    public void dataTypeImporterImportsTheSchemas() throws Exception
    {
        final RAMLSelectionWizard wizard = (RAMLSelectionWizard) new RAMLDataTypeImporter().createRestImportWizard( context(), Set.of( "dataTypes" ) );
        pickApi( wizard );
        // The data-types wizard finishes on the backend page, importing the schema Order and no
        // resources.
        finish( wizard, wizard.getPage( "BackendInfoPage" ) );
        assertEquals( "[Order]", attributes( "dataType", "name" ) );
        assertEquals( "[]", attributes( "resource", "path" ) );
    }

    @Test
    public void importRefusesApiWithoutDefinitionOrBackend() throws Exception
    {
        this.environment.apis().fetch();
        final List<Api> apis = this.environment.apis().content();
        try
        {
            // a2 has no definition, so getApiDetails throws with the not-found message.
            ImportRAMLUtils.getApiDetails( apis.get( 1 ), new NullProgressMonitor() );
            fail();
        }
        catch( Exception e )
        {
            assertEquals( Messages.ImportRAMLUtils_error_RAMLDefinitionNotFound, e.getMessage() );
        }
        // a3 has a definition but no backend references it, so its backend list is empty rather
        // than the API being refused.
        assertEquals( List.of(), ImportRAMLUtils.getApiDetails( apis.get( 2 ), new NullProgressMonitor() ).get( ImportRAMLUtils.API_BACKENDS ) );
    }

    private void checkConnection( final String authType, final boolean secured, final Class<?> authentication, final String suffix,
                                  final String policy ) throws Exception
    {
        // Runs openConnectionWizard with OPTION_USE_SAME_CONNECTION equal to the secured flag. It
        // expects, in order: the authentication class passed to createConnectionCreator (null for
        // none), the policies, then the creator's arguments, namely name, URI, suffix and the
        // secured flag.
        this.calls.clear();
        final RESTImportWizardManager manager = manager( authType, secured );
        manager.setProperty( ImportRAMLUtils.OPTION_USE_SAME_CONNECTION, secured );
        ImportRAMLUtils.openConnectionWizard( this.shell, context(), manager );
        // Each policy maps to preemptive=true, and no policy means an empty map.
        final Map<String, ?> policies = policy == null ? Map.of() : Map.of( policy, Map.of( "preemptive", "true" ) );
        assertEquals( Arrays.asList( authentication, policies, "Orders_1_0", URI, suffix, secured ), this.calls );
    }

    private void checkFinish( final Wizard wizard, final String page, final boolean expected )
    {
        // canFinish is judged with the given page reported as the current one.
        wizard.setContainer( container( wizard.getPage( page ) ) );
        assertEquals( expected, wizard.canFinish() );
    }

    /** What ApiSelectionPage and BackendInformationPage do once the API reference is picked. */
    private RESTImportWizardManager pickApi( final RAMLSelectionWizard wizard ) throws Exception
    {
        wizard.addPages();
        // The wizard's manager is private, so it is read by reflection in order to put the details
        // from manager() into it.
        final Field field = RAMLSelectionWizard.class.getDeclaredField( "manager" );
        field.setAccessible( true );
        final RESTImportWizardManager manager = (RESTImportWizardManager) field.get( wizard );
        manager.setProperty( ImportRAMLUtils.API_SELECTION_MAP, manager( null, false ).getProperty( ImportRAMLUtils.API_SELECTION_MAP ) );
        ImportRAMLUtils.setFirstBackend( manager );
        show( wizard, "BackendInfoPage" );
        return manager;
    }

    /**
     * Reads b1's first API reference, a1, into a fresh mutable copy of its details and sets the
     * secured flag. It returns a manager with b1 selected and the given auth kind. this.details is
     * replaced on each call, so tests change the latest map.
     */
    private RESTImportWizardManager manager( final String authType, final boolean secured ) throws Exception
    {
        final Backend backend = this.environment.backends().content().get( 0 );
        backend.apis().fetch();
        this.details = new HashMap<String, Object>( ImportRAMLUtils.getApiRefDetails( backend.apis().content().get( 0 ), new NullProgressMonitor() ) );
        this.details.put( ImportRAMLUtils.API_ANONYMOUS_ACCESS_DISABLED, secured );
        final RESTImportWizardManager manager = new RESTImportWizardManager();
        manager.setProperty( ImportRAMLUtils.API_SELECTION_MAP, this.details );
        manager.setProperty( ImportRAMLUtils.API_SELECTED_BACKEND, backend );
        manager.setProperty( ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE, authType );
        return manager;
    }

    private IWizardPage show( final Wizard wizard, final String name )
    {
        final IWizardPage page = wizard.getPage( name );
        // The controls are created on the test shell before setVisible, so they exist when the
        // page is shown.
        page.createControl( this.shell );
        page.setVisible( true );
        return page;
    }

    /** Runs Finish; without a workbench the connections view then fails to open, after the import. */
    private void finish( final Wizard wizard, final IWizardPage page )
    {
        wizard.setContainer( container( page ) );
        try
        {
            wizard.performFinish();
        }
        catch( IllegalStateException e )
        {
            // the import is done by then
        }
    }

    /**
     * Collects one attribute from every element with the tag, in document order, and returns the
     * list's toString, for example [/orders, /customers].
     */
    private String attributes( final String tag, final String attribute )
    {
        final List<String> values = new ArrayList<String>();
        final NodeList nodes = this.model.getElementsByTagName( tag );
        for( int i = 0; i < nodes.getLength(); i++ )
        {
            values.add( ( (org.w3c.dom.Element) nodes.item( i ) ).getAttribute( attribute ) );
        }
        return values.toString();
    }

    private IRESTServiceContext context()
    {
        // A one-slot holder, so the lambda can keep the command that setExecuteCommand hands over
        // and run it on execute.
        final IImportRESTDataCommand[] command = new IImportRESTDataCommand[ 1 ];
        return fake( IRESTServiceContext.class, ( method, args ) ->
        {
            switch( method )
            {
                case "createCommand":
                    return new ImportRESTDataCommand();
                case "setExecuteCommand":
                    command[ 0 ] = (IImportRESTDataCommand) args[ 0 ];
                    return null;
                case "execute":
                    // Runs the stored command on the model, so setExecuteCommand must have come
                    // first.
                    command[ 0 ].execute( this.model );
                    return null;
                case "createConnectionCreator":
                    // Records the authentication's class, or null when none was passed.
                    this.calls.add( args[ 0 ] == null ? null : args[ 0 ].getClass() );
                    return creator();
                case "createConnectionWizard":
                    this.calls.add( args[ 1 ].getClass() );
                    return connectionWizard();
                default:
                    return null;
            }
        } );
    }

    private IConnectionContext.IConnectionCreator creator()
    {
        return fake( IConnectionContext.IConnectionCreator.class, ( method, args ) ->
        {
            this.calls.addAll( Arrays.asList( args ) );
            // setPolicies returns nothing. Any other call returns a successful result named from
            // the first and third arguments, for example Orders_1_0 followed by _oAuth, whose save
            // step records saved.
            return method.equals( "setPolicies" ) ? null
                    : new ConnectionCreatorResult( true, args[ 0 ] + ( args[ 2 ] == null ? "" : (String) args[ 2 ] ), () -> this.calls.add( "saved" ) );
        } );
    }

    private IConnectionContext.IConnectionWizard connectionWizard()
    {
        return fake( IConnectionContext.IConnectionWizard.class, ( method, args ) ->
        {
            // Records the address and the policy names. open returns 0, and any other call, such
            // as the name getter, returns Typed.
            switch( method )
            {
                case "setAddress":
                    this.calls.add( args[ 0 ] );
                    return null;
                case "setDefaultPolicies":
                    this.calls.add( ( (Map<?, ?>) args[ 0 ] ).keySet() );
                    return null;
                case "open":
                    this.calls.add( "open" );
                    return 0;
                default:
                    return "Typed";
            }
        } );
    }

    private IWizardContainer container( final IWizardPage page )
    {
        return fake( IWizardContainer.class, ( method, args ) ->
        {
            // run executes the runnable in the third argument at once on this thread.
            // getCurrentPage and getShell return the page and the test shell, and every other call
            // returns null.
            if( method.equals( "run" ) )
            {
                ( (IRunnableWithProgress) args[ 2 ] ).run( new NullProgressMonitor() );
            }
            return method.equals( "getCurrentPage" ) ? page : method.equals( "getShell" ) ? this.shell : null;
        } );
    }

    @SuppressWarnings( "unchecked" )
    private static <T> T fake( final Class<T> type, final Answer answer )
    {
        // Each call on the proxy is passed to the Answer by method name, including Object methods
        // such as equals.
        return (T) Proxy.newProxyInstance( type.getClassLoader(), new Class<?>[] { type }, ( proxy, method, args ) -> answer.answer( method.getName(), args ) );
    }

    private void write( final String name, final String content ) throws Exception
    {
        // Writes the content as one file in the temporary folder that CloudConnection reads.
        Files.writeString( new File( this.folder.getRoot(), name ).toPath(), content );
    }
}
