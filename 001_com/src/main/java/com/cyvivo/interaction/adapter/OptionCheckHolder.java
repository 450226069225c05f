/*
 * Holds the cb_tidy_option CheckBox of an option row, so OptionCheckAdapter can bind and wire it
 * without repeated lookups.
 */
package com.cyvivo.interaction.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;

class OptionCheckHolder extends RecyclerView.ViewHolder {
    public CheckBox mCheckBox = null;

    public OptionCheckHolder(View view) {
        super(view);
        mCheckBox = view.findViewById(R.id.cb_tidy_option);
    }
}
