/* Stand-in for Sapphire's org.eclipse.sapphire.ui.forms.swt.SapphireDialog: a dialog showing the property editors of an .sdef dialog over an element. */
package org.eclipse.sapphire.ui.forms.swt;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SapphireDialog extends Dialog
{
    private final Element element;
    private final DefinitionLoader.Reference definition;
    private final FormRenderer renderer;

    public SapphireDialog( final Shell shell, final Element element, final DefinitionLoader.Reference definition )
    {
        super( shell );
        this.element = element;
        this.definition = definition;
        this.renderer = new FormRenderer( definition.context(), false );
    }

    @Override
    protected void configureShell( final Shell shell )
    {
        super.configureShell( shell );
        shell.setText( this.definition.element().getAttribute( "label" ) );
    }

    @Override
    protected boolean isResizable()
    {
        return true;
    }

    /**
     * OK stays enabled whatever the element's validation, unlike Sapphire's dialog, which disables
     * OK while the form shows an error.
     */
    @Override
    protected Control createDialogArea( final Composite parent )
    {
        final Composite area = (Composite) super.createDialogArea( parent );
        final Composite editors = new Composite( area, SWT.NONE );
        editors.setLayout( new GridLayout( 2, false ) );
        editors.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
        this.renderer.render( editors, new SapphirePart( null, this.element ), this.definition.element() );
        return area;
    }

    @Override
    public boolean close()
    {
        this.renderer.dispose();
        return super.close();
    }
}
