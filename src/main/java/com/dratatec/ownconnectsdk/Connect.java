/*
 * Sends name/value pairs as an encoded request body to a URL on an AsyncTask, reads the whole
 * reply as text, parses it as a JSONArray and hands it to AsyncResponse.processFinish on the UI
 * thread. A request takes one of two paths, chosen by whether host contains a fixed marker string:
 * a plain HttpURLConnection, or an HttpsURLConnection whose trust store holds exactly one
 * certificate taken from certText. fetchCertificate fills certText on first use by downloading
 * from a URL chosen by whether host contains IPAWS or IPQWORDS. The static fields host, certText
 * and context are shared by every request here and by PostRequestRunnable; context must hold an
 * Activity before getDataWithPOSTJson is called. Any exception during a request swaps the reply
 * for a fixed string and notifies the SDK's exception listener, so the callback is still called.
 */
package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;

public class Connect {

     // The system property ownconnect.host points the SDK at another server (a stand-in on this
     // machine); without it the SDK's own server is used.
     public static String host=System.getProperty("ownconnect.host", new String(SDKMethods.deobfuscate(new int[]{ 436768539, 1432832973, 497977665, -1014941153, -1556438810, -828372221, -66008112,
                                                                         -395944134, 833866911, 1343019641, 193472060, -74668671, 593252173, 204770669,
                                                                        -2007066823, -1146735542, -965508390, -1799874962, -2068161679, -1597723649,
                                                                         1519488218, -407335716, 1636561648, 1468965429, 701202066, -525125854, -871883306, 645045102,
                                                                         260828029, -1258389699, -932929959, 1978795343, -929273909, 1361965465,
                                                                        -1934184928, -504781342}, new int[]{22, 12, 13, 19, 1, 22, 6,
                                                                         9, 24, 14, 22, 14, 20, 22, 7,
                                                                         13, 12, 1, 18, 18, 6, 6, 4, 3, 11, 4, 2, 3, 14, 20, 21, 2, 21, 18, 22, 5})));
    /**
     * Marker that fetchCertificate looks for inside host to pick the first certificate download
     * URL; it is tested before IPQWORDS, so a host containing both uses this one.
     */
    public static String IPAWS=new String(SDKMethods.deobfuscate(new int[]{2086828775, -1605690915, -614110023, -1492544031, 901734294, -1532619618, 777969218, 828115364, -1312671234, -1569861412,
                    782380537, -969838812, 1291401944, 216245807}, new int[]{17, 7, 2, 11, 24, 13, 24, 24, 19, 2, 24, 21, 22, 22}));
    /**
     * Second host marker for fetchCertificate, used only when host does not contain IPAWS.
     */
    public static String IPQWORDS=new String(SDKMethods.deobfuscate(new int[]{-1818690289, 2099224966, 1456608358, 1432009913, 34369803, -1329359871, 801220909, -1775323455, 759643337,
                          1354957971, 985896831, -183736059, 506722040, 715667533},
                         new int[]{15, 3, 1, 2, 14, 12, 11, 16, 13, 12, 7, 14, 16, 8}));
    /**
     * Certificate text trusted by the HTTPS path. It is shared with PostRequestRunnable, and the
     * first HTTPS request that finds it empty fills it through fetchCertificate, so later requests
     * reuse the same text.
     */
    public static String certText = new String(SDKMethods.deobfuscate(new int[]{}, new int[]{}));
    /**
     * Cast to Activity in getDataWithPOSTJson for runOnUiThread and isFinishing, and used for the
     * dialog and string resources, so it must be an Activity there or a ClassCastException is
     * thrown.
     */
    public static Context context;
    public static JSONArray cache= new JSONArray();

