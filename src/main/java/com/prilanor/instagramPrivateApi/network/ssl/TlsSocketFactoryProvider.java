package com.prilanor.instagramPrivateApi.network.ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for the API's https connections: a TLS context with the platform's default key
 * and trust managers.
 */
public class TlsSocketFactoryProvider {

    public static SSLSocketFactory getSocketFactory() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null arguments select the default key managers, trust managers and SecureRandom.
        context.init(null, null, null);
        return context.getSocketFactory();
    }
}
