/*
 * Builds each endpoint URL once, when the class is first loaded, by appending a fixed path name to
 * the base URL from ApiConfig. After that, the fields are read as constants.
 */
package com.talnedor.birthdayinvitation.data.remote;

import app.config.ApiConfig;

/**
 * API endpoint URLs derived from the base URL of {@link ApiConfig}.
 */
public abstract class ApiEndpoints {

    public static final String searchNormalImagesUrl;
    public static final String guestLoginUrl;
    public static final String searchTagBySubCategoryUrl;
    public static final String imagesByCatalogUrl;
    public static final String catalogBySubCategoryUrl;
    public static final String searchTemplateUrl;
    public static final String frameCategoriesUrl;
    public static final String framesByCategoryUrl;

    static {
        String baseUrl = ApiConfig.getBaseUrl();
        // A null base URL fails class initialization, so the first access to any of these fields
        // surfaces as an ExceptionInInitializerError instead of yielding a null URL.
        if (baseUrl == null) {
            throw new IllegalArgumentException("Strings cannot be null");
        }
        // concat adds no separator, so the base URL must already end with one.
        searchNormalImagesUrl = baseUrl.concat("searchNormalImagesBySubCategoryIdForFlyer");
        guestLoginUrl = baseUrl.concat("doLoginForGuest");
        searchTagBySubCategoryUrl = baseUrl.concat("getSearchTagBySubCategoryId");
        imagesByCatalogUrl = baseUrl.concat("getImagesByCatalogIdV2");
        catalogBySubCategoryUrl = baseUrl.concat("getCatalogBySubCategoryId");
        searchTemplateUrl = baseUrl.concat("searchTemplateData");
        frameCategoriesUrl = baseUrl.concat("getFrameCategories");
        framesByCategoryUrl = baseUrl.concat("getFramesByCategory");
    }
}
