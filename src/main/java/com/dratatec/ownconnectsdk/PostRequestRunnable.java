/*
 * Runnable that performs the same request as Connect's background tasks, synchronously on the
 * thread that runs it, and appends the raw reply text to a StringBuilder supplied by the caller
 * instead of parsing it. It uses Connect.host to choose between a plain connection and the
 * single-certificate HTTPS setup, Connect.buildQuery for the body, and Connect.certText, filled
 * through Connect.fetchCertificate on first use and shared with Connect. The caller must wait for
 * run to finish before reading output, because the reply is appended only at the end. On any
 * exception the fixed fallback reply is appended and the SDK's exception listener is notified.
 */
package com.dratatec.ownconnectsdk;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public final class PostRequestRunnable implements Runnable {
    public final String url;
    public final String[] names;
    public final String[] values;
    /**
     * Owned by the caller and written once at the end of run; StringBuilder is not synchronized,
     * so reading it while run is still going needs outside coordination.
     */
    public final StringBuilder output;

    /**
     * All four arguments are kept by reference; output may already hold text, and the reply is
     * appended after it.
     */
    public PostRequestRunnable(String url, String[] names, String[] values, StringBuilder output) {
        this.url = url;
        this.names = names;
        this.values = values;
        this.output = output;
    }

    @Override
    public void run() {
        // Appended unchanged if getInputStream returns null; a body or an exception replaces it.
        String response = new String(SDKMethods.deobfuscate(new int[]{662326309}, new int[]{6}));
        try {

            System.out.println("PRINT HOST "+ Connect.host);
            // Same host test as in Connect, so both classes pick the same path for a given host.
            if (Connect.host.contains(new String(SDKMethods.deobfuscate(new int[]{439994108, -1166613613, -1846578089, -1881950092, -1014057929,
                    -511953353, -170721746}, new int[]{22, 23, 8, 7, 14, 19, 12})))) {
                HttpURLConnection conn1aws = (HttpURLConnection) new URL(this.url).openConnection();
                conn1aws.setRequestMethod(new String(SDKMethods.deobfuscate(new int[]{1643809287, -64511967, 1190613861, 338405912},
                        new int[]{5, 15, 8, 7}))); // Set the request method
                conn1aws.setDoInput(true);
                conn1aws.setDoOutput(true);

                // Write the encoded data to the connection's output stream.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn1aws.getOutputStream(),
                        new String(SDKMethods.deobfuscate(new int[]{1979789654, 1032866451, -12005654, 1669548904, 944755793}, new int[]{2, 5, 13, 6, 24}))));
                writer.write(Connect.buildQuery(this.names, this.values));
                writer.flush();
                writer.close();

                // Sends the request; an error status makes getInputStream throw into the catch
                // below.
                conn1aws.getResponseCode(); // Get response code
                conn1aws.connect();
                InputStream in1aws = conn1aws.getInputStream();

                if (in1aws != null) {
                    // Convert the InputStream into a string
                    response = new String(SDKMethods.deobfuscate(new int[]{}, new int[]{}));
                    BufferedInputStream bis = new BufferedInputStream(in1aws);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Collects the body in chunks of up to 1024 bytes and decodes it only after
                    // the last read.
                    byte[] contents = new byte[1024];

                    int content = 0;
                    content = bis.read(contents);
                    while (content != -1) {
                        bytes.write(contents, 0, content);
                        content = bis.read(contents);
                    }
                    // Decoded once after the last read, so a character split between two reads stays whole
                    response = response + bytes.toString(new String(SDKMethods.deobfuscate(new int[]{1979789654, 1032866451, -12005654, 1669548904, 944755793}, new int[]{2, 5, 13, 6, 24})));
                    in1aws.close();
                }
            } else {
                // Load CAs from an InputStream
                CertificateFactory cf = CertificateFactory.getInstance(new String(SDKMethods.deobfuscate(new int[]{1625544070, -196896939, -207345986,
                        -1978106713, 466504781}, new int[]{4, 7, 5, 15, 14})));
                // Fills the shared certificate the first time any request needs it; a failed fetch
                // leaves it unchanged, and generateCertificate then throws into the catch.
                if (Connect.certText.isEmpty()) {
                    Connect.certText = Connect.fetchCertificate();
                    Log.d("CERT", "PRINT CERT SETCERT ");
                } else {
                    System.out.println("PRINT CERT NOT NULL");
                }

                InputStream caInput = new ByteArrayInputStream(Connect.certText.getBytes());
                Certificate ca;
                try {
                    ca = cf.generateCertificate(caInput);
                } finally {
                    caInput.close();
                }


                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with null creates an empty store, which must be done before
                // setCertificateEntry; the one entry added is then the only trusted certificate.
                keyStore.load(null, null);
                keyStore.setCertificateEntry(new String(SDKMethods.deobfuscate(new int[]{-598938510, -194966219}, new int[]{5, 16})), ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                // Create an SSLContext that uses our TrustManager
                SSLContext context = SSLContext.getInstance(new String(SDKMethods.deobfuscate(new int[]{-2103012508, -1502266192, -1767399238}, new int[]{19, 23, 17})));
                context.init(null, tmf.getTrustManagers(), null);

                // Keeps default host name checking; only trust of the chain is customised through
                // the socket factory.
                HostnameVerifier hostVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                };


                // Tell the URLConnection to use a SocketFactory from our SSLContext
                HttpsURLConnection conn1aws = (HttpsURLConnection) new URL(this.url).openConnection();
                conn1aws.setHostnameVerifier(hostVerifier);
                conn1aws.setSSLSocketFactory(context.getSocketFactory());

                conn1aws.setRequestMethod(new String(SDKMethods.deobfuscate(new int[]{1643809287, -64511967, 1190613861, 338405912},
                        new int[]{5, 15, 8, 7}))); // Set the request method
                conn1aws.setDoInput(true);
                conn1aws.setDoOutput(true);

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn1aws.getOutputStream(),
                        new String(SDKMethods.deobfuscate(new int[]{1979789654, 1032866451, -12005654, 1669548904, 944755793}, new int[]{2, 5, 13, 6, 24}))));
                writer.write(Connect.buildQuery(this.names, this.values));
                writer.flush();
                writer.close();

                conn1aws.connect();

                InputStream in1aws = conn1aws.getInputStream();

                if (in1aws != null) {
                    // Convert the InputStream into a string
                    response = new String(SDKMethods.deobfuscate(new int[]{}, new int[]{}));
                    BufferedInputStream bis = new BufferedInputStream(in1aws);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] contents = new byte[1024];

                    int content = 0;
                    content = bis.read(contents);
                    while (content != -1) {
                        bytes.write(contents, 0, content);
                        content = bis.read(contents);
                    }

                    // Decoded once after the last read, so a character split between two reads stays whole
                    response = response + bytes.toString(new String(SDKMethods.deobfuscate(new int[]{1979789654, 1032866451, -12005654, 1669548904, 944755793}, new int[]{2, 5, 13, 6, 24})));
                    in1aws.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            response = new String(SDKMethods.deobfuscate(new int[]{-1376144348, -48666335, 503871843, 547407465, 225806558},
                    new int[]{23, 14, 22, 9, 18}));
            if (SDKMethods.getInstance() != null) {
                if (SDKMethods.getInstance().getExcListener() != null)
                    SDKMethods.getInstance().getExcListener().sendEXC();
            }
        }

        // The text is appended as received, without JSON parsing, so the caller decides how to
        // interpret it.
        this.output.append(response);
    }
}
