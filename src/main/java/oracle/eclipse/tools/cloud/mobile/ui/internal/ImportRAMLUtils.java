/*
 * Helpers shared by the RAML import pages and wizard, which all exchange data through
 * RESTImportWizardManager properties. getApiDetails and getApiRefDetails fetch remote data for an
 * API and return the map that callers store as the API_SELECTION_MAP property: base URI, backends,
 * definition content, label and a security flag. Later helpers read that map together with the
 * selected backend and auth type to build generator options, authentication headers and a
 * connection, made either directly or through a wizard. getInputString and generateOptionsMap
 * expect the selection map to be stored already, so it has to be set first.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.adf.dtrt.context.typed.IConnectionContext;
import oracle.eclipse.tools.adf.dtrt.impl.DTRTLog;
import oracle.eclipse.tools.adf.dtrt.util.ConnectionCreatorResult;
import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.Backend;
import oracle.eclipse.tools.cloud.mobile.BackendCollection;
import oracle.eclipse.tools.cloud.mobile.MobileCloudService;
import oracle.eclipse.tools.cloud.mobile.RemoteData;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.ide.rest.context.IRESTServiceContext;
import oracle.eclipse.tools.ide.ui.rest.restimporter.RESTImportWizardManager;
import oracle.eclipse.tools.rest.raml.gen.RAMLUtil;
import oracle.eclipse.tools.util.rest.client.security.AuthenticationInformation;
import oracle.eclipse.tools.util.rest.client.security.HTTPAuthentication;
import oracle.eclipse.tools.util.rest.client.security.OAuth2;
import oracle.eclipse.tools.util.rest.client.security.OAuth2ClientCredentials;
import oracle.eclipse.tools.util.rest.client.security.OAuth2Password;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.sapphire.platform.ProgressMonitorBridge;
import org.eclipse.swt.widgets.Shell;

/**
 * Every member is static and package-level or private, so the class is used without instances.
 */
class ImportRAMLUtils {
	static final DTRTLog LOG = new DTRTLog("oracle.eclipse.tools.cloud.mobile.ui");

	/**
	 * View opened by the wizard after a successful import.
	 */
	static final String CONNECTION_VIEW_ID = "oracle.eclipse.tools.adf.ui.connectionsView";

	//For API definition
	static String API_DEFINITION = "apiDefinition";
	//For API basic auth backend id
	static final String API_BASIC_AUTH_BACKEND_IDS = "basicAuthBackendIds";
	//For API baseUri
	static final String API_BASE_URI = "apiBaseUri";
	//For backend key 
	static final String ENV_BASIC_AUTH_ANNOYMOUS_KEY = "envBasicAuthAnnonymousKey";
	// For api anonymous
	static final String API_ANONYMOUS_ACCESS_DISABLED = "apiAnonymousDisabled";
	//For api backends
	static final String API_BACKENDS = "apiBackends";
	//For storing all selection criterias in api preview page
	static final String API_SELECTION_MAP = "apiSelectionMap";
	//For storing the selected backend on backend information page
	static final String API_SELECTED_BACKEND = "apiSelectedBackend";
	//For storing the selected backend auth type on backend information page
	static final String API_SELECTED_BACKEND_AUTH_TYPE = "apiSelectedBackendAuthType";
	
	/**
	 * These two values are compared with the API_SELECTED_BACKEND_AUTH_TYPE property to choose
	 * basic or OAuth handling.
	 */
	static final String API_SELECTED_BACKEND_AUTH_TYPE_OAUTH = "apiSelectedBackendAuthTypeOAuth";
	static final String API_SELECTED_BACKEND_AUTH_TYPE_BASIC_AUTH = "apiSelectedBackendAuthTypeBasicAuth";
	
	/**
	 * A TRUE value makes openConnectionWizard open an interactive wizard; an absent or FALSE value
	 * creates the connection directly.
	 */
	static final String LAUNCH_CONNECTION_WIZARD = "launchConnectionWizard";
	
	private static final String API_DEFINITION_LABEL = "apiDefinitionLabel";

	/**
	 * Header names sent with generator requests or set on the connection's authentication.
	 */
	private static final String HEADER_ORACLE_MOBILE_BACKEND_ID = "oracle-mobile-backend-id";
	private static final String HEADER_AUTHORIZATION = "Authorization";
	private static final String HEADER_X_USER_IDENTITY_DOMAIN_NAME = "X-User-Identity-Domain-Name";
	
	/**
	 * Passed as the removeHttpsFromBaseUri generator option.
	 */
	private static final boolean OPTION_REMOVE_HTTPS = false;
	
