// Stand-in for the OpenCV loader the WeChat QR code scanner starts (org.opencv, native; not served in
// the form the app calls): there is no native library to load on this host, so there is nothing to do.
package org.opencv;

import android.content.Context;

public class OpenCV {
    public static void initAsync(Context context) {
    }
}
