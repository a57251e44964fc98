/*
 * ACRA report sender that posts a crash report as a UTF-8 URL-encoded form to the URL given at
 * construction. Each field in ACRA's customReportContent becomes one name/value pair, named by the
 * field's toString unless fieldMap maps it. The HTTP client's connection manager is shut down in
 * the finally block whether or not the post succeeds. Any exception, including a malformed URL, is
 * wrapped in ReportSenderException.
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.net.Uri;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class ReportHttpSender implements ReportSender {
    
    /**
     * Uri.parse does not validate, so a bad address only surfaces at send time, when java.net.URL
     * rejects it.
     */
    private Uri uri = null;
    
    /**
     * This field is null from the declaration and is not assigned anywhere else, so field names
     * are sent unchanged.
     */
    private Map fieldMap = null;
    
    public ReportHttpSender(String url) {
        uri = Uri.parse(url);
    }

    public final void send(Context c, CrashReportData errorContent) throws ReportSenderException {
        try{
            // A MalformedURLException here is caught below like any other send failure.
            URL url = new URL(uri.toString());
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost request = new HttpPost(url.toString());
                List<NameValuePair> nvps = new ArrayList <NameValuePair>();
                // Each configured field gives one pair, so ANDROID_VERSION with value "4.4" is
                // sent as ANDROID_VERSION=4.4.
                for (ReportField field : ACRA.getConfig().customReportContent()) {
                    if (fieldMap != null && fieldMap.get(field) != null) {
                        nvps.add(new BasicNameValuePair((String) fieldMap.get(field), errorContent.get(field)));
                    } else {
                        nvps.add(new BasicNameValuePair(field.toString(),errorContent.get(field)));
                    }
                }
                
                request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
                
                // The status code is not inspected, so any response the server returns ends the
                // send normally.
                HttpResponse response = httpClient.execute(request);
                RecorderUtils.reset();
                new StringBuilder("Server Response: ").append(EntityUtils.toString(response.getEntity()));
                RecorderUtils.reset();
            } finally {
                // Shutting down here releases the connection on both success and failure.
                httpClient.getConnectionManager().shutdown();
            }
        }catch(Exception e){
            // A report that could not be posted fails the send, so ACRA keeps it.
            throw new ReportSenderException("Error while sending report to Http Post Form.", e);
        }
    }

}