	/**
	 * Read as a Boolean and passed to createConnection; values that are not Boolean count as
	 * false.
	 */
	static final String OPTION_USE_SAME_CONNECTION = "reuseSameConnection";

	@SuppressWarnings("unchecked")
	/*Gets the details of the API which is required to get the list of backends and definition*/
	static Map<String, ?> getApiDetails(Api api, IProgressMonitor monitor) throws Exception{

		// A null API gives an immutable empty map.
		if (api != null){
			Map<String, Object> toReturn = new HashMap<String, Object>();
			toReturn.put(API_BASE_URI, api.environment().baseUri());
			final List<?> backends = getApiBackends(api, monitor);
			toReturn.put(API_BACKENDS, backends);
			// The definition entries are added last; because getDefinition throws when the fetch
			// fails, no partial map is returned.
			toReturn.putAll(getDefinition(api, monitor));
			return toReturn;
		}
		return Collections.emptyMap();
	} 

	@SuppressWarnings({ "unchecked" })
	static Map<String, ?> getApiRefDetails(ApiRef apiRef, IProgressMonitor monitor) throws Exception{
		if (apiRef != null) {
			// Only the reference's own backend is listed, not every backend that depends on the
			// API.
			Api api = apiRef.resolve();
			Map<String, Object> toReturn = new HashMap<String, Object>();
			toReturn.put(API_BASE_URI, api.environment().baseUri());
			List<Backend> apiRefBackend = new ArrayList<Backend>();
			apiRefBackend.add(apiRef.backend());
			toReturn.put(API_BACKENDS, apiRefBackend);
			toReturn.putAll(getDefinition(api, monitor));
			return toReturn;
		}
		return Collections.emptyMap();
	}
	
	static Map<String, ?> getDefinition(Api api, IProgressMonitor monitor) throws Exception{
		Map<String, Object> toReturn = new HashMap<String, Object>();
		api.definition().fetch(false, ProgressMonitorBridge.create(monitor));
		//If there is no API definition for the selected API, don't add it to the list and shows an exception.
		if(api.definition().fetchFailed()){
			// A failed definition fetch becomes an exception with a readable message, which ends
			// the whole details call.
			throw new Exception(Messages.ImportRAMLUtils_error_RAMLDefinitionNotFound);
		}
		else{
			toReturn.put(API_DEFINITION, api.definition().content());
			toReturn.put(API_DEFINITION_LABEL, api.definition().label());
			// Stored under API_ANONYMOUS_ACCESS_DISABLED and read back by isApiSecured.
			toReturn.put(API_ANONYMOUS_ACCESS_DISABLED, isSecured(api, monitor));
			return toReturn;
		}
	}
	/*Gets the list of backends for the selected API*/
	@SuppressWarnings({ "unchecked" })
	private static List<?> getApiBackends(Api api, IProgressMonitor monitor){

		final RemoteData<List<String>> reverseDep = api.reverseDependencies();
		reverseDep.fetch();
		// A failed fetch yields an empty list rather than an error.
		if(!reverseDep.fetchFailed()){
			List<Backend> toReturn = new ArrayList<Backend>();
			List<String> reverseDependencies = reverseDep.content();
			if(!reverseDependencies.isEmpty()){
				// Each dependency id is matched against the ids in the environment's backend
				// collection, so ids [a, b] with backends a, b, c give [a, b]; the collection is
				// fetched once for each id.
				for (String reverseBackends:  reverseDependencies) {
					BackendCollection backendCollection = api.environment().backends();
					backendCollection.fetch(false, ProgressMonitorBridge.create(monitor));
					for (Backend backEnd: backendCollection.content()) {
						if(backEnd.id().equals(reverseBackends)){
							toReturn.add(backEnd);
						}
					}
				}
				return toReturn;
			}
			return toReturn;
		}

		else{

			return Collections.emptyList();
		}
	}

	/**
	 * Returns the definition content; the selection map must already be stored.
	 */
	static String getInputString(RESTImportWizardManager manager){
		Map<String, ?> apiDataMap = ( Map<String, ?>)manager.getProperty(API_SELECTION_MAP);
		return (String) apiDataMap.get(ImportRAMLUtils.API_DEFINITION);
	}

	static String getApiLabel(RESTImportWizardManager manager){
		Map<String, ?> apiDataMap = ( Map<String, ?>)manager.getProperty(API_SELECTION_MAP);
		// This null check lets the wizard constructor call it before any API is chosen.
		if (apiDataMap != null){
			return (String) apiDataMap.get(API_DEFINITION_LABEL);
		}
		return null;

	}

