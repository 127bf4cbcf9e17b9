package com.dalmenix.pondteam.volley;

/** Receives the parsed "data" of a successful response (code 0) with the server's "msg". */
public interface XRequestListener<T> {

    void onResponse(T response, String msg);
}
