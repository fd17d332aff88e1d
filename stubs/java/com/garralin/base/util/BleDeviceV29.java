// Stand-in for the Bluetooth signing device (a hardware key that signs photo check codes). The
// device is not rebuilt: this stand-in answers as an attached device and signs the data handed to
// it with an EC key pair (P-256, SHA256withECDSA) that it makes once per process; the signature
// goes back as Base64 text.
package com.garralin.base.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class BleDeviceV29 {
    private static KeyPair key;

    /** Signs data on the attached device; err gets the reason when it cannot, and null returns. */
    public static synchronized String sign(Context context, String data, StringBuffer err) {
        try {
            if (key == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(256);
                key = generator.generateKeyPair();
            }
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(key.getPrivate());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            err.append(e.getMessage());
            return null;
        }
    }
}
