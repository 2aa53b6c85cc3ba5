/*
 * Tests ImportRAMLUtils' option, header and backend rules and the ApiTypePropertyTester against
 * one environment read from properties files. setUp builds a RESTImportWizardManager whose API
 * selection map holds the base URI and the backends, with a conflict option set. Each auth test
 * first sets the selected backend, auth kind and anonymous-access flag through select(), then asks
 * ImportRAMLUtils for a result. Backend b1 is configured for basic auth with its own backend id.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.Backend;
import oracle.eclipse.tools.cloud.mobile.Environment;
import oracle.eclipse.tools.ide.ui.rest.restimporter.RESTImportWizardManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules by which the import wizards turn the chosen backend, auth kind and API details into
 * import options, and the API type tester that gates the import commands.
 */
public final class ImportRAMLUtilsTest
{
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final RESTImportWizardManager manager = new RESTImportWizardManager();
    private final Map<String, Object> details = new HashMap<String, Object>();
    private Environment environment;
    private Backend backend;

    @Before
    public void setUp() throws IOException
    {
        write( "connection.properties", "environments=dev" );
        // The anonymousKey value has a space on each side, but the expected header has neither, so
        // those spaces do not reach it. s1 is a SWAGGER API flagged internal, and o1 is RAML and
        // not internal.
        write( "dev.properties", "baseUri=https://mcs.example.com", "anonymousKey= ZGV2OmFub24= ", "backends=b1,b2",
               "backend.b1.name=Orders", "backend.b1.basicAuth=true", "backend.b1.basicAuthBackendId=b1-id", "backend.b1.apis=o1,gone",
               "backend.b2.name=Hr", "apis=o1,s1",
               "api.o1.name=orders", "api.o1.type=RAML", "api.s1.name=storage", "api.s1.type=SWAGGER", "api.s1.internal=true" );
        final CloudConnection connection = new CloudConnection( this.folder.getRoot() );
        connection.service().environments().fetch();
        this.environment = connection.service().environments().content().get( 0 );
        this.environment.backends().fetch();
        this.backend = this.environment.backends().content().get( 0 );
        // The details map is shared by reference with the manager, so later puts on it, as in
        // select(), take effect without setting the property again.
        this.details.put( ImportRAMLUtils.API_BASE_URI, "https://mcs.example.com" );
        this.details.put( ImportRAMLUtils.API_BACKENDS, this.environment.backends().content() );
        this.manager.setProperty( ImportRAMLUtils.API_SELECTION_MAP, this.details );
        // conflictOption is copied unchanged into the options, as the first test checks.
        this.manager.setProperty( "conflictOption", "skip" );
    }

    @Test
    public void basicAuthOnAnOpenApiSendsTheAnonymousKeyAndBackendId()
    {
        // Basic auth with anonymous access allowed.
        select( this.backend, ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE_BASIC_AUTH, false );
        final Map<String, Object> options = ImportRAMLUtils.generateOptionsMap( this.manager );

        assertEquals( "https://mcs.example.com", options.get( "baseUri" ) );
        assertEquals( "skip", options.get( "conflictOption" ) );
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put( "Authorization", "Basic ZGV2OmFub24=" );
        headers.put( "oracle-mobile-backend-id", "b1-id" );
        // Two headers are expected: Basic followed by the anonymous key, and b1's backend id under
        // oracle-mobile-backend-id.
        assertEquals( headers, options.get( "commonHeaders" ) );
    }

    @Test
    public void securedApiOrOAuthSendsNoAnonymousHeaders()
    {
        // With anonymous access disabled, the header map keeps the Authorization key with a null
        // value, while the backend id is still reported.
        select( this.backend, ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE_BASIC_AUTH, true );
        assertEquals( Collections.singletonMap( "Authorization", null ), ImportRAMLUtils.generateOptionsMap( this.manager ).get( "commonHeaders" ) );
        assertEquals( "b1-id", ImportRAMLUtils.getBasicAuthBackendId( this.manager ) );

        // With OAuth, neither the authorization header nor the backend id is given, even though
        // anonymous access is allowed.
        select( this.backend, ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE_OAUTH, false );
        assertNull( ImportRAMLUtils.getAuthorizationHeader( this.manager ) );
        assertNull( ImportRAMLUtils.getBasicAuthBackendId( this.manager ) );
    }

    @Test
    public void backendsComeFromTheDetailsAndTheFirstIsPreselected()
    {
        // With backends in the details, the first one, b1, becomes the selected backend.
        ImportRAMLUtils.setFirstBackend( this.manager );
        assertEquals( this.backend, this.manager.getProperty( ImportRAMLUtils.API_SELECTED_BACKEND ) );

        // With an empty backend list, the existing selection, here a plain string, is left as it
        // is.
        this.details.put( ImportRAMLUtils.API_BACKENDS, Collections.emptyList() );
        this.manager.setProperty( ImportRAMLUtils.API_SELECTED_BACKEND, "kept" );
        ImportRAMLUtils.setFirstBackend( this.manager );
        assertEquals( "kept", this.manager.getProperty( ImportRAMLUtils.API_SELECTED_BACKEND ) );
    }

    @Test
    public void apiTypeAndInternalFlagFollowTheApiOrTheReferencedApi()
    {
        this.environment.apis().fetch();
        final List<Api> apis = this.environment.apis().content();
        final ApiTypePropertyTester tester = new ApiTypePropertyTester();
        this.backend.apis().fetch();
        final List<ApiRef> refs = this.backend.apis().content();

        // ApiType matches regardless of case, so raml matches RAML, while s1 is SWAGGER. A
        // reference uses its API's type, and the unresolved reference gone matches nothing.
        assertEquals( Arrays.asList( true, false, true, false ),
                      Arrays.asList( tester.test( apis.get( 0 ), "ApiType", null, "raml" ), tester.test( apis.get( 1 ), "ApiType", null, "RAML" ),
                                     tester.test( refs.get( 0 ), "ApiType", null, "RAML" ), tester.test( refs.get( 1 ), "ApiType", null, "RAML" ) ) );
        // Among these, ApiInternal is true only for s1. A backend, which is not an API, gives
        // false.
        assertEquals( Arrays.asList( false, true, false ),
                      Arrays.asList( tester.test( apis.get( 0 ), "ApiInternal", null, null ), tester.test( apis.get( 1 ), "ApiInternal", null, null ),
                                     tester.test( this.backend, "ApiInternal", null, null ) ) );
    }

    /**
     * Sets the selected backend and auth kind on the manager, and the anonymous-access-disabled
     * flag in the shared details map.
     */
    private void select( final Backend selected, final String authType, final boolean secured )
    {
        this.manager.setProperty( ImportRAMLUtils.API_SELECTED_BACKEND, selected );
        this.manager.setProperty( ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE, authType );
        this.details.put( ImportRAMLUtils.API_ANONYMOUS_ACCESS_DISABLED, secured );
    }

    private void write( final String file, final String... lines ) throws IOException
    {
        Files.write( new File( this.folder.getRoot(), file ).toPath(), Arrays.asList( lines ) );
    }
}
