/*
 * Shows the backends linked to the API being imported, lets the user pick one, and stores the
 * choice and its authentication type as properties of the shared wizard manager. Each time the
 * page is shown, setVisible rebuilds the read-only combo from ImportRAMLUtils.getBackends. It then
 * restores the stored backend, or falls back to the first one. From there selectBackend fills the
 * OAuth and HTTP Basic fields and enables the matching radio button and composite. Page completion
 * comes from validatePage, which needs a non-empty backend list and a non-null authentication
 * type. createControl must run before setVisible, because setVisible uses the widgets and
 * listeners that createControl builds.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.util.List;

import oracle.eclipse.tools.adf.dtrt.ui.util.DTRTUIUtil;
import oracle.eclipse.tools.cloud.mobile.Backend;
import oracle.eclipse.tools.ide.ui.rest.restimporter.RESTImportWizardManager;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BackendInformationPage extends WizardPage {

    /**
     * The manager is the only channel to the rest of the wizard. The page reads the backend list
     * and any earlier selection from it, and writes the selected backend and authentication type
     * back.
     */
    protected BackendInformationPage(String pageName, RESTImportWizardManager manager) {
        super(pageName);
        
        this.manager = manager;
        setTitle("Backend information");
        setDescription("Configure the backend associated with Api");
    }

    private RESTImportWizardManager manager;
    /**
     * Entries are added in list order, and selectBackend uses a combo index as an index into the
     * backend list.
     */
    private Combo backends;
    private Group backendGroup;
    private Text clientIdText;
    private Text clientSecretText;
    private Label basicAuthAnonymousLabel;
    private Button oAuthButton;
    private Button basicAuthButton;
    private Composite oAuthComposite;
    private Composite basicAuthComposite;
    private Text backendIdText;
    private Text anonymousKeyText;

    public void createControl( final Composite parent )
    {
        final Composite composite = new Composite( parent, SWT.NONE );
        // The layout nests from the outside in: a top two-column composite holding the label and
        // the combo, then the Information group spanning both columns, then a radio button and an
        // indented detail composite for each authentication kind.
        GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(composite);
        DTRTUIUtil.applyGrabAllGridData(composite);
       
        final Composite topComposite = new Composite( composite, SWT.NONE );
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(topComposite);
        // The GridData returned by the helper is changed in place, adding a 10 pixel gap above the
        // top composite.
        DTRTUIUtil.applyGrabAllGridData(topComposite).verticalIndent = 10;
       
        final Label backendLabel = new Label( topComposite, SWT.NONE );
        backendLabel.setText( "Bac&kend:" );
       
        backends = new Combo( topComposite, SWT.READ_ONLY | SWT.BORDER );
        DTRTUIUtil.applyGrabHorizontallyGridData(backends);
       
        backendGroup = new Group( topComposite, SWT.NONE );
        backendGroup.setText( "Information"  );
        GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(backendGroup);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(backendGroup);
        
        // This label stays empty until setVisible sets it from whether the API is secured.
        basicAuthAnonymousLabel = new Label(backendGroup, SWT.SHADOW_NONE); 
        GridDataFactory.fillDefaults().span(2, 1).indent(10, 10).applyTo(basicAuthAnonymousLabel);
      
        final Label authorizationLabel = new Label( backendGroup, SWT.NONE );
        authorizationLabel.setText( "Authentication Keys:" );
        GridDataFactory.fillDefaults().indent(10, 0).applyTo(authorizationLabel);
             
        // Both radio buttons share backendGroup as their parent, so SWT makes them exclusive:
        // selecting one clears the other.
        oAuthButton = new Button( backendGroup, SWT.RADIO );
        oAuthButton.setText( "OAuth" );
        GridDataFactory.fillDefaults().span(2, 1).indent(10, 0).applyTo(oAuthButton);
        
        oAuthComposite = new Composite( backendGroup, SWT.NONE );
        GridDataFactory.fillDefaults().span(2, 1).indent(15, 0).grab(true, false).applyTo(oAuthComposite);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(oAuthComposite);
        createOAuthControls( oAuthComposite );
        
        basicAuthButton = new Button( backendGroup, SWT.RADIO );
        basicAuthButton.setText( "HTTP Basic" );
        GridDataFactory.fillDefaults().span(2, 1).indent(10, 0).applyTo(basicAuthButton);
        
        basicAuthComposite = new Composite( backendGroup, SWT.NONE );
        GridDataFactory.fillDefaults().span(2, 1).indent(15, 0).grab(true, true).applyTo(basicAuthComposite);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(basicAuthComposite);
        createBasicAuthControls(basicAuthComposite);
        // Listeners are attached only after the combo and both radio buttons exist, because the
        // listeners read those fields.
        addListerners();
        setControl( composite );
    }


    private void createBasicAuthControls(Composite basicAuthComposite) {
        Label basicAuthBackendId = new Label(basicAuthComposite, SWT.NONE);
        basicAuthBackendId.setText("Basic Auth Backend Id:");
        
        backendIdText = new Text(basicAuthComposite, SWT.READ_ONLY);
        DTRTUIUtil.applyGrabHorizontallyGridData(backendIdText);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(backendIdText);
        

        Label anonymousKey = new Label(basicAuthComposite, SWT.NONE);
        anonymousKey.setText("Anonymous Key:");
        GridDataFactory.fillDefaults().align( SWT.LEFT, SWT.TOP ).applyTo(anonymousKey);
       
       
        // The key can be long, so this field wraps over several lines and takes the spare vertical
        // space of the composite.
        anonymousKeyText = new Text(basicAuthComposite, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
        DTRTUIUtil.applyGrabHorizontallyGridData(anonymousKeyText);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(anonymousKeyText);
    }


    private void createOAuthControls( final Composite oAuthComposite )
    {
   
          Label clientIdLabel = new Label( oAuthComposite, SWT.NONE );
          clientIdLabel.setText( "Client id:" );
         
          clientIdText = new Text( oAuthComposite, SWT.READ_ONLY );
          DTRTUIUtil.applyGrabHorizontallyGridData(clientIdText);
          GridDataFactory.fillDefaults().grab(true, false).applyTo(clientIdText);

          Label clientSecretLabel = new Label( oAuthComposite, SWT.NONE );
          clientSecretLabel.setText( "Client secret:" );
         
          clientSecretText = new Text( oAuthComposite, SWT.READ_ONLY );
          DTRTUIUtil.applyGrabHorizontallyGridData(clientSecretText);
          GridDataFactory.fillDefaults().grab(true, false).applyTo(clientSecretText);
       
    }

    /**
     * Refreshes only when the page becomes visible; hiding the page just calls super. Rebuilding
     * on every visit lets an earlier page change the API and therefore the backend list.
     */
    @Override
    public void setVisible( final boolean visible )
    {
        if( visible )
        {
            if ( ImportRAMLUtils.isApiSecured(manager) )
            	basicAuthAnonymousLabel.setText( "Anonymous access is not supported for this Api" );
            else
            	basicAuthAnonymousLabel.setText( "Anonymous access is supported for this Api" );
            
            // The result is treated as an Object, so null or any value that is not a List goes to
            // the else branch, which disables the controls.
            Object apiBackends = ImportRAMLUtils.getBackends(manager);
            
            if ( apiBackends instanceof List<?>  )
	        {
	        	// An empty list disables the controls but does not return. The loop then adds
	        	// nothing and selectFirstBackend does nothing, so the page stays incomplete.
	        	// Otherwise they are enabled again, after an earlier visit without backends.
	        	if ( ((List<?>) apiBackends).isEmpty() ) {
	        		disableControls();
	        	} else {
	        		updateComposite(backends, true);
	        		updateComposite(backendGroup, true);
	        	}
            	// The earlier choice is read before the combo is cleared, so a return visit
            	// restores the same backend instead of resetting to the first.
            	Object selectedBackend = manager.getProperty(ImportRAMLUtils.API_SELECTED_BACKEND);
	            // The combo is cleared first so repeated visits do not add the same entries again.
	            backends.removeAll();
	            
	            for ( Object backEndObj : (List<?>)apiBackends )
	            {
	            	if ( backEndObj instanceof Backend ) {
	            		Backend backend = (Backend) backEndObj;
	            		// A backend named Orders with version 1.0 shows up as "Orders 1.0".
	            		backends.add(backend.name() + " " + backend.version());
	            	}
	            }
	            
	            // If the stored backend is no longer in the list, selectBackend(Object, List)
	            // falls back to the first entry.
	            if ( selectedBackend != null ) {
	            	selectBackend(selectedBackend, (List<?>)apiBackends);
	            }
	            else
	            	selectFirstBackend((List<?>)apiBackends);

	            
	        } else {
	        		disableControls();
	        	} 
	        }
        
            super.setVisible( visible );
   }

	/**
	 * Finds the backend by List.indexOf, which relies on the list elements' equals. A result of -1
	 * falls back to the first backend.
	 */
	private void selectBackend(Object selectedBackend, List<?> apiBackends ) {
    
		int index = apiBackends.indexOf(selectedBackend);
		
		if ( index != -1 ) {
			selectBackend(index, apiBackends);
		} else {
			selectFirstBackend(apiBackends);
		}
	}

	/**
	 * Does nothing on an empty list, so no backend or authentication type is stored.
	 */
	private void selectFirstBackend(List<?> apiBackends) {
		if (!apiBackends.isEmpty()) {
			selectBackend(0,apiBackends);
		}
	}

	/**
	 * Selects the entry at index in the combo and stores that Backend. It sets the authentication
	 * type, with OAuth taking priority: basicAuth true and oAuth true gives OAuth, basicAuth only
	 * gives Basic, and neither gives null. A null type makes validatePage fail. An index at or
	 * past the end of the list only sets an error message.
	 */
	private void selectBackend(int index, List<?> backends) {

		if ( backends.size() > index ) {
			this.backends.select(index);
			Object backendObj = backends.get(index);
			if ( backendObj instanceof Backend) {
				Backend backend = (Backend) backendObj;
				manager.setProperty(ImportRAMLUtils.API_SELECTED_BACKEND, backend);
				if ( backend.basicAuth() && !backend.oAuth() ) {
					selectAuthenticationType(ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE_BASIC_AUTH);
				}
				else if ( backend.oAuth() ){
					selectAuthenticationType(ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE_OAUTH);
				}
				else selectAuthenticationType(null);
				// Each radio button and its details composite are enabled only if the backend
				// supports that scheme. The selected radio button matches the type stored above.
				basicAuthButton.setEnabled(backend.basicAuth());
				basicAuthButton.setSelection(backend.basicAuth() && !backend.oAuth());
				updateBasicAuthInfo( backend);
				updateComposite(basicAuthComposite, backend.basicAuth());
				oAuthButton.setEnabled(backend.oAuth());
				oAuthButton.setSelection(backend.oAuth());
				updateOAuthInfo( backend );	
				updateComposite(oAuthComposite, backend.oAuth());		
				// Validation runs last because validatePage reads the authentication type property
				// written just above.
				setPageComplete(validatePage());
			}
		} else {
        	setErrorMessage("The Api is not associated with any Backend.");
        }
	
	}
	

	/**
	 * Sets the enabled state on the control and, recursively, on every descendant, so each nested
	 * label and field takes the state itself.
	 */
	private void updateComposite(Control parent, boolean enable) {
		parent.setEnabled(enable);
		if (parent instanceof Composite ){
			for ( Control child: ((Composite)parent).getChildren() ) {
				updateComposite(child, enable);
			}
		} else return;
	}

	/**
	 * A null value becomes an empty string because SWT Text.setText rejects null. The anonymous
	 * key is shown only when the backend supports HTTP Basic.
	 */
	private void updateBasicAuthInfo(Backend backend) {
		if (backend.basicAuthBackendId() != null ) {
			backendIdText.setText(backend.basicAuthBackendId());
		} else {
			backendIdText.setText("");
		}
		
		if (backend.environment().anonymousKey() != null && backend.basicAuth() ) {
			anonymousKeyText.setText(backend.environment().anonymousKey());
		} else {
			anonymousKeyText.setText("");
		}
	}

	/**
	 * Reads the backend list from the manager again so that combo events use the same list the
	 * combo was filled from.
	 */
	private void selectBackend(int index)
	{  
		List<?> backends = ImportRAMLUtils.getBackends(manager);
	    selectBackend(index, backends);
	}
	
	 /**
	  * Null client values are shown as empty text, for the same reason as in updateBasicAuthInfo.
	  */
	 private void updateOAuthInfo( Backend backend )
    {   
		if (backend.clientId() != null ) {
			clientIdText.setText(backend.clientId());
		} else {
			clientIdText.setText("");
		}
		
		if (backend.clientSecret() != null ) {
			clientSecretText.setText(backend.clientSecret());
		} else {
			clientSecretText.setText("");
		}
    }


    /**
     * SWT fires selection events on the radio button being cleared as well as on the one being
     * selected. That is why each radio listener checks getSelection before writing the
     * authentication type.
     */
    private void addListerners() {
    
    	backends.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( final SelectionEvent e )
            {
	            int selectionIndex = backends.getSelectionIndex();
	            
	            selectBackend(selectionIndex);
	        }
	    });
    
        oAuthButton.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( final SelectionEvent e )
            {
            	if ( oAuthButton.getSelection() ) {
            		selectAuthenticationType(ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE_OAUTH);
            	}
            }
        } );
        
        basicAuthButton.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( final SelectionEvent e )
            {
            	if ( basicAuthButton.getSelection() ) {
            		selectAuthenticationType(ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE_BASIC_AUTH);
            	}
            }
        } );
    }
    
    /**
     * Passing null clears the authentication type, which makes validatePage report that no
     * security is configured.
     */
    private void selectAuthenticationType( String value) {
    	manager.setProperty(ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE, value);
    }


    /**
     * Recomputing completion here makes validatePage set the "no backend" error message and mark
     * the page incomplete.
     */
    private void disableControls() {
    		updateComposite(backends, false);
    		updateComposite(backendGroup, false);
    		setPageComplete(validatePage());
    }
    
    /**
     * Checks run in order: a null backend list, an empty list, then a missing authentication type,
     * and each sets its own error message. A value that is not a List also fails. Only a non-empty
     * list with a stored type clears the message and returns true.
     */
    protected boolean validatePage() {
    	
    	Object apiBackends = ImportRAMLUtils.getBackends(manager);
    	
    	if (apiBackends == null ) {
            setErrorMessage(Messages.ImportRAML_error_noBackendAssociated);
            return false;
    	}
    	if ( apiBackends instanceof List<?>  ) {
    		if (((List<?>) apiBackends).isEmpty()) {
        		setErrorMessage(Messages.ImportRAML_error_noBackendAssociated);
        		return false;
        	}
	        
	        if ( manager.getProperty(ImportRAMLUtils.API_SELECTED_BACKEND_AUTH_TYPE) == null  ) {
	        	setErrorMessage("The Api cannot be imported as no security is configured for selected Backend");
	        	return false;
	        }
	        setErrorMessage(null);
	        return true;
	
    	} else {
    		setErrorMessage(Messages.ImportRAML_error_noBackendAssociated);
    		return false;
    	}
    }
   

	
}
