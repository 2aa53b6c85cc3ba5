/*
 * Gives navigator nodes their styled text and icons. Assets and resolved API references show a
 * title followed by a version in a decoration color, and the whole label turns grey when the item
 * is deleted. Collections get fixed names. getText throws, so this provider works only where the
 * styled text is requested. All SWT colors and images come from one resource cache, which dispose
 * releases.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiCollection;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection;
import oracle.eclipse.tools.cloud.mobile.Asset;
import oracle.eclipse.tools.cloud.mobile.Backend;
import oracle.eclipse.tools.cloud.mobile.BackendCollection;
import oracle.eclipse.tools.cloud.mobile.Connector;
import oracle.eclipse.tools.cloud.mobile.ConnectorCollection;
import oracle.eclipse.tools.cloud.mobile.Environment;
import oracle.eclipse.tools.cloud.mobile.MobileCloudService;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.sapphire.Color;
import org.eclipse.sapphire.ImageData;
import org.eclipse.sapphire.ui.forms.swt.SwtResourceCache;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextStyle;

public final class MobileCloudServiceLabelProvider extends BaseLabelProvider

    implements ILabelProvider, DelegatingStyledCellLabelProvider.IStyledLabelProvider

{
    /**
     * Image data is loaded once per class and shared by all instances. SWT images are created from
     * it through each instance's cache.
     */
    private static final ImageData IMG_BACKEND = ImageData.readFromClassLoader( MobileCloudServiceLabelProvider.class, "images/Backend.png" ).required();
    private static final ImageData IMG_BACKEND_INACTIVE = ImageData.readFromClassLoader( MobileCloudServiceLabelProvider.class, "images/BackendInactive.png" ).required();
    private static final ImageData IMG_API = ImageData.readFromClassLoader( MobileCloudServiceLabelProvider.class, "images/Api.png" ).required();
    private static final ImageData IMG_API_INACTIVE = ImageData.readFromClassLoader( MobileCloudServiceLabelProvider.class, "images/ApiInactive.png" ).required();
    private static final ImageData IMG_CONNECTOR = ImageData.readFromClassLoader( MobileCloudServiceLabelProvider.class, "images/Connector.png" ).required();
    private static final ImageData IMG_CONNECTOR_INACTIVE = ImageData.readFromClassLoader( MobileCloudServiceLabelProvider.class, "images/ConnectorInactive.png" ).required();

    /**
     * Owns the SWT colors and images this provider hands out; disposing it frees them.
     */
    private final SwtResourceCache swtResourceCache = new SwtResourceCache();

    /**
     * Field initializers run in order, so the cache above must be declared before the colors it
     * creates.
     */
    private final org.eclipse.swt.graphics.Color decorationTextColor = swtResourceCache.color( new Color( "#957D47" ) );

    /**
     * Changes only the foreground color of the text it styles.
     */
    private final StyledString.Styler decorationTextColorStyler = new StyledString.Styler()
    {
        public void applyStyles( final TextStyle style )
        {
            style.foreground = decorationTextColor;
        }
    };

    private final org.eclipse.swt.graphics.Color inactiveTextColor = swtResourceCache.color( new Color( "#959595" ) );

    private final StyledString.Styler inactiveTextColorStyler = new StyledString.Styler()
    {
        public void applyStyles( final TextStyle style )
        {
            style.foreground = inactiveTextColor;
        }
    };

    public StyledString getStyledText( final Object element )
    {
        if( element instanceof Environment )
        {
            return new StyledString( ( (Environment) element ).displayName() );
        }
        else if( element instanceof Asset<?> )
        {
            final Asset<?> asset = (Asset<?>) element;
            final StyledString string = new StyledString();
            // A null styler keeps the default style. For a live asset with version 1.2, the title
            // is plain and " 1.2" gets the decoration color; a deleted asset has both parts grey.
            string.append( asset.title(), asset.deleted() ? this.inactiveTextColorStyler : null );
            string.append( " " + asset.version(), asset.deleted() ? this.inactiveTextColorStyler : this.decorationTextColorStyler );

            return string;
        }
        else if( element instanceof ApiRef )
        {
            final ApiRef ref = (ApiRef) element;
            final Api api = ref.resolve();

            // A reference that does not resolve shows its raw id with no styling.
            if( api == null )
            {
                return new StyledString( ref.id() );
            }
            else
            {
                final StyledString string = new StyledString();
                string.append( api.title(), api.deleted() ? this.inactiveTextColorStyler : null );
                string.append( " " + api.version(), api.deleted() ? this.inactiveTextColorStyler : this.decorationTextColorStyler );

                return string;
            }
        }
        else if( element instanceof BackendCollection )
        {
            return new StyledString( "Backends" );
        }
        else if( element instanceof ApiCollection || element instanceof ApiRefCollection )
        {
            return new StyledString( "API" );
        }
        else if( element instanceof ConnectorCollection )
        {
            return new StyledString( "Connectors" );
        }
        else
        {
            // Elements not listed here get no text.
            return null;
        }
    }

    public String getText( final Object element )
    {
        // Always throws; only getStyledText supplies labels.
        throw new IllegalStateException();
    }

    public Image getImage( final Object element )
    {
        if( element instanceof Environment )
        {
            return this.swtResourceCache.image( MobileCloudService.IMG_MOBILE_SERVICE );
        }
        else if( element instanceof BackendCollection )
        {
            return this.swtResourceCache.image( IMG_BACKEND );
        }
        else if( element instanceof Backend )
        {
            final Backend backend = (Backend) element;
            return this.swtResourceCache.image( backend.deleted() ? IMG_BACKEND_INACTIVE : IMG_BACKEND );
        }
        else if( element instanceof ApiCollection || element instanceof ApiRefCollection )
        {
            return this.swtResourceCache.image( IMG_API );
        }
        else if( element instanceof Api )
        {
            final Api api = (Api) element;
            return this.swtResourceCache.image( api.deleted() ? IMG_API_INACTIVE : IMG_API );
        }
        else if( element instanceof ApiRef )
        {
            final ApiRef ref = (ApiRef) element;
            final Api api = ref.resolve();

            // A reference that does not resolve gets the inactive icon, the same as a deleted API.
            if( api == null )
            {
                return this.swtResourceCache.image( IMG_API_INACTIVE );
            }
            else
            {
                return this.swtResourceCache.image( api.deleted() ? IMG_API_INACTIVE : IMG_API );
            }
        }
        else if( element instanceof ConnectorCollection )
        {
            return this.swtResourceCache.image( IMG_CONNECTOR );
        }
        else if( element instanceof Connector )
        {
            final Connector connector = (Connector) element;
            return this.swtResourceCache.image( connector.deleted() ? IMG_CONNECTOR_INACTIVE : IMG_CONNECTOR );
        }
        else
        {
            // Elements not listed here get no icon.
            return null;
        }
    }

    @Override
    public void dispose()
    {
        // Releases every color and image the cache created for this provider.
        this.swtResourceCache.dispose();
    }

}
