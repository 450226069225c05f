/*
 * Shows a question's answer options as check boxes in a RecyclerView and turns taps into an answer
 * string sent to the BackgroundService. The Option objects in mOptionList hold the selected state:
 * binding copies it onto each CheckBox, and taps change it. Answer types 1 and 3 allow one choice,
 * and type 2 allows several whose texts are joined. handleCorrectAnsr later replaces the selection
 * with the options found in a correct-answer string and refreshes every row.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.FunctionNotifyCorrectAnsr;
import com.cyvivo.interaction.model.Option;
import com.cyvivo.interaction.service.BackgroundService;
import com.cyvivo.interaction.util.InteractUtils;

import java.util.List;

public class OptionCheckAdapter extends RecyclerView.Adapter<OptionCheckHolder> {
    private BackgroundService mService = null;
    private Context mContext = null;
    private List<Option> mOptionList = null;
    private LayoutInflater mInflater = null;
    /**
     * Answer type: 1 and 3 are single choice and 2 is multiple choice. With any other value a tap
     * sends an empty answer.
     */
    private int mAnswerType = 1;
    public String mCorrectString;
    private CheckBox mCheckBox;

    public OptionCheckAdapter(BackgroundService service, Context context, List<Option> options,int answerType) {
        mService = service;
        mContext = context;
        mOptionList = options;
        mAnswerType = answerType;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public OptionCheckHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = mInflater.inflate(R.layout.dialog_item_tidy_choice, parent, false);
        return new OptionCheckHolder(layout);
    }

    @Override
    public void onBindViewHolder(OptionCheckHolder holder, final int position) {
        boolean checked = mOptionList.get(position).getSelected();
        String text = mOptionList.get(position).getOpt();
        mCheckBox = holder.mCheckBox;
        // The tag stores the row position, so the shared click code can read which option was
        // tapped when the tap happens.
        mCheckBox.setTag(position);
        mCheckBox.setText(text);
        mCheckBox.setChecked(checked);
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox flips its own checked state before onClick runs. When interaction is
                // offline, the else branch flips it back and rebinds, so nothing changes.
                if(InteractUtils.isInteractOnline(mContext)){
                    int index = (int)v.getTag();
                    String value = "";
                    if (mAnswerType == 1) {
                        value = mOptionList.get(index).getOpt();
                        // Single choice clears all options, selects this one and rebinds every
                        // row, so the box that was checked before is unchecked.
                        setSingleSelected(index);
                        notifyDataSetChanged();
                    } else if (mAnswerType == 2) {
                        Option item = mOptionList.get(index);
                        // Multiple choice toggles only this option. The box has already toggled
                        // itself, so no rebind is needed.
                        boolean selected = !item.getSelected();
                        item.setSelected(selected);

                        // The texts of all selected options are joined in list order with no
                        // separator; for example, with "B" and "C" selected the answer is "BC".
                        int size = mOptionList.size();
                        for (int i = 0; i < size; i++) {
                            Option optionItem = mOptionList.get(i);
                            if (optionItem.getSelected()) {
                                if (value.isEmpty()) {
                                    value = optionItem.getOpt();
                                } else {
                                    value += optionItem.getOpt();
                                }
                            }
                        }
                    } else if (mAnswerType == 3) {
                        value = mOptionList.get(index).getOpt();
                        setSingleSelected(index);
                        notifyDataSetChanged();
                    }
                    mCorrectString = value;
                    // This is sent on every online tap, including one that leaves no option
                    // selected in multiple choice, which sends an empty string.
                    mService.notifyCorrectAnsr(mCorrectString);
                }else{
                    ((CheckBox) v).setChecked(! ((CheckBox) v).isChecked());
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void setSingleSelected(int index) {
        clearSelected();
        mOptionList.get(index).setSelected(true);
    }

    /**
     * Clears the current selection and reports the correct-answer string. It then selects each
     * option whose entry from getOptions occurs inside that string, pairing array index i with
     * list index i, so the array must not be longer than mOptionList.
     */
    public void handleCorrectAnsr(FunctionNotifyCorrectAnsr notifyCorrectAnsr) {
        clearSelected();
        String[] options = getOptions();
        mCorrectString = notifyCorrectAnsr.getCorrectAnsr();
        mService.notifyClassHeroesDialog(mCorrectString);
        for (int i = 0; i < options.length; ++i) {
            if (mCorrectString.contains(options[i])) {
                Option opt = mOptionList.get(i);
                opt.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Types 1 and 2 and any unknown type use the letter array; type 3 uses the judge array.
     */
    private String[] getOptions(){
        String[] results;
        switch (mAnswerType ){
            case 1:
                results = mContext.getResources().getStringArray(R.array.question_options_split_letter);
                break;
            case 2:
                results = mContext.getResources().getStringArray(R.array.question_options_split_letter);
                break;
            case 3:
                results = mContext.getResources().getStringArray(R.array.question_options_split_judge);
                break;
            default:
                results = mContext.getResources().getStringArray(R.array.question_options_split_letter);
                break;
        }
        return results;
    }
    /**
     * Unselects every option without rebinding, so callers must notify the adapter themselves.
     */
    public void clearSelected() {
        int size = mOptionList.size();
        for (int i = 0; i < size; i++) {
            mOptionList.get(i).setSelected(false);
        }
    }

    /**
     * Unselects every option except the one at index; an index outside the list unselects all of
     * them.
     */
    public void clearSelected(int index) {
        int size = mOptionList.size();
        for (int i = 0; i < size; i++) {
            if (index != i) {
                mOptionList.get(i).setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mOptionList.size();
    }
}
