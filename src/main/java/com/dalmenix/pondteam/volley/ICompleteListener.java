package com.dalmenix.pondteam.volley;

/** Receives the outcome of a repository request. */
public interface ICompleteListener {

    void success(ResultEntity entity);

    void failure(ResultEntity entity);
}
