package com.talnedor.birthdayinvitation.data.local;

/**
 * Reference to an asset: either a downloadable one (isAsset=false)
 * or one bundled with the app (isAsset=true).
 */
public final class AssetRef {

    /**
     * id is null for bundled assets and assetName is null for downloadable ones, so the isAsset
     * flag decides which of the two to read.
     */
    public final String  id;
    public final String  category;
    public final String  url;
    public final String  localPath;
    public final boolean isAsset;
    public final String  assetName;

    /** Construct a downloadable asset reference. */
    public AssetRef(String id, String category,
                    String url, String localPath) {
        this.id        = id;
        this.category  = category;
        this.url       = url;
        this.localPath = localPath;
        this.isAsset   = false;
        this.assetName = null;
    }

    /** Construct a bundled-asset reference. */
    public AssetRef(String assetName, String url, String localPath) {
        this.id        = null;
        // Every bundled asset gets the same fixed category, "app_assets".
        this.category  = "app_assets";
        this.url       = url;
        this.localPath = localPath;
        this.isAsset   = true;
        this.assetName = assetName;
    }
}
