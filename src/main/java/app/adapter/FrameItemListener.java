/*
 * Declares two callbacks that receive a FrameItem, one for a long press and one for a selection.
 */
package app.adapter;

import com.talnedor.birthdayinvitation.frames.model.FrameItem;

public interface FrameItemListener {
    void onFrameLongPressed(FrameItem frameItem);

    void onFrameSelected(FrameItem frameItem);

}
