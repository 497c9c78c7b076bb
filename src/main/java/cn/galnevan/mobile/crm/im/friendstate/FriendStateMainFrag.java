/*
 * Shows the friend-state list with a header, inflated from state_main_top, that holds an avatar
 * and four text actions. initView adds the header and then attaches FriendStateMainAdapter. All
 * five header views share one listener. Its switch opens AboutMe, PublishArticle or PublishText
 * through skip, and clicks on the avatar or send_video match no case and do nothing there.
 */
package cn.galnevan.mobile.crm.im.friendstate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseFragment;
import cn.galnevan.mobile.crm.im.friendstate.about.AboutMe;
import cn.galnevan.mobile.crm.im.friendstate.article.PublishArticle;
import cn.galnevan.mobile.crm.im.friendstate.text.PublishText;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;

import com.lidroid.xutils.view.annotation.ViewInject;

import zb.s20151026132644538.R;

public class FriendStateMainFrag extends ArrowIMBaseFragment {

    @ViewInject(R.id.friendstate_lv)
    private ListView lv;

    private FriendStateMainAdapter adapter;
    private CircleImageView head_state_main;
    private TextView send_video, send_state, send_img, send_content;

    @Override
    protected int getContentViewID() {
        return R.layout.state_main_frag;
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    @Override
    protected void initView(View view) {
        // Passing false makes the header unselectable. Adding it before setAdapter also meets the
        // rule on older Android versions, where headers can only be added before an adapter is
        // set.
        lv.addHeaderView(getTopView(), null, false);

        adapter = new FriendStateMainAdapter(CTX);
        lv.setAdapter(adapter);
    }

    private View getTopView() {
        LayoutInflater inflater = (LayoutInflater) CTX.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Giving a root without the attach flag attaches the layout to the new LinearLayout and
        // returns that wrapper, so the lookups below search its children.
        View view = inflater.inflate(R.layout.state_main_top, new LinearLayout(CTX));
        head_state_main = (CircleImageView) view.findViewById(R.id.head_state_main);
        send_video = (TextView) view.findViewById(R.id.send_video);
        send_state = (TextView) view.findViewById(R.id.send_state);
        send_img = (TextView) view.findViewById(R.id.send_img);
        send_content = (TextView) view.findViewById(R.id.send_content);

        head_state_main.setOnClickListener(listener);
        send_video.setOnClickListener(listener);
        send_state.setOnClickListener(listener);
        send_img.setOnClickListener(listener);
        send_content.setOnClickListener(listener);

        return view;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only three ids have cases here; other clicks fall through with no action.
            switch (v.getId()) {
                case R.id.send_state:
                    skip(AboutMe.class, false);
                    break;
                case R.id.send_img:
                    skip(PublishArticle.class, false);
                    break;
                case R.id.send_content:
                    skip(PublishText.class, false);
                    break;
            }
        }
    };
}
