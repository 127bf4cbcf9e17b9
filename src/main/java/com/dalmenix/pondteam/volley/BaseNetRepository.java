package com.dalmenix.pondteam.volley;

/** A repository sends requests and reports every outcome to the one listener it is built with. */
public class BaseNetRepository {

    private final ICompleteListener listener;

    public BaseNetRepository(ICompleteListener listener) {
        this.listener = listener;
    }

    public ICompleteListener getListener() {
        return listener;
    }
}
