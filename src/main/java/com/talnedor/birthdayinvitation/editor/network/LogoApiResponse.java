/*
 * Parses editor API JSON into a page model: canvas size and background, poster metadata, text,
 * sticker and frame items, editor state, font files, image urls and the page side. parseSmart
 * recognises several response shapes and routes the matching object to fromJson, which is the
 * per-object parser. fromJsonAllPagesNew turns data[0].pages into one model per page, tagging each
 * with its side. firstPage takes page 0 of such a list and fills in its editor state from data[0]
 * when missing, or falls back to parseSmart when there are no pages.
 */
package com.talnedor.birthdayinvitation.editor.network;

import app.logo.download.CanvasSize;

import com.talnedor.birthdayinvitation.editor.network.model.FrameInfo;
import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;
import com.talnedor.birthdayinvitation.editor.network.model.TextInfo;
import com.bumptech.glide.d_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoApiResponse {

    private int canvasWidth;
    private int canvasHeight;
    private String backgroundImage;
    private String backgroundColor;
    /**
     * Stays 1 unless fromJson finds a non-blank background image, in which case it becomes 4.
     */
    private int backgroundType = 1;
    private int posterId;
    private String category;
    private String title;
    private String slogan;
    private List<TextInfo> textInfo = new ArrayList<>();
    private List<StickerInfo> stickerInfo = new ArrayList<>();
    private List<FrameInfo> frameInfo = new ArrayList<>();
    /**
     * Starts empty; firstPage treats both null and empty as having no editor state.
     */
    private String editorStateJson = "";
    private List<String> fontFiles = new ArrayList<>();
    private String generatedImage;
    private String thumbnailImage;
    /**
     * fromJsonAllPagesNew overwrites it from each page's "side" key; a single-object parse keeps
     * "back".
     */
    private String side = "back";

    /**
     * The returned page is the list's own first element and is changed in place. Without pages,
     * the whole response goes through parseSmart.
     */
    public static LogoApiResponse firstPage(JSONObject response, List<LogoApiResponse> pages) throws JSONException {
        if (pages == null || pages.isEmpty()) {
            return parseSmart(response, false);
        }
        LogoApiResponse editorPage = pages.get(0);
        if (editorPage.getEditorStateJson() == null || editorPage.getEditorStateJson().isEmpty()) {
            JSONArray data = response.optJSONArray("data");
            JSONObject firstItem = (data != null && data.length() > 0) ? data.optJSONObject(0) : null;
            if (firstItem != null) {
                editorPage.setEditorStateJson(firstItem.optString("editor_state_json", ""));
            }
        }
        return editorPage;
    }

    public static LogoApiResponse fromJson(JSONObject response) throws JSONException {
        LogoApiResponse logoResponse = new LogoApiResponse();
        JSONObject canvas = response.optJSONObject("canvas");
        if (canvas != null) {
            // Missing sizes default to 800; CanvasSize.resolveSize then gets both sizes and the
            // "ratio" string, and its two results replace the width and height.
            logoResponse.canvasWidth = canvas.optInt("width", 800);
            logoResponse.canvasHeight = canvas.optInt("height", 800);
            int[] canvasSize = CanvasSize.resolveSize(
                    logoResponse.canvasWidth,
                    logoResponse.canvasHeight,
                    response.optString("ratio", ""));
            logoResponse.canvasWidth = canvasSize[0];
            logoResponse.canvasHeight = canvasSize[1];
            // normalizeAssetPath keeps full http(s) urls and reduces anything else to a bare file
            // name; an empty result means no image, so the field is set to null and the type stays
            // 1.
            logoResponse.backgroundImage = normalizeAssetPath(canvas.optString("background_image", ""));
            logoResponse.backgroundColor = canvas.optString("background_color", "#ffffff");
            boolean hasImageBackground = logoResponse.backgroundImage != null
                    && !logoResponse.backgroundImage.trim().isEmpty();
            logoResponse.backgroundType = hasImageBackground ? 4 : 1;
            if (!hasImageBackground) {
                logoResponse.backgroundImage = null;
            }
            canvas.toString();
        } else {
            // With no canvas object the page is 800x800 with a white background and no image.
            logoResponse.canvasWidth = 800;
            logoResponse.canvasHeight = 800;
            logoResponse.backgroundColor = "#ffffff";
            logoResponse.backgroundType = 1;
        }
        logoResponse.posterId = response.optInt("poster_id", 0);
        logoResponse.category = response.optString("category", "");
        logoResponse.title = response.optString("title", "");
        logoResponse.slogan = response.optString("slogan", "");
        JSONArray textArray = response.optJSONArray("text_info");
        if (textArray != null) {
            for (int i = 0; i < textArray.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // the whole parse; items keep their array order.
                TextInfo info = TextInfo.fromJson(textArray.getJSONObject(i));
                logoResponse.textInfo.add(info);
                info.getId();
                info.getText();
                info.getFontFamily();
                info.getTextSizeRaw();
                info.getXPosPercent();
                info.getYPosPercent();
                info.getWidthPercent();
                info.getHeightPercent();
                info.getTxtAlign();
                info.isAiGenerated();
            }
        }
        JSONArray stickerArray = response.optJSONArray("sticker_info");
        if (stickerArray != null) {
            for (int i = 0; i < stickerArray.length(); i++) {
                logoResponse.stickerInfo.add(StickerInfo.fromJson(stickerArray.getJSONObject(i)));
            }
        }
        JSONArray frameArray = response.optJSONArray("frame_info");
        if (frameArray != null) {
            for (int i = 0; i < frameArray.length(); i++) {
                logoResponse.frameInfo.add(FrameInfo.fromJson(frameArray.getJSONObject(i)));
            }
        }
        // Missing editor state becomes "", which firstPage later fills from data[0] when needed.
        logoResponse.editorStateJson = response.optString("editor_state_json", "");
        JSONArray fontArray = response.optJSONArray("font_files");
        if (fontArray != null) {
            for (int i = 0; i < fontArray.length(); i++) {
                logoResponse.fontFiles.add(fontArray.getString(i));
            }
        }
        logoResponse.generatedImage = response.optString("generated_image", "");
        logoResponse.thumbnailImage = response.optString("thumbnail_image", "");



        return logoResponse;
    }

    public static List<LogoApiResponse> fromJsonAllPagesNew(JSONObject response) throws JSONException {
        List<LogoApiResponse> pages = new ArrayList<>();
        // An empty list comes back when "data" is missing, empty, or its first element is not an
        // object.
        JSONArray data = response.optJSONArray("data");
        JSONObject mainData = (data != null && data.length() > 0) ? data.optJSONObject(0) : null;
        if (mainData == null) {
            return pages;
        }
        JSONArray pagesArray = mainData.optJSONArray("pages");
        if (pagesArray != null && pagesArray.length() != 0) {
            for (int i = 0; i < pagesArray.length(); i++) {
                JSONObject pageJson = pagesArray.optJSONObject(i);
                // Non-object page entries are skipped, so the list can be shorter than the pages
                // array.
                if (pageJson != null) {
                    LogoApiResponse page = fromJson(pageJson);
                    page.setSide(pageJson.optString("side", "back"));
                    pages.add(page);
                }
            }
            pages.size();
            mainData.optString("pages_sequence", "");
        } else {
            // With no pages array, data[0] is parsed as one page and keeps the default side
            // "back".
            pages.add(fromJson(mainData));
        }
        return pages;
    }

    private static String normalizeAssetPath(String raw) {
        if (raw == null) {
            return "";
        }
        String value = raw.trim();
        if (value.isEmpty() || "null".equalsIgnoreCase(value)) {
            return "";
        }
        if (value.startsWith("http://") || value.startsWith("https://")) {
            return value;
        }
        int slashIndex = value.indexOf(63);
        if (slashIndex >= 0) {
            value = value.substring(0, slashIndex);
        }
        int hashIndex = value.indexOf(35);
        if (hashIndex >= 0) {
            value = value.substring(0, hashIndex);
        }
        if (value.startsWith("file://")) {
            value = value.substring(7);
        }
        String normalized = value.replace('\\', '/');
        File file = new File(normalized);
        String name = file.getName();
        return name != null ? name : "";
    }

    public static LogoApiResponse parseSmart(JSONObject response, boolean isLegacy) throws JSONException {
        // Any exception while reading the debug flags is caught, so a malformed debug block cannot
        // stop the parse below.
        try {
            JSONObject debug = response.optJSONObject("debug");
            int legacyFlag = debug != null ? debug.optInt("is_legacy", -1) : -1;
            Object data = response.opt("data");
            if (legacyFlag == -1 && (data instanceof JSONObject)) {
                JSONObject dataDebug = ((JSONObject) data).optJSONObject("debug");
                if (dataDebug != null) {
                    dataDebug.optInt("is_legacy", -1);
                }
            }
        } catch (Exception ignored) {
        }
        // The checks run in order: top-level canvas, then data.json_data, then data.canvas, then
        // data[0].canvas. Anything else goes to d_2.o. With no "data" key at all the parse
        // fails.
        if (response.has("canvas")) {
            return fromJson(response);
        }
        if (!response.has("data")) {
            throw new JSONException("Unknown API format");
        }
        Object data = response.opt("data");
        if (data instanceof JSONObject) {
            JSONObject dataObject = (JSONObject) data;
            if (dataObject.has("json_data")) {
                JSONObject wrapped = response.getJSONObject("data").getJSONObject("json_data");
                // Only the first key returned by the iterator is parsed; an empty json_data object
                // makes next() throw NoSuchElementException.
                String key = (String) wrapped.keys().next();
                return fromJson(wrapped.getJSONObject(key));
            }
            if (dataObject.has("canvas")) {
                return fromJson(dataObject);
            }
        }
        JSONArray dataArray = response.optJSONArray("data");
        if (dataArray != null && dataArray.length() > 0) {
            JSONObject first = dataArray.optJSONObject(0);
            if (first != null && first.has("canvas")) {
                return fromJson(first);
            }
            return d_2.o(response);
        }
        return d_2.o(response);
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public String getEditorStateJson() {
        return editorStateJson;
    }

    public List<String> getFontFiles() {
        return fontFiles;
    }

    public List<FrameInfo> getFrameInfo() {
        return frameInfo;
    }

    public String getSide() {
        return side;
    }

    public List<StickerInfo> getStickerInfo() {
        return stickerInfo;
    }

    public List<TextInfo> getTextInfo() {
        return textInfo;
    }

    /**
     * A response with no canvas object gets 800x800 here, so the check turns on the sizes that
     * resolveSize produced.
     */
    public boolean isSuccess() {
        return canvasWidth > 0 && canvasHeight > 0;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setEditorStateJson(String editorStateJson) {
        this.editorStateJson = editorStateJson;
    }

    public void setFontFiles(List<String> fontFiles) {
        // The setters store the given list itself, replacing the list that the parse filled.
        this.fontFiles = fontFiles;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public void setStickerInfo(List<StickerInfo> stickerInfo) {
        this.stickerInfo = stickerInfo;
    }

    public void setTextInfo(List<TextInfo> textInfo) {
        this.textInfo = textInfo;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LogoApiResponse{");
        sb.append("canvasWidth=").append(canvasWidth).append(", ");
        sb.append("canvasHeight=").append(canvasHeight).append(", ");
        sb.append("backgroundImage='").append(backgroundImage).append("', ");
        sb.append("backgroundColor='").append(backgroundColor).append("', ");
        sb.append("posterId=").append(posterId).append(", ");
        sb.append("category='").append(category).append("', ");
        sb.append("title='").append(title).append("', ");
        sb.append("slogan='").append(slogan).append("', ");
        sb.append("textInfo=").append(textInfo).append(", ");
        sb.append("stickerInfo=").append(stickerInfo).append(", ");
        sb.append("frameInfo=").append(frameInfo).append(", ");
        sb.append("fontFiles=").append(fontFiles).append(", ");
        // Only whether editor state is present is printed, not its content.
        sb.append("editorStateJson=").append(!editorStateJson.isEmpty()).append(", ");
        sb.append("generatedImage='").append(generatedImage).append("', ");
        sb.append("thumbnailImage='");
        sb.append(thumbnailImage).append("'");
        sb.append("}");
        return sb.toString();
    }

}
