/* Stand-in for the host REST tooling's import command: writes a generated REST service model into a context's model. */
package oracle.eclipse.tools.ide.rest.context;

import oracle.eclipse.tools.rest.gen.RESTServiceModelGenerator;

import org.w3c.dom.Document;

public interface IImportRESTDataCommand
{
    void setRESTServiceModelGenerator( RESTServiceModelGenerator generator );

    /** Generates the model and merges it into the context's model (run by the context). */
    void execute( Document model ) throws Exception;
}
