/*
 * Tests the navigator tree over a mobile cloud service read from properties files written to a
 * temporary folder. setUp builds the service through CloudConnection and hands the content
 * provider a TreeViewer whose refresh only records the element, so the tests can see when fetched
 * content has arrived. The first test asks for children, receives the placeholder, then pumps the
 * display in awaitRefresh until that node is refreshed before reading labels. The second test
 * fetches collections directly and checks styled labels and images for a deleted API and an
 * unresolved reference.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.Backend;
import oracle.eclipse.tools.cloud.mobile.Environment;
import oracle.eclipse.tools.cloud.mobile.MobileCloudService;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The service tree as the navigator walks it: the content provider fetches lazily behind a placeholder
 * and refreshes the node when the content arrives; the label provider styles assets and references.
 */
public final class MobileCloudServiceTreeTest
{
    /**
     * Each test gets its own empty folder, so the properties files never carry over between tests.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every element the viewer was asked to refresh, in call order; awaitRefresh polls this list.
     */
    private final List<Object> refreshed = new ArrayList<Object>();
    private Shell shell;
    private MobileCloudServiceContentProvider content;
    private MobileCloudServiceLabelProvider labels;
    private MobileCloudService service;

    @Before
    public void setUp() throws IOException
    {
        // Lists the environment ids dev and prod; the test writes one properties file per listed
        // id.
        write( "connection.properties", "environments=dev,prod" );
        // Backend b1 references o1 and gone, and no api entry exists for gone, so that reference
        // cannot resolve; o2 is marked deleted.
        write( "dev.properties", "displayName=Development", "backends=b1", "backend.b1.name=Orders", "backend.b1.title=Orders",
               "backend.b1.version=1.0", "backend.b1.apis=o1,gone", "apis=o1,o2",
               "api.o1.name=orders", "api.o1.title=Orders", "api.o1.version=1.0", "api.o1.type=RAML",
               "api.o2.name=hr", "api.o2.title=Hr", "api.o2.version=2.0", "api.o2.type=RAML", "api.o2.deleted=true" );
        // Prod has only a display name, which is all the first test reads from it.
        write( "prod.properties", "displayName=Production" );
        this.service = new CloudConnection( this.folder.getRoot() ).service();
        this.shell = new Shell( Display.getDefault() );
        // The refresh override records the element instead of redrawing, so the tests observe the
        // provider's signal without rendering tree items.
        final TreeViewer viewer = new TreeViewer( this.shell )
        {
            @Override
            public void refresh( final Object element )
            {
                MobileCloudServiceTreeTest.this.refreshed.add( element );
            }
        };
        this.content = new MobileCloudServiceContentProvider();
        this.labels = new MobileCloudServiceLabelProvider();
        // Gives the provider the viewer it refreshes once a fetch completes; the getChildren calls
        // in the tests rely on this having run.
        this.content.inputChanged( viewer, null, this.service );
    }

    @After
    public void tearDown()
    {
        this.content.dispose();
        this.labels.dispose();
        this.shell.dispose();
    }

    @Test
    public void treeFetchesBehindPlaceholderAndShowsAssets() throws Exception
    {
        // The service is not fetched yet, so the only child is the shared placeholder and the call
        // starts the fetch.
        assertArrayEquals( new Object[] { FetchingRemoteDataNode.INSTANCE }, this.content.getChildren( this.service ) );
        awaitRefresh( this.service );
        final Object[] environments = this.content.getChildren( this.service );
        // Environments come back in the order of the environments list: dev, then prod.
        assertEquals( "Development, Production", label( environments[ 0 ] ) + ", " + label( environments[ 1 ] ) );

        final Environment dev = (Environment) environments[ 0 ];
        final Object[] collections = this.content.getChildren( dev );
        // The three collection labels of an environment, joined by spaces.
        assertEquals( "Backends API Connectors", label( collections[ 0 ] ) + " " + label( collections[ 1 ] ) + " " + label( collections[ 2 ] ) );

        // This call only starts the fetch of the APIs collection; its result is the placeholder
        // and is ignored.
        this.content.getChildren( dev.apis() );
        awaitRefresh( dev.apis() );
        final Object[] apis = this.content.getChildren( dev.apis() );
        // The label is title, a space, then version: Orders and 1.0 give Orders 1.0.
        assertEquals( "Orders 1.0", label( apis[ 0 ] ) );
        assertTrue( this.content.hasChildren( dev.apis() ) );
        // An API is a leaf, while its collection has children once fetched.
        assertFalse( this.content.hasChildren( apis[ 0 ] ) );
    }

