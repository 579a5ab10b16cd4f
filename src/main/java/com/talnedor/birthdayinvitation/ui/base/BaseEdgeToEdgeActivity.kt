package com.talnedor.birthdayinvitation.ui.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.talnedor.birthdayinvitation.R
import display.DisplayCutoutHelper
import app.config.ApiConfig

/**
 * Base activity that provides edge-to-edge functionality and status bar configuration.
 * 
 * This class abstracts the status bar setup that is common across all activities,
 * allowing subclasses to configure status bar appearance through override methods.
 */
abstract class BaseEdgeToEdgeActivity : AppCompatActivity() {

    /**
     * Determines whether the status bar uses a light appearance (dark icons).
     * Override in subclasses to customize status bar appearance.
     * 
     * @return true for dark icons (light status bar appearance), false for light icons
     */
    open fun isLightStatusBar(): Boolean = false

    /**
     * Determines whether the navigation bar uses a light appearance (dark icons).
     * Override in subclasses to customize navigation bar appearance.
     * 
     * @return true for dark icons (light navigation bar appearance), false for light icons
     */
    open fun isLightNavigationBar(): Boolean = true

    /**
     * Every subclass gets its base context through ApiConfig.wrapContext, so resources and
     * configuration come from the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Vivo / FuntouchOS specific handling
        val isVivoDevice = Build.MANUFACTURER.equals("vivo", ignoreCase = true) || 
                           try {
                               // Reflective lookups of hidden system properties. A missing class
                               // or method, or a non-String result, throws and is caught below, so
                               // detection falls back to false. An empty result means the property
                               // is absent. The second lookup runs only if the first is empty.
                               Class.forName("android.os.SystemProperties")
                                   .getMethod("get", String::class.java, String::class.java)
                                   .invoke(null, "ro.vivo.os.name", "")?.let { (it as String).isNotEmpty() } ?: false ||
                               Class.forName("android.os.SystemProperties")
                                   .getMethod("get", String::class.java, String::class.java)
                                   .invoke(null, "ro.vivo.os.version", "")?.let { (it as String).isNotEmpty() } ?: false
                           } catch (e: Exception) {
                               false
                           }
        
        // This branch skips enableEdgeToEdge, so content is not laid out behind the system bars
        // here.
        if (isVivoDevice) {
            // Vivo/FuntouchOS: no edge-to-edge, reset window flags instead
            window?.let { window ->
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                
                // Set explicit system bar colors (onCreate-safe, no View needed)
                window.statusBarColor = getColor(R.color.colorPrimary)
                window.navigationBarColor = getColor(R.color.white)
                
                // Light status bar icons, dark navigation bar icons
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Sets the light navigation bar bit (dark icons on the white bar) and clears
                    // the light status bar bit (light icons on colorPrimary). Subclass choices are
                    // applied later in onPostCreate.
                    window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility or
                        android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) and
                        android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        } else {
            // Standard edge-to-edge for all other devices
            val statusBarColor = getColor(R.color.colorPrimary)
            val navigationBarColor = getColor(R.color.white)
            
            val statusBarStyle = SystemBarStyle.dark(statusBarColor)

            // The same color is passed for both light and dark mode, so the navigation bar stays
            // white in night mode as well.
            val navigationBarStyle = SystemBarStyle.light(navigationBarColor, navigationBarColor)
            
            enableEdgeToEdge(
                statusBarStyle = statusBarStyle,
                navigationBarStyle = navigationBarStyle
            )

            // The styles above pick the icon colors. These lines replace them with the subclass
            // overrides.
            androidx.core.view.WindowInsetsControllerCompat(
                window,
                window.decorView
            ).apply {
                isAppearanceLightStatusBars = isLightStatusBar()
                isAppearanceLightNavigationBars = isLightNavigationBar()
            }
        }
        
        // Display cutout mode for the window (Android P+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Changes the window's layout params in place, then assigns them back so the window
            // applies the new cutout mode.
            window.attributes.apply {
                DisplayCutoutHelper.applyCutoutMode(this)
                window.attributes = this
            }
        }
        
        // Transparent window background
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // All window setup runs before super.onCreate. A subclass that calls super first and then
        // sets its content finds the window already configured.
        super.onCreate(savedInstanceState)
    }

    /**
     * Runs after the subclass has set its content, on every device, including the vivo branch.
     * Overridden icon appearance therefore always wins.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Apply the system bar icon appearance
        androidx.core.view.WindowInsetsControllerCompat(
            window,
            window.decorView
        ).apply {
            isAppearanceLightStatusBars = isLightStatusBar()
            isAppearanceLightNavigationBars = isLightNavigationBar()
        }
    }

    /**
     * Applies window insets to the specified view to handle system bar insets.
     * This should be called on the root container of each activity layout.
     * 
     * @param viewId The resource ID of the view to apply insets to
     */
    open fun applyWindowInsets(viewId: Int) {
        val view = findViewById<View>(viewId) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Replaces all padding with the inset values, so padding set in XML is lost. A view
            // with 16 left padding and a 0 left inset ends up with 0.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    /**
     * Applies only top window insets (for status bar area).
     * Useful for headers and toolbars that should not extend into the status bar.
     * 
     * @param viewId The resource ID of the view to apply top insets to
     */
    open fun applyWindowInsetsTopOnly(viewId: Int) {
        val view = findViewById<View>(viewId) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top value is replaced, so repeated inset dispatches do not add up.
            v.setPadding(v.paddingLeft, systemBars.top, v.paddingRight, v.paddingBottom)
            insets
        }
    }

    /**
     * Applies only bottom window insets (for navigation bar area).
     * Useful for bottom navigation views and bottom sheets.
     * 
     * @param viewId The resource ID of the view to apply bottom insets to
     */
    open fun applyWindowInsetsBottomOnly(viewId: Int) {
        val view = findViewById<View>(viewId) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, systemBars.bottom)
            insets
        }
    }

    companion object {
        /**
         * Specifically handles ONLY the navigation bar inset, on top of the view's original padding.
         */
        @JvmStatic
        fun applyBottomNavigationBarInset(viewId: View?) {
            // A null view makes this a no-op.
            if (viewId == null) return
            // Padding is captured once, at call time. With 16 bottom padding and a 48 inset, each
            // dispatch sets 64, never 112.
            val initialBottomPadding = viewId.paddingBottom
            val initialLeftPadding = viewId.paddingLeft
            val initialTopPadding = viewId.paddingTop
            val initialRightPadding = viewId.paddingRight

            ViewCompat.setOnApplyWindowInsetsListener(viewId) { v, insets ->
                val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                // Apply original padding + inset
                v.setPadding(
                    initialLeftPadding,
                    initialTopPadding,
                    initialRightPadding,
                    initialBottomPadding + navInsets.bottom
                )
                insets
            }
        }
    }
}
