/*
 * Shows the user's chosen workbench menu entries as a three-column grid and lets the user open,
 * delete and reorder them. initData matches the ids in DataCache.aftermenuList against
 * DataCache.sinopecMenu.menuObject to fill the static afterWorksList, which the static adapter
 * reads for every position. A long press puts the adapter in edit mode, where delete icons appear
 * and cells can be dragged. Deleting moves an id from aftermenuList to beforemenuList, and
 * dropping a drag reorders both afterWorksList and aftermenuList. A tap outside edit mode opens a
 * fragment for the entry, while a tap in edit mode leaves edit mode and sends both id lists to the
 * server through upLoadMenu.
 */
package cn.galnevan.mobile.crm.workbench;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.Options;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.im.MainAct;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.trunk.MobileOATypeListFragment;
import cn.galnevan.mobile.crm.trunk.MobileOATypeSquaredFragment;
import cn.galnevan.mobile.crm.trunk.MobileOATypeTopFragment;
import cn.galnevan.mobile.crm.trunk.UpdateWorkbench;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.MenuTypeUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.lanvanix.deeper.moblie.MobileApplication;
import cn.lanvanix.deeper.moblie.domian.ChartData;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * The fragment passes itself to the adapter as drag-start, click and long-click listener, so cell
 * events come back to onStartDrag, onItemClick and onItemlongClick here.
 */
@SuppressLint("NewApi")
public class WorksListActivity extends BaseFragment implements AdapterView.OnItemClickListener, OnStartDragListener, MyItemClickListener, MyItemLongClickListener, View.OnClickListener, NetworkCallback {
    public static String TAG = "WorksListActivity";
    private RecyclerView userGridView;
    private RelativeLayout layout;
    /**
     * Holds SinopecMenuGroup and SinopecMenuModule objects in the order of
     * DataCache.aftermenuList. The adapter reads its positions straight from this list, so every
     * change to it must be followed by a notify call on the adapter.
     */
    public static List<Object> afterWorksList = new ArrayList<Object>();
    /**
     * Set in initTitleView to a third of screenWidth using integer division, so a 1080 px wide
     * screen gives 360 px rows. The adapter reads it in a field initializer when it is
     * constructed, so initTitleView must run before initData builds the adapter.
     */
    private static int itemHeightOfRecyclerView = 0;
    /**
     * Static so that the static nested adapter and its view holders can refresh the current
     * instance through it. initData replaces it each time it runs.
     */
    private static RecyclerListAddAdapter adapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Item template string from the cached menu. onBindViewHolder reads it to choose whether a
     * cell hides its name or its icon.
     */
    private static String menuDisplayType;
    public static UpdateWorkbench updateLinstener;

    public UpdateWorkbench getUpdateLinstener() {
        return updateLinstener;
    }

    public static void setUpdateLinstener(UpdateWorkbench updateLinstener) {
        WorksListActivity.updateLinstener = updateLinstener;
    }

