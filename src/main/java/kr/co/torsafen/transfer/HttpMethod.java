/*
 * GET is sent as GET; every other value goes out as POST.
 */
package kr.co.torsafen.transfer;

public enum HttpMethod {
    POST, GET, UPATE, DELETE
}
