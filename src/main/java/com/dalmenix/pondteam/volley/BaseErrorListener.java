package com.dalmenix.pondteam.volley;

/**
 * Wraps a failure into a ResultEntity. The message goes into data as well, since the screens alert
 * getData() on failure. A code that is not a number (none is expected) becomes -1.
 */
public class BaseErrorListener implements XErrorListener {

    private final ICompleteListener listener;

    public BaseErrorListener(ICompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(Exception e, String code, String msg) {
        if (listener == null) {
            return;
        }
        int c;
        try {
            c = Integer.parseInt(code);
        } catch (NumberFormatException ex) {
            c = -1;
        }
        listener.failure(new ResultEntity(c, msg, msg));
    }
}
