/*
 * Decides whether an account login succeeded by looking for non-empty SID and LSID values in the
 * raw response text from GoogleAuthentication.
 */
package com.telmelio.util;

public class Authentication
{
    
    /**
     * Returns true if the auth response contains non-empty SID and LSID values.
     */
    
    public static boolean authorize(String googleAccount, String password)
    {
        boolean isAuthorized = true;
        
        String authResponse = GoogleAuthentication.authorize(googleAccount, password);
        String sid = null;
        String lsid = null;
        int sidIndex = -1;
        int lsidIndex = -1;
        
        if (authResponse != null)
        {
            sidIndex = authResponse.indexOf("SID=");
            lsidIndex = authResponse.indexOf("LSID=");
        }
        else
        {
            isAuthorized = false;
        }
        
        // A null response leaves both indexes at -1, so this branch catches it before any
        // substring call; a response whose LSID appears with no SID before it makes sidIndex match
        // inside "LSID=", one past lsidIndex, and also fails here.
        if (sidIndex < 0 || lsidIndex <= sidIndex)
        {
            isAuthorized = false;
        }
        else
        {
            // For "SID=abc\nLSID=def\n", sidIndex is 0 and lsidIndex is 8, giving sid "abc\n" and
            // lsid "def\n", trailing newlines included.
            sid = authResponse.substring(sidIndex + 4, lsidIndex);
            lsid = authResponse.substring(lsidIndex + 5);
        }
        
        if (sid == null || lsid == null || sid.equals("") || lsid.equals(""))
        {
            isAuthorized = false;
        }
        
        return isAuthorized;
    }
}
