/*
 * Binds FileInfoBean rows of the file picker into the c_sd_card_file_manager_item layout, using
 * FileManagerViewHolder to keep the name, size, icon and checkbox views. setHolderContent sets the
 * name and checkbox from the bean, and setImgDisplay switches between the folder style and the
 * file style. The activity casts the row tag to FileManagerViewHolder, which is why checkBox is
 * protected.
 */
package cn.galnevan.mobile.crm.im.file.sdcard;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.utils.StringUtils;

import zb.s20151026132644538.R;

/**
 * 适配器
 */
public class FileManagerAdapter extends ArrowIMBaseAdapter<FileInfoBean> {

    public FileManagerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.c_sd_card_file_manager_item;
    }

    @Override
    protected void initAdapterView(ViewHolder viewHolder, View convertView) {
        FileManagerViewHolder holder = (FileManagerViewHolder) viewHolder;
        // Looks up the four row views once per holder so binding does not search the view tree
        // again.
        holder.file_name = (TextView) convertView.findViewById(R.id.name_c_file);
        holder.file_length = (TextView) convertView.findViewById(R.id.length_c_file);
        holder.img = (ImageView) convertView.findViewById(R.id.img_c_file);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_c_file);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new FileManagerViewHolder();
    }

    @Override
    protected void setHolderContent(ViewHolder viewHolder, int position) {
        FileManagerViewHolder holder = (FileManagerViewHolder) viewHolder;

        // Reads the entry from the inherited list, which the activity fills with setData.
        FileInfoBean fileInfoBean = list.get(position);
        holder.file_name.setText(fileInfoBean.getFileName());
        setImgDisplay(holder, fileInfoBean);
        // Set on every bind, so a reused row always shows this bean's flag rather than a state
        // left from its last use.
        holder.checkBox.setChecked(fileInfoBean.isChecked());
    }

    /**
     * Both branches set every visibility because rows are reused: a row that was a folder must
     * show its checkbox and size again when it is bound to a file. Folders hide the checkbox and
     * have no size; files show their length through getFormatSize.
     */
    private void setImgDisplay(FileManagerViewHolder holder, FileInfoBean fileInfoBean) {
        if (holder != null) {
            if (fileInfoBean.isDir()) {
                holder.img.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.file_length.setVisibility(View.GONE);
                holder.img.setBackgroundResource(R.drawable.c_file_folder);
            } else {
                holder.img.setVisibility(View.VISIBLE);
                holder.img.setBackgroundResource(R.drawable.c_file_unknow_file_type);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.file_length.setVisibility(View.VISIBLE);
                holder.file_length.setText(StringUtils.getFormatSize(fileInfoBean.getFileLength()));
            }
        }
    }

    protected class FileManagerViewHolder extends ViewHolder {
        private TextView file_name;
        private ImageView img;
        protected CheckBox checkBox;
        private TextView file_length;
    }
}