    @Test
    public void deletedAssetIsGreyAndUnresolvedReferenceShowsItsId() throws Exception
    {
        final Environment dev = environment();
        // fetch is called directly and content is read right after, so no display pumping is
        // needed here.
        dev.apis().fetch();
        // Index 1 is o2, the deleted Hr API, because content follows the order apis=o1,o2.
        final Api deleted = dev.apis().content().get( 1 );
        final StyledString styled = this.labels.getStyledText( deleted );
        assertEquals( "Hr 2.0", styled.getString() );
        // One grey run over title and version; a live API's title keeps the default color.
        assertEquals( Arrays.asList( 1, 0, 6 ), Arrays.asList( styled.getStyleRanges().length, styled.getStyleRanges()[ 0 ].start,
                                                                 styled.getStyleRanges()[ 0 ].length ) );
        // The grey run sets a foreground color, unlike a run that keeps the default.
        assertNotNull( styled.getStyleRanges()[ 0 ].foreground );
        // For the live API the first run starts at 6, right after the six letters of Orders, so
        // only the version part is styled.
        assertEquals( 6, this.labels.getStyledText( dev.apis().content().get( 0 ) ).getStyleRanges()[ 0 ].start );

        dev.backends().fetch();
        final Backend backend = dev.backends().content().get( 0 );
        // A backend's first child is its API reference collection, the same object as
        // backend.apis().
        final Object[] refCollection = this.content.getChildren( backend );
        assertSame( backend.apis(), refCollection[ 0 ] );
        backend.apis().fetch();
        final List<ApiRef> refs = backend.apis().content();
        // A resolved reference is labelled like the API it points to; the unresolved one shows its
        // raw id, gone.
        assertEquals( Arrays.asList( "Orders 1.0", "gone" ), Arrays.asList( label( refs.get( 0 ) ), label( refs.get( 1 ) ) ) );
        // Compared by identity, so the provider has to return the same Image object for a deleted
        // API and an unresolved reference.
        assertSame( this.labels.getImage( deleted ), this.labels.getImage( refs.get( 1 ) ) );
        assertFalse( this.labels.getImage( refs.get( 0 ) ) == this.labels.getImage( refs.get( 1 ) ) );
    }

    /**
     * Fetches the environments synchronously and returns the first, dev.
     */
    private Environment environment()
    {
        this.service.environments().fetch();
        return this.service.environments().content().get( 0 );
    }

    private String label( final Object element )
    {
        // Only the text is compared; style runs are dropped.
        return this.labels.getStyledText( element ).getString();
    }

    /** Runs the display until the content provider has refreshed that node. */
    private void awaitRefresh( final Object node ) throws InterruptedException
    {
        final Display display = Display.getDefault();

        // Polls for up to 5000 ms; readAndDispatch runs pending UI events on this thread, where
        // the provider's refresh can take place.
        for( long end = System.currentTimeMillis() + 5000; ! this.refreshed.contains( node ) && System.currentTimeMillis() < end; )
        {
            if( ! display.readAndDispatch() )
            {
                // Sleeps only when the event queue is empty, so queued events are handled without
                // delay and an idle wait does not spin.
                Thread.sleep( 10 );
            }
        }

        // Fails if the deadline passed without the node being refreshed.
        assertTrue( this.refreshed.contains( node ) );
    }

    private void write( final String file, final String... lines ) throws IOException
    {
        // Each argument becomes one line of the file; an existing file is truncated.
        Files.write( new File( this.folder.getRoot(), file ).toPath(), Arrays.asList( lines ) );
    }
}
