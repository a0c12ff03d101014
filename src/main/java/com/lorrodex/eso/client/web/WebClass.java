package com.lorrodex.eso.client.web;

import com.lorrodex.eso.client.User;
import com.lorrodex.eso.client.events.DownloadProgressListener;
import com.lorrodex.eso.client.events.TransferStateListener;
import com.lorrodex.eso.client.events.UploadProgressListener;
import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.client.vars.Const;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebClass class
 */
public final class WebClass {
    
    /**
     * Enum for calls
     */
    public static enum Call {
        /**
         * Each constant's text becomes the path segment after /api/ in apiCall, URL-encoded there,
         * so renaming a text changes the endpoint that is called.
         */
        Login("login"),
        LoginToken("login-token"),
        Logout("logout"),
        GetClientVersion("get-client-version"),
        GetAddOnVersions("get-addon-versions"),
        GetAddOnChangelog("get-addon-changelog"),
        GetClientChangelog("get-client-changelog"),
        SetAddOnVersions("set-addon-versions");

        private final String value;

        private Call(final String value) {
            this.value = value;
        }
    }
    
    /**
     * CRLF
     */
    public static final String CRLF = "\r\n";
    
    // creo una istanza di LanguageHandler;
    private final LanguageHandler lang;
    
    // Boundary multipart
    private String multipartBoundary;
    
    // creo la lista dei listener
    private final List<DownloadProgressListener> downloadProgressListeners;
    private final List<UploadProgressListener> uploadProgressListeners;
    private final List<TransferStateListener> transferStateListeners;
    
    /**
     * Costruttore della classe WebClass
     *
     * @param lang - istanza di LanguageHandler 
     */
    public WebClass(LanguageHandler lang) {
        // assegno l'istanza
        this.lang = lang;
        
        // resetto il boundary
        this.multipartBoundary = null;
        
        // the list of listeners
        downloadProgressListeners = new ArrayList<>();
        uploadProgressListeners = new ArrayList<>();
        transferStateListeners = new ArrayList<>();
        
        // configuro il contesto TLS predefinito
        try {
            // initTlsContext replaces the JVM-wide default HTTPS socket factory, so every new
            // WebClass also changes it for all other HttpsURLConnection users in the process.
            initTlsContext();
        } catch (Exception e) {
            // stampo messaggio di errore sulla console
            ExceptionHandler.handle(e);
        }
    }
    
    /**
     * Assegna un listener DownloadProgress
     * 
     * @param toAdd
     */
    public void addDownloadListener(DownloadProgressListener toAdd) {
        downloadProgressListeners.add(toAdd);
    }
    
    /**
     * Assegna un listener UploadProgress
     * 
     * @param toAdd
     */
    public void addUploadListener(UploadProgressListener toAdd) {
        uploadProgressListeners.add(toAdd);
    }
    
    /**
     * Assegna un listener TransferState
     * 
     * @param toAdd
     */
    public void addTransferStateListener(TransferStateListener toAdd) {
        transferStateListeners.add(toAdd);
    }
    
    /**
     * Effettua una chiamata tipo API
     * 
     * @param call - Tipo di chiamata
     * @param paramList - Parametri
     * @return Ritorna il risultato della chiamata, oppure null in caso di errore o risposta vuota
     */
    public synchronized ApiResult apiCall(Call call, HashMap<String, String> paramList) {
        // Any failure returns null, the same as an empty reply. This includes an HTTP error status
        // (getInputStream throws), a missing "result" or "status", or a null parameter value
        // (URLEncoder throws).
        try {
            // compongo l'indirizzo da chiamare
            String apiUrl = Const.API_URL + "/v" + Const.API_VERSION + "/api/" + URLEncoder.encode(call.value, Const.API_CHARSET) + "/";

            // apro la connessione
            URL url = new URI(apiUrl).toURL();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // imposto i parametri
            StringBuilder data = new StringBuilder("client_system=" + Function.getShortOSName() + "&client_version=" + Const.CLIENT_VERSION_STR + "&client_version_int=" + Const.CLIENT_VERSION_INT + "&lang=" + lang.getLanguage().toString().toLowerCase());
            if (paramList!=null && !paramList.isEmpty()) {
                // elenco tutti i parametri
                for (Map.Entry<String, String> pair : paramList.entrySet()) {
                    // Only values are percent-encoded; keys go in as they are, so they must
                    // already be form-safe. HashMap order decides the order of the pairs.
                    data.append("&").append(pair.getKey()).append("=").append(URLEncoder.encode(pair.getValue(), Const.API_CHARSET));
                }
            }

            // imposto il metodo di trasmissione
            connection.setRequestMethod("POST");
            
            // imposto le opzioni di input e output
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            
            // imposto gli headers
            connection.setRequestProperty("User-Agent", Const.API_UA);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length counts chars, not bytes, so it matches the body only while every char
            // encodes to one byte in API_CHARSET.
            connection.setRequestProperty("Content-Length", String.valueOf(data.length()));

            // prepara ad accogliere la risposta
            StringBuilder respStr = new StringBuilder();

            // prima scrivo i dati
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), Const.API_CHARSET);
            writer.write(data.toString());
            writer.flush();
            
