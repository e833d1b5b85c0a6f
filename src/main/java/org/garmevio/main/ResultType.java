package org.garmevio.main;

/**
 * Result codes of a generation run, and their messages (written as
 * "*** Generation aborted: MESSAGE ***" when a run stops early).
 */
public final class ResultType {

    /** the generation ran to its end */
    public static final int OK = 0;
    /** no input folder was given, or none was found */
    public static final int NO_INPUT_DIRECTORY = 1;
    /** no output folder was given, or it was not found */
    public static final int NO_OUTPUT_DIRECTORY = 2;
    /** the configuration file given with -config was not found */
    public static final int CONFIG_FILE_NOT_FOUND = 3;
    /** the properties file given with -properties was not found */
    public static final int PROPERTIES_FILE_NOT_FOUND = 4;
    /** a parameter value could not be parsed, or a parameter names a missing file */
    public static final int INVALID_PARAMETERS = 5;

    /**
     * Holds only constants and a lookup, so it is never instantiated.
     */
    private ResultType() {
    }

    /**
     * Returns the message of a result code.
     *
     * @param type the result code
     * @return the message
     */
    public static String getMessage(int type) {
        // Any code outside 0 to 5 still gets a message that carries the number, so 9 gives
        // "Unknown result (9)".
        switch (type) {
            case OK:
                return "Generation completed";
            case NO_INPUT_DIRECTORY:
                return "No input directory";
            case NO_OUTPUT_DIRECTORY:
                return "No output directory";
            case CONFIG_FILE_NOT_FOUND:
                return "Configuration file not found";
            case PROPERTIES_FILE_NOT_FOUND:
                return "Properties file not found";
            case INVALID_PARAMETERS:
                return "Invalid parameters";
            default:
                // Never returns null, so callers can print the result directly.
                return "Unknown result (" + type + ")";
        }
    }
}
