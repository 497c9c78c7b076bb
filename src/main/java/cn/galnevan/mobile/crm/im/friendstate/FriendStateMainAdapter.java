/*
 * Adapter for the state_main_item rows of the friend-state list, keeping a single TextView per row
 * in StateMainHolder. setHolderContent ignores the bean at the position, so every row shows the
 * fixed text "title".
 */
package cn.galnevan.mobile.crm.im.friendstate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;

import zb.s20151026132644538.R;

public class FriendStateMainAdapter extends ArrowIMBaseAdapter<FriendStateMainBean> {

    public FriendStateMainAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.state_main_item;
    }

    @Override
    protected void initAdapterView(ViewHolder viewHolder, View convertView) {
        StateMainHolder holder = (StateMainHolder) viewHolder;
        // Resolved once per holder and reused on later binds of the same row.
        holder.title_state_main = (TextView) convertView.findViewById(R.id.title_state_main);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new StateMainHolder();
    }

    @Override
    protected void setHolderContent(ViewHolder viewHolder, int position) {
        StateMainHolder holder = (StateMainHolder) viewHolder;

        // The text is constant, so what the rows show does not depend on the adapter's data.
        holder.title_state_main.setText("title");
    }

    private class StateMainHolder extends ViewHolder {

        private TextView title_state_main;
    }
}
