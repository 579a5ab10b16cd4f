package com.talnedor.birthdayinvitation.data.remote;

import com.google.gson.JsonElement;

/** Turns the "data" element of an events-API reply into the object the callback receives. */
public interface JsonConverter {
    Object parse(JsonElement data);
}
