/*
 * An Android screen that lets the user pick people or departments from a department tree loaded
 * one level at a time from a server, and hands the picks back to the caller. onCreate reads the
 * intent extras, takes the request page ids from the menu module and loads the top level.
 * Expanding a department row fetches its children the first time; after that the rows are shown or
 * hidden from the cached tree. all_list holds the visible rows flattened in tree order, while each
 * RouteDepartment's children list holds its loaded subtree. Check clicks update flags in the tree
 * and keep uiOptions in step, and the right button returns uiOptions with result code 1.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.model.ConnectPeople;
import cn.galnevan.mobile.crm.common.model.RouteDepartment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.function.RouteChooseParseLogic;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

public class MobileOfficeChooseUserActivity2 extends BaseActivity implements OnClickListener {

    private CheckBox cb_left;
    private TextView tv_title;
    private Button bt_right;
    private ListView lv;

    /**
     * Request URL and page id pairs for departments and users, filled by initPathParams; a pair
     * stays null when the module has no page with the matching code, and doInBackground tests
     * departPath for null in user mode.
     */
    private String userPath, userPathPageId;
    private String departPath, departPathPageId;
    private SinopecApproveDetailEntry entry;


    /**
     * Latest parse results of a background load; each load replaces them, so they hold only the
     * most recent batch, not the whole tree.
     */
    private List<RouteDepartment> deps = new ArrayList<RouteDepartment>();
    private List<ConnectPeople> users = new ArrayList<ConnectPeople>();
    /**
     * Visible rows in display order, mixing RouteDepartment and ConnectPeople objects; a
     * department's loaded descendants follow it directly only while it is expanded, and the
     * adapter reads rows by position from this list.
     */
    private List<Object> all_list = new ArrayList<Object>();
    /**
     * Options picked so far, returned by the right button; setOptionData keeps them in step with
     * the check flags and singleChecked clears them.
     */
    private List<SinopecApproveDetailEntry.UIOption> uiOptions = new ArrayList<SinopecApproveDetailEntry.UIOption>();

    private String title;
    private String id;
    private String userchoice;
    /**
     * Switches read from the intent: type equal to "user" (any case) picks people, anything else
     * picks departments; multi equal to "false" forces a single pick; userchoice equal to "true"
     * lets people load even at a level that has sub-departments.
     */
    private String multi;
    private String type;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        LogUtil.getInstance().e("================");
        // requestWindowFeature has to run before setContentView, which comes later inside setView;
        // Android throws if it is called afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SinopecMenuModule menuEntry = (SinopecMenuModule) getIntent().getSerializableExtra("entry");
        // The extra has to be present, since initPathParams walks its menuPages directly and a
        // null module fails there with a NullPointerException.
        initPathParams(menuEntry);

        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        userchoice = getIntent().getStringExtra("userchoice");
        multi = getIntent().getStringExtra("multi");
        type = getIntent().getStringExtra("type");
        entry = new SinopecApproveDetailEntry();
        setView();
        // Loads the top level: a null parent and position -1 make onPostExecute insert the results
        // from index 0 of all_list.
        getData(id, null, -1);
    }

    private MyAdapter adapter;

    /**
     * 设置页面
     */
    private void setView() {
        setContentView(R.layout.layout_approve_route_choose_user2);
        cb_left = (CheckBox) findViewById(R.id.cb_left);
        cb_left.setVisibility(View.VISIBLE);
        cb_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);

        bt_right = (Button) findViewById(R.id.bt_right);
        bt_right.setVisibility(View.VISIBLE);
        bt_right.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        adapter = new MyAdapter();
        lv.setAdapter(adapter);

        // Skin images from the folder on external storage are used only when a skin folder name is
        // set and the SD card is present; otherwise built-in drawables are used. The same test
        // recurs in each image helper below.
        if (!application.folderName.equals("") && sdCardExists) {
            cb_left.setCompoundDrawablesWithIntrinsicBounds(//设置左图标
                    SkinUtils.getSkinBitmapDrawable(this, application.folderPath + File.separator + "vetting_back.png"),
                    new ColorDrawable(0), new ColorDrawable(0),
                    new ColorDrawable(0));
            cb_left.setTextColor(Color.parseColor(application.getBackColorValue()));
            bt_right.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(this, application.folderPath + File.separator + "vetting_button_small.png"));
        } else {
            cb_left.setCompoundDrawablesWithIntrinsicBounds(//设置左图标
                    R.drawable.approve_back, 0, 0, 0
            );
            cb_left.setTextColor(Color.parseColor(application.getBackColorValue()));
            bt_right.setBackgroundResource(R.drawable.approve_btn_normal);
        }
    }

    /**
     * 根据菜单页面设置部门和人员的请求参数
     */
    private void initPathParams(SinopecMenuModule item) {

        // Only pages whose code is departmentList or userList, ignoring case, matter; both map to
        // the same base URL and differ only by page id, and a later page with the same code
        // overwrites an earlier one.
        for (SinopecMenuPage page : item.menuPages) {

            if ("departmentList".equalsIgnoreCase(page.code)) {
                departPath = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
                departPathPageId = page.id;
                continue;
            }

            if ("userList".equalsIgnoreCase(page.code)) {
                userPathPageId = page.id;
                userPath = ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_left:
                finish();
                break;
            case R.id.bt_right:
                // The extra is attached only when something was picked; with no picks the caller
                // still gets result code 1 but a null Intent. The back box finishes without
                // setting any result.
                if (uiOptions.size() != 0) {
                    Intent data = new Intent();
                    // uiOptions is an ArrayList, which implements Serializable, so this cast
                    // holds.
                    data.putExtra("options", (Serializable) uiOptions);
                    setResult(1, data);
                } else {
                    setResult(1, null);
                }
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * View holder kept in each row view's tag so recycled rows skip findViewById; cb_name and
     * tv_name carry the same name, and getView shows one and hides the other depending on whether
     * the row can be picked.
     */
    public class Holder {
        public TextView tv_padding;
        public ImageView iv_state;
        public CheckBox cb_name;
        public TextView tv_name;
    }

    /**
     * 设置复选框背景图片
     */
    public void setChildCheckBg(CheckBox cb_name, int p, String path) {
        Drawable drawable;
        if (!application.folderName.equals("") && sdCardExists) {
            drawable = SkinUtils.getSkinBitmapDrawable(this, path);
        } else {
            drawable = getResources().getDrawable(p);
        }
        /** 这一步必须要做,否则不会显示. */
        drawable.setBounds(0, 0, TextUtils.Dp2Px(this, 28), TextUtils.Dp2Px(this, 28));
        cb_name.setCompoundDrawables(new ColorDrawable(0), new ColorDrawable(0), drawable, new ColorDrawable(0));
    }

    /**
     * 设置button的背景图片
     */
    public void setButtonBackImg(ImageView iv_state, int p, String path) {
        if (!application.folderName.equals("") && sdCardExists) {
            iv_state.setBackgroundDrawable(SkinUtils.getSkinBitmapDrawable(this, path));
        } else {
            iv_state.setBackgroundResource(p);
        }

    }

    /**
     * Renders all_list and holds the tree operations: expanding and collapsing by splicing rows
     * into all_list, and the check logic that spreads flags and syncs uiOptions. getItem and
     * getItemId return placeholders, so rows are read straight from all_list by position.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return all_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            final Holder holder;
            // A newly inflated row starts with the unchecked image at 28dp, vertically centered
            // and left aligned; the binding below then swaps the image according to the row's
            // check flag.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.layout_approve_route_choose_user2_item, parent, false);
                holder = new Holder();
                holder.tv_padding = (TextView) v.findViewById(R.id.tv_padding);
                holder.iv_state = (ImageView) v.findViewById(R.id.iv_state);
                holder.cb_name = (CheckBox) v.findViewById(R.id.cb_name);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                v.setTag(holder);
                Drawable drawable;
                if (!application.folderName.equals("") && sdCardExists) {
                    drawable = SkinUtils.getSkinBitmapDrawable(MobileOfficeChooseUserActivity2.this, application.folderPath + File.separator + "vetting_detail_icon_check.png");
                } else {
                    drawable = getResources().getDrawable(R.drawable.approve_router_unchecked);
                }
                drawable.setBounds(0, 0, TextUtils.Dp2Px(MobileOfficeChooseUserActivity2.this, 28), TextUtils.Dp2Px(MobileOfficeChooseUserActivity2.this, 28));
                holder.cb_name.setCompoundDrawables(new ColorDrawable(0), new ColorDrawable(0), drawable, new ColorDrawable(0));
                holder.cb_name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                holder = (Holder) v.getTag();
            }

            // In user mode a department row can be picked only when it already has at least one
            // loaded ConnectPeople child and multi is not "false"; a department with no loaded
            // children, or with only sub-departments, shows plain text. Person rows can always be
            // picked.
            if ("user".equalsIgnoreCase(type)) {

                if (all_list.get(position) instanceof RouteDepartment) {
                    RouteDepartment department = (RouteDepartment) all_list.get(position);
                    if (department.children.size() != 0) {
                        boolean bool = false;
                        for (int j = 0; j < department.children.size(); j++) {
                            if (department.children.get(j) instanceof ConnectPeople) {
                                bool = true;
                                break;
                            }
                        }
                        if (bool) {
                            holder.cb_name.setVisibility(View.VISIBLE);
                            holder.tv_name.setVisibility(View.GONE);
                        } else {
                            holder.cb_name.setVisibility(View.GONE);
                            holder.tv_name.setVisibility(View.VISIBLE);
                        }
                        if ("false".equalsIgnoreCase(multi)) {
                            holder.cb_name.setVisibility(View.GONE);
                            holder.tv_name.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.cb_name.setVisibility(View.GONE);
                        holder.tv_name.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.cb_name.setVisibility(View.VISIBLE);
                    holder.tv_name.setVisibility(View.GONE);
                }
            } else {
                // In department mode a department can be picked when its last load found no
                // sub-departments (isGroupShow) or haschildren is "false"; otherwise it shows as
                // plain text that only expands.
                if (all_list.get(position) instanceof RouteDepartment) {
                    RouteDepartment department = (RouteDepartment) all_list.get(position);
                    if (department.isGroupShow) {
                        holder.cb_name.setVisibility(View.VISIBLE);
                        holder.tv_name.setVisibility(View.GONE);
                    } else {
                        holder.cb_name.setVisibility(View.GONE);
                        holder.tv_name.setVisibility(View.VISIBLE);
                    }
                    if ("false".equalsIgnoreCase(department.haschildren)) {
                        holder.cb_name.setVisibility(View.VISIBLE);
                        holder.tv_name.setVisibility(View.GONE);
                    }
                }
            }

            if (all_list.get(position) instanceof RouteDepartment) {
                RouteDepartment department = (RouteDepartment) all_list.get(position);
                // The expand icon is hidden when haschildren is "false", so the icon cannot be
                // tapped there; otherwise it shows collapse while expanded and expand while
                // closed.
                if ("false".equalsIgnoreCase(department.haschildren)) {
                    holder.iv_state.setVisibility(View.GONE);
                } else {
                    holder.iv_state.setVisibility(View.VISIBLE);
                }
                holder.cb_name.setChecked(department.isChecked);
                if (((RouteDepartment) all_list.get(position)).isExpanded) {
                    setButtonBackImg(holder.iv_state, R.drawable.approve_router_collapse, application.folderPath + File.separator + "vetting_people_icon_close.png");
                } else {
                    setButtonBackImg(holder.iv_state, R.drawable.approve_router_expand, application.folderPath + File.separator + "vetting_people_icon_open.png");
                }
                if (department.isChecked) {
                    setChildCheckBg(holder.cb_name, R.drawable.approve_router_checked, application.folderPath + File.separator + "vetting_detail_icon_check_0.png");
                } else {
                    setChildCheckBg(holder.cb_name, R.drawable.approve_router_unchecked, application.folderPath + File.separator + "vetting_detail_icon_check.png");
                }
                holder.cb_name.setText(department.name);
                holder.tv_name.setText(department.name);
            } else if (all_list.get(position) instanceof ConnectPeople) {
                ConnectPeople people = (ConnectPeople) all_list.get(position);
                holder.cb_name.setChecked(people.isChecked);
                holder.iv_state.setVisibility(View.GONE);
                if (people.isChecked) {
                    setChildCheckBg(holder.cb_name, R.drawable.approve_router_checked, application.folderPath + File.separator + "vetting_detail_icon_check_0.png");
                } else {
                    setChildCheckBg(holder.cb_name, R.drawable.approve_router_unchecked, application.folderPath + File.separator + "vetting_detail_icon_check.png");
                }
                holder.cb_name.setText(people.fullname);
                holder.tv_name.setText(people.fullname);
            }

            // Listeners are set again on every bind because a recycled row view may now show
            // another position; each captures this bind's position. Tapping a department's plain
            // name acts as a tap on its expand icon.
            holder.tv_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (all_list.get(position) instanceof RouteDepartment) {
                        holder.iv_state.performClick();
                    }
                }
            });

            holder.iv_state.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two cases: with no loaded children the first expand fetches them from the
                    // server; with children already cached, expanding re-inserts their rows and
                    // collapsing removes them, with no request.
                    ImageView itemView = (ImageView) v;
                    if (((RouteDepartment) all_list.get(position)).children.size() == 0) {
                        // With nothing loaded no child rows were inserted, so collapsing only
                        // flips the flag and the icon.
                        if (((RouteDepartment) all_list.get(position)).isExpanded) {
                            ((RouteDepartment) all_list.get(position)).isExpanded = false;
                            setButtonBackImg(holder.iv_state, R.drawable.approve_router_expand, application.folderPath + File.separator + "vetting_people_icon_open.png");
                        } else {
                            // onPostExecute is posted to the main thread and so runs only after
                            // this handler returns, by which time isExpanded is true; a failed
                            // load sets it back to false so the next tap retries.
                            getData(((RouteDepartment) all_list.get(position)).id, (RouteDepartment) all_list.get(position), position);
                            ((RouteDepartment) all_list.get(position)).isExpanded = true;
                            setButtonBackImg(itemView, R.drawable.approve_router_collapse, application.folderPath + File.separator + "vetting_people_icon_close.png");
                        }
                    } else {
                        if (((RouteDepartment) all_list.get(position)).isExpanded) {
                            ((RouteDepartment) all_list.get(position)).isExpanded = false;
                            // Mode 0 keeps this row itself: removeAllNode drops every loaded
                            // descendant, and addAllNode re-inserts the children plus the
                            // descendants of any child still marked expanded, so a subtree reopens
                            // as it was closed.
                            removeAllNode(all_list.get(position), 0);
                        } else {
                            ((RouteDepartment) all_list.get(position)).isExpanded = true;
                            addAllNode(all_list.get(position), position, 0);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            holder.cb_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when onClick runs, so isChecked() gives the new
                    // state that is copied into the model.
                    CheckBox itemView = (CheckBox) v;
                    if ("user".equalsIgnoreCase(type)) {
                        if (all_list.get(position) instanceof RouteDepartment) {
                            // In user single-pick mode a department cannot select all its people
                            // at once, so the tap is refused with a toast before any flag changes.
                            if ("false".equalsIgnoreCase(multi)) {
                                Toast.makeText(MobileOfficeChooseUserActivity2.this, "不能选择全部，只能选择一个!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            RouteDepartment department = (RouteDepartment) all_list.get(position);
                            department.isChecked = itemView.isChecked();
                            // A department's check reaches only its direct ConnectPeople children;
                            // setOptionData then adds or drops exactly those children's options.
                            ifAllChecked(department, itemView.isChecked());
                            setOptionData(department);
                        } else if (all_list.get(position) instanceof ConnectPeople) {
                            ConnectPeople people = (ConnectPeople) all_list.get(position);
                            people.isChecked = itemView.isChecked();
                            if (people.parent != null) {
                                // After a person changes, the parent is recomputed: it counts as
                                // checked only when all its direct people are checked.
                                ifCheckedParent(people.parent);
                            }
                            if ("false".equalsIgnoreCase(multi)) {
                                // In single-pick mode every other row is unchecked and uiOptions
                                // cleared first, so a checked person's option ends up as the only
                                // one.
                                singleChecked(people);
                            }
                            setOptionData(people);
                        }
                    } else {
                        if (all_list.get(position) instanceof RouteDepartment) {
                            RouteDepartment department = (RouteDepartment) all_list.get(position);
                            department.isChecked = itemView.isChecked();
                            if ("false".equalsIgnoreCase(multi)) {
                                singleChecked(department);
                            }
                            setOptionData(department);
                        }
                    }
                    // Every row is redrawn because a click can change flags on other rows too: the
                    // parent, the children, or everything in single-pick mode.
                    notifyDataSetChanged();
                }
            });


            if (all_list.get(position) instanceof RouteDepartment) {
                RouteDepartment department = (RouteDepartment) all_list.get(position);
                // The indent grows by 15dp per level below the first: a level-3 row gets (3 - 1) *
                // 15 = 30dp of left padding, a level-1 row none.
                holder.tv_padding.setPadding(TextUtils.Dp2Px(MobileOfficeChooseUserActivity2.this, (department.getLevel() - 1) * 15), 0, 0, 0);
            } else if (all_list.get(position) instanceof ConnectPeople) {
                ConnectPeople people = (ConnectPeople) all_list.get(position);
                holder.tv_padding.setPadding(TextUtils.Dp2Px(MobileOfficeChooseUserActivity2.this, (people.getLevel() - 1) * 15), 0, 0, 0);
            }
            return v;
        }

        /**
         * Insertion cursor shared across recursive addAllNode calls; each call moves it past the
         * rows it inserted, so the next sibling lands after the previous sibling's whole subtree.
         */
        private int mPosition = 0;

        /**
         * Mode 0 means vn is the row already at position and is not inserted again; mode 1 inserts
         * vn one past the cursor. Example: a department at row 4 with an expanded child A (holding
         * a1) and a child B puts A at 5, a1 at 6 and B at 7, giving depth-first order.
         */
        public void addAllNode(Object vn, int position, int mode) {
            mPosition = position;

            if (mode == 1) {
                mPosition = position + 1;
            }

            if (vn instanceof RouteDepartment) {
                RouteDepartment vn2 = (RouteDepartment) vn;
                if (mode == 1) {
                    all_list.add(mPosition, vn2);
                }
                if (!vn2.isLeaf()) {
                    for (int i = 0; i < vn2.children.size(); i++) {
                        if (vn2.isExpanded) {
                            addAllNode(vn2.children.get(i), mPosition, 1);
                        }
                    }
                }
            } else {
                if (mode == 1) {
                    all_list.add(mPosition, vn);
                }
            }
            return;
        }

        /**
         * Mode 0 keeps vn and removes its descendants; the walk covers every loaded descendant
         * whether shown or not, and List.remove(Object) just returns false for one not in
         * all_list. Descendants keep their isExpanded flags.
         */
        public void removeAllNode(Object vn, int mode) {
            if (vn instanceof RouteDepartment) {
                RouteDepartment vn2 = (RouteDepartment) vn;
                if (mode == 1) {
                    all_list.remove(vn2);
                }
                if (!vn2.isLeaf()) {
                    for (int i = 0; i < vn2.children.size(); i++) {
                        removeAllNode(vn2.children.get(i), 1);
                    }
                }
            } else {
                if (mode == 1) {
                    all_list.remove(vn);
                }
            }
            return;
        }

        /**
         * User mode: a department syncs the options of its direct people, and a person adds or
         * removes its own option, clearing the list first in single-pick mode when the option is
         * new. Department mode rescans the department rows now in all_list, so departments hidden
         * by a collapse are not visited.
         */
        public void setOptionData(Object obj) {
            if ("user".equalsIgnoreCase(type)) {
                if (obj instanceof RouteDepartment) {
                    RouteDepartment departments = (RouteDepartment) obj;
                    for (Object object : departments.children) {
                        if (object instanceof ConnectPeople) {
                            if (((ConnectPeople) object).isChecked) {
                                if (!uiOptions.contains(((ConnectPeople) object).option)) {
                                    uiOptions.add(((ConnectPeople) object).option);
                                }
                            } else {
                                uiOptions.remove(((ConnectPeople) object).option);
                            }
                        }
                    }
                } else {
                    if (((ConnectPeople) obj).isChecked) {
                        if (!uiOptions.contains(((ConnectPeople) obj).option) && "false".equalsIgnoreCase(multi)) {
                            uiOptions.clear();
                        }
                        uiOptions.add(((ConnectPeople) obj).option);
                    } else {
                        uiOptions.remove(((ConnectPeople) obj).option);
                    }
                }
            } else {
                for (int j = 0; j < all_list.size(); j++) {
                    if (all_list.get(j) instanceof RouteDepartment) {
                        if (((RouteDepartment) all_list.get(j)).isChecked) {
                            if (!uiOptions.contains(((RouteDepartment) all_list.get(j)).option)) {
                                uiOptions.add(((RouteDepartment) all_list.get(j)).option);
                            }
                        } else {
                            uiOptions.remove(((RouteDepartment) all_list.get(j)).option);
                        }
                    }
                }
            }
        }

        /**
         * Unchecks every row and every loaded descendant except obj, which is matched by identity,
         * and clears the chosen options. Every row is expected to be a ConnectPeople or a
         * RouteDepartment.
         */
        public void singleChecked(Object obj) {
            for (int j = 0; j < all_list.size(); j++) {
                if (all_list.get(j) instanceof RouteDepartment) {
                    // Descendants are reached through the children lists too, so loaded rows
                    // hidden by a collapse are also unchecked.
                    uncheckChildren((RouteDepartment) all_list.get(j), obj);
                }
                if (all_list.get(j) == obj) {
                    continue;
                } else {
                    if (all_list.get(j) instanceof ConnectPeople) {
                        ((ConnectPeople) all_list.get(j)).isChecked = false;
                    } else {
                        ((RouteDepartment) all_list.get(j)).isChecked = false;
                    }
                }
            }
            // The caller's next setOptionData call adds back the option of obj when it is checked.
            uiOptions.clear();
        }

        /**
         * Walks the subtree depth-first and unchecks every loaded descendant except obj, compared
         * by identity.
         */
        private void uncheckChildren(RouteDepartment department, Object obj) {
            for (Object child : department.children) {
                if (child instanceof RouteDepartment) {
                    uncheckChildren((RouteDepartment) child, obj);
                }
                if (child == obj) {
                    continue;
                }
                if (child instanceof ConnectPeople) {
                    ((ConnectPeople) child).isChecked = false;
                } else {
                    ((RouteDepartment) child).isChecked = false;
                }
            }
        }

        /**
         * Example: 3 people with 2 checked gives len 3 and mLen 2, so the department is unchecked;
         * 3 of 3 checks it; a department with only sub-departments has len 0 and stays unchecked.
         * Sub-department children are ignored.
         */
        public void ifCheckedParent(RouteDepartment department) {
            int len = 0, mLen = 0;
            for (int i = 0; i < department.children.size(); i++) {
                if (department.children.get(i) instanceof ConnectPeople) {
                    len++;

                    ConnectPeople people = (ConnectPeople) department.children.get(i);
                    if (people.isChecked) {
                        mLen++;
                    }
                }
            }

            if (len == 0 || len != mLen) {
                department.isChecked = false;
            } else {
                department.isChecked = true;
            }
        }

        /**
         * Sets b on the direct ConnectPeople children only; nested departments and their people
         * keep their flags.
         */
        public void ifAllChecked(RouteDepartment department, boolean b) {

            for (int i = 0; i < department.children.size(); i++) {
                if (department.children.get(i) instanceof ConnectPeople) {
                    ConnectPeople people = (ConnectPeople) department.children.get(i);
                    people.isChecked = b;
                }
            }
        }
    }

    /**
     * Loads one level under id off the main thread; vetting is the department being expanded (null
     * for the top level) and position its row, so results are inserted right after it.
     * AsyncTask.execute has to be called on the main thread.
     */
    public void getData(final String id, final RouteDepartment vetting, final int position) {
        new AsyncTask<Void, Void, Void>() {

            private DialogFragment overlayProgress;

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (overlayProgress != null) {
                    overlayProgress.dismiss();
                }

                // On failure nothing is inserted; clearing isExpanded brings back the expand icon
                // on redraw, and because children is still empty the next tap fetches again.
                if (failed) {
                    if (vetting != null) {
                        vetting.isExpanded = false;
                    }
                    Toast.makeText(MobileOfficeChooseUserActivity2.this, "加载失败!", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    return;
                }

                // Departments come first, then people: with vetting at row 2, 3 departments and 4
                // people, departments land on rows 3 to 5 and people on rows 6 to 9. They join
                // vetting.children in the same order, so addAllNode rebuilds the same rows after a
                // collapse.
                if ("user".equalsIgnoreCase(type)) {
                    int depCount = 0;
                    if (loadedDeps != null && loadedDeps.size() != 0) {
                        if (vetting != null) {

                            vetting.children.addAll(loadedDeps);
                            for (RouteDepartment department : loadedDeps) {
                                department.parent = vetting;
                            }

                        }
                        all_list.addAll(position + 1, loadedDeps);
                        depCount = loadedDeps.size();
                    }

                    if (loadedUsers != null && loadedUsers.size() != 0) {//如果人员数不为0
                        if (vetting != null) {//如果是展开已有的部门
                            vetting.children.addAll(loadedUsers);
                            for (ConnectPeople connectPeople : loadedUsers) {
                                connectPeople.parent = vetting;
                            }
                        }

                        all_list.addAll(depCount + position + 1, loadedUsers);

                    }
                } else if (loadedDeps != null) {//如果是部门
                    if (vetting != null) {
                        vetting.children.addAll(loadedDeps);
                        for (RouteDepartment dep : loadedDeps) {
                            dep.parent = vetting;
                        }
                        if (loadedDeps.size() == 0) {
                            vetting.isGroupShow = true;
                        } else {
                            vetting.isGroupShow = false;
                        }
                    }
                    all_list.addAll(position + 1, loadedDeps);
                }

                adapter.notifyDataSetChanged();
            }

            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is shown before the background work and dismissed in onPostExecute,
                // whether or not the load failed.
                overlayProgress = AlertUtils.showDialog(MobileOfficeChooseUserActivity2.this, null, this);

            }

            // Written in doInBackground and read in onPostExecute; AsyncTask makes these writes
            // visible on the main thread between the two steps.
            InputStream is = null;
            private List<RouteDepartment> loadedDeps;
            private List<ConnectPeople> loadedUsers;
            private boolean failed;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    MobileApplication application = (MobileApplication) getApplication();

                    // Departments are loaded first; when userchoice is not "true" and at least one
                    // department came back, the task stops, so people load only at a level without
                    // sub-departments or when userchoice is "true".
                    if ("user".equalsIgnoreCase(type)) {//如果类型是人员
                        if (departPath != null) {
                            String url = departPath;
                            is = DownloadUtils.getInputStream2(url, id, departPathPageId);
                            deps = RouteChooseParseLogic.parseRouteGroup(is, entry);
                            loadedDeps = deps;

                            if (!"true".equalsIgnoreCase(userchoice) && deps.size() != 0) {
                                return null;
                            }
                        }

                        String url = userPath;

                        // The department stream is closed before is is reused; finally closes
                        // whichever stream is still open, including after the early return above.
                        if (is != null) {
                            is.close();
                        }
                        is = DownloadUtils.getInputStream2(url, id, userPathPageId);

                        // People are requested with the same id as the departments, from the user
                        // page id.
                        users = RouteChooseParseLogic.parseRouteConnectPeople(is, entry);
                        loadedUsers = users;

                    } else {//如果是部门
                        String url = departPath;
                        is = DownloadUtils.getInputStream2(url, id, departPathPageId);
                        deps = RouteChooseParseLogic.parseRouteGroup(is, entry);
                        loadedDeps = deps;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        }.execute();
    }
}
