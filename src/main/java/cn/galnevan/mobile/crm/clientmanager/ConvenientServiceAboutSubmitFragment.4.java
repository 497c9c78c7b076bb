package cn.galnevan.mobile.crm.clientmanager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.SingleMultiCheckboxGroup2.OnCheckedChangedListener;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.control.NewPicActivity;
import cn.galnevan.mobile.crm.common.model.Attachment;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIImageItem;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIOption;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelectGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIShow;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.galnevan.mobile.crm.view.TagDigitalButton;
import cn.lanvanix.deeper.moblie.pic.view.ImageGridAdapter;
import cn.lanvanix.deeper.moblie.pic.view.MyGridView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zb.s20151026132644538.R;

public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements OnClickListener,OnItemClickListener, NetworkCallback{
	/**
	 * Joins the values of checked options into one string for the tag.
	 */
	private  String separator = ";#";
	private MyGridView gridView;
    private SelectedImage iconAdd;
    private ImageGridAdapter adapter;
	private Context mContext;
	private String title;
	private int text_size = 15;



	/**
	 * Copies edited text back into the bound model. UIInput gets both value and tag.value, and
	 * UIEmulate gets only tag.text. Other objects are ignored.
	 */
	public class MyTextWatcher implements TextWatcher{
		private Object object;
		public MyTextWatcher(Object object){
			this.object = object;
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(object instanceof SinopecApproveDetailEntry.UIInput){
				((SinopecApproveDetailEntry.UIInput) object).value = s.toString();
				((SinopecApproveDetailEntry.UIInput) object).tag.value = s.toString();
			}else if(object instanceof SinopecApproveDetailEntry.UIEmulate){
				((SinopecApproveDetailEntry.UIEmulate) object).tag.text = s.toString();
			}
			
		}
	}

	/**
	 * Builds a row of single-choice buttons, one per option. When readonly is "true" (any case),
	 * no listeners are attached and the preset state only shows.
	 */
	private void createYorN(LinearLayout tdLayout,final SinopecApproveDetailEntry.UISelectGroup uiSelectGroup){
		final RadioGroup rGroup = new RadioGroup(mContext);
		rGroup.removeAllViews();
		rGroup.clearCheck();
		rGroup.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rGroup.setOrientation(RadioGroup.HORIZONTAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		relativeLayout.setLayoutParams(layoutParams);
		relativeLayout.addView(rGroup);
		tdLayout.addView(relativeLayout);
		RadioGroup.LayoutParams rll = new RadioGroup.LayoutParams(TextUtils.Dp2Px(mContext, 35),TextUtils.Dp2Px(mContext, 35));
		int marginLeft = 10;
		for(int i = 0; i < uiSelectGroup.options.size(); i++){
			TagDigitalButton rButton = new TagDigitalButton(mContext);
			rButton.setTextAppearance(mContext, R.style.style_approve_tab_text);
			rButton.setGravity(Gravity.CENTER);
			rll.setMargins(marginLeft, 0, TextUtils.Dp2Px(mContext, marginLeft), 0);
			rButton.setLayoutParams(rll);
			rButton.setText(uiSelectGroup.options.get(i).name);
			rButton.setTextSize(16);
			rButton.setTextColor(Color.BLACK);
			rButton.setTag(uiSelectGroup.options.get(i));
			// Button ids equal their child index, and the change listener below relies on that by
			// comparing the child index with checkedId.
			rButton.setId(i);
			rGroup.addView(rButton,i);
			if("true".equalsIgnoreCase(uiSelectGroup.readonly)){
				
			}else{
				rButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UIOption option = (UIOption) v.getTag();
						uiSelectGroup.tag.value = option.value;
						uiSelectGroup.value = option.value;
					}
				});
			}
			if("true".equals(uiSelectGroup.options.get(i).checked)){
				// The group's change listener is attached only after this loop, so a preset option
				// is styled by hand here. When the group is not readonly, performClick also runs
				// the click listener above, which writes the option value into uiSelectGroup.
				rButton.performClick();
				rButton.setTextColor(mContext.getResources().getColor(R.color.text_orange));
				rButton.setBackgroundResource(R.drawable.radio_bool_yes);
			}else{
				rButton.setBackgroundResource(R.drawable.radio_bool_no);
				rButton.setChecked(false);
			}
		}
		if("true".equalsIgnoreCase(uiSelectGroup.readonly)){
			
		}else{
			rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for(int i=0; i<group.getChildCount(); i++) {
						if(i==checkedId){
							TagDigitalButton tdb = (TagDigitalButton)group.getChildAt(i);
							tdb.setTextColor(mContext.getResources().getColor(R.color.text_orange));
							tdb.setBackgroundResource(R.drawable.radio_bool_yes);
						}else{
							TagDigitalButton tdb = (TagDigitalButton)group.getChildAt(i);
							tdb.setTextColor(mContext.getResources().getColor(R.color.black));
							tdb.setBackgroundResource(R.drawable.radio_bool_no);
						}
					}
				}
			});
		}
	}

	private SinopecApproveDetailEntry.UIImageList uiImageList;
    private String attachementPageId;
    private String attachementEType;
    private void createImage(LinearLayout tdLayout,final SinopecApproveDetailEntry.UIImageList uiImageList){
    	this.uiImageList = uiImageList;
    	LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.image_controls_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.max_size);
		tv.setText(uiImageList.title);
		gridView = (MyGridView) view.findViewById(R.id.image_grid);
		gridView.setOnItemClickListener(this);
		// This listener replaces the fragment set on the line above, so grid taps are handled here
		// and not by this class's onItemClick.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if("show".equalsIgnoreCase(uiImageList.type)){
					ArrayList<String> imagePathList = new ArrayList<String>();
					for (SelectedImage selectedImage : imageListShow) {
						if (!selectedImage.deletable) {
							imagePathList.add(selectedImage.imagePath);
						}
					}
					NewPicActivity.invoke(getActivity(), imagePathList.get(position), true, imagePathList);
				}else{
					// iconAdd is built with deletable false, so tapping the add tile opens the
					// pick-or-capture dialog. Deletable entries and positions past the list open
					// the image viewer.
					if ((position >= imageList.size() || imageList
							.get(position).deletable)) {
						ArrayList<String> imagePathList = new ArrayList<String>();
						for (SelectedImage selectedImage : imageList) {
							if (selectedImage.deletable){
								imagePathList.add(selectedImage.imagePath);
							}
						}
						NewPicActivity.invoke(getActivity(), imagePathList.get(position), true, imagePathList);
					} else {
						showDialogBtn(new String[] {"从手机选择", "拍照", "取消"});
					}
				}
			}
		});
		// Any type other than "unrealistic" shows the server images as a read-only grid.
		// "unrealistic" starts an editable list that holds only the add icon.
		if(!uiImageList.type.equals("unrealistic")){
			imageListShow = Collections.synchronizedList(new ArrayList<SelectedImage>());
			for(int i=0; i<uiImageList.imageItems.size(); i++){
				UIImageItem uiImageItem = uiImageList.imageItems.get(i);
				Attachment attachment = new Attachment();
				attachment.setFileUrl(uiImageItem.src);
				attachment.setLocalFilePath("");
				attachment.setType(1);
				attachment.setStatus(9);
				attachment.setProgress(0);
				attachment.setIsUploadCancel(false);
				SelectedImage selectedImage = new SelectedImage(uiImageItem.src, null, attachment,false);
				imageListShow.add(imageListShow.size(),selectedImage);
			}
			// Shows the empty placeholder when the server sent no images.
			if(imageListShow.size()==0){
				RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.no_image_layout);
				layout.setVisibility(View.VISIBLE);
			}
			adapter = new ImageGridAdapter(imageListShow, mActivity, iconAdd, maxSize, uiImageList);
			gridView.setAdapter(adapter);
		}else{
			iconAdd = new SelectedImage(null, BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.ic_capture), null,false);
			imageList.add(iconAdd);
			// maxSize must be an integer string, and it has to be parsed before updateAdapter,
			// which passes it to the adapter.
			maxSize = Integer.parseInt(uiImageList.maxSize);
			updateAdapter();
		}
		tdLayout.addView(view);
    }
    
    private int maxSize=0;
    /**
     * The same list is kept across createImage calls, and each call to the editable branch appends
     * another add icon.
     */
    private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());
    private List<SelectedImage> imageListShow;

    public void updateAdapter() {
		// A new adapter is built each time, so changes to imageList or maxSize show only after
		// this call.
		adapter = new ImageGridAdapter(imageList, mActivity, iconAdd, maxSize, uiImageList);
		gridView.setAdapter(adapter);
	}
	
	private void addUIEmulate(View rbParent,final UIEmulate uiEmul){
		TextView tv_emulateName = (TextView) rbParent.findViewById(R.id.tv_emulateName);
		RatingBar ratingBar = (RatingBar) rbParent.findViewById(R.id.ratingBar);
		EditText et_evaluate = (EditText) rbParent.findViewById(R.id.et_evaluate);
		tv_emulateName.setText(uiEmul.title);
		int starShow = 0;
		try {
			starShow = Integer.parseInt(uiEmul.value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A stored score below minshow makes the comment required. An unparsable or null value
		// counts as 0.
		if(starShow<uiEmul.minshow){
			uiEmul.required = "true";
		}
		if(!uiEmul.showtext){
			et_evaluate.setVisibility(View.GONE);
		}
		
		// A value above the bar's maximum is not applied, and the bar keeps its layout default.
		if(starShow<=ratingBar.getMax()){
			ratingBar.setProgress(starShow);
		}
		
		if("true".equalsIgnoreCase(uiEmul.readonly)){
			et_evaluate.setEnabled(false);
			ratingBar.setEnabled(false);
			et_evaluate.setText(uiEmul.text);
		}else{
			if(!TextUtils.isEmpty(uiEmul.alt)){
				et_evaluate.setHint(uiEmul.alt);
			}else{
				et_evaluate.setHint("请输入");
			}
			et_evaluate.addTextChangedListener(new MyTextWatcher(uiEmul));
			ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					// Half-star ratings are rounded to whole numbers, for example 3.5 becomes "4".
					// The value goes to both the entry and its tag.
					uiEmul.value = String.valueOf(Math.round(rating));
					uiEmul.tag.value = String.valueOf(Math.round(rating));
				}
			});
		}
	}
	private void addUISelectGroup(final SingleMultiCheckboxGroup2 smcGroup,final UISelectGroup uiSg) {
        // Type "radio" gives single choice, and any other type allows several choices.
        smcGroup.setChoiceMode("radio".equals(uiSg.type));
        // The type is copied to the tag so the submitted value says how it was chosen.
        uiSg.tag.type = uiSg.type;
        String str = "";
        for(UIOption option : uiSg.options){
            smcGroup.append(option);
            if("true".equals(option.checked)){
                str += option.value + separator;
            }
        }
        // Drops the trailing separator. For example, checked values "A" and "B" build "A;#B;#",
        // which becomes "A;#B".
        if(str.lastIndexOf(separator) > 0){
            str = str.substring(0, str.lastIndexOf(separator));
        }
        uiSg.tag.value = str;
        smcGroup.setOnCheckChangedListener(new OnCheckedChangedListener() {
            @Override
            public void onItemChecked(SingleMultiCheckboxGroup2 group, int ItemId, boolean isChecked) {
                // Rebuilds the joined value from every checked option on each change, rather than
                // adding or removing only the changed item.
                List<UIOption> checkedOptions = smcGroup.getCheckedUIOptionValues();
                StringBuffer sb = new StringBuffer();
                for(UIOption opti:checkedOptions){
                    sb.append(opti.value+separator);
                }
                String checkValues = sb.toString();
                if(!TextUtils.isEmpty(checkValues) && checkValues.endsWith(separator)){
                    checkValues = checkValues.substring(0, checkValues.length()-separator.length());
                    uiSg.tag.value = checkValues;
                }
            }
        });
    }
	/******************************邮箱地址布局信息********************************/
	private void addEmailView(View rbParent,UIShow uiShow){
		TextView tv_email = (TextView) rbParent.findViewById(R.id.tv_email);
		ImageView btn_mail = (ImageView) rbParent.findViewById(R.id.btn_mail);
		if(!TextUtils.isEmpty(uiShow.value)){
			btn_mail.setVisibility(View.VISIBLE);
		}else{
			btn_mail.setVisibility(View.GONE);
		}
		btn_mail.setTag(uiShow.value);
		tv_email.setText(uiShow.value);
		btn_mail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			    String acceptor="";
			    acceptor = (String) view.getTag();
				// The address comes from the button tag. The button is hidden when the value is
				// empty.
				Uri uri = Uri.parse("mailto:"+acceptor);
				Intent email = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(Intent.createChooser(email, "请选择邮件类应用"));
			}
		});
	}
	/****************************** 电话号码布局信息********************************/
	private void addPhoneView(View rbParent,UIShow uiShow){
		TextView tv_phoneNum = (TextView) rbParent.findViewById(R.id.tv_phoneNum);
		ImageView btn_cell = (ImageView) rbParent.findViewById(R.id.btn_cell);
		ImageView btn_msg = (ImageView) rbParent.findViewById(R.id.btn_msg);
		btn_cell.setTag(uiShow.value);
		btn_msg.setTag(uiShow.value);
		tv_phoneNum.setText(uiShow.value);
		
		if(!TextUtils.isEmpty(uiShow.value)){
			btn_cell.setVisibility(View.VISIBLE);
			btn_msg.setVisibility(View.VISIBLE);
		}else{
			btn_cell.setVisibility(View.GONE);	
			btn_msg.setVisibility(View.GONE);
		}
		btn_cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			    String acceptor="";
			    acceptor = (String) view.getTag();
				// The call starts only if CALL_PHONE is granted. Otherwise the tap does nothing.
				if(PackageManager.PERMISSION_GRANTED==mContext.getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, mContext.getPackageName())){
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ acceptor)));
				}
			}
		});
		btn_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view.getTag()!=null){
				    String acceptor="";
				    acceptor = (String) view.getTag();
					if(PackageManager.PERMISSION_GRANTED==mContext.getPackageManager().checkPermission(Manifest.permission.SEND_SMS, mContext.getPackageName())){
						// This only opens a messaging app addressed to the number; nothing is sent
						// from here.
						Uri uri = Uri.parse("smsto:"+acceptor);
						Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(sendIntent);
					}
				}
				
			}
		});
	}
	private void addRatingBar(RatingBar rBar,UIShow uiShow){
		int progressValue = 0;
		try {
			progressValue = Integer.parseInt(uiShow.value);
		} catch (Exception e) {
		}
		rBar.setProgress(progressValue);
		rBar.setIndeterminate(uiShow.readonly);
	}

	
	private void addInputView(TextView textView,UIInput uiInput){
		textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
		//如果input的type是label类型的,再了value被认为是代号,title是值
		//如果是file则是下载标志
		//如果为label则无任何消息
		if(uiInput.value!=null){
			textView.setText(uiInput.value.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		// A null tag makes the click handler below ignore taps. Only form, html, url and file
		// inputs get a tag.
		textView.setTag(null);
		if("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type) || "url".equalsIgnoreCase(uiInput.type)){
			textView.setTextColor(Color.BLUE);
			if(uiInput.title!=null && !uiInput.title.equals("")){
				textView.setText(uiInput.title.trim());
			}else{

				textView.setText(uiInput.value);
			}
			textView.setTag(uiInput);
		}else if("label".equalsIgnoreCase(uiInput.type)){
			textView.setTextColor(Color.parseColor("#3773c0"));
			// Label inputs must carry a non-null title, because it is trimmed here without a
			// check.
			textView.setText(uiInput.title.trim());
		}else if("file".equalsIgnoreCase(uiInput.type)){
			textView.setTextColor(Color.BLUE);
			if(uiInput.title!=null && !uiInput.title.equals("")){
				textView.setText(uiInput.title.trim());
			}else{
				// Without a title, the last path segment is shown, for example "docs/a/report.pdf"
				// shows "report.pdf".
				String[] sourceStrArray=uiInput.value.split("/");
				textView.setText(sourceStrArray[sourceStrArray.length-1]);
			}
			textView.setTag(uiInput);
		}
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag()!=null){
					startFragmentView((UIInput)v.getTag());
				}
			}
		});
	}

	public void startFragmentView(UIInput uiInput){
		if("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type)|| "url".equalsIgnoreCase(uiInput.type)){
		
		
		}else if("file".equalsIgnoreCase(uiInput.type)){
			// The download starts only while DownloadUtils.clickFlag is true. The flag is cleared
			// first, so further taps are ignored until it is set again.
			if(DownloadUtils.clickFlag){
				DownloadUtils.clickFlag = false;
				DownloadUtils.downloadIntranetFile_New(this, getActivity(), uiInput.value,
						ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL,
						attachementPageId, attachementEType);}
		}
	}

	private String replaceHtml(String string){
		// Removes literal "(html)" markers, then renders the markup to plain text. For example,
		// "(html)<b>Hi</b>" gives "Hi".
		String str = Html.fromHtml(string.replaceAll("\\(html\\)", "")).toString();
		return str;
	}

}
