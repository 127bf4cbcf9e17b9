package com.dalmenix.pondteam.volley;

/** Wraps the parsed data of a successful response, with the server's message, into a ResultEntity with code 0. */
public class BaseSuccessReqListener implements XRequestListener {

    private final ICompleteListener listener;

    public BaseSuccessReqListener(ICompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Object data, String msg) {
        if (listener != null) {
            listener.success(new ResultEntity(0, msg, data));
        }
    }
}
