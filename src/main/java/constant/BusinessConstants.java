package constant;

/**
 * Business states the app keeps with its records.
 */
public class BusinessConstants {

    /** A patrol record that is on the server (uploaded, or read back from it); new ones are 0. */
    public static final int IQUERY_UPLOAD_RESULT_SUCCESS = 1;
}
