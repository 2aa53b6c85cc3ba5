/* Stand-in for Sapphire's org.eclipse.sapphire.Text: the text that LocalizableText.init puts into a static field. */
package org.eclipse.sapphire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface Text
{
    String value();
}
