/*
 * Backs a grid of image tiles with a caller-owned list of SelectedImage, which it edits in place,
 * including an optional add tile. Each getView call builds a fresh tile. A deletable item's mark
 * calls remove, which drops the item, restores the add tile when room comes back, writes the
 * remaining paths into the field's tag value and redraws the grid.
 */
package cn.lanvanix.deeper.moblie.pic.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIImageList;

/**
 * The image strip of a form: one square tile per image (its bitmap, or its path / URL loaded by
 * Universal Image Loader). Images the user added (deletable) carry a delete mark; deleting one
 * brings the add tile back when there is room again and rewrites the field's submitted value
 * (the remaining paths joined by ";#").
 */
public class ImageGridAdapter extends BaseAdapter {

    private static final String SEPARATOR = ";#";

    /**
     * Shared with the caller, which sees every removal and add-tile change.
     */
    private final List<SelectedImage> list;
    private final Activity activity;
    private final SelectedImage addIcon;
    private final int maxSize;
    private final UIImageList uiImageList;

    public ImageGridAdapter(List<SelectedImage> list, Activity activity, SelectedImage addIcon, int maxSize,
            UIImageList uiImageList) {
        this.list = list;
        this.activity = activity;
        this.addIcon = addIcon;
        this.maxSize = maxSize;
        this.uiImageList = uiImageList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SelectedImage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Tiles are 72 dp square; at density 2 that is 144 px, and the delete mark below is a
        // quarter of that, 36 px.
        int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
        FrameLayout tile = new FrameLayout(activity);
        tile.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.addView(image, new FrameLayout.LayoutParams(size, size));
        SelectedImage item = list.get(position);
        // A bitmap in memory wins; otherwise the path is loaded only once the image loader is
        // initialised, and if it is not, the tile stays blank.
        if (item.bitmap != null) {
            image.setImageBitmap(item.bitmap);
        } else if (item.imagePath != null && ImageLoader.getInstance().isInited()) {
            String uri = item.imagePath.contains("://") ? item.imagePath : "file://" + item.imagePath;
            ImageLoader.getInstance().displayImage(uri, image);
        }
        if (item.deletable) {
            TextView delete = new TextView(activity);
            delete.setText("×");
            delete.setTextColor(0xFFFFFFFF);
            delete.setBackgroundColor(0xCCE53935);
            delete.setGravity(Gravity.CENTER);
            int d = size / 4;
            tile.addView(delete, new FrameLayout.LayoutParams(d, d, Gravity.TOP | Gravity.RIGHT));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(position);
                }
            });
        }
        return tile;
    }

    private void remove(int position) {
        list.remove(position);
        // With maxSize 3 and a full list of three images, removing one leaves two, so the add tile
        // is appended at the end.
        if (addIcon != null && !list.contains(addIcon) && list.size() < maxSize) {
            list.add(addIcon);
        }
        if (uiImageList != null && uiImageList.tag != null) {
            StringBuilder value = new StringBuilder();
            for (SelectedImage image : list) {
                // Skips the add tile by identity and joins the rest with SEPARATOR, so two paths a
                // and b become a;#b; with no images left, the value is empty.
                if (image != addIcon) {
                    value.append(value.length() > 0 ? SEPARATOR : "").append(image.imagePath);
                }
            }
            uiImageList.tag.value = value.toString();
        }
        notifyDataSetChanged();
    }
}
