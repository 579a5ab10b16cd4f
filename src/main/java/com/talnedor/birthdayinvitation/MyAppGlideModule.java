package com.talnedor.birthdayinvitation;

import j7.a_2;

/**
 * Application-wide Glide module.
 */
public final class MyAppGlideModule extends a_2 {
}
