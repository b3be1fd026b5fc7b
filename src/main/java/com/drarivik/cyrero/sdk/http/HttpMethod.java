/*
 * Names the HTTP verbs a request can carry; the request factory builds no request for PATCH and
 * throws instead.
 */
package com.drarivik.cyrero.sdk.http;

public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH
}
