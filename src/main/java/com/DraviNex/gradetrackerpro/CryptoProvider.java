package com.DraviNex.gradetrackerpro;

import java.security.Provider;

/**
 * Provides SecureRandom "SHA1PRNG" as the former "Crypto" provider did, for
 * KeyCrypto. The service makes its {@code Sha1PrngSpi} directly, so no class
 * is looked up by name.
 */
public final class CryptoProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public CryptoProvider() {
        super("CryptoProvider", 1.0, "SHA1PRNG as in the former Crypto provider");
        // The service name and class name are registered here, but newInstance below builds the
        // object directly.
        putService(new Service(this, "SecureRandom", "SHA1PRNG", Sha1PrngSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                // constructorParameter is ignored, and each call returns a new instance.
                return new Sha1PrngSpi();
            }
        });
    }
}
