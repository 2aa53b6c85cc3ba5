/*
 * Stand-in for the host connection tooling's REST connection wizard: one page with the
 * connection's name (prefilled from the last segment of the address) and address. Finish saves
 * the connection in the connection store.
 */
package oracle.eclipse.tools.adf.ui.connections;

import java.util.Map;

import oracle.eclipse.tools.adf.dtrt.context.typed.IConnectionContext;
import oracle.eclipse.tools.adf.dtrt.ui.util.DTRTUIUtil;
import oracle.eclipse.tools.util.rest.client.security.AuthenticationInformation;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConnectionWizard extends Wizard implements IConnectionContext.IConnectionWizard
{
    private final Shell shell;
    private final AuthenticationInformation authentication;
    private String address = "";
    private Map<String, Map<String, String>> policies;
    private String connectionName;
    private Text nameText;
    private Text addressText;

    public ConnectionWizard( final Shell shell, final AuthenticationInformation authentication )
    {
        this.shell = shell;
        this.authentication = authentication;
        setWindowTitle( "New REST Connection" );
    }

    public void setAddress( final String address )
    {
        this.address = address;
    }

    public void setDefaultPolicies( final Map<String, Map<String, String>> policies )
    {
        this.policies = policies;
    }

    public String getConnectionName()
    {
        return this.connectionName;
    }

    public int open()
    {
        return new WizardDialog( this.shell, this ).open();
    }

    @Override
    public void addPages()
    {
        addPage( new WizardPage( "ConnectionPage", "REST Connection", null )
        {
            public void createControl( final Composite parent )
            {
                final Composite composite = new Composite( parent, SWT.NONE );
                GridLayoutFactory.fillDefaults().numColumns( 2 ).margins( 5, 5 ).applyTo( composite );
                new Label( composite, SWT.NONE ).setText( "&Name:" );
                ConnectionWizard.this.nameText = new Text( composite, SWT.BORDER );
                DTRTUIUtil.applyGrabHorizontallyGridData( ConnectionWizard.this.nameText );
                ConnectionWizard.this.nameText.setText( ConnectionStore.freeName( ConnectionWizard.this.address.replaceAll( ".*/", "" ) ) );
                ConnectionWizard.this.nameText.addModifyListener( e -> setPageComplete( ! name().isEmpty() ) );
                new Label( composite, SWT.NONE ).setText( "&Address:" );
                ConnectionWizard.this.addressText = new Text( composite, SWT.BORDER );
                DTRTUIUtil.applyGrabHorizontallyGridData( ConnectionWizard.this.addressText );
                ConnectionWizard.this.addressText.setText( ConnectionWizard.this.address );
                setDescription( "Name the connection and check its address." );
                setControl( composite );
            }
        } );
    }

    @Override
    public boolean performFinish()
    {
        this.connectionName = name();
        ConnectionStore.save( new ConnectionStore.Connection( this.connectionName, this.addressText.getText().trim(),
                                                              this.authentication, this.policies ) );
        return true;
    }

    private String name()
    {
        return this.nameText.getText().trim();
    }
}
