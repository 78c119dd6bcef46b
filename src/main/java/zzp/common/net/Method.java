/*
 * Names the two HTTP request methods, GET and POST.
 */
package zzp.common.net;

public enum Method {
    GET, POST;
}
