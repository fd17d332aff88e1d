package garralin.tdtlibrary.util;

import android.content.Context;

public class Constant {
    /** The application context, set by the offline map screen before the library is used. */
    public static Context CONTEXT;
}
