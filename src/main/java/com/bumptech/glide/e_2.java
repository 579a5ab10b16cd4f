package com.bumptech.glide;

import android.content.Context;
import android.util.DisplayMetrics;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;

/** Screen size, event date and template page helpers. */
public final class e_2 {

    /** Date forms the server sends, tried in this order. */
    private static final String[] DATE_FORMS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private e_2() {
    }

    /** Screen width in pixels. */
    public static float l(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** Screen density (pixels per dp). */
    public static float k(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Parses a server date or date-time; null when empty or in no known form. */
    public static Date t(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        for (String form : DATE_FORMS) {
            try {
                return new SimpleDateFormat(form, Locale.US).parse(value.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static String g(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The event's date, and its start time when it has one; empty when it has no date. */
    public static String e(EventModel event) {
        Date start = t(event.startAt);
        if (start != null) {
            return g(start, "EEE, d MMM yyyy") + "  ·  " + g(start, "h:mm a");
        }
        Date day = t(event.eventDate);
        return day != null ? g(day, "EEE, d MMM yyyy") : "";
    }

    /** Every page held in the response's data.json_data, in key order. */
    public static ArrayList<LogoApiResponse> h(JSONObject response) throws JSONException {
        ArrayList<LogoApiResponse> pages = new ArrayList<>();
        JSONObject wrapped = response.getJSONObject("data").getJSONObject("json_data");
        Iterator<String> keys = wrapped.keys();
        while (keys.hasNext()) {
            pages.add(LogoApiResponse.fromJson(wrapped.getJSONObject(keys.next())));
        }
        return pages;
    }

    /** Hands an error that cannot be delivered downstream to RxJava's error handler. */
    public static void B(Throwable error) {
        RxJavaPlugins.onError(error);
    }
}
