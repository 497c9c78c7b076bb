/*
 * Hosts the start-group-chat screen. It reads the group id, user id and an optional user id list
 * from the launching intent, copies them into fragment arguments and places one of two fragments
 * in the content container.
 */
package cn.galnevan.mobile.crm.im.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;

import java.util.ArrayList;

import zb.s20151026132644538.R;

public class StartGroupChatActivity extends ArrowIMBaseActivity {

    @Override
    protected int getContentViewID() {

        return R.layout.chat_start_group_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        super.initView(savedInstanceState);

        Intent intent = getIntent();
        String groupid = intent.getStringExtra("groupid");
        String userid = intent.getStringExtra("userid");
        ArrayList<String> useridlist = intent.getStringArrayListExtra("useridlist");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Bundle args = new Bundle();
        args.putString("groupid", groupid);
        args.putString("userid", userid);

        // A non-empty list selects the fragment that starts with preselected members, and that
        // fragment also gets the list; a null or empty list selects the plain fragment, which gets
        // only the two ids.
        if (useridlist != null && useridlist.size() > 0) {
            args.putStringArrayList("useridlist", useridlist);
            StartGroupChatHaveManFragment f = new StartGroupChatHaveManFragment();
            f.setArguments(args);
            ft.replace(R.id.content, f);
        } else {
            StartGroupChatFragment f = new StartGroupChatFragment();
            f.setArguments(args);
            ft.replace(R.id.content, f);

        }
        // The fragment is kept off the back stack, so Back closes the activity directly.
        ft.disallowAddToBackStack();
        ft.commit();
    }

}
