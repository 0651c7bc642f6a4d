/*
 * Shows the environments that the application settings report as supported, one row per
 * environment, and passes the user's choice to the environment that was tapped.
 * onCreateContentView builds one EnvironmentItem for each environment, numbered from 0 in list
 * order, and gives them to a GroupRecyclerAdapter. Each item binds its row's text and installs a
 * click listener that calls the environment's select with the host activity and this fragment.
 */
package com.cyvivex.ordering.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyvivex.core.adapter.GroupItemDecoration;
import com.cyvivex.core.adapter.GroupRecyclerAdapter;
import com.cyvivex.core.adapter.GroupRecyclerViewHolder;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.adapter.SimpleGroupRecyclerItem;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.view.RecyclerView;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.spi.OrderingEnvironment;

import java.util.ArrayList;
import java.util.List;

public class SetEnvironmentFragment extends BaseFragment {

    /**
     * Holds the row's text view so that binding does not have to look it up in the layout again.
     */
    private class EnvironmentViewHolder extends GroupRecyclerViewHolder {
        private TextView environmentText;

        public EnvironmentViewHolder(View itemView) {
            super(itemView);

            environmentText = (TextView) itemView.findViewById(R.id.fe_text_environment);
        }
    }

    private class EnvironmentItem extends SimpleGroupRecyclerItem<EnvironmentViewHolder> {

        private OrderingEnvironment environment;

        @Override
        public void onBindViewHolder(EnvironmentViewHolder holder) {
            bindEnvironmentHolder(holder);
        }

        /**
         * indexInParent is the item's position in the environment list and is passed on to the
         * base item.
         */
        EnvironmentItem(OrderingEnvironment environment, int indexInParent) {
            super(indexInParent);
            this.environment = environment;
        }

        /**
         * The row layout's resource id is returned as the item type, so every environment row
         * shares one type.
         */
        @Override
        public int getType() {
            return R.layout.fe_layout_environment_view_holder;
        }

        /**
         * Runs the base item binding first, then sets the display string and replaces the click
         * listener, so a recycled row always acts on the environment it currently shows.
         */
        public void bindEnvironmentHolder(EnvironmentViewHolder holder) {
            super.onBindViewHolder(holder);

            holder.environmentText.setText(environment.getEnvironmentDisplayString());
            holder.itemView.setOnClickListener(view -> selectEnvironment(view) );
        }

        /**
         * The selection logic belongs to the environment, which receives the host activity and
         * this fragment.
         */
        private void selectEnvironment(View view) {
            environment.select(SetEnvironmentFragment.this.getActivity(), SetEnvironmentFragment.this);
        }

    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fe_fragment_set_environment, container, false);

        RecyclerView recyclerView = (RecyclerView) result.findViewById(R.id.fe_environment_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new GroupItemDecoration(getActivity(), getResources().getDimensionPixelOffset(R.dimen.fe_space_mini)));
        List<OrderingEnvironment> environments =FansOrdering.getApplicationSettings().getSupportedEnvironments();

        List<EnvironmentItem> environmentItems = new ArrayList<>();
        int index = 0;

        // Indexes run from 0 in the order the settings return the environments, so three
        // environments get 0, 1 and 2.
        for (OrderingEnvironment environment : environments ) {
            environmentItems.add(new EnvironmentItem(environment, index++));
        }

        recyclerView.setAdapter(new GroupRecyclerAdapter<>(this, environmentItems));

        return result;
    }
}
