package com.talnedor.birthdayinvitation;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Application-wide Glide module.
 */
public final class MyAppGlideModule extends AppGlideModule {
}
