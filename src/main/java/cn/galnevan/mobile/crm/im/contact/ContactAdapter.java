/*
 * Binds a list of friend records to contact rows, giving each row an avatar, a display name, a
 * login name and a letter header. The header letter is the upper-cased first character of each
 * record's initial, and the SectionIndexer methods use that character code as the section number.
 * setHolderContent shows a header only on the first row of its section, which it finds by a linear
 * scan from the top, so records with equal initials must sit next to each other for each letter to
 * head a single group. Avatars come from a default drawable, a remote load through ImageLoader, or
 * ImgUtil.
 */
package cn.galnevan.mobile.crm.im.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.utils.ImgUtil;

import com.clcong.arrow.core.httprequest.result.ResultOfGetFriends;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Locale;

import zb.s20151026132644538.R;

public class ContactAdapter extends ArrowIMBaseAdapter<ResultOfGetFriends.FriendInfo> implements SectionIndexer {

    public ContactAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.f_contact_item;
    }

    // First position whose initial letter matches the given section, or -1
    public int getPositionForSection(int section) {
        // Scans from index 0 and compares the section with the upper-cased first char of each
        // initial; e.g. initials "b","a","A" and section 'A' (65) return 1. Every initial scanned
        // must be non-empty, because charAt(0) throws on an empty string.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getInitial();
            int firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    // Section (upper-case initial letter) of the item at the given position
    public int getSectionForPosition(int position) {
        // Returns a char code rather than an index, so "m" gives 77; Locale.ENGLISH keeps the case
        // mapping independent of the device's default locale.
        return list.get(position).getInitial().toUpperCase(Locale.ENGLISH).charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    protected void initAdapterView(ViewHolder holder, View contentView) {
        ContactHolder contactHolder = (ContactHolder) holder;
        contactHolder.head_img = (CircleImageView) contentView.findViewById(R.id.head_contact_item);
        contactHolder.head_img.setUseDefaultStyle(true);
        contactHolder.content = (TextView) contentView.findViewById(R.id.contactitem_catalog);
        contactHolder.name = (TextView) contentView.findViewById(R.id.name_contact_item);
        contactHolder.loginName = (TextView) contentView.findViewById(R.id.loginName_contact_item);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ContactHolder();
    }

    @Override
    protected void setHolderContent(ViewHolder holder, int position) {

        ContactHolder contactholder = (ContactHolder) holder;
        if (list != null) {
            ResultOfGetFriends.FriendInfo contact = list.get(position);
            if (contact != null) {
                // A row is a section head when the first position found for its section is the row
                // itself; with initials "A","A","B", rows 0 and 2 show "A" and "B" and row 1 hides
                // its header. The header shows the whole initial upper-cased, not only its first
                // letter.
                int section = getSectionForPosition(position);
                if (position == getPositionForSection(section)) {
                    contactholder.content.setVisibility(View.VISIBLE);
                    contactholder.content.setText(contact.getInitial().toUpperCase(Locale.ENGLISH));
                } else {
                    contactholder.content.setVisibility(View.GONE);
                }
                contactholder.name.setText(contact.getUserName());
                contactholder.loginName.setText(contact.getUserLoginName());
                // A null or empty icon falls back to the bundled avatar. Values containing "http"
                // load asynchronously, and any other value goes to ImgUtil.getSmallBitmap, whose
                // result is set right away.
                if (contact.getUserIcon() == null || contact.getUserIcon().equals("")) {
                    contactholder.head_img.setImageResource(R.drawable.mini_avatar);
                } else {
                    if (contact.getUserIcon().contains("http")) {
                        initImage(contactholder.head_img, contact.getUserIcon(), true);
                    } else {
                        contactholder.head_img.setImageBitmap(ImgUtil.getSmallBitmap(contact.getUserIcon()));
                    }
                }
            }
        }
    }


    /**
     * Only the failure callback acts: when isgroup is true the bundled avatar replaces the failed
     * image, otherwise the group background does; the one caller passes true.
     */
    private void initImage(ImageView image, String url, final boolean isgroup) {
        ImageLoader.getInstance().displayImage(url, image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                ImageView view1 = (ImageView) view;
                if (isgroup) {
                    view1.setImageResource(R.drawable.mini_avatar);
                } else {
                    view1.setImageResource(R.drawable.default_group_bg);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }
        });
    }

    /**
     * Holder fields are looked up once in initAdapterView and reused by setHolderContent on each
     * bind.
     */
    private class ContactHolder extends ViewHolder {
        private CircleImageView head_img;
        // Section header showing the initial letter
        private TextView content;
        private TextView name;
        private TextView loginName;
    }
}
