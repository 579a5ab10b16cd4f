/*
 * Gson TypeToken that keeps the List<EventModel> element type past erasure, so JSON can be parsed
 * into it.
 */
package com.talnedor.birthdayinvitation.data.remote;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class EventApi$1 extends TypeToken<List<EventModel>> {
    public EventApi$1() {}
}
