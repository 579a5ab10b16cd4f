package com.talnedor.birthdayinvitation.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.VolleyError;
import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.data.remote.ApiEndpoints;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;
import com.talnedor.birthdayinvitation.networking.model.PageRequest;
import com.talnedor.birthdayinvitation.networking.model.PopularTagsResponse;
import com.google.gson.Gson;
import com.zenmetor.networklibrary.GsonRequest;
import com.zenmetor.networklibrary.MyVolley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentApiTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.origin();
    }

    private static <T> Object send(String url, String body, Class<T> type, Map<String, String> headers) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        GsonRequest<T> request = new GsonRequest<>(url, body, type, headers, result::set, result::set);
        request.setShouldCache(false);
        MyVolley.getInstance(RuntimeEnvironment.getApplication()).addRequest(request);
        TestServer.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void guestTokenOpensTheContentCalls() throws Exception {
        PageRequest page = new PageRequest();
        page.setPage(1);
        page.setItemCount(10);
        page.setSubCategoryId(30);
        page.setIsTemplate(1);
        String body = new Gson().toJson(page);

        Object refused = send(ApiEndpoints.searchTagBySubCategoryUrl, body, PopularTagsResponse.class, null);
        assertTrue(refused instanceof VolleyError);

        DoLoginResponse login = (DoLoginResponse) send(ApiEndpoints.guestLoginUrl, "{}", DoLoginResponse.class, null);
        String token = login.getResponse().getSessionToken();
        assertFalse(token.isEmpty());

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        PopularTagsResponse tags = (PopularTagsResponse) send(ApiEndpoints.searchTagBySubCategoryUrl, body, PopularTagsResponse.class, headers);
        assertEquals(Integer.valueOf(200), tags.getCode());
        assertNotNull(tags.getData().getTagList());
        assertFalse(tags.getData().getTagList().isEmpty());
    }
}
