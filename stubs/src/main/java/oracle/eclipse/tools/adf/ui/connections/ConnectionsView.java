/* Stand-in for the host connection tooling's connections view: a table of the saved connections. */
package oracle.eclipse.tools.adf.ui.connections;

import java.util.function.Function;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class ConnectionsView extends ViewPart
{
    private TableViewer viewer;
    private final Runnable refresh = () -> this.viewer.getControl().getDisplay().asyncExec( () -> {
        if( ! this.viewer.getControl().isDisposed() )
        {
            this.viewer.setInput( ConnectionStore.connections() );
        }
    } );

    @Override
    public void createPartControl( final Composite parent )
    {
        this.viewer = new TableViewer( parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL );
        this.viewer.getTable().setHeaderVisible( true );
        this.viewer.setContentProvider( ArrayContentProvider.getInstance() );
        column( "Name", 180, c -> c.name );
        column( "Address", 360, c -> c.address );
        column( "Authentication", 180, c -> c.authentication == null ? "None" : c.authentication.toString() );
        column( "Policies", 300, c -> c.policies == null ? "" : String.join( ", ", c.policies.keySet() ) );
        this.viewer.setInput( ConnectionStore.connections() );
        ConnectionStore.addListener( this.refresh );
    }

    private void column( final String title, final int width, final Function<ConnectionStore.Connection, String> text )
    {
        final TableViewerColumn column = new TableViewerColumn( this.viewer, SWT.NONE );
        column.getColumn().setText( title );
        column.getColumn().setWidth( width );
        column.setLabelProvider( new ColumnLabelProvider()
        {
            @Override
            public String getText( final Object element )
            {
                return text.apply( (ConnectionStore.Connection) element );
            }
        } );
    }

    @Override
    public void setFocus()
    {
        this.viewer.getControl().setFocus();
    }

    @Override
    public void dispose()
    {
        ConnectionStore.removeListener( this.refresh );
        super.dispose();
    }
}
