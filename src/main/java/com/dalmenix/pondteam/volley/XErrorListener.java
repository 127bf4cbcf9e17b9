package com.dalmenix.pondteam.volley;

/**
 * Receives a failed request: code is the server's non-zero code, "-1" when the answer could not be
 * read, or "0" for a Volley (transport) error.
 */
public interface XErrorListener {

    void onErrorResponse(Exception e, String code, String msg);
}
