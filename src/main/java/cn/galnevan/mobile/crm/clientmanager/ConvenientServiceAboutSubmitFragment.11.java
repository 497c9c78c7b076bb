package cn.galnevan.mobile.crm.clientmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SelectedImage;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that sorts form controls into three collections: hidden values in submithiddenmap, tags
 * per submit flag in submitDatas, and tags that must be filled in requiredDatas.
 */
public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,NetworkCallback{
	//ui相关
	private SinopecApproveDetailEntry.UISearchGroup uiGroup;
	/**
	 * Only hidden inputs land here, keyed by name; a later hidden input with the same name
	 * overwrites the earlier value.
	 */
	Map<String, String> submithiddenmap = new ArrayMap<>();
	/**
	 * Keyed by submitflag, then by control name. LinkedHashMap keeps the submitflags in the order
	 * their first control was met. Only controls with a non-empty submitflag are entered here.
	 */
	public Map<String, Map<String, ApproveViewTag>> requiredDatas = new LinkedHashMap<>();
	/**
	 * Keyed by submitflag, then by control name. An empty or null submitflag is still used as a
	 * key here, since HashMap accepts both.
	 */
	public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<>();

	//SearchSelectGroup控件相关
	public static LinearLayout currentUISearchGroupLayout = null;//记录当前操作的View
	/**
	 * Static like the layout above; the receiver acts only when both are non-null.
	 */
	public static SinopecApproveDetailEntry.UISearchGroup currentUISearchGroup =null;

	//file相关
	private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());//图片集

	/**
	 * 私有方法，获取数据并添加进对应集中
	 * @param v 控件数据
	 */
	private void mustAddData(Object v) {
		// Every control kind follows one pattern: build its tag, record it in submitDatas, then
		// update requiredDatas. Within one submitflag, the first tag stored for a name wins. A
		// later control with the same name still gets a fresh tag, but neither map takes it.
		if (v instanceof SinopecApproveDetailEntry.UIInput) {
			SinopecApproveDetailEntry.UIInput tempInputGroup = (SinopecApproveDetailEntry.UIInput) v;
			// The tag is rebuilt on every call, which replaces any tag the control already had.
			tempInputGroup.tag = new ApproveViewTag(tempInputGroup.parent,tempInputGroup.submitflag,tempInputGroup.required,tempInputGroup.type,
					tempInputGroup.name,tempInputGroup.value,tempInputGroup.message,tempInputGroup.checked,"input",tempInputGroup.regex,tempInputGroup.regexmessage,tempInputGroup.readonly);
			// type must not be null here. File inputs still get a tag but are left out of all
			// three maps.
			if (!tempInputGroup.type.equals("file")){
				// Hidden inputs go only to submithiddenmap and never reach submitDatas or
				// requiredDatas.
				if("hidden".equalsIgnoreCase(tempInputGroup.type)){
					submithiddenmap.put(tempInputGroup.name,tempInputGroup.value);
				}else {
					// The two tests together cover every value, so the control is recorded whether
					// its value is empty or not.
					if (!TextUtils.isEmpty(tempInputGroup.value) || TextUtils.isEmpty(tempInputGroup.value)) {
						Map<String, ApproveViewTag> map;
						// The per-flag map is created on first use. Putting it back afterwards
						// changes nothing when it already existed.
						if (submitDatas.get(tempInputGroup.submitflag)==null) {
							map = new HashMap<>();
						} else {
							map = submitDatas.get(tempInputGroup.submitflag);
						}
						if (!map.containsKey(tempInputGroup.name)){
							map.put(tempInputGroup.name,tempInputGroup.tag);
						}
						submitDatas.put(tempInputGroup.submitflag,map);
					}
					// The first control seen under a submitflag is stored whatever its required
					// value. A later control is added only when required is "true". After that,
					// every entry whose required_tag is not "true" is pruned, which can drop that
					// first entry. A later control that is not required leaves the map unchanged.
					// Example under flag X: A (required "false") then B (required "true") leaves
					// only B. A then C (required "false") leaves only A.
					if (!TextUtils.isEmpty(tempInputGroup.submitflag)) {
						if (requiredDatas.get(tempInputGroup.submitflag)==null) {
							Map<String, ApproveViewTag> map = new HashMap<>();
							map.put(tempInputGroup.name,tempInputGroup.tag);
							requiredDatas.put(tempInputGroup.submitflag,map);
						} else {
							Map<String, ApproveViewTag> map = requiredDatas.get(tempInputGroup.submitflag);
							if ("true".equalsIgnoreCase(tempInputGroup.required)) {
								if (!map.containsKey(tempInputGroup.name)) {
									map.put(tempInputGroup.name, tempInputGroup.tag);
								}
								// Removing through the iterator avoids a
								// ConcurrentModificationException while walking the key set. Every
								// stored value is a tag built in this method, so map.get does not
								// return null here.
								Iterator<String> keys = map.keySet().iterator();
								while (keys.hasNext()) {
									if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
										keys.remove();
									}
								}
							}
						}
					}
				}
			}
		} else if (v instanceof SinopecApproveDetailEntry.UIDate) {
			SinopecApproveDetailEntry.UIDate tempDateGroup = (SinopecApproveDetailEntry.UIDate) v;
			// Unlike inputs, the date tag is built with "" in place of a parent.
			tempDateGroup.tag = new ApproveViewTag("",tempDateGroup.submitflag,tempDateGroup.required,tempDateGroup.type,
					tempDateGroup.name,tempDateGroup.value,tempDateGroup.message,"","date");
			if (!TextUtils.isEmpty(tempDateGroup.value) || TextUtils.isEmpty(tempDateGroup.value)) {
				Map<String, ApproveViewTag> map;
				if (submitDatas.get(tempDateGroup.submitflag)==null) {
					map = new HashMap<>();
				} else {
					map = submitDatas.get(tempDateGroup.submitflag);
				}
				if (!map.containsKey(tempDateGroup.name)){
					map.put(tempDateGroup.name,tempDateGroup.tag);
				}
				submitDatas.put(tempDateGroup.submitflag,map);
			}
			if (!TextUtils.isEmpty(tempDateGroup.submitflag)) {
				if (requiredDatas.get(tempDateGroup.submitflag)==null) {
					Map<String, ApproveViewTag> map = new HashMap<>();
					map.put(tempDateGroup.name,tempDateGroup.tag);
					requiredDatas.put(tempDateGroup.submitflag,map);
				} else {
					Map<String, ApproveViewTag> map = requiredDatas.get(tempDateGroup.submitflag);
					if ("true".equalsIgnoreCase(tempDateGroup.required)) {
						if (!map.containsKey(tempDateGroup.name)) {
							map.put(tempDateGroup.name, tempDateGroup.tag);
						}
						Iterator<String> keys = map.keySet().iterator();
						while (keys.hasNext()) {
							if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
								keys.remove();
							}
						}
					}
				}
			}
		} else if (v instanceof SinopecApproveDetailEntry.UISearchGroup) {
			SinopecApproveDetailEntry.UISearchGroup tempSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) v;
			tempSearchGroup.tag = new ApproveViewTag("",tempSearchGroup.submitflag,tempSearchGroup.required,tempSearchGroup.type,
					tempSearchGroup.name,tempSearchGroup.value,tempSearchGroup.message,"","searchGroup");
			// Nested controls are recorded before the group itself, so under a shared submitflag
			// and name the nested tag wins. Only UIInput entries with a non-null name are taken;
			// other kinds are skipped.
			if ((tempSearchGroup.other != null)&&(tempSearchGroup.other.size()>0)) {
				for (int i = 0; i<tempSearchGroup.other.size(); i++) {
					Object v2 = tempSearchGroup.other.get(i);
					if (v2 instanceof SinopecApproveDetailEntry.UIInput) {
						SinopecApproveDetailEntry.UIInput tempInputGroup0 = (SinopecApproveDetailEntry.UIInput) v2;
						if (tempInputGroup0.name != null){
							tempInputGroup0.tag = new ApproveViewTag(tempInputGroup0.parent,tempInputGroup0.submitflag,tempInputGroup0.required,tempInputGroup0.type,
									tempInputGroup0.name,tempInputGroup0.value,tempInputGroup0.message,tempInputGroup0.checked,"input");
							// A nested file input is skipped and the loop goes on. Nested hidden
							// inputs are not sent to submithiddenmap; they are recorded like any
							// other input.
							if (!tempInputGroup0.type.equals("file")){
								if (!TextUtils.isEmpty(tempInputGroup0.value) || TextUtils.isEmpty(tempInputGroup0.value)) {
									Map<String, ApproveViewTag> map;
									if (submitDatas.get(tempInputGroup0.submitflag)==null) {
										map = new HashMap<>();
									} else {
										map = submitDatas.get(tempInputGroup0.submitflag);
									}
									if (!map.containsKey(tempInputGroup0.name)){
										map.put(tempInputGroup0.name,tempInputGroup0.tag);
									}

									submitDatas.put(tempInputGroup0.submitflag,map);
								}
								if (!TextUtils.isEmpty(tempInputGroup0.submitflag)) {
									if (requiredDatas.get(tempInputGroup0.submitflag)==null) {
										Map<String, ApproveViewTag> map = new HashMap<>();
										map.put(tempInputGroup0.name,tempInputGroup0.tag);
										requiredDatas.put(tempInputGroup0.submitflag,map);
									} else {
										Map<String, ApproveViewTag> map = requiredDatas.get(tempInputGroup0.submitflag);
										if ("true".equalsIgnoreCase(tempInputGroup0.required)) {
											if (!map.containsKey(tempInputGroup0.name)) {
												map.put(tempInputGroup0.name, tempInputGroup0.tag);
											}
											Iterator<String> keys = map.keySet().iterator();
											while (keys.hasNext()) {
												if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
													keys.remove();
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			if (!TextUtils.isEmpty(tempSearchGroup.value) || TextUtils.isEmpty(tempSearchGroup.value)) {
				Map<String, ApproveViewTag> map;
				if (submitDatas.get(tempSearchGroup.submitflag)==null) {
					map = new HashMap<>();
				} else {
					map = submitDatas.get(tempSearchGroup.submitflag);
				}
				if (!map.containsKey(tempSearchGroup.name)){
					map.put(tempSearchGroup.name,tempSearchGroup.tag);
				}
				submitDatas.put(tempSearchGroup.submitflag,map);
			}
			if (!TextUtils.isEmpty(tempSearchGroup.submitflag)) {
				if (requiredDatas.get(tempSearchGroup.submitflag)==null) {
					Map<String, ApproveViewTag> map = new HashMap<>();
					map.put(tempSearchGroup.name,tempSearchGroup.tag);
					requiredDatas.put(tempSearchGroup.submitflag,map);
				} else {
					Map<String, ApproveViewTag> map = requiredDatas.get(tempSearchGroup.submitflag);
					if ("true".equalsIgnoreCase(tempSearchGroup.required)) {
						if (!map.containsKey(tempSearchGroup.name)) {
							map.put(tempSearchGroup.name, tempSearchGroup.tag);
						}
						Iterator<String> keys = map.keySet().iterator();
						while (keys.hasNext()) {
							if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
								keys.remove();
							}
						}
					}
				}
			}
		} else if (v instanceof SinopecApproveDetailEntry.UISelectGroup) {
			SinopecApproveDetailEntry.UISelectGroup tempSelectGroup = (SinopecApproveDetailEntry.UISelectGroup) v;
			tempSelectGroup.tag = new ApproveViewTag("",tempSelectGroup.submitflag,tempSelectGroup.required,tempSelectGroup.type,
					tempSelectGroup.name,tempSelectGroup.value,tempSelectGroup.message,"","selectGroup");
			// Only a readonly of "false" (any case) or "" is processed. Any other value, including
			// null, keeps the group and its nested control out of all maps, although the group's
			// tag was already set above.
			if ("false".equalsIgnoreCase(tempSelectGroup.readonly)||"".equalsIgnoreCase(tempSelectGroup.readonly)){
				if (tempSelectGroup.other != null ) {
					if (tempSelectGroup.other instanceof SinopecApproveDetailEntry.UIInput) {
						SinopecApproveDetailEntry.UIInput tempInputGroup0 = (SinopecApproveDetailEntry.UIInput) tempSelectGroup.other;
						if (tempInputGroup0.name != null){
							tempInputGroup0.tag = new ApproveViewTag(tempInputGroup0.parent,tempInputGroup0.submitflag,tempInputGroup0.required,tempInputGroup0.type,
									tempInputGroup0.name,tempInputGroup0.value,tempInputGroup0.message,tempInputGroup0.checked,"input");
							// Returning here leaves the whole method, so the enclosing select
							// group is not recorded either.
							if (tempInputGroup0.type.equals("file")){
								return;
							}
							if (!TextUtils.isEmpty(tempInputGroup0.value) || TextUtils.isEmpty(tempInputGroup0.value)) {
								Map<String, ApproveViewTag> map;
								if (submitDatas.get(tempInputGroup0.submitflag)==null) {
									map = new HashMap<>();
								} else {
									map = submitDatas.get(tempInputGroup0.submitflag);
								}
								if (!map.containsKey(tempInputGroup0.name)){
									map.put(tempInputGroup0.name,tempInputGroup0.tag);
								}
								submitDatas.put(tempInputGroup0.submitflag,map);
							}
							if (!TextUtils.isEmpty(tempInputGroup0.submitflag)) {
								if (requiredDatas.get(tempInputGroup0.submitflag)==null) {
									Map<String, ApproveViewTag> map = new HashMap<>();
									map.put(tempInputGroup0.name,tempInputGroup0.tag);
									requiredDatas.put(tempInputGroup0.submitflag,map);
								} else {
									Map<String, ApproveViewTag> map = requiredDatas.get(tempInputGroup0.submitflag);
									if ("true".equalsIgnoreCase(tempInputGroup0.required)) {
										if (!map.containsKey(tempInputGroup0.name)) {
											map.put(tempInputGroup0.name, tempInputGroup0.tag);
										}
										Iterator<String> keys = map.keySet().iterator();
										while (keys.hasNext()) {
											if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
												keys.remove();
											}
										}
									}
								}
							}
						}
					}else if (tempSelectGroup.other instanceof SinopecApproveDetailEntry.UISelectGroup){
						SinopecApproveDetailEntry.UISelectGroup tempInputGroup0 = (SinopecApproveDetailEntry.UISelectGroup) tempSelectGroup.other;
						if (tempInputGroup0.name != null){
							tempInputGroup0.tag = new ApproveViewTag(tempInputGroup0.parent,tempInputGroup0.submitflag,tempInputGroup0.required,tempInputGroup0.type,
									tempInputGroup0.name,tempInputGroup0.value,tempInputGroup0.message,"","selectgroup");
							// As above: a nested file-type select group stops the method before
							// the enclosing group is recorded.
							if (tempInputGroup0.type.equals("file")){
								return;
							}
							if (!TextUtils.isEmpty(tempInputGroup0.value) || TextUtils.isEmpty(tempInputGroup0.value)) {
								Map<String, ApproveViewTag> map;
								if (submitDatas.get(tempInputGroup0.submitflag)==null) {
									map = new HashMap<>();
								} else {
									map = submitDatas.get(tempInputGroup0.submitflag);
								}
								if (!map.containsKey(tempInputGroup0.name)){
									map.put(tempInputGroup0.name,tempInputGroup0.tag);
								}
								submitDatas.put(tempInputGroup0.submitflag,map);
							}
							if (!TextUtils.isEmpty(tempInputGroup0.submitflag)) {
								if (requiredDatas.get(tempInputGroup0.submitflag)==null) {
									Map<String, ApproveViewTag> map = new HashMap<>();
									map.put(tempInputGroup0.name,tempInputGroup0.tag);
									requiredDatas.put(tempInputGroup0.submitflag,map);
								} else {
									Map<String, ApproveViewTag> map = requiredDatas.get(tempInputGroup0.submitflag);
									if ("true".equalsIgnoreCase(tempInputGroup0.required)) {
										if (!map.containsKey(tempInputGroup0.name)) {
											map.put(tempInputGroup0.name, tempInputGroup0.tag);
										}
										Iterator<String> keys = map.keySet().iterator();
										while (keys.hasNext()) {
											if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
												keys.remove();
											}
										}
									}
								}
							}
						}
					}
				}
				if (!TextUtils.isEmpty(tempSelectGroup.value) || TextUtils.isEmpty(tempSelectGroup.value)) {
					Map<String, ApproveViewTag> map;
					if (submitDatas.get(tempSelectGroup.submitflag)==null) {
						map = new HashMap<>();
					} else {
						map = submitDatas.get(tempSelectGroup.submitflag);
					}
					if (!map.containsKey(tempSelectGroup.name)){
						map.put(tempSelectGroup.name,tempSelectGroup.tag);
					}
					submitDatas.put(tempSelectGroup.submitflag,map);
				}
				if (!TextUtils.isEmpty(tempSelectGroup.submitflag)) {
					if (requiredDatas.get(tempSelectGroup.submitflag)==null) {
						Map<String, ApproveViewTag> map = new HashMap<>();
						map.put(tempSelectGroup.name,tempSelectGroup.tag);
						requiredDatas.put(tempSelectGroup.submitflag,map);
					} else {
						Map<String, ApproveViewTag> map = requiredDatas.get(tempSelectGroup.submitflag);
						if ("true".equalsIgnoreCase(tempSelectGroup.required)) {
							if (!map.containsKey(tempSelectGroup.name)) {
								map.put(tempSelectGroup.name, tempSelectGroup.tag);
							}
							Iterator<String> keys = map.keySet().iterator();
							while (keys.hasNext()) {
								if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
									keys.remove();
								}
							}
						}
					}
				}
			}
		}else if (v instanceof SinopecApproveDetailEntry.UIEmulate) {
			SinopecApproveDetailEntry.UIEmulate tempEmulate = (SinopecApproveDetailEntry.UIEmulate) v;
			// Only readonly "false" is processed, and the tag is built only then. A read-only
			// emulate keeps whatever tag it had and enters no map.
			if ("false".equalsIgnoreCase(tempEmulate.readonly)){
				tempEmulate.tag = new ApproveViewTag(tempEmulate.parent,tempEmulate.submitflag,tempEmulate.required,tempEmulate.type,
						tempEmulate.name,tempEmulate.value,tempEmulate.message,tempEmulate.checked,"emulate",tempEmulate.minshow,tempEmulate.text);
				// type must not be null here; file-type emulates are tagged but not recorded.
				if (!tempEmulate.type.equals("file")){
					if (!TextUtils.isEmpty(tempEmulate.value) || TextUtils.isEmpty(tempEmulate.value)) {
						Map<String, ApproveViewTag> map;
						if (submitDatas.get(tempEmulate.submitflag)==null) {
							map = new HashMap<>();
						} else {
							map = submitDatas.get(tempEmulate.submitflag);
						}
						if (!map.containsKey(tempEmulate.name)){
							map.put(tempEmulate.name,tempEmulate.tag);
						}
						submitDatas.put(tempEmulate.submitflag,map);
					}
					if (!TextUtils.isEmpty(tempEmulate.submitflag)) {
						if (requiredDatas.get(tempEmulate.submitflag)==null) {
							Map<String, ApproveViewTag> map = new HashMap<>();
							map.put(tempEmulate.name,tempEmulate.tag);
							requiredDatas.put(tempEmulate.submitflag,map);
						} else {
							Map<String, ApproveViewTag> map = requiredDatas.get(tempEmulate.submitflag);
							if ("true".equalsIgnoreCase(tempEmulate.required)) {
								if (!map.containsKey(tempEmulate.name)) {
									map.put(tempEmulate.name, tempEmulate.tag);
								}
								Iterator<String> keys = map.keySet().iterator();
								while (keys.hasNext()) {
									if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
										keys.remove();
									}
								}
							}
						}
					}
				}
			}
		} else if (v instanceof SinopecApproveDetailEntry.UISelect){
			SinopecApproveDetailEntry.UISelect tempSelectGroup = (SinopecApproveDetailEntry.UISelect) v;
			tempSelectGroup.tag = new ApproveViewTag("",tempSelectGroup.submitflag,
					tempSelectGroup.required,tempSelectGroup.type,tempSelectGroup.name,tempSelectGroup.value,tempSelectGroup.message,"","select");
			if (!TextUtils.isEmpty(tempSelectGroup.value) || TextUtils.isEmpty(tempSelectGroup.value)) {
				Map<String, ApproveViewTag> map;
				if (submitDatas.get(tempSelectGroup.submitflag)==null) {
					map = new HashMap<>();
				} else {
					map = submitDatas.get(tempSelectGroup.submitflag);
				}
				if (!map.containsKey(tempSelectGroup.name)){
					map.put(tempSelectGroup.name,tempSelectGroup.tag);
				}
				submitDatas.put(tempSelectGroup.submitflag,map);
			}
			if (!TextUtils.isEmpty(tempSelectGroup.submitflag)) {
				if (requiredDatas.get(tempSelectGroup.submitflag)==null) {
					Map<String, ApproveViewTag> map = new HashMap<>();
					map.put(tempSelectGroup.name,tempSelectGroup.tag);
					requiredDatas.put(tempSelectGroup.submitflag,map);
				} else {
					Map<String, ApproveViewTag> map = requiredDatas.get(tempSelectGroup.submitflag);
					if ("true".equalsIgnoreCase(tempSelectGroup.required)) {
						if (!map.containsKey(tempSelectGroup.name)) {
							map.put(tempSelectGroup.name, tempSelectGroup.tag);
						}
						Iterator<String> keys = map.keySet().iterator();
						while (keys.hasNext()) {
							if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
								keys.remove();
							}
						}
					}
				}
			}
		} else if (v instanceof SinopecApproveDetailEntry.UIImageList){
			SinopecApproveDetailEntry.UIImageList tempImageList = (SinopecApproveDetailEntry.UIImageList) v;
			// Only image lists whose type is "unrealistic" get a tag and are recorded. All others
			// are ignored.
			if ("unrealistic".equalsIgnoreCase(tempImageList.type)){
				tempImageList.tag = new ApproveViewTag("",tempImageList.submitflag,tempImageList.required,tempImageList.type,tempImageList.name,tempImageList.value,
						tempImageList.message,"","imagelist");
				if (!TextUtils.isEmpty(tempImageList.value) || TextUtils.isEmpty(tempImageList.value)) {
					Map<String, ApproveViewTag> map;
					if (submitDatas.get(tempImageList.submitflag)==null) {
						map = new HashMap<>();
					} else {
						map = submitDatas.get(tempImageList.submitflag);
					}
					if (!map.containsKey(tempImageList.name)){
						map.put(tempImageList.name,tempImageList.tag);
					}
					submitDatas.put(tempImageList.submitflag,map);
				}
				if (!TextUtils.isEmpty(tempImageList.submitflag)) {
					if (requiredDatas.get(tempImageList.submitflag)==null) {
						Map<String, ApproveViewTag> map = new HashMap<>();
						map.put(tempImageList.name,tempImageList.tag);
						requiredDatas.put(tempImageList.submitflag,map);
					} else {
						Map<String, ApproveViewTag> map = requiredDatas.get(tempImageList.submitflag);
						if ("true".equalsIgnoreCase(tempImageList.required)) {
							if (!map.containsKey(tempImageList.name)) {
								map.put(tempImageList.name, tempImageList.tag);
							}
							Iterator<String> keys = map.keySet().iterator();
							while (keys.hasNext()) {
								if (!"true".equalsIgnoreCase(map.get(keys.next()).required_tag)) {
									keys.remove();
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * 视图持有者
	 */
	public class Holder{
		public LinearLayout ll_left;//左边内容布局
		public LinearLayout ll_right;//右边选择布局
		public LinearLayout ll_parent;//父布局
		public LinearLayout ll_scroll;//滚动布局
		public LinearLayout ll_content;//内容布局
		public LinearLayout ll_scrll_left;//滚动布局的左边部分布局
		public View vv_height;//滚动布局左滑布局的高度
		public HorizontalScrollView hsv;//滚动布局
	}

	//自定义的广播接收器
	public class ListRefreshReceiver extends BroadcastReceiver {
		/**
		 * Action string this receiver reacts to; it is compared ignoring case.
		 */
		public final static String TAG = "SearchSelectOtherData";

		@Override
		public void onReceive(Context context, Intent intent) {
			// getAction() must not be null here.
			if (intent.getAction().equalsIgnoreCase(TAG)){
				// Both static fields must have been set earlier. If either one is missing, the
				// broadcast is ignored.
				if(currentUISearchGroup != null && currentUISearchGroupLayout != null){
					getSearchSelectOtherTask(currentUISearchGroup,currentUISearchGroupLayout);
				}
			}
		}

	}
}