	/**
	 * Generator options: baseUri only when the map has one, HTTPS removal off, and the manager's
	 * conflictOption, which may be null. Common headers always carry an Authorization entry,
	 * possibly null, and also carry the backend id header for basic auth on an unsecured API.
	 */
	static Map<String, Object> generateOptionsMap(RESTImportWizardManager manager) {

		Map<String, Object> options = new HashMap<String, Object>();
		final Map<String, ?> apiDataMap = ( Map<String, ?>)manager.getProperty(API_SELECTION_MAP);
		
		if(apiDataMap.containsKey(ImportRAMLUtils.API_BASE_URI)){
			options.put("baseUri",apiDataMap.get(ImportRAMLUtils.API_BASE_URI));
		}
		options.put("removeHttpsFromBaseUri", OPTION_REMOVE_HTTPS);
		options.put("conflictOption", manager.getProperty("conflictOption"));
		
		final Map<String, String> headers = new HashMap<>();
		headers.put(HEADER_AUTHORIZATION,ImportRAMLUtils.getAuthorizationHeader(manager));
		
		String basicAuthBackendId = getBasicAuthBackendId(manager);
		if (basicAuthBackendId != null && !isApiSecured(manager)){
			headers.put(HEADER_ORACLE_MOBILE_BACKEND_ID, basicAuthBackendId);
		}
		
		options.put("commonHeaders",headers);
		
		return options;
				
	}
	/**
	 * Returns the basic-auth backend id only when the selected backend is a Backend and the auth
	 * type is basic; otherwise it returns null.
	 */
	static String getBasicAuthBackendId(RESTImportWizardManager manager){
		Object backend = manager.getProperty(API_SELECTED_BACKEND);
		if (backend instanceof Backend ){
			Backend selectedBackend = (Backend)backend;
			if (API_SELECTED_BACKEND_AUTH_TYPE_BASIC_AUTH.equals(manager.getProperty(API_SELECTED_BACKEND_AUTH_TYPE))) {
				return selectedBackend.basicAuthBackendId();
			}
		}
		return null;
	}
	
	 /**
	  * For basic auth on an unsecured API, returns "Basic " followed by the trimmed anonymous key,
	  * so a key " abc " gives "Basic abc"; in every other case it returns null.
	  */
	 static String getAuthorizationHeader(RESTImportWizardManager manager){
		final Object backend = manager.getProperty(API_SELECTED_BACKEND);
		if (backend instanceof Backend) {
			Backend selectedBackend = (Backend)backend;
			if (API_SELECTED_BACKEND_AUTH_TYPE_BASIC_AUTH.equals(manager.getProperty(API_SELECTED_BACKEND_AUTH_TYPE))
					&& !isApiSecured(manager)) {
				return "Basic " + selectedBackend.environment().anonymousKey().trim();
			}
		}
		return null;
		
		
	}
	 
	 /**
	  * A missing map, or a backends value of the wrong type, yields an empty list instead of null.
	  */
	 static List<?> getBackends(RESTImportWizardManager manager){
		 Object apiData = manager.getProperty(API_SELECTION_MAP);
		 if(apiData instanceof Map<?,?>) {
			 Map<?, ?> apiDataMap = (Map<?, ?>)apiData;
			 Object apiBackends = apiDataMap.get(API_BACKENDS);
			 if(apiBackends instanceof List<?>) {
				 return (List<?>)apiBackends;
			 }
		 }
		 return Collections.emptyList();
	
	 }
	 
	 /**
	  * Joins the two arguments with the separator and encodes the result, so prefix "Basic", "u",
	  * "p" and ":" give "Basic dTpw".
	  */
	 protected static String encodeStrings(final String prefix, final String arg1, final String arg2,
				final String seperator) {
			StringBuilder builder = new StringBuilder();
			builder.append(arg1);
			builder.append(seperator);
			builder.append(arg2);
			return encodeString(prefix, builder.toString());
		}
		
		private static String encodeString(final String prefix, final String input) {
			// The bytes are taken in the platform's default charset before Base64 encoding.
			return prefix + " " + Base64.getEncoder().encodeToString(input.getBytes());
		}

	 	/**
	 	 * Reads the "required" entry of the API's security data; a failed fetch or null content
	 	 * gives false.
	 	 */
	 	private static boolean isSecured(Api api, IProgressMonitor monitor){
	 		RemoteData<Map<?,?>> security = api.security();
	 		security.fetch();
	 		if (!security.fetchFailed()){
	 			Map<?,?> securityMap = security.content();
	 			if (securityMap != null) {
	 				return (boolean) securityMap.get("required");
	 			}
	 		}
	 		return false;
	 	}
	 	