    public MobileApplication application;
    private BaseActivity mActivity;
    private Button mBtn;
    private TextView mTitle;
    /**
     * The "sys_config" preferences, opened in initView. setFragment reads the developerMode flag
     * from them.
     */
    private SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MobileApplication) getActivity().getApplication();
        LogUtil.getInstance().e("========" + this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LogUtil.getInstance().e("=======onCreateView========");

        View view = inflater.inflate(R.layout.workbench_list, container, false);

        initTitleView();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //  refresh data
            initTitleView();
            initData();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        LogUtil.getInstance().e("=======onAttach========");

        super.onAttach(activity);


    }

    @Override
    public void onResume() {
        LogUtil.getInstance().e("=======onCreateView========");

        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.getInstance().e("=======onActivityCreated========");

        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Takes the title bar views from the host activity rather than from this fragment's view. The
     * host must therefore be a BaseActivity whose layout contains bt_left, iv_more_btn and
     * tv_title, or the cast or the lookups fail.
     */
    private void initTitleView() {
        mActivity = (BaseActivity) getActivity();
        mBtn = (Button) mActivity.findViewById(R.id.bt_left);
        mBtn.setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.iv_more_btn).setVisibility(View.GONE);
        mTitle = (TextView) mActivity.findViewById(R.id.tv_title);
        mTitle.setText(getResources().getString(R.string.workbench));
        mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                backPrecious();
            }
        });
        itemHeightOfRecyclerView = screenWidth / 3;
    }

    /**
     * True from the start to the end of a MoveAnim animation. onAnimationEnd sets it back to
     * false.
     */
    boolean isMove = false;
    /**
     * Only MoveAnim's end handler reads this adapter.
     */
    DragAdapterForList userAdapter;

    private void initView(View v) {
        // The preferences are opened here, once per view, because setFragment needs them later
        // when a cell is tapped.
        sp = getActivity().getSharedPreferences("sys_config", Context.MODE_PRIVATE);
        userGridView = (RecyclerView) v.findViewById(R.id.userGridView);
        // Added once per list view; initData runs again on every show and would add another.
        userGridView.addItemDecoration(new MyItemDecoration());
    }


    private void initData() {
        // Runs on every create and every re-show. The template and the list are read fresh from
        // DataCache each time.
        menuDisplayType = DataCache.sinopecMenu.itemTemplate;
        List<Object> menus = DataCache.sinopecMenu.menuObject;
        afterWorksList.clear();
        // The outer loop walks the saved ids, so the grid follows the order in aftermenuList. Ids
        // are compared without regard to case, a group is always added, and a module is added only
        // when isShow is "1". For example, aftermenuList [m2, g1] with menus [g1, m2 with isShow
        // "0"] gives [g1]. An id with no matching entry adds nothing, and an id matched by two
        // entries adds both.
        for (String id : DataCache.aftermenuList) {
            for (Object obj : menus) {
                if (obj instanceof SinopecMenuGroup) {
                    SinopecMenuGroup group = ((SinopecMenuGroup) obj);
                    if (id.equalsIgnoreCase(group.id)) {
                        afterWorksList.add(((SinopecMenuGroup) obj));
                    }
                } else if (obj instanceof SinopecMenuModule) {
                    SinopecMenuModule module = ((SinopecMenuModule) obj);
                    if (id.equalsIgnoreCase(module.id)) {
                        if(module.isShow.equalsIgnoreCase("1")) {
                            afterWorksList.add((SinopecMenuModule) obj);
                        }
                    }
                }
            }
        }

        // The fragment fills all three listener roles. A new adapter is made on every call, and
        // the static field then points to it.
        adapter = new RecyclerListAddAdapter(getActivity(), this, this, this);
        userGridView.setHasFixedSize(true);
        userGridView.setAdapter(adapter);
        // Three columns. The row height comes from the shared itemViewParams in the adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        userGridView.setLayoutManager(layoutManager);
        // The callback wraps the adapter, so the drag steps reach onItemMove and the drop reaches
        // the holder's onItemClear.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        // The helper of the previous adapter lets go of the list, so only one handles a drag.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(userGridView);
    }


    @SuppressWarnings("deprecation")
    private ImageView getView(View view) {
        // The old drawing cache is thrown away first, so the snapshot shows the view as it looks
        // now rather than a stale cached image.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(getActivity());
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * @param startLocation 起始点
     * @param endLocation   终点
     * @param moveChannel   移动频道
     * @param clickGridView 点击GridView
     */
    @SuppressWarnings("deprecation")
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final Object moveChannel, final GridView clickGridView) {
        // The view is flown from startLocation to endLocation over 300 ms. This happens in a fresh
        // overlay layout on the window's decor view, which draws above the fragment.
        int[] initLocation = new int[2];
        // 获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        // 得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        // The view is placed in the overlay at its own window coordinates. The TranslateAnimation
        // deltas then move it from that placement.
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        // 创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);// 动画时间
        // 动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the animated view is taken out here. The overlay LinearLayout that
                // getMoveViewGroup added stays in the decor view.
                moveViewGroup.removeView(mMoveView);
                // 判断点击的是DragGrid还是OtherGridView
                if (clickGridView instanceof DragGridForList) {
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                }

                isMove = false;
            }
        });
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // The window coordinates become left and top margins. Because the overlay starts at the
        // top left of the decor view, the view sits where the original was drawn. addView throws
        // if the view still has a parent, so the caller must pass a view that is detached.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */

    private ViewGroup getMoveViewGroup() {
        // Each call adds a new full-size LinearLayout to the decor view, stacked above the
        // activity's content, and returns that layout.
        ViewGroup moveViewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(getActivity());
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * The fragment's NetworkCallback methods do nothing. upLoadMenu passes its own anonymous
     * callback instead.
     */
    @Override
    public void onSuccess(int callbackId, Object callbackMsg) {

    }

    @Override
    public void onException(int callbackId, Throwable callbackMsg) {

    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Static nested adapter with no reference to the fragment. Its data comes from the static
     * afterWorksList and menuDisplayType, and its events go to the three listeners handed in.
     */
    public static class RecyclerListAddAdapter extends RecyclerView.Adapter<RecyclerListAddAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
        private final OnStartDragListener mDragStartListener;
        private final MyItemLongClickListener mitemLongClickListener;
        private final MyItemClickListener mItemClickListener;
        /**
         * The Universal Image Loader singleton, which loads each cell's itemImg1 icon.
         */
        ImageLoader univeralImageloader = ImageLoader.getInstance();
        private Context mcContext;
        private cn.galnevan.mobile.crm.utils.ImageLoader imageLoader;

        /**
         * Built once when the adapter is constructed, using the current itemHeightOfRecyclerView.
         * The same params object is given to every cell the adapter inflates.
         */
        private ViewGroup.LayoutParams itemViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemHeightOfRecyclerView);

        public RecyclerListAddAdapter(Context context, OnStartDragListener dragStartListener, MyItemClickListener mItemClickListener, MyItemLongClickListener mitemLongClickListener) {
            super();
            mDragStartListener = dragStartListener;
            this.mitemLongClickListener = mitemLongClickListener;
            this.mItemClickListener = mItemClickListener;
            this.mcContext = context;
            imageLoader = new cn.galnevan.mobile.crm.utils.ImageLoader(context);
        }

        /**
         * Edit mode flag. While it is true, binding hides the badges, shows delete icons on real
         * entries, and lets delete clicks act. A long press turns it on and a tap turns it off.
         */
        boolean isCanEdit = false;

        public boolean isCanEdit() {
            return isCanEdit;
        }

        public void setCanEdit(boolean isCanEdit) {
            this.isCanEdit = isCanEdit;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every cell uses the works_item layout with the shared fixed-height params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.works_item, parent, false);
            view.setLayoutParams(itemViewParams);

            ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener, mitemLongClickListener, parent.getContext());

            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            // Records whether any pair matched. If listNumber is empty or nothing matches, the
            // badge is hidden.
            boolean flg = false;
            Object object = afterWorksList.get(position);
            if (object instanceof SinopecMenuGroup) {
                SinopecMenuGroup group = (SinopecMenuGroup) object;
                if (!group.caption.equals("*")) {
                    holder.normalLayout.setVisibility(View.VISIBLE);
                    holder.add_works.setVisibility(View.INVISIBLE);
                    holder.works_name.setText(group.caption);

                    // 根据模块ID匹配提醒数量
                    for (String[] imn : DataCache.listNumber) {
                        // For a group, the badge needs a matching id, notification set to "1", and
                        // a count other than "0".
                        if (TextUtils.equals(group.id, imn[0]) && group.notification.equals("1") && !imn[1].equals("0")) {
                            flg = true;
                            holder.works_count_logo.setVisibility(View.VISIBLE);
                            //  数字达到99及以上时显示99
                            if (Integer.valueOf(imn[1]) >= 99) {
                                holder.works_count_logo.setText("99");
                            } else {
                                holder.works_count_logo.setText(imn[1]);
                            }
                            break;
                        } else {
                            // Each pair that does not match hides the badge. A later match shows
                            // it again and stops the loop.
                            holder.works_count_logo.setVisibility(View.GONE);
                        }
                    }
                    //  没有匹配的提醒数量时不显示
                    if (!flg) {
                        holder.works_count_logo.setVisibility(View.GONE);
                    }
                    univeralImageloader.displayImage(group.itemImg1, holder.works_logo, Options.getDefaultImageOptions());
                } else {
                    holder.normalLayout.setVisibility(View.INVISIBLE);
                    holder.add_works.setVisibility(View.VISIBLE);
                    // A group placeholder shows the group's toString() text as its name, while a
                    // module placeholder clears the name.
                    holder.works_name.setText(object.toString());
                }

                // Edit mode always hides the badge. The delete icon is shown first and then hidden
                // again for a "*" placeholder, so only real entries can be deleted.
                if (isCanEdit) {
                    holder.works_count_logo.setVisibility(View.GONE);
                    holder.delete_works_logo.setBackgroundDrawable(mcContext.getResources().getDrawable(R.drawable.add_works_logo2));
                    holder.delete_works_logo.setVisibility(View.VISIBLE);
                    if (!group.caption.equals("*")) {
                        holder.delete_works_logo.setVisibility(View.VISIBLE);
                    } else {
                        holder.delete_works_logo.setVisibility(View.GONE);
                    }
                } else {
                    holder.delete_works_logo.setVisibility(View.GONE);
                }

            } else if (object instanceof SinopecMenuModule) {
                SinopecMenuModule module = (SinopecMenuModule) object;
                if (!module.caption.equals("*")) {
                    holder.normalLayout.setVisibility(View.VISIBLE);
                    holder.add_works.setVisibility(View.INVISIBLE);
                    holder.works_name.setText(module.caption);

                    // 根据模块ID匹配提醒数量
                    for (String[] imn : DataCache.listNumber) {
                        // For a module, the badge needs only a matching id and notification set to
                        // "1". The count, including "0", is then shown.
                        if (TextUtils.equals(module.id, imn[0]) && module.notification.equals("1")) {
                            flg = true;
                            holder.works_count_logo.setVisibility(View.VISIBLE);
                            //  数字达到99及以上时显示99
                            if (Integer.valueOf(imn[1]) >= 99) {
                                holder.works_count_logo.setText("99");
                            } else {
                                holder.works_count_logo.setText(imn[1]);
                            }
                            break;
                        } else {
                            holder.works_count_logo.setVisibility(View.GONE);
                        }

                    }
                    //  没有匹配的提醒数量时不显示
                    if (!flg) {
                        holder.works_count_logo.setVisibility(View.GONE);
                    }

                    univeralImageloader.displayImage(module.itemImg1, holder.works_logo, Options.getDefaultImageOptions());
                } else {
                    holder.normalLayout.setVisibility(View.INVISIBLE);
                    holder.add_works.setVisibility(View.VISIBLE);
                    holder.works_name.setText("");
                    holder.works_count_logo.setVisibility(View.GONE);
                }

                // Edit mode handles modules the same way as groups: the badge is hidden and only
                // non-placeholder cells get a delete icon.
                if (isCanEdit) {
                    holder.works_count_logo.setVisibility(View.GONE);
                    holder.delete_works_logo.setVisibility(View.VISIBLE);
                    holder.delete_works_logo.setBackgroundDrawable(mcContext.getResources().getDrawable(R.drawable.add_works_logo2));
                    if (!module.caption.equals("*")) {
                        holder.delete_works_logo.setVisibility(View.VISIBLE);
                    } else {
                        holder.delete_works_logo.setVisibility(View.GONE);
                    }
                } else {
                    holder.delete_works_logo.setVisibility(View.GONE);
                }
            }

            // PICWORD keeps both the name and the icon, PICTURE hides the name, and WORD hides the
            // icon. This switch only hides views; it never makes one visible again.
            switch (MenuTypeUtil.chooseMenuDisplayType(menuDisplayType)) {
                case PICWORD:
                    break;
                case PICTURE:
                    holder.works_name.setVisibility(View.GONE);
                    break;
                case WORD:
                    holder.works_logo.setVisibility(View.GONE);
                    break;
            }

            // Setting this listener replaces the one made in the ItemViewHolder constructor. It
            // keeps the position from this bind, which is refreshed by the full rebinds that
            // follow each delete or drop.
            holder.delete_works_logo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isCanEdit) {
                        deleteItem(position);
                    }
                }
            });
        }

        /**
         * Only non-placeholder entries are removed. upLoadMenu runs after either branch, and it
         * also runs when the entry is a "*" placeholder and nothing changed.
         */
        public void deleteItem(int deletePosition) {
            Object object = afterWorksList.get(deletePosition);
            if (object instanceof SinopecMenuGroup) {
                SinopecMenuGroup group = (SinopecMenuGroup) object;
                if (!group.caption.equals("*")) {
                    afterWorksList.remove(deletePosition);
                    // The id is removed by value from aftermenuList, which drops its first
                    // occurrence, and appended to the end of beforemenuList.
                    DataCache.aftermenuList.remove(group.id);
                    DataCache.beforemenuList.add(group.id);
                    adapter.notifyDataSetChanged();
                }
            } else if (object instanceof SinopecMenuModule) {
                SinopecMenuModule module = (SinopecMenuModule) object;
                if (!module.caption.equals("*")) {
                    afterWorksList.remove(deletePosition);
                    DataCache.aftermenuList.remove(module.id);
                    DataCache.beforemenuList.add(module.id);
                    // The item removal is announced first. The full refresh after it rebinds every
                    // cell, so each delete listener picks up the positions that shifted down.
                    notifyItemRemoved(deletePosition);
                    adapter.notifyDataSetChanged();
                }
            }
            upLoadMenu();
        }

        @Override
        public void onItemDismiss(int position) {
            WorksListActivity.afterWorksList.remove(position);
            notifyItemRemoved(position);

        }

        /** The menu id of a list entry, a group or a module. */
        private String idOf(Object entry) {
            // An entry that is not a SinopecMenuGroup is cast to SinopecMenuModule, so the list
            // must hold only these two types.
            return entry instanceof SinopecMenuGroup ? ((SinopecMenuGroup) entry).id : ((SinopecMenuModule) entry).id;
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Every move is accepted. Only the adapter positions change at this point.
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public int getItemCount() {
            // The count is the size of the shared static list, so it reflects changes made from
            // any holder or from the fragment.
            return afterWorksList.size();
        }

        /**
         * The touch helper's callback calls onItemSelected when a drag starts and onItemClear when
         * it ends. Clicks and long clicks are passed to the fragment together with this holder's
         * position.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, View.OnClickListener, View.OnLongClickListener {

            private TextView works_name;
            private RelativeLayout normalLayout;
            ImageView add_works;
            TextView works_count_logo;
            ImageView works_logo;
            ImageView delete_works_logo;

            private Context mcContext;

            /**
             * The position where the drag began and the position where it was dropped. They are
             * compared in onItemClear.
             */
            private int fromPosition;
            private int toPosition;

            private MyItemClickListener mItemClick;
            private MyItemLongClickListener mlongClick;

            public ItemViewHolder(View itemView, MyItemClickListener mitemClickListener, MyItemLongClickListener myItemLongClickListener, Context mcContext) {
                super(itemView);
                this.mcContext = mcContext;
                this.mItemClick = mitemClickListener;
                this.mlongClick = myItemLongClickListener;

                works_name = (TextView) itemView.findViewById(R.id.works_name);
                normalLayout = (RelativeLayout) itemView.findViewById(R.id.normal_item_layout);
                add_works = (ImageView) itemView.findViewById(R.id.add_works);
                works_count_logo = (TextView) itemView.findViewById(R.id.works_count_logo);
                works_logo = (ImageView) itemView.findViewById(R.id.works_logo);
                delete_works_logo = (ImageView) itemView.findViewById(R.id.delete_works_logo);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);

                delete_works_logo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isCanEdit) {
                            deleteItem(getPosition());
                        }
                    }
                });
            }

            @Override
            public void onItemSelected() {
                // Saves where the drag began and highlights the picked-up cell.
                fromPosition = getPosition();
                itemView.setBackgroundColor(mcContext.getResources().getColor(R.color.group_chat_details_bg));
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(0);
                toPosition = getPosition();
                // Dragging only moves the adapter positions; the backing list is changed once
                // here, from the position saved in onItemSelected to the final one. Example:
                // dragging index 1 to 4 in [A,B,C,D,E,F] removes B to give [A,C,D,E,F], then
                // inserts it at 4 to give [A,C,D,E,B,F], matching the screen.
                // DataCache.aftermenuList, which the upload and the next rebuild read, follows
                // the same way: the dragged id takes the slot of the id it was dropped on, and
                // ids that are not shown keep theirs.
                if (fromPosition != toPosition) {
                    // The slot is read before anything is removed, because removing the dragged id
                    // could shift the target's index. For example, with [a,b,c,d], dropping b onto
                    // d gives slot 3; removing b leaves [a,c,d], and adding at 3 gives [a,c,d,b].
                    // Dropping d onto b gives slot 1 and results in [a,d,b,c].
                    int slot = DataCache.aftermenuList.indexOf(idOf(WorksListActivity.afterWorksList.get(toPosition)));
                    Object obj = WorksListActivity.afterWorksList.remove(fromPosition);
                    WorksListActivity.afterWorksList.add(toPosition, obj);
                    DataCache.aftermenuList.remove(idOf(obj));
                    DataCache.aftermenuList.add(slot, idOf(obj));
                }
                // The first call goes to the holder's enclosing adapter and the second to the
                // static field. Both lead to a full rebind after the drop.
                notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click event follows it.
                if (mlongClick != null) {
                    mlongClick.onItemlongClick(v, getPosition());
                }
                return true;
            }

            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    mItemClick.onItemClick(v, getPosition());
                }
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
    }


    @Override
    public void onItemlongClick(View v, int position) {
        adapter.setCanEdit(true);
        // The same long press also picks the cell up for a drag: the cells are rebound in place,
        // so the one being dragged is not replaced.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "edit");
    }

    @Override
    public void onItemClick(View v, int position) {
        if (adapter.isCanEdit()) {
            adapter.setCanEdit(false);
            adapter.notifyDataSetChanged();
            upLoadMenu();
        } else {
            Object object = afterWorksList.get(position);
            if (object instanceof SinopecMenuGroup) {
                SinopecMenuGroup group = ((SinopecMenuGroup) object);
                if (group.caption.equals("*")) {
                    LogUtil.getInstance().e("=======");
                } else {
                    setGroupFragment(group);
                }
            } else if (object instanceof SinopecMenuModule) {
                SinopecMenuModule module = ((SinopecMenuModule) object);
                if (module.caption.equals("*")) {
                    LogUtil.getInstance().e("====SinopecMenuModule===");
                } else {
                    setFragment(module);
                }
            }
        }
    }

    /**
     * The host must be both a MainAct and an ActivityInTab, or the casts fail. The module id
     * becomes ActivityInTab.reportID, and a ChartData is built for the report page. That ChartData
     * is stored on the application and also passed in the bundle with the module. The developer
     * mode flag defaults to "1" when it is not stored.
     */
    private void setFragment(SinopecMenuModule module) {
        Fragment fragment;
        ((MainAct) getActivity()).hideFragments();

        ActivityInTab.reportID = module.id;

        ChartData chartData = new ChartData();
        chartData.setUrl(ConnectionUrl.SINOPEC_GET_APP_REPOR_URL);
        chartData.setCookie(Constants.cookie);
        chartData.setPageId(module.id);
        chartData.setScode("zb.s20151026132644538");
        chartData.setIsdev(sp.getString("developerMode", "1"));
        chartData.setWebserviceURL("http://203.0.113.10/DataAccessWebService/Service1.asmx");
        ((MobileApplication) getActivity().getApplication()).chartData = chartData;

        // The fragment class is looked up by the module's mClass code. The bundle is then attached
        // to it before it is started through the host.
        fragment = ActivityInTab.getInstance().findFragmentByCode(module.mClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entry", module);
        bundle.putSerializable("chartData", chartData);
        fragment.setArguments(bundle);
        ((ActivityInTab) getActivity()).startNewActivity2(fragment, getActivity());

    }

    /**
     * The fragment type is chosen from group.layout. BOTTOM and TOP both use
     * MobileOATypeTopFragment with only the "entry" argument. SQUARED and LIST, which also covers
     * any other value, add tag "0". TOP navigates through the host activity, while the other cases
     * navigate through ActivityInTab.getInstance().
     */
    private void setGroupFragment(SinopecMenuGroup group) {
        Fragment fragment = null;
        Bundle bundle;
        ((MainAct) getActivity()).hideFragments();

        switch (MenuTypeUtil.chooseMenuType(group.layout)) {
            case BOTTOM:
                fragment = new MobileOATypeTopFragment();

                bundle = new Bundle();
                bundle.putSerializable("entry", group);
                fragment.setArguments(bundle);
                ((ActivityInTab) getActivity()).setContextFragment(fragment);
                ActivityInTab.getInstance().navigateTo(fragment);
                break;
            case TOP:
                fragment = new MobileOATypeTopFragment();

                bundle = new Bundle();
                bundle.putSerializable("entry", group);
                fragment.setArguments(bundle);
                ((ActivityInTab) getActivity()).setContextFragment(fragment);
                ((ActivityInTab) getActivity()).navigateTo(fragment);
                break;
            case SQUARED:
                fragment = new MobileOATypeSquaredFragment();

                bundle = new Bundle();
                bundle.putSerializable("entry", group);
                bundle.putString("tag", "0");
                fragment.setArguments(bundle);
                ((ActivityInTab) getActivity()).setContextFragment(fragment);
                ActivityInTab.getInstance().navigateTo(fragment);

                break;
            case LIST:
            default:
                fragment = new MobileOATypeListFragment();

                bundle = new Bundle();
                bundle.putSerializable("entry", group);
                bundle.putString("tag", "0");
                fragment.setArguments(bundle);
                ((ActivityInTab) getActivity()).setContextFragment(fragment);
                ActivityInTab.getInstance().navigateTo(fragment);
                break;
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the holder to the ItemTouchHelper that initData last attached.
        mItemTouchHelper.startDrag(viewHolder);

    }

    /**
     * Static, so the adapter can call it without a fragment. It sends AppID, beforemenus and
     * aftermenus, with each array in the current order of its DataCache list. For example, before
     * [x] and after [a,b] give beforemenus ["x"] and aftermenus ["a","b"]. The callback ignores
     * both success and failure.
     */
    public static void upLoadMenu() {
        try {
            JSONObject menuObject = new JSONObject();
            menuObject.put("AppID","zb.s20151026132644538");
            JSONArray beforeArray = new JSONArray();
            for (String beforID : DataCache.beforemenuList) {
                beforeArray.put(beforID);
            }
            menuObject.put("beforemenus", beforeArray);
            JSONArray afterArray = new JSONArray();
            for (String afterID : DataCache.aftermenuList) {
                afterArray.put(afterID);
            }
            menuObject.put("aftermenus",afterArray);

            MobileApplication.getInstance().request(ConnectionID.UPLOAD_MENUS_ID, new NetworkCallback() {
                @Override
                public void onSuccess(int i, Object o) {

                }

                @Override
                public void onException(int i, Throwable throwable) {

                }

                @Override
                public boolean isValidate() {
                    return false;
                }
            },menuObject.toString(), ConnectionUrl.UPLOAD_MENUS_URL);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
