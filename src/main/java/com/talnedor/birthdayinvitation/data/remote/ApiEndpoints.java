package com.talnedor.birthdayinvitation.data.remote;

import app.config.ApiConfig;

/**
 * API endpoint URLs derived from the base URL of {@link ApiConfig}.
 */
public abstract class ApiEndpoints {

    public static final String SEARCH_URL;
    public static final String GUEST_LOGIN_URL;
    public static final String CATEGORY_URL;
    public static final String CATALOG_URL;
    public static final String CATALOG_BY_SUB_CATEGORY_URL;
    public static final String SEARCH_TEMPLATE_URL;
    public static final String FRAME_CATEGORY_URL;
    public static final String FRAMES_URL;

    static {
        String baseUrl = ApiConfig.getBaseUrl();
        // A null base fails class initialization, so every later use of these constants throws as
        // well.
        if (baseUrl == null) {
            throw new IllegalArgumentException("Strings cannot be null");
        }
        // concat inserts no separator, so the base URL must end with one.
        SEARCH_URL = baseUrl.concat("searchNormalImagesBySubCategoryIdForFlyer");
        GUEST_LOGIN_URL = baseUrl.concat("doLoginForGuest");
        CATEGORY_URL = baseUrl.concat("getSearchTagBySubCategoryId");
        CATALOG_URL = baseUrl.concat("getImagesByCatalogIdV2");
        CATALOG_BY_SUB_CATEGORY_URL = baseUrl.concat("getCatalogBySubCategoryId");
        SEARCH_TEMPLATE_URL = baseUrl.concat("searchTemplateData");
        FRAME_CATEGORY_URL = baseUrl.concat("getFrameCategories");
        FRAMES_URL = baseUrl.concat("getFramesByCategory");
    }
}
