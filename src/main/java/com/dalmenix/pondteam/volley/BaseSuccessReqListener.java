package com.dalmenix.pondteam.volley;

/** Wraps the parsed data of a successful response into a ResultEntity with code 0. */
public class BaseSuccessReqListener implements XRequestListener {

    private final ICompleteListener listener;

    public BaseSuccessReqListener(ICompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Object data) {
        if (listener != null) {
            listener.success(new ResultEntity(0, "success", data));
        }
    }
}
