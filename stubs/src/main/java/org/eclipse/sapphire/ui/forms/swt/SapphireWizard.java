/*
 * Stand-in for Sapphire's org.eclipse.sapphire.ui.forms.swt.SapphireWizard: a wizard with one page per
 * <page> of an .sdef wizard, showing its property editors over the operation, which Finish runs.
 */
package org.eclipse.sapphire.ui.forms.swt;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SapphireWizard<E extends ExecutableElement> extends Wizard
{
    private final E element;
    private final DefinitionLoader.Reference definition;
    private final FormRenderer renderer;

    public SapphireWizard( final E element, final DefinitionLoader.Reference definition )
    {
        this.element = element;
        this.definition = definition;
        this.renderer = new FormRenderer( definition.context(), false );
        setWindowTitle( definition.element().getAttribute( "label" ) );
        setNeedsProgressMonitor( true );
    }

    @Override
    public void addPages()
    {
        for( org.w3c.dom.Element page : DefinitionLoader.children( this.definition.element() ) )
        {
            // Pages here are always complete, unlike Sapphire's, which block Next and Finish while
            // their content has an error.
            final WizardPage wizardPage = new WizardPage( page.getAttribute( "id" ) )
            {
                @Override
                public void createControl( final Composite parent )
                {
                    final Composite editors = new Composite( parent, SWT.NONE );
                    editors.setLayout( new GridLayout( 2, false ) );
                    SapphireWizard.this.renderer.render( editors, new SapphirePart( null, SapphireWizard.this.element ), page );
                    setControl( editors );
                }
            };
            wizardPage.setTitle( page.getAttribute( "label" ) );
            wizardPage.setDescription( page.getAttribute( "description" ) );
            addPage( wizardPage );
        }
    }

    /** Runs the operation, in the wizard's container when there is one. */
    @Override
    public boolean performFinish()
    {
        // Finish always returns true whatever execute gives, unlike Sapphire, which keeps the
        // wizard open on an error status.
        if( getContainer() == null )
        {
            this.element.execute( null );
            return true;
        }

        try
        {
            getContainer().run( false, false, this.element::execute );
        }
        catch( InvocationTargetException | InterruptedException e )
        {
            throw new IllegalStateException( e );
        }

        return true;
    }

    @Override
    public void dispose()
    {
        this.renderer.dispose();
        super.dispose();
    }
}
