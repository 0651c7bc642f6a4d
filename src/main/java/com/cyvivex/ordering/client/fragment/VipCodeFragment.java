/*
 * Child fragment that shows the VIP code saved for one group. The group arrives in the arguments
 * that attach sets. A ViewFlipper shows child 0, the add prompt, when no code is stored and child
 * 1 with the code text otherwise. Add and edit both open EditVipCodeActivity for the group, and
 * clear removes the stored code. onResume reloads the view, so a code saved in that activity
 * appears on return.
 */
package com.cyvivex.ordering.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.activity.EditVipCodeActivity;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.model.VipConfiguration;

public class VipCodeFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate; attach stores it under the same key.
     */
    private Group group;
    private ViewFlipper vipFlipper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Same key as attach and as the extra passed to EditVipCodeActivity.
            group = args.getParcelable("com.cyvivex.ordering.client.GROUP");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fe_fragment_vip_code, container, false);
        VipConfiguration vipConfig = group.getVipConfiguration();
        // Add and edit share one listener, since both open the editor.
        View.OnClickListener myListener = v -> onAddVipClicked(v);
        TextView addVipButton = contentView.findViewById(R.id.fe_button_add_vip);
        addVipButton.setOnClickListener(myListener);
        addVipButton.setText(vipConfig.getVipAccessButtonText());
        contentView.findViewById(R.id.fe_button_edit_vip).setOnClickListener( myListener );
        contentView.findViewById(R.id.fe_button_clear_vip).setOnClickListener(v -> onClearVipClicked(v));

        TextView vipCodeTitle = contentView.findViewById(R.id.fe_label_vip_code_title);
        vipCodeTitle.setText( vipConfig.getVipCodeText() );

        vipFlipper = contentView.findViewById(R.id.fe_view_flipper_vip);
        return contentView;
    }

    private void onAddVipClicked(View v) {
        restoreArguments();
    }

    private void onClearVipClicked(View v) {
        clearSavedVipCode();
        // Reloads right away so the flipper switches back to the add prompt without waiting for a
        // resume.
        loadViewData();
    }

    private void restoreArguments() {
        Intent intent = new Intent(getActivity(), EditVipCodeActivity.class);
        intent.putExtra("com.cyvivex.ordering.client.GROUP", (Parcelable) group);
        // Started without a result request; the new code is picked up by the loadViewData call in
        // onResume.
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadViewData();
    }

    private void loadViewData() {
        String vipCode = loadSavedVipCode();

        // A null code shows the add prompt; any other value shows child 1 with the code text.
        if (vipCode != null) {
            vipFlipper.setDisplayedChild(1);
            TextView vipCodeTextView = vipFlipper.findViewById(R.id.fe_text_vip_code);
            vipCodeTextView.setText(vipCode);
        } else {
            vipFlipper.setDisplayedChild(0);
        }
    }

    private String loadSavedVipCode() {
        String vipCode = null;
        String groupId = group.getId();
        // A group without an id has no stored code, so the add prompt is shown.
        if (groupId != null) {
            vipCode = GroupManager.getInstance().loadVipCode(groupId);
        }
        return vipCode;
    }

    private void clearSavedVipCode() {
        String groupId = group.getId();
        if (groupId != null) {
            // Stores null as the group's code, skipped for a group without an id just as in
            // loadSavedVipCode.
            GroupManager.getInstance().saveVipCode(null, groupId);
        }
    }


    @Override
    public void onDestroyView() {
        vipFlipper = null;
        super.onDestroyView();
    }

    /**
     * Adds a fragment only when the container is empty. After recreation, the restored fragment is
     * kept with its original group, even if a different group is passed.
     */
    public static void attach(BaseFragment owner, int containerId, Group group) {
        FragmentManager fm = owner.getSupportChildFragmentManager();
        // The cast requires that the container holds only a VipCodeFragment.
        VipCodeFragment fragment = (VipCodeFragment) fm.findFragmentById(containerId);
        if (fragment == null) {
            fragment = new VipCodeFragment();
            Bundle args = new Bundle();
            args.putParcelable("com.cyvivex.ordering.client.GROUP", group);
            fragment.setArguments(args);
            fm.beginTransaction().replace(containerId, fragment).commit();
        }
    }

}