            // poi leggo la risposta
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Const.API_CHARSET));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so a multi-line reply is joined without
                // separators; JSON parsing is unaffected.
                respStr.append(line);
            }
            reader.close();

            // evito di andare oltre se la stringa è vuota
            if (respStr.toString().isEmpty()) {
                return null;
            }
            
            // amplio la stringa della risposta
            respStr = new StringBuilder("[" + respStr + "]");
            
            // formo e leggo l'array JSON
            JSONArray json = new JSONArray(respStr.toString());
            // The reply is expected to be a single JSON object; wrapping it in brackets lets
            // JSONArray parse it, and element 0 is that object.
            JSONObject responseJson = json.getJSONObject(0);
            // getJSONObject throws JSONException when "result" is missing, which ends in the outer
            // catch and a null return.
            JSONObject resultJson = responseJson.getJSONObject("result");

            // inizio ora a formare il risultato che andrà poi ritornato dalla chiamata API;
            // creo l'oggetto che andrà ritornato poi...
            ApiResult result = new ApiResult();
            
            // imposto lo stato della risposta
            result.setStatus(responseJson.getString("status").equals("OK") ? ApiResult.ApiStatus.OK : ApiResult.ApiStatus.KO);
            
            // imposto lo stato testuale della risposta
            result.setStatusText(resultJson.getString("statustext"));
            
            // provo ora ad avere dei parametri da questa risposta.
            // oppure no.
            try {
                // accodo i dati
                result.setData(resultJson.getJSONObject("data"));
            } catch (JSONException ex) {
                // nessun dato disponibile; ignoro
            }
            
            // ritorno il risultato
            return result;
        } catch (Exception e) {
            // ritorno una risposta vuota
            ExceptionHandler.handle(e);
            return null;
        }
    }
    
    /**
     * Upload file to Server (using binary upload)
     * 
     * @param endpoint - endpoint
     * @param localPath
     * @param user
     * @return true se il server ha risposto "1"
     */
    public synchronized boolean uploadLUAFile(String endpoint, String localPath, User user) {
        try {
            // prepara ad accogliere la risposta
            StringBuilder respStr = new StringBuilder();

            // genero il boundary partendo dal tempo corrente
            multipartBoundary = Long.toHexString(System.currentTimeMillis());
            
            // ottengo un oggetto formato file dall'indirizzo del file da uploadare
            File luaFile = new File(localPath);

            // se sono in attesa di ricevere eventi dall'upload procedo
            boolean sendUploadEvents = !uploadProgressListeners.isEmpty();
            boolean sendTransferStateEvents = !transferStateListeners.isEmpty();

            // se sono in attesa di ricevere stato del transfer procedo (1 = trasferimento iniziato)
            if (sendTransferStateEvents) {
                for (TransferStateListener listener : transferStateListeners) {
                    // STATE_START is sent before any network work. If an exception occurs later,
                    // STATE_COMPLETE is never sent.
                    listener.stateChanged(TransferStateListener.STATE_START);
                }
            }
            
            // define the connection and set the method type
            URL url = new URI(Const.API_URL + endpoint + "?user_token=" + user.getUserToken()).toURL();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // define the connection output and input
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            // The boundary is the current time in hex, for example 18c3a2f1b40. The file body must
            // not contain "--" followed by that text.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + multipartBoundary);
            connection.setRequestProperty("User-Agent", Const.API_UA);
            
            // opens an stream to write something
            OutputStream output = connection.getOutputStream();
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, Const.API_CHARSET), true);

            byte[] buffer = new byte[4098];
            int bytesRead;
            long totalBytesRead = 0;
            long fileSize = luaFile.length();
            String fileName = luaFile.getName();
            
            // upload the binary file
            writer.append(CRLF);
            writer.append("--").append(multipartBoundary);
            writer.append(CRLF);
            writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"");
            writer.append(CRLF);
            // A name with no known type is sent as plain binary data.
            writer.append("Content-Type: ").append(Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(fileName), "application/octet-stream"));
            writer.append(CRLF);
            writer.append("Content-Transfer-Encoding: binary");
            writer.append(CRLF);
            writer.append(CRLF);
            // The writer buffers, so the part headers must be flushed before raw file bytes go to
            // the underlying stream, or they would land after the data.
            writer.flush();

            // apro un inputStream dal file da trasferire
            // It is closed even when a write to the connection fails.
            try (InputStream inputStream = Files.newInputStream(luaFile.toPath())) {
                //Tocco al file
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    // File bytes bypass the writer so they are sent without charset conversion.
                    output.write(buffer, 0, bytesRead);

                    // se ci sono listener ridò l'evento
                    if (sendUploadEvents) {
                        totalBytesRead += bytesRead;
                        // Worked example: 8196 of 16392 bytes gives 50. An empty file never enters
                        // the loop, so fileSize is never 0 here.
                        int percentCompleted = (int) ((totalBytesRead * 100) / fileSize);
                        for (UploadProgressListener listener : uploadProgressListeners) {
                            // passo tutte le informazioni al metodo da richiamare
                            listener.uploadProgress(totalBytesRead, fileSize, percentCompleted);
                        }
                    }
                }
            }
            
            // ho finito l'upload del file
            output.flush();

            // finalizzo il trasferimento
            writer.append(CRLF);
            writer.flush();
            // The closing delimiter is the boundary followed by "--".
            writer.append("--").append(multipartBoundary).append("--").append(CRLF);
            writer.flush();
            // Closing the writer closes the request body; the response code can only be read after
            // this.
            writer.close();
            
            // controllo l'esito e se ho un HTTP 200 aspetto la risposta nel buffer
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // leggo la risposta
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    respStr.append(line);
                }
                reader.close();
            }

            // disconnetto il connettore
            connection.disconnect();

            // se sono in attesa di ricevere lo stato del transfer procedo (2 = trasferimento chiuso)
            if (sendTransferStateEvents) {
                for (TransferStateListener listener : transferStateListeners) {
                    listener.stateChanged(TransferStateListener.STATE_COMPLETE);
                }
            }
            
            // ora controllo la risposta
            String resp = respStr.toString();
            
            // ritorno il risultato della verifica della risposta
            if (!resp.equals("1"))
                return false;
            return true;
        } catch (Exception e) {
            // ritorno una risposta vuota
            ExceptionHandler.handle(e);
            return false;
        }
    }


    /**
     * Download file to system
     * 
     * @param downloadURL
     * @param destFile
     * @return true se il download è andato a buon fine
     */
    public synchronized Boolean downloadFileBinary(String downloadURL, String destFile) {
        // Only true or false is ever returned, despite the boxed type.
        try {
            // define the connection and set the method type
            URL url = new URI(downloadURL).toURL();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // define the connection output and input
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestProperty("User-Agent", Const.API_UA);

            // imposto il buffer di trasferimento a 4kB
            byte[] buffer = new byte[4096];
            
            // ricavo le dimensioni del file da trasferire
            int contentLength = connection.getContentLength();

            int bytesRead;
            long totalBytesRead = 0;

            // se sono in attesa di ricevere il download progress procedo
            boolean sendDownloadEvents = !downloadProgressListeners.isEmpty();

            // apro lo stream da cui ricevere i dati scaricati
            // Both streams are closed on every path. An existing file is truncated. A failure
            // midway leaves the partly written file in place.
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(destFile)) {
                while ((bytesRead = input.read(buffer)) != -1) {
                    // scrivo su file
                    output.write(buffer, 0, bytesRead);

                    // se sono in attesa di ricevere gli eventi di download procedo
                    if (sendDownloadEvents) {
                        // ricavo le dimensioni del download
                        totalBytesRead += bytesRead;

                        // ricavo la percentuale dello stato del download
                        // Without a length (-1 for a chunked reply, or 0) it stays 0.
                        int percentCompleted = contentLength > 0 ? (int) ((totalBytesRead * 100) / contentLength) : 0;

                        for (DownloadProgressListener listener : downloadProgressListeners) {
                            // richiamo il metodo dell'output tramite il listener
                            listener.downloadProgress(totalBytesRead, contentLength, percentCompleted);
                        }
                    }
                }
            }
            
            // termino il trasferimento
            return true;
        } catch (Exception e) {
            // ritorno una risposta vuota
            ExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * Verifico lo stato della connessione Internet
     * 
     * @return true se il server è raggiungibile
     */
    public synchronized boolean internetConnectionStatus() {
        // An unreachable host or an HTTP error status throws IOException on reading the stream.
        // Both give false without being reported to ExceptionHandler.
        try {
            // compongo la URL
            URL url = new URI(Const.API_ONLINE_CHECK_URL).toURL();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // define the connection output and input
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestProperty("User-Agent", Const.API_UA);

            // leggo la risposta e chiudo lo stream
            connection.getInputStream().close();
            
            // ritorno la risposta
            return true;
        } catch (IOException e) {
            // errore: connessione non disponibile
            return false;
        } catch (Exception e) {
            // errore: stampo messaggio di errore sulla console
            ExceptionHandler.handle(e);
            return false;
        }
    }
    
    /**
     * Ottengo i dettagli sull'ultima versione client disponibile
     * 
     * @return mappa con version_str, version_int e data, oppure null in caso di errore
     */
    public synchronized HashMap<String, Object> getClientVersionInfo() {
        try {
            // An empty map, not null, is returned when the call fails or has no data. Null is
            // returned only when "main" or its fields are missing.
            HashMap<String, Object> result = new HashMap<>();

            // effettuo la chiamata API
            ApiResult resp = apiCall(Call.GetClientVersion, null);
            if (resp != null) {
                JSONObject data = resp.getData();
                if (data != null) {
                    result.put("version_str", data.getJSONObject("main").getJSONObject("version").getString("string"));
                    result.put("version_int", data.getJSONObject("main").getJSONObject("version").getInt("integer"));
                    result.put("data", data.getJSONObject("main"));
                }
            }
            // ritorno il risultato
            return result;
        } catch (Exception e) {
            // stampo messaggio di errore sulla console
            ExceptionHandler.handle(e);
            return null;
        }
    }

    /**
     * Get AddOn Changelog
     * 
     * @param lang - lang in cui scaricare il changelog
     * @return i dati del changelog, oppure null
     */
    public synchronized JSONObject getAddOnChangelog(LanguageHandler.Language lang) {
        try {
            JSONObject result = null;
            
            // impsto i parametri di chiamata
            HashMap<String, String> params = new HashMap<>();
            // A null lang throws here and the method returns null.
            params.put("changelog_lang", lang.toString());

            // effettuo la chiamata API
            ApiResult resp = apiCall(Call.GetAddOnChangelog, params);
            if (resp != null) {
                JSONObject data = resp.getData();
                if (data != null) {
                    result = data;
                }
            }
            // ritorno il risultato
            return result;
        } catch (Exception e) {
            // stampo messaggio di errore sulla console
            ExceptionHandler.handle(e);
            return null;
        }
    }

    /**
     * Get Client Changelog
     * 
     * @param lang - lang in cui scaricare il changelog
     * @return i dati del changelog, oppure null
     */
    public synchronized JSONObject getClientChangelog(LanguageHandler.Language lang) {
        try {
            JSONObject result = null;
            
            // impsto i parametri di chiamata
            HashMap<String, String> params = new HashMap<>();
            params.put("changelog_lang", lang.toString());

            // effettuo la chiamata API
            ApiResult resp = apiCall(Call.GetClientChangelog, params);
            if (resp != null) {
                JSONObject data = resp.getData();
                if (data != null) {
                    result = data;
                }
            }
            // ritorno il risultato
            return result;
        } catch (Exception e) {
            // stampo messaggio di errore sulla console
            ExceptionHandler.handle(e);
            return null;
        }
    }

    /**
     * Imposta un contesto TLSv1.2 predefinito per le connessioni HTTPS
     */
    private void initTlsContext() {
        try {
            // trust manager di sistema: i certificati vengono verificati normalmente
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            sc.init(null, null, new SecureRandom());
            // This is global state: connections opened afterwards anywhere in the JVM with the
            // default factory use this TLSv1.2 context.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // save the error
            ExceptionHandler.handle(e);
        }
    }

}
