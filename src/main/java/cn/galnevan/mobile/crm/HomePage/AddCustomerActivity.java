/*
 * Shows a two-column grid of tiles built from a JSON payload passed in the launching intent, and
 * opens a page for the tile the user taps. onCreate parses and filters the payload into
 * customerList before the adapter wraps that same list. The parsed bean stays in a field so that
 * each click can pass it along with the chosen item. The cancel button and the system back key
 * both end through onBackPressed, so both exits use the same animation.
 */
package cn.galnevan.mobile.crm.HomePage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.CommonListComponentBean;
import cn.galnevan.mobile.crm.clientmanager.CommonListItemBean;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;
import cn.galnevan.mobile.crm.common.control.Options;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.workbench.GridSpacingItemDecoration;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

public class AddCustomerActivity extends ActivityInTab {

	private Button btn_cancel;
	private CustomerListAdapter adapter;
	
	private RecyclerView mListView;
	private List < CommonListItemBean > customerList = new ArrayList < CommonListItemBean >();
	private Activity instance;
	/**
	 * Used by both the GridLayoutManager and the GridSpacingItemDecoration, so the spacing is
	 * worked out for the same number of columns that is laid out. The field is static and not
	 * final, so a change applies to every later instance.
	 */
	public static int SPAN_COUNT = 2;//列数
	
	private String todoListJson; //传过来的json数据字符串
	/**
	 * Kept after filtering because every tile click passes it to ActivityInTab.navigateToPage
	 * along with the tapped item. It stays null when the extra is missing, fails isGoodJson, or
	 * fails to parse.
	 */
	private CommonListComponentBean result = null;  //json数据解释后的
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_customer);
		instance = this;
		initViewData(savedInstanceState);
	}

	private void initViewData(//进行相关控件数据的初始化

	Bundle savedInstanceState) {

		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		mListView = (RecyclerView) findViewById(R.id.mListView);
		GridLayoutManager layoutManager = new GridLayoutManager(instance,SPAN_COUNT);
		mListView.setLayoutManager(layoutManager);
		// Fills customerList before the adapter is created and attached. Nothing here calls
		// notifyDataSetChanged, so the grid's first layout already holds every item.
		getListData();
		adapter = new CustomerListAdapter(instance, customerList);
		//设置item间距
		int spacing = ScreenUtils.Dp2Px(instance, 10);
		mListView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT,spacing, true));
		mListView.setAdapter(adapter);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddCustomerActivity.this.onBackPressed();
			}
			});
	}
	
	/**
	* 获取传过来的json对象，并解释 步骤：1，接受json字符串 ，2，json字符串转化为CommonListComponentBean
	* 3，以CommonListComponentBean为基础转化为页面需要的List<CommonListItemBean>样式
	*/
	private void getListData() {
		
		todoListJson = getIntent().getStringExtra("todoListJson");
		if (!TextUtils.isEmpty(todoListJson) && JsonUtil.isGoodJson(todoListJson)) {
			result = DataParseJsonUtil.getCommonListDataFromJson(todoListJson);
			if (result != null) {
				// Handles two payload layouts. For dt "child" (any letter case), each item is
				// checked on its own it field, so items with it a, b, a give two tiles. Otherwise
				// the list-level it decides for every item at once, so an it of "b" leaves the
				// grid empty.
				if ("child".equalsIgnoreCase(result.objOfList.dt)) {
					for (CommonListItemBean todoItem : result.objOfList.data) {
						if ("a".equals(todoItem.it)) {
							customerList.add(todoItem);
						}

					}
				} else {
					if ("a".equals(result.objOfList.it)) {
						customerList.addAll(result.objOfList.data);
					}
				}
			}
		}
	}

	/**
	 * super runs first so the activity starts finishing, and only then is the transition replaced
	 * by the dialog in/out animations.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.dialog_file_choosemore_in_anim,
		R.anim.dialog_file_choosemore_out_anim);
		}

	//RecyclerView adapter
	public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.ItemHolder> implements View.OnClickListener {

		Context mContext;
		List < CommonListItemBean > todoList;
		ImageLoader imageLoader = ImageLoader.getInstance();
		public CustomerListAdapter(Context context, List < CommonListItemBean > data) {
			this.mContext = context;
			this.todoList = data;
		}
		
		@Override
		public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = View.inflate(parent.getContext(), R.layout.grid_item_of_add_customer, null);
			return new ItemHolder(view);
		}

		@Override
		public void onBindViewHolder(ItemHolder holder, int position) {
			final CommonListItemBean item = todoList.get(position);
			holder.tv_aCusTitle.setText(TextUtils.isEmpty(item.title) ? "": item.title);
			
			imageLoader.displayImage(item.img, holder.iv_aCusPic,Options.getDefaultImageOptions());
			// A single listener, the adapter itself, serves every tile, and the row index travels
			// as the view tag. Indexes stay valid because customerList is not changed once the
			// adapter exists.
			holder.ll_aCustomer.setOnClickListener(this); 
			holder.ll_aCustomer.setTag(position);
		}

		@Override
		public int getItemCount() {
			return todoList.size();
		}
		
		@Override
		public void onClick(View view) {
			// setTag boxed the index as an Integer. String.valueOf followed by parseInt turns it
			// back into an int, so tag 3 gives the fourth item.
			int pos = Integer.parseInt(String.valueOf(view.getTag()));
			CommonListItemBean item = todoList.get(pos);
			ActivityInTab.navigateToPage(AddCustomerActivity.this,result, item);
		}

		public class ItemHolder extends RecyclerView.ViewHolder {

			public ImageView iv_aCusPic;
			public TextView tv_aCusTitle;
			public LinearLayout ll_aCustomer;
			public ItemHolder(View itemView) {
				super(itemView);
				iv_aCusPic = (ImageView) itemView.findViewById(R.id.iv_aCusPic);
                tv_aCusTitle = (TextView) itemView.findViewById(R.id.tv_aCusTitle);
                ll_aCustomer = (LinearLayout) itemView.findViewById(R.id.ll_aCustomer);
			}
		}
	}
}
