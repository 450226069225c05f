/*
 * Holds the cb_option CheckBox found in an item view, so an adapter can bind it without looking it
 * up again.
 */
package com.cyvivo.interaction.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;

class ViewHolder extends RecyclerView.ViewHolder {
    public CheckBox mCheckBox = null;

    public ViewHolder(View view) {
        super(view);
        mCheckBox = view.findViewById(R.id.cb_option);
    }
}
