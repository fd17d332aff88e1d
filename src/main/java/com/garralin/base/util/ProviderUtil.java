package com.garralin.base.util;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Provider;
import java.security.Security;

/**
 * Registers the BouncyCastle security provider around SM2/SM3 work.
 */
public class ProviderUtil {

    private static Provider replaced;
    private static int replacedPosition;

    /**
     * Adds the full BouncyCastle provider when the one registered under its name is missing or
     * another build (Android ships a reduced one), and returns it; null when it was already
     * there, so the caller removes only what it added.
     */
    public static BouncyCastleProvider addProvider() {
        Provider current = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
        if (current instanceof BouncyCastleProvider) {
            return null;
        }
        if (current != null) {
            int position = 1;
            for (Provider p : Security.getProviders()) {
                if (p == current) {
                    break;
                }
                position++;
            }
            replaced = current;
            replacedPosition = position;
            Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
        }
        BouncyCastleProvider provider = new BouncyCastleProvider();
        Security.addProvider(provider);
        return provider;
    }

    public static void removeProvider(Provider provider) {
        if (provider != null) {
            Security.removeProvider(provider.getName());
            if (replaced != null) {
                Security.insertProviderAt(replaced, replacedPosition);
                replaced = null;
            }
        }
    }
}
