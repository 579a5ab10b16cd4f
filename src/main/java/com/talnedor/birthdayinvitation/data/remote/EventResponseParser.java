/*
 * Turns a response "data" element into typed event models with the shared EventApi.gson, using the
 * int type to pick the target. Types 0 to 3 first pull a named array field through
 * EventApi.extractField and build a typed List. Types 8 and 9 return null without reading the
 * input. The remaining types deserialize the whole element into a single model. The same class
 * also works as an RxJava Function that wraps any Throwable in an ApiException.
 */
package com.talnedor.birthdayinvitation.data.remote;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestPassModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import app.errors.ApiException;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Implements both JsonConverter for response callbacks and Function for RxJava error mapping;
 * apply ignores type.
 */
public final class EventResponseParser implements JsonConverter, Function {

    public final int type;

    public EventResponseParser(int type) {
        this.type = type;
    }

    @Override
    public Object parse(JsonElement jsonElement) {
        switch (this.type) {
            case 0:
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // GuestModel objects rather than generic maps.
                return (List) EventApi.gson.fromJson(EventApi.extractField("guest_list", jsonElement),
                        new TypeToken<List<GuestModel>>() {}.getType());
            case 1:
                return (List) EventApi.gson.fromJson(EventApi.extractField("event_list", jsonElement),
                        new TypeToken<List<EventModel>>() {}.getType());
            case 2:
                return (List) EventApi.gson.fromJson(EventApi.extractField("guest_list", jsonElement),
                        new TypeToken<List<GuestModel>>() {}.getType());
            case 3:
                return (List) EventApi.gson.fromJson(EventApi.extractField("guest_list", jsonElement),
                        new TypeToken<List<GuestModel>>() {}.getType());
            case 5:
                // The whole element is deserialized, with no field extraction.
                return (EventModel) EventApi.gson.fromJson(jsonElement, EventModel.class);
            case 6:
                return (EventResult) EventApi.gson.fromJson(jsonElement, EventResult.class);
            case 7:
                return (GuestRsvp) EventApi.gson.fromJson(jsonElement, GuestRsvp.class);
            case 8:
                // Returns null whatever the input, so the receiving callback gets null.
                Gson gson = EventApi.gson;
                return null;
            case 9:
                Gson gson2 = EventApi.gson;
                return null;
            case 10:
                return (GuestModel) EventApi.gson.fromJson(jsonElement, GuestModel.class);
            case 11:
                return (EventModel) EventApi.gson.fromJson(jsonElement, EventModel.class);
            case 12:
                return (GuestModel) EventApi.gson.fromJson(jsonElement, GuestModel.class);
            case 13:
                return (EventModel) EventApi.gson.fromJson(jsonElement, EventModel.class);
            // Covers type 4 as well as every value above 13.
            default:
                return (GuestPassModel) EventApi.gson.fromJson(jsonElement, GuestPassModel.class);
        }
    }

    @Override
    public Object apply(Object obj) {
        // The argument must be a Throwable or the cast throws ClassCastException. The wrapper is
        // returned as a value, not thrown.
        return new ApiException((Throwable) obj);
    }
}
