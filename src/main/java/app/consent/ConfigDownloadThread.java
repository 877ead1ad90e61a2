/*
 * Fetches the body at url on a worker thread and hands the outcome back through fields on consent
 * rather than a return value. Whoever starts the thread reads downloadedText and downloadedAt, or
 * downloadFailed, once it has run.
 */
package app.consent;

import com.facebook.consent.f_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Downloads url on its own thread and stores the text and fetch time on consent. Any exception
 * sets downloadFailed to TRUE instead.
 */
public final class ConfigDownloadThread extends Thread {
    public final f_2 consent;
    public final String url;

    public ConfigDownloadThread(f_2 consent, String url) {
        this.consent = consent;
        this.url = url;
    }

    @Override
    public final void run() {
        setName("MJGFbDB");
        ByteArrayOutputStream byteArrayOutputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // openConnection does not send the request; the first getInputStream call does, and
            // for an HTTP error status that call throws IOException, which lands in the catch.
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bArr = new byte[1024];
            while (true) {
                int read = httpURLConnection.getInputStream().read(bArr);
                // A read of -1 marks the end of the body; each write copies only the bytes just
                // read, so a short last chunk such as 300 of 1024 adds no stale bytes.
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            // Decoding once after every chunk is buffered keeps a multi-byte UTF-8 character that
            // straddles two 1024-byte reads from being split.
            consent.downloadedText = byteArrayOutputStream.toString("UTF-8");
            // On failure neither downloadedText nor downloadedAt is assigned, so earlier values stay.
            consent.downloadedAt = new Date();
        } catch (Exception e) {
            // Only ever set to TRUE here; a later successful run of another thread does not reset
            // it.
            consent.downloadFailed = Boolean.TRUE;
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike; the null checks cover an exception before
            // assignment, such as a malformed url leaving both variables null.
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
