/*
 * Keeps a typed reference to the host activity while this fragment is attached. onAttach stores
 * the context only when it is a BaseFragmentActivity and leaves activity null otherwise, and the
 * final onDetach clears it so subclasses cannot skip the reset.
 */
package com.talnedor.birthdayinvitation.sticker.graphics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.sticker.BaseFragmentActivity;

import java.io.Serializable;

public class BaseFragment extends Fragment implements Serializable {

    public BaseFragmentActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragmentActivity) {
            this.activity = (BaseFragmentActivity) context;
        }
    }

    @Override
    public final void onDetach() {
        this.activity = null;
        super.onDetach();
    }

}
