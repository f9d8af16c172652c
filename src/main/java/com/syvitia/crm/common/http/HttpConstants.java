/*
 * Holds header-name and media-type strings that HttpClient2 uses when building multipart request
 * headers.
 */
package com.syvitia.crm.common.http;

public class HttpConstants {
    public interface HeaderName
    {
        String CONTENT_TYPE = "Content-Type";
    }
    public interface MediaType
    {
        String MULTIPART_FORM_DATA = "multipart/form-data";
        String APPLICATION_JSON = "application/json";
    }
}
