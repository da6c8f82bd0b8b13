/*
 * View binding whose getRoot always returns null; it holds no views.
 */
package com.evlevel.oldphoneaswebcam.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogfragmentPromptUpdateBinding implements ViewBinding {

    @Override
    public final View getRoot() {
        return null;
    }
}
