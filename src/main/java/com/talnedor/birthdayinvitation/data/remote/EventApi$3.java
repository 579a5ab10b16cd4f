/*
 * Another Gson TypeToken for List<GuestModel>, keeping the element type available at runtime for
 * parsing.
 */
package com.talnedor.birthdayinvitation.data.remote;

import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class EventApi$3 extends TypeToken<List<GuestModel>> {
    public EventApi$3() {}
}