    /* Metodo para realizar post via POST automaticamente transofrmando a respuesta a JSON*/
    public static void getDataWithPOSTJson(final AsyncResponse callback, final String address, final String[] names, final String[] values) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The task is built and executed inside runOnUiThread, so its ProgressDialog field
                // and onPreExecute run on the UI thread whichever thread called
                // getDataWithPOSTJson.
                class AsyncJson extends AsyncTask<String, String, JSONArray> {
                    /**
                     * Created with the task; onPreExecute replaces it with the shown dialog, and
                     * onPostExecute clears it after dismissing.
                     */
                    public ProgressDialog progressDialog = new ProgressDialog(context);
                    public AsyncResponse callback = null;
                    public String url;
                    public String[] names, values;

                    /**
                     * Keeps the caller's arrays by reference, so changing them before
                     * doInBackground runs changes what is sent.
                     */
                    public AsyncJson(final AsyncResponse callback, final String address, final String[] n, final String[] v) {
                        this.callback = callback;
                        url = address;
                        names = n;
                        values = v;
                    }

                    @Override
                    public JSONArray doInBackground(String... args) {
                        final StringBuilder output = new StringBuilder();
                        JSONArray json = new JSONArray();
                        // Starting value of the reply; it stays in place only if getInputStream
                        // gives null, because a real body resets it and an exception replaces it.
                        String response = new String(SDKMethods.deobfuscate(new int[]{662326309}, new int[]{6}));
                        try {
                            System.out.println("PRINT HOST "+ host);
                            // Hosts containing this marker get a plain connection with default
                            // handling, and all other hosts go through the single-certificate
                            // HTTPS setup below.
                            if (host.contains(new String(SDKMethods.deobfuscate(new int[]{439994108, -1166613613, -1846578089, -1881950092,
                                        -1014057929, -511953353, -170721746}, new int[]{22, 23, 8, 7, 14, 19, 12})))) {
                                HttpURLConnection conn1aws = (HttpURLConnection) new URL(url).openConnection();
                                conn1aws.setRequestMethod(new String(SDKMethods.deobfuscate(new int[]{1643809287, -64511967, 1190613861,
                                                 338405912}, new int[]{5, 15, 8, 7}))); // Set the request method
                                conn1aws.setDoInput(true);
                                // Output must be enabled before getOutputStream, otherwise writing
                                // the body throws.
                                conn1aws.setDoOutput(true);

                                // The writer uses the same charset that buildQuery passes to
                                // URLEncoder, so the encoded body is written as produced.
                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn1aws.getOutputStream(),
                                        new String(SDKMethods.deobfuscate(new int[]{1979789654, 1032866451, -12005654, 1669548904,
                                944755793}, new int[]{2, 5, 13, 6, 24}))));
                                writer.write(buildQuery(names, values));
                                writer.flush();
                                // Closing the writer completes the body before the reply is
                                // requested.
                                writer.close();

                                // Fetching the status sends the request; for an error status,
                                // getInputStream below throws and the catch block supplies the
                                // fallback reply.
                                conn1aws.getResponseCode(); // Get response code
                                conn1aws.connect();
                                InputStream in1aws = conn1aws.getInputStream();

                                if (in1aws != null) {
                                    response = new String(SDKMethods.deobfuscate(new int[]{}, new int[]{}));
                                    // Convert the InputStream into a string
                                    BufferedInputStream bis = new BufferedInputStream(in1aws);
                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    // Reads in chunks of up to 1024 bytes until read returns -1; a
                                    // 2500-byte body arrives as 1024, 1024 and 452 bytes, all
                                    // gathered in bytes before decoding.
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
                                // Fetches the certificate only once per process; if
                                // fetchCertificate fails, certText stays as it was and
                                // generateCertificate below throws into the catch block.
                                if (certText.isEmpty()) {
                                    certText = fetchCertificate();
                                    Log.d("CERT", "PRINT CERT SETCERT ");
                                } else {
                                    System.out.println("PRINT CERT NOT NULL");
                                }

                                // getBytes with no argument uses the platform default charset to
                                // turn the certificate text into bytes.
                                InputStream caInput = new ByteArrayInputStream(certText.getBytes());
                                Certificate ca = null;
                                try {
                                  // The finally closes the stream even when parsing fails, and the
                                  // exception still reaches the outer catch.
                                  ca = cf.generateCertificate(caInput);
                                } finally {
                                  caInput.close();
                                }

                                // Create a KeyStore containing our trusted CAs
                                String keyStoreType = KeyStore.getDefaultType();
                                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                                // A KeyStore must be loaded before entries can be set; loading
                                // with null creates it empty, so the only trusted entry is the one
                                // added next.
                                keyStore.load(null, null);
                                keyStore.setCertificateEntry(new String(SDKMethods.deobfuscate(new int[]{-598938510, -194966219}, new int[]{5, 16})), ca);

                                // Create a TrustManager that trusts the CAs in our KeyStore
                                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                                // The factory's trust managers accept only chains that lead to the
                                // single certificate in keyStore.
                                tmf.init(keyStore);

                                // Create an SSLContext that uses our TrustManager
                                SSLContext context = SSLContext.getInstance(new String(SDKMethods.deobfuscate(new int[]{-2103012508, -1502266192, -1767399238},
                                                 new int[]{19, 23, 17})));
                                // No key managers are given, so no client certificate is offered;
                                // the null random source makes the provider use its default one.
                                context.init(null, tmf.getTrustManagers(), null);

                                // Delegates to the default verifier, so host names are checked
                                // exactly as for any other HTTPS connection; only trust of the
                                // certificate chain is customised.
                                HostnameVerifier hostVerifier = new HostnameVerifier() {
                                    @Override
                                    public boolean verify(String s, SSLSession sslSession) {
                                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                                    }
                                };

                                // Tell the URLConnection to use a SocketFactory from our SSLContext
                                HttpsURLConnection conn1aws = (HttpsURLConnection) new URL(url).openConnection();
                                conn1aws.setHostnameVerifier(hostVerifier);
                                // The socket factory is set on this connection only, so other
                                // connections in the process keep the default trust.
                                conn1aws.setSSLSocketFactory(context.getSocketFactory());

                                conn1aws.setRequestMethod(new String(SDKMethods.deobfuscate(new int[]{1643809287, -64511967, 1190613861,
                                        338405912}, new int[]{5, 15, 8, 7})));
                                conn1aws.setDoInput(true);
                                conn1aws.setDoOutput(true);

                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn1aws.getOutputStream(),
                                        new String(SDKMethods.deobfuscate(new int[]{1979789654, 1032866451, -12005654, 1669548904,
                                        944755793}, new int[]{2, 5, 13, 6, 24}))));
                                writer.write(buildQuery(names, values));
                                writer.flush();
                                writer.close();

