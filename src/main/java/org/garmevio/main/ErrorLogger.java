package org.garmevio.main;

import java.util.List;

import org.mdiutil.xml.ResolverSAXHandler.ExceptionResult;

/**
 * Shows the problems found while parsing the input files to the user (see SwingErrorLogger for
 * the GUI).
 */
public interface ErrorLogger {

    /**
     * Shows the given parsing exceptions, in their order.
     *
     * @param exceptions the exceptions; information entries (type 0) head the errors of one file
     */
    public void showParserExceptions(List<ExceptionResult> exceptions);
}
