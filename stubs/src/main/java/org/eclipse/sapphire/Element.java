/*
 * Stand-in for Sapphire's org.eclipse.sapphire.Element: a model element holding named values and
 * named lists of child elements, which the stand-in renderer reads and writes by name.
 */
package org.eclipse.sapphire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Element
{
    private final Map<String, Value<?>> values = new LinkedHashMap<String, Value<?>>();
    private final Map<String, List<? extends Element>> lists = new LinkedHashMap<String, List<? extends Element>>();

    protected <V extends Value<?>> V value( final V value )
    {
        this.values.put( value.name(), value );
        return value;
    }

    protected <L extends List<? extends Element>> L list( final String name, final L list )
    {
        this.lists.put( name, list );
        return list;
    }

    /** The value of that name, or null. */
    public Value<?> property( final String name )
    {
        return this.values.get( name );
    }

    public List<Value<?>> properties()
    {
        return new ArrayList<Value<?>>( this.values.values() );
    }

    /** The child elements under that name; empty when there is no such list. */
    @SuppressWarnings( "unchecked" )
    public List<Element> list( final String name )
    {
        final List<? extends Element> list = this.lists.get( name );
        return list == null ? Collections.<Element>emptyList() : (List<Element>) list;
    }

    /** Nothing is held that needs releasing. */
    public void dispose()
    {
    }
}
