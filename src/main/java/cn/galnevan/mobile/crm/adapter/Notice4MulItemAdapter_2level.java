/*
 * Binds a notice list drawn as a timeline, where each item picks one of three row layouts through
 * its layoutFlag. Flag 0 picks the type row, 1 the time row and 2 the content row. The same flag
 * is both the view type and the layout choice, so the framework can recycle rows per layout.
 * Content rows show the message and open the item's url in UrlWebViewActivity when tapped, and
 * time rows show the message as the time.
 */
package cn.galnevan.mobile.crm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.galnevan.mobile.crm.common.control.UrlWebViewActivity;
import cn.galnevan.mobile.crm.common.model.CommonNoticeItemDomian;
import cn.galnevan.mobile.crm.utils.TextUtils;

import com.zhy.quickdev.adapter.MultiItemCommonAdapter;
import com.zhy.quickdev.adapter.MultiItemTypeSupport;
import com.zhy.quickdev.adapter.ViewHolder;

import java.util.List;

import zb.s20151026132644538.R;

/**
 * 公告anotice带时间轴
 */
public class Notice4MulItemAdapter_2level extends
        MultiItemCommonAdapter<CommonNoticeItemDomian> {

    private Context mCxt;

	public Notice4MulItemAdapter_2level(Context context, List<CommonNoticeItemDomian>
			datas) {
		super(context, datas, new MultiItemTypeSupport<CommonNoticeItemDomian>() {

			@Override
			public int getLayoutId(int position, CommonNoticeItemDomian msg) {

                // A layoutFlag outside 0–2 leaves the layout id at 0.
                int layoutResId = 0;
                switch (msg.layoutFlag) {
                    case 0:
                        layoutResId = R.layout.item_msg_notice_type;
                        break;
                    case 1:
                        layoutResId = R.layout.item_msg_notice_time;
                        break;
                    case 2:
                        layoutResId = R.layout.item_msg_notice_content;
                        break;
                    default:
                        break;
                }


                return layoutResId;
			}

			@Override
			public int getViewTypeCount() {
				// Must equal the number of layoutFlag values, because getItemViewType returns the
				// flag unchanged and Android expects view types from 0 to this count minus one.
				return 3;
			}

			@Override
            public int getItemViewType(int postion, CommonNoticeItemDomian item) {

                return item.layoutFlag;
			}

		});

        mCxt = context;

	}

	@Override
	public void convert(final ViewHolder holder, final CommonNoticeItemDomian item) {

        // Chooses the binding by the layout the holder was inflated with. Type rows fall to
        // default and get no binding here.
        switch (holder.getLayoutId()) {

            //正文
            case R.layout.item_msg_notice_content:

                holder.setText(R.id.tvContent, item.message);

                holder.setOnClickListener(R.id.tvContent, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // With an empty url the tap does nothing. Otherwise the url goes in the
                        // "httpUrl" extra with a fixed title.
                        if (!TextUtils.isEmpty(item.url)) {
                            Intent intent = new Intent(mContext, UrlWebViewActivity.class);
                            intent.putExtra("title", "消息详情");
                            intent.putExtra("httpUrl", item.url);
                            mCxt.startActivity(intent);
                        }

                    }
                });

                break;
            //时间
            case R.layout.item_msg_notice_time:
                holder.setText(R.id.tvTime, item.message);
                break;
            default:
                break;



        }

	}

}
