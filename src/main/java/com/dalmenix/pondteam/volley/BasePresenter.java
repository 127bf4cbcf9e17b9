package com.dalmenix.pondteam.volley;

import java.util.Observable;
import java.util.Observer;

/**
 * A presenter sends requests and hands each result to its observer (the screen) as a ResultEntity,
 * after setChanged().
 */
public abstract class BasePresenter extends Observable {

    /** The event tags written on successful and failed results. */
    public String success = "success";
    public String error = "error";

    public BasePresenter(Observer observer) {
        addObserver(observer);
    }
}
