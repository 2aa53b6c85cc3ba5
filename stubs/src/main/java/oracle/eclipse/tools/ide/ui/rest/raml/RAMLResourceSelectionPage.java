/*
 * Stand-in for the host REST tooling's RAML resource selection page: the resources of the RAML
 * from getInputString(), by full path, as a checked tree (all checked whenever a new RAML is
 * shown; checking a resource checks the ones under it too). Unchecked paths are the excluded ones.
 * The conflict options write the manager property "conflictOption".
 */
package oracle.eclipse.tools.ide.ui.rest.raml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.eclipse.tools.adf.dtrt.ui.util.DTRTUIUtil;
import oracle.eclipse.tools.ide.ui.rest.restimporter.RESTImportWizardManager;
import oracle.eclipse.tools.rest.raml.RamlParser;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.sapphire.Element;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public abstract class RAMLResourceSelectionPage extends WizardPage
{
    private static final String[] CONFLICT_OPTIONS = { "overwrite", "skip", "rename" };

    protected RESTImportWizardManager manager;
    private CheckboxTreeViewer tree;
    /** Full path of each resource shown, in tree order. */
    private final Map<Element, String> paths = new LinkedHashMap<Element, String>();
    private String shownInput;

    protected RAMLResourceSelectionPage( final String pageName, final RESTImportWizardManager manager )
    {
        super( pageName );
        this.manager = manager;
        setTitle( "Resources" );
        setDescription( "Choose the resources to import." );
    }

    /** The RAML text whose resources the page shows. */
    protected abstract String getInputString();

    public void createControl( final Composite parent )
    {
        final Composite composite = new Composite( parent, SWT.NONE );
        GridLayoutFactory.fillDefaults().numColumns( 3 ).margins( 5, 5 ).applyTo( composite );
        this.tree = new CheckboxTreeViewer( composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL );
        GridDataFactory.fillDefaults().grab( true, true ).span( 3, 1 ).applyTo( this.tree.getControl() );
        this.tree.setContentProvider( new ITreeContentProvider()
        {
            public Object[] getElements( final Object input )
            {
                return ( (Element) input ).list( "Resources" ).toArray();
            }

            public Object[] getChildren( final Object parent )
            {
                return ( (Element) parent ).list( "Resources" ).toArray();
            }

            public Object getParent( final Object element )
            {
                return null;
            }

            public boolean hasChildren( final Object element )
            {
                return ! ( (Element) element ).list( "Resources" ).isEmpty();
            }
        } );
        this.tree.setLabelProvider( new LabelProvider()
        {
            @Override
            public String getText( final Object element )
            {
                return RAMLResourceSelectionPage.this.paths.get( element );
            }
        } );
        this.tree.addCheckStateListener( e -> this.tree.setSubtreeChecked( e.getElement(), e.getChecked() ) );
        createConflictOptions( composite );
        createAdditionalControls( composite );
        setControl( composite );
    }

    /** Radio buttons for what to do with a resource or data type that the service has already. */
    protected void createConflictOptions( final Composite composite )
    {
        final Group group = new Group( composite, SWT.NONE );
        group.setText( "When the service has it already" );
        GridDataFactory.fillDefaults().grab( true, false ).span( 3, 1 ).indent( 0, 10 ).applyTo( group );
        GridLayoutFactory.fillDefaults().numColumns( CONFLICT_OPTIONS.length ).margins( 5, 5 ).applyTo( group );
        for( final String option : CONFLICT_OPTIONS )
        {
            final Button button = new Button( group, SWT.RADIO );
            button.setText( option.substring( 0, 1 ).toUpperCase() + option.substring( 1 ) );
            button.setSelection( option.equals( CONFLICT_OPTIONS[ 0 ] ) );
            button.addSelectionListener( new SelectionAdapter()
            {
                @Override
                public void widgetSelected( final SelectionEvent e )
                {
                    if( button.getSelection() )
                    {
                        RAMLResourceSelectionPage.this.manager.setProperty( "conflictOption", option );
                    }
                }
            } );
        }
        this.manager.setProperty( "conflictOption", CONFLICT_OPTIONS[ 0 ] );
    }

    /** Room for more controls below the tree, in the page's 3-column grid. */
    protected void createAdditionalControls( final Composite composite )
    {
    }

    /** Reads the RAML again when it has changed since the page was last shown. */
    @Override
    public void setVisible( final boolean visible )
    {
        if( visible && ! getInputString().equals( this.shownInput ) )
        {
            this.shownInput = getInputString();
            this.paths.clear();
            try
            {
                final Element document = RamlParser.parse( this.shownInput );
                collect( document.list( "Resources" ), "" );
                this.tree.setInput( document );
                this.tree.expandAll();
                this.tree.setCheckedElements( this.paths.keySet().toArray() );
                setErrorMessage( null );
            }
            catch( final RuntimeException e )
            {
                this.tree.setInput( null );
                setErrorMessage( "The RAML definition is not valid: " + e.getMessage() );
            }
            setPageComplete( getErrorMessage() == null );
        }
        super.setVisible( visible );
    }

    private void collect( final List<Element> resources, final String parentPath )
    {
        for( final Element resource : resources )
        {
            final String path = parentPath + resource.property( "Path" ).text();
            this.paths.put( resource, path );
            collect( resource.list( "Resources" ), path );
        }
    }

    /** The full paths of the unchecked resources; empty before the page is shown. */
    public Set<String> getExcludedPaths()
    {
        final List<Element> unchecked = new ArrayList<Element>( this.paths.keySet() );
        for( final Object checked : this.tree.getCheckedElements() )
        {
            unchecked.remove( checked );
        }
        final Set<String> excluded = new TreeSet<String>();
        for( final Element resource : unchecked )
        {
            excluded.add( this.paths.get( resource ) );
        }
        return excluded;
    }
}