	 	/**
	 	 * True only when the stored flag is a Boolean true; a missing map or a value of another
	 	 * type gives false.
	 	 */
	 	static boolean isApiSecured(RESTImportWizardManager manager){
	 		
	 		 Object apiData = manager.getProperty(API_SELECTION_MAP);
			 if(apiData instanceof Map<?,?>) {
				 Map<?, ?> apiDataMap = (Map<?, ?>)apiData;
				 Object value = apiDataMap.get(API_ANONYMOUS_ACCESS_DISABLED);
				 if(value instanceof Boolean) {
					 return (boolean)value;
				 }
					
			 }
			 return false;	 		
	 	}
	 	
	 	/**
	 	 * Selects the first backend when there is one; with an empty list the property is left as
	 	 * it was.
	 	 */
	 	static void setFirstBackend(RESTImportWizardManager manager){
	 		List<?> backends = ImportRAMLUtils.getBackends(manager);
			if (backends != null && !backends.isEmpty()){
				manager.setProperty(API_SELECTED_BACKEND, backends.get(0));
			}
	 	}

		 /**
		  * Builds the authentication and policies from the auth type and the security flag,
		  * derives the connection address from the RAML and API base URIs, then creates the
		  * connection or opens a wizard. Returns null when there is no selection map or base URI,
		  * when no base path can be derived, or when any step throws.
		  */
		 static IConnectionContext.IConnectionCreatorResult openConnectionWizard(Shell shell, IRESTServiceContext context,
				RESTImportWizardManager manager) {
			Object apiSelectionMapObject = manager.getProperty(API_SELECTION_MAP);
			if (apiSelectionMapObject instanceof Map<?, ?>) {
				Map<?, ?> apiDataMap = (Map<?, ?>)manager.getProperty(ImportRAMLUtils.API_SELECTION_MAP);
				String baseUri = null;
				if(apiDataMap.containsKey(ImportRAMLUtils.API_BASE_URI)){
					baseUri = (String) apiDataMap.get(ImportRAMLUtils.API_BASE_URI);
				}
				String loginURL = baseUri + "/mobile/platform/users/login";
				String logoutURL = baseUri + "/mobile/platform/users/logout";
				
				Object backendObj = manager.getProperty(ImportRAMLUtils.API_SELECTED_BACKEND);
				String loginConnectionSuffix = null;
				AuthenticationInformation authentication = null;
				Map<String, Map<String, String>> policies = new HashMap<String, Map<String, String>>();
				if ( backendObj instanceof Backend ){
					Map<String, String> overrideProperties = new HashMap<>();
					// One override map with preemptive set to true is shared by whichever policy
					// gets added.
					overrideProperties.put("preemptive", "true");
					Backend backEnd = (Backend)backendObj;
					// For basic auth on an unsecured API, authentication stays null and no policy
					// is added; the Authorization and backend id headers reach the generator
					// through generateOptionsMap instead.
					if (ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE_BASIC_AUTH.equals(manager.getProperty(ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE))){
						if (ImportRAMLUtils.isApiSecured(manager)){
							authentication = new HTTPAuthentication();
							authentication.setData("loginURL",loginURL);
							authentication.setData("logoutURL",logoutURL);
							authentication.setData("customAuthHeaders",ImportRAMLUtils.getBasicAuthCustomHeaders(manager));
							loginConnectionSuffix = "_http";
							policies.put("oracle/wss_http_token_client_policy", overrideProperties);
						}
					}
					else if (ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE_OAUTH.equals(manager.getProperty(ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE))){
						// A secured API uses the OAuth2 password grant and an unsecured one uses
						// client credentials; both get the backend's client id and secret, the
						// environment's token server and the identity domain header.
						if (ImportRAMLUtils.isApiSecured(manager)){
							authentication = new OAuth2Password();
							policies.put("oracle/http_oauth2_token_mobile_client_policy", overrideProperties);
						}
						else{
							authentication = new OAuth2ClientCredentials();
							policies.put("oracle/http_oauth2_token_mobile_client_policy", overrideProperties);
							
						}
						((OAuth2)authentication).setClientId(backEnd.clientId());
						((OAuth2)authentication).setClientSecret(backEnd.clientSecret());
						((OAuth2)authentication).setAccessTokenURI(backEnd.environment().oauthServer());
						((OAuth2)authentication).setCustomAuthHeaders(getOAuthCustomHeaders(manager));
						loginConnectionSuffix = "_oAuth";
					}
				}
				if (baseUri != null) {
					try {
						// The RAML's own base URI is combined with the API base URI; a null result
						// returns null, so no connection is made.
						String ramlBaseUri = RAMLUtil.getBaseUri(ImportRAMLUtils.getInputString(manager));
						ramlBaseUri = RAMLUtil.generateBasePath(ramlBaseUri,baseUri,false);
						if (ramlBaseUri == null){
							return null;
						}
						/* connectionNameReturn is used to store connection name returned from if opened from new wizard
						 */
						String connectionNameReturn = null;
						Object launchConnectionWizard = manager.getProperty(LAUNCH_CONNECTION_WIZARD);
						if ( launchConnectionWizard == null || Boolean.FALSE.equals(launchConnectionWizard) ){
							IConnectionContext.IConnectionCreator creator = context.createConnectionCreator(authentication);
							// The default name is derived from the definition label by
							// getConnectionName.
							String connectionName = getConnectionName(getApiLabel(manager));
							creator.setPolicies(policies);
							Boolean reuseConnection = false;
							if (manager.getProperty(ImportRAMLUtils.OPTION_USE_SAME_CONNECTION) instanceof Boolean){
								reuseConnection = (Boolean) manager.getProperty(ImportRAMLUtils.OPTION_USE_SAME_CONNECTION);
							}
							return creator.createConnection(connectionName, 
									ramlBaseUri, loginConnectionSuffix,reuseConnection);
						}
						else{
							IConnectionContext.IConnectionWizard wizard = context.createConnectionWizard(shell, authentication);
							wizard.setAddress(ramlBaseUri);
							wizard.setDefaultPolicies(policies);
							wizard.open();
							 connectionNameReturn = wizard.getConnectionName();
							// The result wraps the connection name read from the wizard after it
							// closes.
							return new ConnectionCreatorResult(true, connectionNameReturn, null);
						}
						
						} catch (Exception e) {
							// The failure is logged, and the caller then imports without a
							// connection name.
							MobileCloudServiceTools.log(e);
							return null;
						}
					}
				}
			return null;
			}
		 /*
		  * This is used for default connection name if the user doesn't override on the connection wizard.
		  */
		 private static String getConnectionName(String apiLabel) {
			 // For example "Orders API.definition" becomes "Orders_API_definition" and then
			 // "Orders_API", since 11 is the length of "_definition".
			 String toReturn = apiLabel.replace(" ", "_");
			 toReturn = toReturn.replace(".", "_");
			if(toReturn.endsWith("_definition")){
				toReturn = toReturn.substring(0, toReturn.length()-11);
			 }
			return toReturn;
			 
		 }
		 