                                // Unlike the plain path, the request is sent here and by
                                // getInputStream, which throws on an error status.
                                conn1aws.connect();

                                InputStream in1aws = conn1aws.getInputStream();

                                if (in1aws != null) {
                                    response = new String(SDKMethods.deobfuscate(new int[]{}, new int[]{}));
                                    // Convert the InputStream into a string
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
                            // The listener is reached through the SDK singleton and is skipped
                            // when either the instance or its listener is null.
                            if (SDKMethods.getInstance() != null) {
                                if (SDKMethods.getInstance().getExcListener() != null) {
                                    SDKMethods.getInstance().getExcListener().sendEXC();
                                }
                            }
                        }

                        output.append(response);

                        // convert string to json
                        try {
                            System.out.println("PRINT RES " + output.toString());
                            // If the text is not a JSON array, the exception is logged and json
                            // stays the empty array made above, so the callback receives an empty
                            // array rather than null.
                            json = new JSONArray(output.toString());
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        return json;
                    }

                    @Override
                    public void onPostExecute(JSONArray array) {
                        super.onPostExecute(array);
                        try {
                            callback.processFinish(array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // If onPreExecute left an unshown dialog, isShowing is false and nothing
                        // is dismissed.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();

                        if (progressDialog != null && !((Activity) context).isFinishing()) {
                            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.loadingTitle),
                                    context.getResources().getString(R.string.loadingBody), true);
                        } else {
                            progressDialog = new ProgressDialog(context);
                            if (!((Activity) context).isFinishing()) {
                                progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.loadingTitle),
                                        context.getResources().getString(R.string.loadingBody), true);
                            }
                        }
                    }
                }
                // A fresh task is built for every call, since an AsyncTask can be executed only
                // once.
                AsyncJson bgThread = new AsyncJson(callback, address, names, values);
                bgThread.execute();
            }
        });

    }

    /* Metodo para realizar post via POST automaticamente transofrmando la respuesta a JSON sin loading screen*/
    public static void getDataWithPOSTJsonWithoutLoading(final AsyncResponse callback, final String address, final String[] names, final String[] values) {

        // Same request, certificate and parsing steps as AsyncJson but with no dialog. It is not
        // wrapped in runOnUiThread, so the caller must start it from a thread where
        // AsyncTask.execute may be called, normally the UI thread.
        class AsyncJsonWithoutLoading extends AsyncTask<String, String, JSONArray> {

            public AsyncResponse callback = null;
            public String url;
            public String[] names, values;

            /**
             * Stores the caller's arrays by reference, just as AsyncJson does.
             */
            public AsyncJsonWithoutLoading(final AsyncResponse callback, final String address, final String[] n, final String[] v) {
                this.callback = callback;
                url = address;
                names = n;
                values = v;
            }

            @Override
            public JSONArray doInBackground(String... args) {
                final StringBuilder output = new StringBuilder();
                JSONArray json = new JSONArray();
                // Kept only when getInputStream returns null; otherwise replaced by the body or by
                // the fallback reply.
                String response = new String(SDKMethods.deobfuscate(new int[]{662326309}, new int[]{6}));
                try {
                    System.out.println("PRINT HOST "+ host);
                    // Chooses the same plain or single-certificate path as getDataWithPOSTJson,
                    // based on the shared host.
                    if (host.contains(new String(SDKMethods.deobfuscate(new int[]{439994108, -1166613613, -1846578089, -1881950092, -1014057929,
                                    -511953353, -170721746}, new int[]{22, 23, 8, 7, 14, 19, 12})))) {
                        HttpURLConnection conn1aws = (HttpURLConnection) new URL(url).openConnection();
                        conn1aws.setRequestMethod(new String(SDKMethods.deobfuscate(new int[]{1643809287, -64511967, 1190613861, 338405912},
                                                                                new int[]{5, 15, 8, 7}))); // Set the request method
                        conn1aws.setDoInput(true);
                        conn1aws.setDoOutput(true);

                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn1aws.getOutputStream(),
                                                                    new String(SDKMethods.deobfuscate(new int[]{1979789654, 1032866451, -12005654, 1669548904,
                                                                                                                                            944755793}, new int[]{2, 5, 13, 6, 24}))));
                        writer.write(buildQuery(names, values));
                        writer.flush();
                        writer.close();

                        // Sends the request; an error status makes getInputStream throw, which
                        // leads to the catch below.
                        conn1aws.getResponseCode(); // Get response code
                        conn1aws.connect();
                        InputStream in1aws = conn1aws.getInputStream();

                        if (in1aws != null) {
                            response = new String(SDKMethods.deobfuscate(new int[]{}, new int[]{}));
                            // Convert the InputStream into a string
                            BufferedInputStream bis = new BufferedInputStream(in1aws);
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            // Bytes collect in chunks of up to 1024 and are decoded only once all
                            // have been read.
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
                        // Shares the cached certificate with the other request paths, so whichever
                        // request runs first downloads it.
                        if (certText.isEmpty()) {
                            certText = fetchCertificate();
                            Log.d("CERT", "PRINT CERT SETCERT ");
                        } else {
                            System.out.println("PRINT CERT NOT NULL");
                        }

                        InputStream caInput = new ByteArrayInputStream(certText.getBytes());
                        Certificate ca = null;
                        try {
                            ca = cf.generateCertificate(caInput);
                        } finally {
                            caInput.close();
                        }

                        // Create a KeyStore containing our trusted CAs
                        String keyStoreType = KeyStore.getDefaultType();
                        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                        // An empty, freshly loaded store, so the certificate added next is the
                        // only trusted one.
                        keyStore.load(null, null);
                        keyStore.setCertificateEntry(new String(SDKMethods.deobfuscate(new int[]{-598938510, -194966219},
                                                    new int[]{5, 16})), ca);

                        // Create a TrustManager that trusts the CAs in our KeyStore
                        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                        tmf.init(keyStore);

                        // Create an SSLContext that uses our TrustManager
                        SSLContext context = SSLContext.getInstance(new String(SDKMethods.deobfuscate(new int[]{-2103012508, -1502266192, -1767399238}, new int[]{19, 23, 17})));
                        // Initialised only with the trust managers built from keyStore; default
                        // key managers and default randomness are used.
                        context.init(null, tmf.getTrustManagers(), null);

                        // Host name checking stays the platform default.
                        HostnameVerifier hostVerifier = new HostnameVerifier() {
                            @Override
                            public boolean verify(String s, SSLSession sslSession) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                            }
                        };

                        // Tell the URLConnection to use a SocketFactory from our SSLContext
                        HttpsURLConnection conn1aws = (HttpsURLConnection) new URL(url).openConnection();
                        conn1aws.setHostnameVerifier(hostVerifier);
                        conn1aws.setSSLSocketFactory(context.getSocketFactory());

                        conn1aws.setRequestMethod(new String(SDKMethods.deobfuscate(new int[]{1643809287, -64511967, 1190613861, 338405912},
                                                new int[]{5, 15, 8, 7}))); // Set the request method
                        conn1aws.setDoInput(true);
                        conn1aws.setDoOutput(true);

                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn1aws.getOutputStream(),
                                                new String(SDKMethods.deobfuscate(new int[]{1979789654, 1032866451, -12005654, 1669548904,
                                                                                                    944755793}, new int[]{2, 5, 13, 6, 24}))));
                        writer.write(buildQuery(names, values));
                        writer.flush();
                        writer.close();

                        conn1aws.connect();

                        InputStream in1aws = conn1aws.getInputStream();

                        if (in1aws != null) {
                            response = new String(SDKMethods.deobfuscate(new int[]{}, new int[]{}));
                            // Convert the InputStream into a string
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
                    // Replaces the reply with the fixed fallback and notifies the exception
                    // listener when one is registered.
                    e.printStackTrace();
                    response = new String(SDKMethods.deobfuscate(new int[]{-1376144348, -48666335, 503871843, 547407465, 225806558},
                                            new int[]{23, 14, 22, 9, 18}));
                    if (SDKMethods.getInstance() != null) {
                        if (SDKMethods.getInstance().getExcListener() != null)
                            SDKMethods.getInstance().getExcListener().sendEXC();
                    }
                }

                output.append(response);

                // convert string to json
                try {
                    System.out.println("PRINT RES " + output.toString());
                    // A reply that is not a JSON array leaves json as the empty array.
                    json = new JSONArray(output.toString());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return json;
            }

            @Override
            public void onPostExecute(JSONArray array) {
                super.onPostExecute(array);
                try {
                    callback.processFinish(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
        }

        AsyncJsonWithoutLoading bgThread = new AsyncJsonWithoutLoading(callback, address, names, values);
        bgThread.execute();
    }

    //Usado para montar las querys que le mandan al servidor....
    public static String buildQuery(String[] names, String[] values) throws UnsupportedEncodingException {
        // Joins each names[i] with values[i], URL-encoding both with the same charset the request
        // writer uses; a separator goes between pairs only from the second pair on, tracked by
        // first. Example: names {"a b"} and values {"x"} gives "a+b", the pair separator and "x".
        // An empty names gives an empty query; values must be at least as long as names, otherwise
        // ArrayIndexOutOfBoundsException, and a null element makes URLEncoder throw.
        StringBuilder query = new StringBuilder();
        boolean first = true;

        for (int i = 0; i < names.length; i++) {
            if (first)
                first = false;
            else
                query.append(new String(SDKMethods.deobfuscate(new int[]{-215850244}, new int[]{12})));
            query.append(URLEncoder.encode(names[i], new String(SDKMethods.deobfuscate(new int[]{1979789654, 1032866451, -12005654, 1669548904, 944755793},
                    new int[]{2, 5, 13, 6, 24}))));
            query.append(new String(SDKMethods.deobfuscate(new int[]{1468693012}, new int[]{9})));
            query.append(URLEncoder.encode(values[i], new String(SDKMethods.deobfuscate(new int[]{1979789654, 1032866451, -12005654, 1669548904, 944755793},
                    new int[]{2, 5, 13, 6, 24}))));
        }

        return query.toString();
    }

    //Descarga el certificado segun el host
    public static String fetchCertificate() {

        // Downloads the certificate text for the current host, stores it in certText and returns
        // it. When host contains neither marker, urlSt keeps its initial value, and the isEmpty
        // check decides whether anything is downloaded.
        String result = new String(SDKMethods.deobfuscate(new int[]{}, new int[]{}));
        String urlSt = new String(SDKMethods.deobfuscate(new int[]{}, new int[]{}));

        // IPAWS is tested first, so its URL wins if host matches both markers.
        if(host.contains(IPAWS)) {
            urlSt = (new String(SDKMethods.deobfuscate(new int[]{-1268196835, 339875661, 329602361, 2128020797, 279564747, -1825594066, -1470720125, 207579778, 2081218014, 956348617, 491552853, -851407931, -435684586, 1632682357, -392755659, -159380367, 1116999141, 1415886990, -1785869214, 828795395, -617768551, 1385687444, -1905072245,543750957, -1271313770, -481792550, -335128490, -325277131, 731344354, 1664503615, -1779087574, 1372837395}, new int[]{6, 4, 19, 12, 11, 16, 7, 22, 14, 10, 14, 22, 21, 3, 5, 1, 6, 10, 6,
   13, 3, 15, 9, 3, 15, 2, 12, 14, 15, 24, 4, 18})));
        } else if(host.contains(IPQWORDS)){
            urlSt=(new String(SDKMethods.deobfuscate(new int[]{2122162264, 433929272, 1021860325, -1375436842, 1863742637, 1769570444, -1623579146, -651093632, -1740699186, 1448347855,
                    415619332, 1206269861, -808504206, 113064199, -1953113675, 1506480113, -1944677857,
                    -291187526, -734959064, 644188063, 142777384, 1690087806, 368745516,
                    1071156290, -1619890514, -434175000, 927148294, 1415356160, 739015328,
                    -1667829762, -1995556241}, new int[]{10, 14, 17, 21, 9, 19, 5, 16, 23, 2,
                            13, 13, 1, 21, 22, 19, 22, 2, 16, 21, 7, 18, 6, 6, 8, 20, 20,
                            17, 13, 22, 7})));
        }

        if(!urlSt.isEmpty()) {
            try {
                URL url = new URL(urlSt);
                // This download uses the platform's default trust, not the single-certificate
                // context the request paths build.
                InputStream in = url.openConnection().getInputStream();
                BufferedInputStream bis = new BufferedInputStream(in);
                byte[] contents = new byte[1024];
                int content = 0;
                content = bis.read(contents);
                // Each chunk of up to 1024 bytes is decoded and appended to result in order.
                while (content != -1) {
                    result = result + new String(contents, 0, content, new String(SDKMethods.deobfuscate(new int[]{1979789654, 1032866451, -12005654, 1669548904,
                            944755793}, new int[]{2, 5, 13, 6, 24})));
                    content = bis.read(contents);
                }
                in.close();
                // certText is set only after a complete read; on an exception it is left
                // unchanged, and whatever was read so far is still returned.
                Connect.certText = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
