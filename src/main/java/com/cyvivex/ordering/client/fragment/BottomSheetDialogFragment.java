/*
 * Shows a bottom-anchored dialog listing caller-supplied labelled options and reports the key of
 * the chosen option. openBottomSheetDialog puts a title and an insertion-ordered key-to-label map
 * into the arguments. onCreateDialog copies the map's keys into optionKeys so that an adapter
 * position maps to a key, and OptionItemsAdapter shows each key's label. Tapping a row calls
 * onOptionSelected on the parent fragment when it implements onDialogOptionSelectedListener and
 * then dismisses; the cancel view only dismisses.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BottomSheetDialogFragment extends BaseDialogFragment<BaseFragment> implements View.OnClickListener {

    public static final String TAG = "bottom-sheet-dialog";

    private LinkedHashMap<Object, String> options = null;

    /**
     * The keys are kept in the map's iteration order, so row i shows the i-th inserted option. For
     * example, {A to "Edit", B to "Delete"} gives [A, B], and row 1 shows "Delete" and reports B.
     */
    private ArrayList<Object> optionKeys = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fe_layout_bottom_sheet_dlg, null);

        View cancelBtn = view.findViewById(R.id.fe_dlg_cancel);
        TextView titleTV = (TextView) view.findViewById(R.id.fe_label_title);
        RecyclerView optionsList = (RecyclerView) view.findViewById(R.id.fe_dlg_list);

        // dialog
        Dialog dialog = new Dialog(getActivity(), R.style.fe_common_dialog_bottom_sheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        if (window != null) {
            // The window fills the screen width, wraps its content height and sits at the bottom
            // edge.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }

        // configurations
        Bundle args = getArguments();
        if (args != null) {
            //noinspection unchecked
            options = (LinkedHashMap<Object, String>)args.getSerializable("dlg-options");
            titleTV.setText(args.getString("dlg-title", ""));

            if (options != null) {
                optionKeys.addAll(options.keySet());
            }
        }

        // With no options, the list gets no layout manager or adapter, so only the title and the
        // cancel view show.
        if (!optionKeys.isEmpty()) {
            optionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            optionsList.setAdapter(new OptionItemsAdapter());
            optionsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        cancelBtn.setOnClickListener(this);

        return dialog;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fe_dlg_cancel) {
            dismiss();
        }
    }

    /**
     * The selection is delivered to getParentFragment(), so the caller receives it only when it is
     * this dialog's parent and implements onDialogOptionSelectedListener.
     */
    public static void openBottomSheetDialog(String title, LinkedHashMap<Object, String> options, BaseFragment fragment) {
        BottomSheetDialogFragment dlg = new BottomSheetDialogFragment();

        Bundle args = new Bundle();
        args.putString("dlg-title", title);
        args.putSerializable("dlg-options", options);

        dlg.setArguments(args);
        dlg.show(fragment, TAG);
    }

    class OptionItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView itemText;

        OptionItemViewHolder(View itemView) {
            super(itemView);

            itemText = (TextView) itemView.findViewById(R.id.fe_item_text);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if(position == RecyclerView.NO_POSITION) {
                return;
            }

            //notify
            Fragment fragment = getParentFragment();
            // If the parent does not implement the listener, a tap does nothing and the dialog
            // stays open.
            if (fragment instanceof onDialogOptionSelectedListener) {
                ((onDialogOptionSelectedListener)fragment).onOptionSelected(optionKeys.get(position));
                dismiss();
            }
        }
    }

    public class OptionItemsAdapter extends RecyclerView.Adapter<OptionItemViewHolder> {

        @Override
        public OptionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.fe_bottom_sheet_dlg_item, parent, false);

            return new OptionItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OptionItemViewHolder holder, int position) {
            holder.itemText.setText(options.get(optionKeys.get(position)));
        }

        @Override
        public int getItemCount() {
            return optionKeys.size();
        }
    }

    public interface onDialogOptionSelectedListener {
        void onOptionSelected(Object key);
    }
}