		 /*Returns the custom header map if basic auth is used*/
		 private static Map<String, String> getBasicAuthCustomHeaders(RESTImportWizardManager manager){
			 // The insertion order puts the backend id before Authorization; this is called only
			 // for a secured API, where getAuthorizationHeader returns null, so only the backend
			 // id header can appear.
			 Map<String, String> toReturn = new LinkedHashMap<>();
			 String backendId = ImportRAMLUtils.getBasicAuthBackendId(manager);
			 if(backendId != null)
				 toReturn.put(HEADER_ORACLE_MOBILE_BACKEND_ID, backendId);
			 String authorization = ImportRAMLUtils.getAuthorizationHeader(manager);
			 if( authorization != null){
				 toReturn.put(HEADER_AUTHORIZATION, authorization);
			 }
			 return toReturn;
		 }
		 
		 /* Returns custom header map containing domain name if connection 
		  * is established using idcs user
		  */
		 private static Map<String, String> getOAuthCustomHeaders(RESTImportWizardManager manager){
			 // The identity domain header is added only when the backend's service has a
			 // connection whose profile has both a base URL and an identity domain; otherwise the
			 // map is empty.
			 Map<String, String> toReturn = new LinkedHashMap<>();
			 Object backendObj = manager.getProperty(ImportRAMLUtils.API_SELECTED_BACKEND);
			 if(backendObj instanceof Backend ){
				 Backend backend = (Backend)backendObj;
				 MobileCloudService desc = backend.environment().service();
				 if(desc != null && desc.connection() != null) {
					 CloudConnection connection = (CloudConnection) desc.connection();
					 ICloudProfile profile = connection.profile();
					 if(profile != null && profile.getMcsBaseUrl() != null && profile.getIdentityDomain() != null) {
						 String identityDomain = (String) profile.getIdentityDomain().content();
						 toReturn.put(HEADER_X_USER_IDENTITY_DOMAIN_NAME, identityDomain);
					 }
				 }
			 }
			 return toReturn;
		 }

	}
