/*
 * Builds the option panel fragment for an editor action code. A switch picks one fragment class
 * for each supported code and throws for any other. A new argument Bundle then carries the code, a
 * timestamp taken when the call began, and the component type and reference list when they are
 * given. Because the arguments are attached here, a fragment made through createFragment always
 * finds its action and request time in getArguments, while "type" and "references" are present
 * only when the caller passed them.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.os.Bundle;
import android.os.SystemClock;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.fragments.AlignmentMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ArrowOptionFragment;
import com.talnedor.birthdayinvitation.editor.fragments.BackgroundColorFragment;
import com.talnedor.birthdayinvitation.editor.fragments.BackgroundMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.BezierMaskMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.BezierMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.BrandPanelFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ColorMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ControlMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.CurveMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.DrawMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.EmbossMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.FiltersMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.FloorShadowMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.FontMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.FrameOutlineMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.InnerShadowMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.InnerStickerShadowMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.LetterSpacingMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.LineSpacingMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.OpacityMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.PerspectiveFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ReflectionShadowMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.RelativePositionMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.RemoveColorFragment;
import com.talnedor.birthdayinvitation.editor.fragments.RotationMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ShadowMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ShapeMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.SizeMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.StickerShadowMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.StrokeMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.StyleMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.TextureMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ThreeDRotationMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ThreeDStickerMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ThreeDTextMenuFragment;

import java.util.ArrayList;

/**
 * Every member is static, so callers use createFragment without making an instance.
 */
public class OptionFragmentFactory {

    private static final String PERF_TAG = "ColorMenuPerf";

    /**
     * Returns a new fragment that already has its arguments, or throws IllegalArgumentException;
     * it never returns null. componentType and references may be null, and then their keys are
     * left out of the Bundle.
     */
    public static BaseOptionFragment createFragment(int action, EditorActivity.ComponentType componentType, ArrayList<String> references) {
        BaseOptionFragment fragment;
        // Read before the switch, so the stored value marks when the request arrived, ahead of
        // building the fragment. elapsedRealtime counts milliseconds since boot, including deep
        // sleep, and is not moved by wall-clock changes, so a later elapsedRealtime reading minus
        // this value gives the elapsed milliseconds.
        long perfOpenRequestTs = SystemClock.elapsedRealtime();
        // Cases are raw int codes, both negative and positive. Codes between listed cases, for
        // example 14 or 16, have no case and reach the default branch.
        switch (action) {
            case -95:
                fragment = BrandPanelFragment.newInstance();
                break;
            case -84:
                fragment = ArrowOptionFragment.newInstance();
                break;
            case -82:
                fragment = BezierMenuFragment.newInstance();
                break;
            case -60:
                fragment = ShapeMenuFragment.newInstance();
                break;
            case -30:
                fragment = DrawMenuFragment.newInstance();
                break;
            case -16:
                fragment = BezierMaskMenuFragment.newInstance();
                break;
            case 4:
                fragment = ColorMenuFragment.newInstance();
                break;
            case 5:
                fragment = RotationMenuFragment.newInstance();
                break;
            case 6:
                fragment = SizeMenuFragment.newInstance();
                break;
            case 7:
                fragment = BackgroundMenuFragment.newInstance();
                break;
            case 8:
                fragment = FontMenuFragment.newInstance();
                break;
            case 9:
                fragment = AlignmentMenuFragment.newInstance();
                break;
            case 10:
                fragment = LetterSpacingMenuFragment.newInstance();
                break;
            case 11:
                fragment = StrokeMenuFragment.newInstance();
                break;
            case 12:
                fragment = ShadowMenuFragment.newInstance();
                break;
            case 13:
                fragment = InnerShadowMenuFragment.newInstance();
                break;
            case 15:
                fragment = ThreeDRotationMenuFragment.newInstance();
                break;
            case 17:
                fragment = ReflectionShadowMenuFragment.newInstance();
                break;
            case 18:
                fragment = StyleMenuFragment.newInstance();
                break;
            case 19:
                fragment = CurveMenuFragment.newInstance();
                break;
            case 20:
                fragment = LineSpacingMenuFragment.newInstance();
                break;
            case 27:
                fragment = StickerShadowMenuFragment.newInstance();
                break;
            case 33:
                fragment = BackgroundColorFragment.newInstance();
                break;
            case 36:
                fragment = ControlMenuFragment.newInstance();
                break;
            case 37:
                fragment = RelativePositionMenuFragment.newInstance();
                break;
            case 47:
                fragment = EmbossMenuFragment.newInstance();
                break;
            case 48:
                fragment = ThreeDTextMenuFragment.newInstance();
                break;
            case 49:
                fragment = TextureMenuFragment.newInstance();
                break;
            case 50:
                fragment = OpacityMenuFragment.newInstance();
                break;
            case 52:
                fragment = RemoveColorFragment.newInstance();
                break;
            case 62:
                fragment = InnerStickerShadowMenuFragment.newInstance();
                break;
            case 63:
                fragment = ThreeDStickerMenuFragment.newInstance();
                break;
            case 64:
                fragment = FloorShadowMenuFragment.newInstance();
                break;
            case 70:
                fragment = FrameOutlineMenuFragment.newInstance();
                break;
            case 91:
                fragment = FiltersMenuFragment.newInstance();
                break;
            case 92:
                fragment = PerspectiveFragment.newInstance();
                break;
            // Unlisted codes fail here rather than leaving fragment unset, which is why the code
            // after the switch can use fragment without a null check.
            default:
                throw new IllegalArgumentException("No fragment defined for action: " + action);
        }
        // A fresh Bundle is built here; setArguments below replaces any arguments the fragment
        // already held.
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        bundle.putLong("perf_open_request_ts", perfOpenRequestTs);
        // When the value is null the key is never written. A reader then gets null from
        // getSerializable or getStringArrayList, and containsKey returns false.
        if (componentType != null) {
            bundle.putSerializable("type", componentType);
        }
        if (references != null) {
            bundle.putStringArrayList("references", references);
        }
        // AndroidX only accepts setArguments before the fragment's state is saved; here the
        // fragment has not been added to any FragmentManager yet.
        fragment.setArguments(bundle);
        return fragment;
    }
}
