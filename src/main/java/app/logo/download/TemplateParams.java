/*
 * Mutable holder of the scalar and string save fields, filled by SaveTemplatePrep and read by
 * SaveTemplateRequest.getParams and SaveResponseListener.
 */
package app.logo.download;

/** Simple value object holding all integer/string parameters for the save API. */
public final class TemplateParams {
    public int postId, catId;
    public String ratio;
    public int canvasWidth, canvasHeight;
    public String backgroundColor;
    public int backgroundType;
    public String backImage;
    public String postThumb;
    public String postThumbBase64;
    public String postThumbExt;
    public String templateAssetsJson;
    public String editorStateJson;
    /**
     * Defaults match SaveTemplatePrep's fallbacks: 16 by 9, #ffffff, background type 1, ratio 16:9
     * and extension jpg; postId and catId start at 0.
     */
    public TemplateParams() {
        ratio = "16:9";
        canvasWidth = 16;
        canvasHeight = 9;
        backgroundColor = "#ffffff";
        backgroundType = 1;
        backImage = "";
        postThumb = "";
        postThumbBase64 = "";
        postThumbExt = "jpg";
        templateAssetsJson = "";
        editorStateJson = "";
    }
    /**
     * Field-by-field copy; since strings are immutable, later assignments to either object do not
     * affect the other.
     */
    public TemplateParams(TemplateParams o) {
        postId = o.postId; catId = o.catId;
        ratio = o.ratio;
        canvasWidth = o.canvasWidth; canvasHeight = o.canvasHeight;
        backgroundColor = o.backgroundColor;
        backgroundType = o.backgroundType;
        backImage = o.backImage;
        postThumb = o.postThumb; postThumbBase64 = o.postThumbBase64;
        postThumbExt = o.postThumbExt;
        templateAssetsJson = o.templateAssetsJson;
        editorStateJson = o.editorStateJson;
    }
}
