package com.talnedor.birthdayinvitation.data.local;

/**
 * Reference to an asset of a project archive: either a file on the device (isAppAsset=false)
 * or one bundled with the app (isAppAsset=true), stored under kvsUrl.
 */
public final class AssetRef {

    /**
     * localPath is null for bundled assets and assetPath is null for device files, so the
     * isAppAsset flag decides which of the two to read.
     */
    public final String  localPath;
    public final String  category;
    public final String  fileName;
    public final String  kvsUrl;
    public final boolean isAppAsset;
    public final String  assetPath;

    public AssetRef(String localPath, String category,
                    String fileName, String kvsUrl) {
        this.localPath  = localPath;
        this.category   = category;
        this.fileName   = fileName;
        this.kvsUrl     = kvsUrl;
        this.isAppAsset = false;
        this.assetPath  = null;
    }

    public AssetRef(String assetPath, String fileName, String kvsUrl) {
        this.localPath  = null;
        // Every bundled asset gets the same fixed category, "app_assets".
        this.category   = "app_assets";
        this.fileName   = fileName;
        this.kvsUrl     = kvsUrl;
        this.isAppAsset = true;
        this.assetPath  = assetPath;
    }
}
