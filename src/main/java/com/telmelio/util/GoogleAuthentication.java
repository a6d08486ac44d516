/*
 * Logs in to an account through the ClientLogin endpoint and returns the raw response text, or
 * null. authorize skips the network for null or empty credentials, URL-encodes both values into a
 * URL template, and passes it to getAuthResponse. That method splits the URL at its query, sends
 * the query as a form-encoded POST body to the base URL, and reads the reply line by line only on
 * HTTP 200. Any IOException, including protocol errors, becomes null in authorize.
 */
package com.telmelio.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GoogleAuthentication
{
    /**
     * The placeholders are replaced in authorize; everything after the question mark is later sent
     * as the POST body, not in the request line.
     */
    private static final String AUTH_URL = "https://www.google.com/accounts/ClientLogin?accountType=HOSTED_OR_GOOGLE&Email=#googleAccount#&Passwd=#password#";
    
    /**
     * Retrieves sid and lsid by following account and password, if success, 
     * returns a string with sid and lsid, otherwise return null.
     * 
     * @param googleAccount
     * @param password
     * @return Auth response Ex: SID=DQAAAGQAAA...E\nLSID=DQAAAGgAAA...M\nAuth=DQAAAGgA
     * ...
     * dk3fA5\n
     */
    public static String authorize(String googleAccount, String password)
    {
        
        String authResponse = null;
        try
        {
            // Null or empty credentials give null without any request.
            if(googleAccount != null && password != null && !googleAccount.equals("") && !password.equals(""))
            {
                // Encoding first keeps characters such as & or = in the password from splitting
                // the form body into extra fields.
                String url = AUTH_URL.replace("#googleAccount#", URLEncoder.encode(googleAccount, "UTF-8"))
                        .replace("#password#", URLEncoder.encode(password, "UTF-8"));
                authResponse = getAuthResponse(url);
            }
        }
        catch (IOException e)
        {
            // Failures are reported as a null response.
        }
        return authResponse;
    }
    
    /**
     * Posts the query of the given URL as a form body, so the account and password stay out of
     * the request line.
     */
    private static String getAuthResponse(String url) throws ClientProtocolException, IOException
    {
        HttpClient            client  = new DefaultHttpClient();
        int                   query   = url.indexOf('?');
        StringBuilder builder = new StringBuilder();
        String                response = null;
        
        // For the template, the text before '?' is the endpoint and the rest, such as
        // "accountType=...&Email=...&Passwd=...", becomes the body.
        HttpPost                  httpPost    = new HttpPost(url.substring(0, query));
        httpPost.setEntity(new StringEntity(url.substring(query + 1), ContentType.APPLICATION_FORM_URLENCODED));
        try
        {
            HttpResponse              httpResponse = client.execute(httpPost);
            
            // Any status other than 200 leaves response null.
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                HttpEntity          httpEntity = httpResponse.getEntity();
                BufferedReader    reader     = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
                String                line;
                
                line = reader.readLine();
                
                while (line != null)
                {
                    // Each line gets a newline appended, so the result ends with '\n' and keeps
                    // the line breaks Authentication's parsing sees.
                    builder.append(line).append('\n');
                    line = reader.readLine();
                }
                
                response = builder.toString();
            }
        }
        finally
        {
            // Shutting down the connection manager in finally releases connections even when
            // execute throws.
            client.getConnectionManager().shutdown();
        }
        return response;
    }
}
