package com.dalmenix.pondteam.volley;

/** A response that arrived but carried a non-zero code or could not be read. */
public class CodeErrorException extends Exception {

    public CodeErrorException(String message) {
        super(message);
    }
}
