package com.dalmenix.pondteam.utils;

import com.google.gson.Gson;

/** The one shared Gson (thread-safe). */
public class SingleGson {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
