/*
 * Holds the parts of one HTTP call to the Everlive service and builds its final URL from them.
 * Those parts are the connection, method, content type, API version, root URL, path, headers and
 * query parameters. Callers set the root URL and path, extend the path with addToPath if needed,
 * and fill the query map. GetFullUrl then joins root and path with a single slash and appends the
 * query string plus a fresh random parameter. Finally it escapes the result, which becomes null if
 * the URL cannot be parsed, for example when no root URL was set.
 */
package com.fenrato.everlive.sdk.core.transport;

import com.fenrato.everlive.sdk.core.EverliveConnection;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class Request {

  public static String MethodGet = "GET";
  public static String MethodPut = "PUT";
  public static String MethodPost = "POST";
  /**
   * Query parameter name that GetFullUrl appends to every URL with a new random UUID value, so no
   * two built URLs are the same.
   */
  static String EverliveUniqueString = "everliveUniqueString";
  public static String MultipartFormDataBoundary = "multipart/form-data;boundary=";
  public static String ContentTypeJson = "application/json";

  public static String ParameterNameIncludeCount = "includeCount";

  static String HeaderNameCustomParameters = "X-Everlive-Custom-Parameters";
  public static String HeaderNameFields = "X-Everlive-Fields";
  public static String HeaderNameExpand = "X-Everlive-Expand";
  public static String HeaderNameOrdering = "X-Everlive-Sort";
  public static String HeaderNameSkip = "X-Everlive-Skip";
  public static String HeaderNameTake = "X-Everlive-Take";
  public static String HeaderNameFilter = "X-Everlive-Filter";
  static String HeaderNameOverrideSystemFields = "X-Everlive-Override-System-Fields";

  static String HeaderNameDisableCloudCode = "X-Everlive-Disable-Custom-Code";
  public static String MethodDelete = "DELETE";
  private EverliveConnection connection;
  private HashMap<String, String> headers = new HashMap<>();
  private String path;
  private HashMap<String, String> queryParameters = new HashMap<>();
  private String rootUrl;
  private String method;
  private String contentType;
  private Byte apiVersion;

  private Boolean mustExecute;

  public HashMap<String, String> getHeaders() {

    // The map is created at declaration and has no setter, so this only guards against it somehow
    // being null.
    if (this.headers == null) {
      this.headers = new HashMap<>();
    }

    return this.headers;
  }

  /**
   * Appends with no separator, so the caller must supply any leading slash; after setPath(null)
   * the result would start with "null".
   */
  public void addToPath(String appended) {
    this.path += appended;
  }

  public Request(EverliveConnection connection) {
    this.connection = connection;
    this.path = "";
  }

  String GetFullUrl() {

    String url = this.rootUrl;

    url = StringUtils.removeEnd(url, "/");

    url += "/" + StringUtils.removeStart(this.path, "/");

    String queryString = this.GetQueryString();

    queryString = (StringUtils.isEmpty(queryString) ? "" : queryString + "&");

    queryString += EverliveUniqueString + "=" + UUID.randomUUID();

    // The path may already carry its own query string, in which case the new parameters are joined
    // with an ampersand instead.
    if (StringUtils.indexOf(url, "?") == -1) {
      url += "?" + queryString;
    } else {
      url += "&" + queryString;
    }

    return getEscapedUrl(url);

  }

  /**
   * Keys and values are written unescaped in HashMap order, which is unspecified; escaping happens
   * later in getEscapedUrl, and a null or empty map yields an empty string.
   */
  protected String GetQueryString() {
    StringBuilder query = new StringBuilder();

    if (this.queryParameters != null && !this.queryParameters.isEmpty()) {
      for (Map.Entry<String, String> queryParameter : this.queryParameters.entrySet()) {
        if (query.length() > 0) {
          query.append("&");
        }

        query.append(queryParameter.getKey());
        query.append("=");
        query.append(queryParameter.getValue());
      }
    }

    return query.toString();
  }

  /**
   * Type agnostic escaping of URL.
   *
   * @param url to be escaped
   * @return escaped String or null, if input url cannot be escaped
   */
  private static String getEscapedUrl(String url){
    // Stays null when the string is not a valid URL, such as when the root URL was null and
    // concatenated as "null/...".
    String escapedUrl = null;
    try {
      URL parsedUrl = new URL(url);
      try {
        escapedUrl = parsedUrl.toURI().toString();
      } catch (URISyntaxException notQuoted) {
        // Characters that are illegal in a URI (such as spaces or quotes) are quoted here.
        escapedUrl = new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(), parsedUrl.getHost(),
            parsedUrl.getPort(), parsedUrl.getPath(), parsedUrl.getQuery(), parsedUrl.getRef()).toString();
      }
    } catch (URISyntaxException | MalformedURLException ignore) {
    }

    return escapedUrl;
  }

  @Override
  public String toString() {
    // Goes through GetFullUrl, so each call shows a different unique parameter value.
    return String.format("URL: %1s, method: %2s", this.GetFullUrl(), this.getMethod());
  }

  public Byte getApiVersion() {
    return apiVersion;
  }

  public EverliveConnection getConnection() {
    return connection;
  }

  public String getContentType() {
    return contentType;
  }

  public String getMethod() {
    return method;
  }

  public Boolean getMustExecute() {
    return mustExecute;
  }

  public String getPath() {
    return path;
  }

  public HashMap<String, String> getQueryParameters() {
    return queryParameters;
  }

  public String getRootUrl() {
    return rootUrl;
  }

  public void setApiVersion(Byte apiVersion) {
    this.apiVersion = apiVersion;
  }

  public void setConnection(EverliveConnection connection) {
    this.connection = connection;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public void setMustExecute(Boolean mustExecute) {
    this.mustExecute = mustExecute;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setRootUrl(String rootUrl) {
    this.rootUrl = rootUrl;
  }
}
