/*
 * Gson TypeToken for List<Object>, which leaves each element in Gson's generic form.
 */
package com.talnedor.birthdayinvitation.data.remote;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class EventApi$6 extends TypeToken<List<Object>> {
    public EventApi$6() {}
}
