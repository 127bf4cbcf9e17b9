package com.dalmenix.pondteam.volley;

import android.text.Html;
import android.text.Spanned;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapter for Spanned fields: the JSON holds HTML text, the bean holds the styled text.
 */
public class String2Spanned implements JsonDeserializer<Spanned>, JsonSerializer<Spanned> {

    @Override
    public Spanned deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return parsed(json.getAsString());
    }

    @Override
    public JsonElement serialize(Spanned src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(Html.toHtml(src));
    }

    /** HTML text to styled text; null counts as empty. */
    public static Spanned parsed(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }
}
