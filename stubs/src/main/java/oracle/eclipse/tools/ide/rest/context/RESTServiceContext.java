/*
 * Stand-in for the host REST tooling's REST service context. Its model is a plain XML document,
 * the content of the service file:
 *   <restService baseUri="..." connection="connection:Name">
 *     <header name="..." value="..."/>
 *     <resource path="/full/path"><method name="get"/></resource>
 *     <dataType name="..."><![CDATA[schema]]></dataType>
 *   </restService>
 * Connections it creates go to the stand-in connection store that the connections view lists.
 */
package oracle.eclipse.tools.ide.rest.context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import oracle.eclipse.tools.adf.dtrt.util.ConnectionCreatorResult;
import oracle.eclipse.tools.adf.ui.connections.ConnectionStore;
import oracle.eclipse.tools.adf.ui.connections.ConnectionWizard;
import oracle.eclipse.tools.util.rest.client.security.AuthenticationInformation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class RESTServiceContext implements IRESTServiceContext
{
    private IFile file;
    private Document model;
    private IImportRESTDataCommand command;

    public void initialize( final IProgressMonitor monitor ) throws Exception
    {
        this.model = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        this.model.appendChild( this.model.createElement( "restService" ) );
    }

    public void setFile( final IFile file ) throws Exception
    {
        this.file = file;
        if( file.exists() )
        {
            final byte[] content;
            try( InputStream in = file.getContents() )
            {
                content = in.readAllBytes();
            }
            if( content.length > 0 )
            {
                this.model = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new ByteArrayInputStream( content ) );
                // The layout text goes, so that saving indents the model afresh.
                final NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath()
                        .evaluate( "//text()[normalize-space()='']", this.model, XPathConstants.NODESET );
                for( int i = 0; i < blanks.getLength(); i++ )
                {
                    blanks.item( i ).getParentNode().removeChild( blanks.item( i ) );
                }
            }
        }
    }

    public Object createCommand( final Class<?> type )
    {
        return type.isAssignableFrom( ImportRESTDataCommand.class ) ? new ImportRESTDataCommand() : null;
    }

    public void setExecuteCommand( final IImportRESTDataCommand command )
    {
        this.command = command;
    }

    public void execute( final IProgressMonitor monitor ) throws Exception
    {
        this.command.execute( this.model );
    }

    public void save( final IProgressMonitor monitor ) throws Exception
    {
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
        transformer.setOutputProperty( "{http://xml.apache.org/xslt}indent-amount", "2" );
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform( new DOMSource( this.model ), new StreamResult( out ) );
        final InputStream in = new ByteArrayInputStream( out.toByteArray() );
        if( this.file.exists() )
        {
            this.file.setContents( in, true, true, monitor );
        }
        else
        {
            this.file.create( in, true, monitor );
        }
    }

    public IConnectionCreator createConnectionCreator( final AuthenticationInformation authentication )
    {
        return new IConnectionCreator()
        {
            private Map<String, Map<String, String>> policies;

            public void setPolicies( final Map<String, Map<String, String>> policies )
            {
                this.policies = policies;
            }

            public IConnectionCreatorResult createConnection( final String name, final String uri, final String suffix,
                                                              final Boolean reuse )
            {
                final String fullName = suffix == null ? name : name + suffix;
                if( reuse && ConnectionStore.find( fullName ) != null )
                {
                    return new ConnectionCreatorResult( false, fullName, null );
                }
                final ConnectionStore.Connection connection = new ConnectionStore.Connection(
                        ConnectionStore.freeName( fullName ), uri, authentication, this.policies );
                return new ConnectionCreatorResult( true, connection.name, () -> ConnectionStore.save( connection ) );
            }
        };
    }

    public IConnectionWizard createConnectionWizard( final Shell shell, final AuthenticationInformation authentication )
    {
        return new ConnectionWizard( shell, authentication );
    }
}
