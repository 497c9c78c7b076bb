package cn.galnevan.mobile.crm.approve;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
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
import java.util.List;
import java.util.Map;

/**
 * Approval screen that handles its own clicks, list item taps and network results. mustAddData
 * fills the maps below as the form is read, with entries grouped by submitflag and then keyed by
 * field name.
 */
public class ApproveFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		NetworkCallback {

	/**隐藏数据*/
   Map<String, String> submithiddenmap = new ArrayMap<String, String>();
	
	/**必须上传数据*/
	public Map<String, Map<String, ApproveViewTag>> requiredDatas = new HashMap<String, Map<String, ApproveViewTag>>();
	/**
	 * 上传数据
	 */
	public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();
	
	 /**图片列表*/
   private List<SelectedImage> imageList = Collections.synchronizedList(new ArrayList<SelectedImage>());

	/**
	 * 判断控件属性
	 */
	private void mustAddData(Object object) {
		// Registers one parsed form element. It builds the element's ApproveViewTag and, depending
		// on its kind, adds it to submitDatas (fields to send) and requiredDatas (fields to check
		// before sending). Objects of any other kind are ignored.
		if (object instanceof SinopecApproveDetailEntry.UIInput) {
			final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
			// The tag is attached before any filtering, so file and hidden inputs also carry one.
			uiInput.tag = new ApproveViewTag(uiInput.parent,
					uiInput.submitflag, uiInput.required, uiInput.type,
					uiInput.name, uiInput.value, uiInput.message,
					uiInput.checked, "input", uiInput.regex,
					uiInput.regexmessage, uiInput.readonly);
			// File inputs still get the tag built above but are left out of every map.
			if (uiInput.type.equals("file")) {
				// file inputs are not collected here
			} else if("hidden".equalsIgnoreCase(uiInput.type)){//隐藏数据
				// Hidden inputs go only to submithiddenmap, never to submitDatas or requiredDatas.
				// A later hidden input with the same name replaces the earlier value.
				submithiddenmap.put(uiInput.name, uiInput.value);
				
			}else {
				// These two tests together cover every value, so each non-hidden, non-file input
				// is recorded in submitDatas whether its value is empty or not. A null submitflag
				// becomes a null key, which HashMap accepts.
				if (!TextUtils.isEmpty(uiInput.value)
						|| TextUtils.isEmpty(uiInput.value)) {
					Map<String, ApproveViewTag> list = null;
					if (submitDatas.get(uiInput.submitflag) == null) {
						list = new HashMap<String, ApproveViewTag>();
					} else {
						list = submitDatas.get(uiInput.submitflag);
					}
					// The first field seen with a given name keeps its tag. A later field with the
					// same name and submitflag is ignored here.
					if (!list.containsKey(uiInput.name)) {
						list.put(uiInput.name, uiInput.tag);
					}
					submitDatas.put(uiInput.submitflag, list);
				}
				// Only fields with a non-empty submitflag take part in the required set. The first
				// field of a group is stored even when it is not required. It stays until a later
				// required field of the same group runs the sweep below, which then keeps only
				// fields whose required_tag is "true".
				if(!TextUtils.isEmpty(uiInput.submitflag)){
					if ( requiredDatas.get(uiInput.submitflag) == null) {
						Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
						list.put(uiInput.name, uiInput.tag);
						 requiredDatas.put(uiInput.submitflag, list);
					} else {
						Map<String, ApproveViewTag> list =  requiredDatas.get(uiInput.submitflag);
						if ("true".equalsIgnoreCase(uiInput.required)) {
							if (!list.containsKey(uiInput.name)) {
								list.put(uiInput.name, uiInput.tag);
							}

							// Removal goes through the iterator so the key set can shrink while it
							// is being walked without a ConcurrentModificationException.
							Iterator itor = list.keySet().iterator();
							while (itor.hasNext()) {
								String key = (String) itor.next();
								String msg = ( list.get(key)).required_tag;
								if (!"true".equalsIgnoreCase(msg))
									 itor.remove();
							}
						}
					}
				}
			}
		} else if (object instanceof SinopecApproveDetailEntry.UIDate) {
			final SinopecApproveDetailEntry.UIDate uidDate = (SinopecApproveDetailEntry.UIDate) object;
			// Dates, selects and groups use the shorter tag form, with an empty parent and an
			// empty checked value.
			uidDate.tag = new ApproveViewTag("", uidDate.submitflag,
					uidDate.required, uidDate.type, uidDate.name, uidDate.value,
					uidDate.message, "", "date");
			if (!TextUtils.isEmpty(uidDate.value)
					|| TextUtils.isEmpty(uidDate.value)) {
				Map<String, ApproveViewTag> list = null;
				if (submitDatas.get(uidDate.submitflag) == null) {
					list = new HashMap<String, ApproveViewTag>();

				} else {
					list = submitDatas.get(uidDate.submitflag);
				}
				if (!list.containsKey(uidDate.name)) {
					list.put(uidDate.name, uidDate.tag);
				}
				submitDatas.put(uidDate.submitflag, list);
			}
			if(!TextUtils.isEmpty(uidDate.submitflag)){
				if ( requiredDatas.get(uidDate.submitflag) == null) {
					Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
					list.put(uidDate.name, uidDate.tag);
					 requiredDatas.put(uidDate.submitflag, list);
				} else {
					Map<String, ApproveViewTag> list =  requiredDatas.get(uidDate.submitflag);
					if ("true".equalsIgnoreCase(uidDate.required)) {
						if (!list.containsKey(uidDate.name)) {
							list.put(uidDate.name, uidDate.tag);
						}
						Iterator itor = list.keySet().iterator();
						while (itor.hasNext()) {
							String key = (String) itor.next();
							String msg = ( list.get(key)).required_tag;
							if (!"true".equalsIgnoreCase(msg))
								 itor.remove();
						}
					}
				}
			}
		} else if (object instanceof SinopecApproveDetailEntry.UISearchGroup) {
			final SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) object;
			uiSearchGroup.tag = new ApproveViewTag("", uiSearchGroup.submitflag,
					uiSearchGroup.required, uiSearchGroup.type,
					uiSearchGroup.name, uiSearchGroup.value,
					uiSearchGroup.message, "", "searchGroup");
			// Child inputs are handled before the group's own entry. When a child and the group
			// share a name and submitflag, the child's tag is the one kept.
			if (uiSearchGroup.other != null && uiSearchGroup.other.size() > 0) {
				for (int m = 0; m < uiSearchGroup.other.size(); m++) {
					Object object2 = uiSearchGroup.other.get(m);
					if (object2 instanceof SinopecApproveDetailEntry.UIInput) {
						final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object2;
						// Children without a name are skipped and get no tag. Unlike top-level
						// inputs, a hidden child is recorded in submitDatas rather than
						// submithiddenmap. Its tag is built without regex or readonly.
						if (uiInput.name != null) {
							uiInput.tag = new ApproveViewTag(uiInput.parent,
									uiInput.submitflag, uiInput.required,
									uiInput.type, uiInput.name, uiInput.value,
									uiInput.message, uiInput.checked, "input");
							if (uiInput.type.equals("file")) {
								// file inputs are not collected here
							} else {
								if (!TextUtils.isEmpty(uiInput.value)
										|| TextUtils.isEmpty(uiInput.value)) {
									Map<String, ApproveViewTag> list = null;
									if (submitDatas.get(uiInput.submitflag) == null) {
										list = new HashMap<String, ApproveViewTag>();
									} else {
										list = submitDatas
												.get(uiInput.submitflag);
									}
									if (!list.containsKey(uiInput.name)) {
										list.put(uiInput.name, uiInput.tag);
									}
									submitDatas.put(uiInput.submitflag, list);
								}
								if(!TextUtils.isEmpty(uiInput.submitflag)){
									if ( requiredDatas
											.get(uiInput.submitflag) == null) {
										Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
										list.put(uiInput.name, uiInput.tag);
										 requiredDatas.put(
												uiInput.submitflag, list);
									} else {
										Map<String, ApproveViewTag> list = requiredDatas
												.get(uiInput.submitflag);
										if ("true"
												.equalsIgnoreCase(uiInput.required)) {
											if (!list.containsKey(uiInput.name)) {
												list.put(uiInput.name,
														uiInput.tag);
											}
											Iterator itor = list.keySet()
													.iterator();
											while (itor.hasNext()) {
												String key = (String) itor
														.next();
												String msg = (list.get(key)).required_tag;
												if (!"true"
														.equalsIgnoreCase(msg))
													itor.remove();
											}
										}
									}
								}
							}
						}
					}

				}
			}
			if (!TextUtils.isEmpty(uiSearchGroup.value)
					|| TextUtils.isEmpty(uiSearchGroup.value)) {
				Map<String, ApproveViewTag> list = null;
				if (submitDatas.get(uiSearchGroup.submitflag) == null) {
					list = new HashMap<String, ApproveViewTag>();

				} else {
					list = submitDatas.get(uiSearchGroup.submitflag);
				}
				if (!list.containsKey(uiSearchGroup.name)) {
					list.put(uiSearchGroup.name, uiSearchGroup.tag);
				}
				submitDatas.put(uiSearchGroup.submitflag, list);
			}
			if(!TextUtils.isEmpty(uiSearchGroup.submitflag)){
				if ( requiredDatas.get(uiSearchGroup.submitflag) == null) {
					Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
					list.put(uiSearchGroup.name, uiSearchGroup.tag);
					 requiredDatas.put(uiSearchGroup.submitflag, list);
				} else {
					Map<String, ApproveViewTag> list =  requiredDatas.get(uiSearchGroup.submitflag);
					if ("true".equalsIgnoreCase(uiSearchGroup.required)) {
						if (!list.containsKey(uiSearchGroup.name)) {
							list.put(uiSearchGroup.name, uiSearchGroup.tag);
						}
						Iterator itor = list.keySet().iterator();
						while (itor.hasNext()) {
							String key = (String) itor.next();
							String msg = ( list.get(key)).required_tag;
							if (!"true".equalsIgnoreCase(msg))
								 itor.remove();
						}
					}
				}
			}
		} else if (object instanceof SinopecApproveDetailEntry.UISelectGroup) {
			final SinopecApproveDetailEntry.UISelectGroup uiGroup = (SinopecApproveDetailEntry.UISelectGroup) object;
			uiGroup.tag = new ApproveViewTag("", uiGroup.submitflag, uiGroup.required,
					uiGroup.type, uiGroup.name, uiGroup.value, uiGroup.message,
					"", "selectGroup");
			// Only an editable group is collected: readonly must be "false" or empty, in any case.
			// A null readonly matches neither test, so that group is tagged but not recorded, and
			// neither is its nested element.
			if ("false".equalsIgnoreCase(uiGroup.readonly)
					|| "".equalsIgnoreCase(uiGroup.readonly)) {
				if (uiGroup.other != null) {
					if (uiGroup.other instanceof SinopecApproveDetailEntry.UIInput) {
						// For a select group, other holds a single nested element rather than a
						// list. Only a named UIInput or UISelectGroup is collected.
						final SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) uiGroup.other;
						if (uiInput.name != null) {
							uiInput.tag = new ApproveViewTag(uiInput.parent,
									uiInput.submitflag, uiInput.required,
									uiInput.type, uiInput.name, uiInput.value,
									uiInput.message, uiInput.checked, "input");
							if (uiInput.type.equals("file")) {
								// Returning here ends the whole method, so the enclosing select
								// group is not recorded in submitDatas or requiredDatas either.
								return;
							}
							if (!TextUtils.isEmpty(uiInput.value)
									|| TextUtils.isEmpty(uiInput.value)) {
								Map<String, ApproveViewTag> list = null;
								if (submitDatas.get(uiInput.submitflag) == null) {
									list = new HashMap<String, ApproveViewTag>();
								} else {
									list = submitDatas.get(uiInput.submitflag);
								}
								if (!list.containsKey(uiInput.name)) {
									list.put(uiInput.name, uiInput.tag);
								}
								submitDatas.put(uiInput.submitflag, list);
							}
							if(!TextUtils.isEmpty(uiInput.submitflag)){
								if ( requiredDatas.get(uiInput.submitflag) == null) {
									Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
									list.put(uiInput.name, uiInput.tag);
									 requiredDatas.put(uiInput.submitflag,
											list);
								} else {
									Map<String, ApproveViewTag> list =  requiredDatas
											.get(uiInput.submitflag);
									if ("true".equalsIgnoreCase(uiInput.required)) {
										if (!list.containsKey(uiInput.name)) {
											list.put(uiInput.name, uiInput.tag);
										}
										Iterator itor = list.keySet()
												.iterator();
										while (itor.hasNext()) {
											String key = (String) itor.next();
											String msg = (list.get(key)).required_tag;
											if (!"true".equalsIgnoreCase(msg))
												itor.remove();
										}
									}
								}
							}
						}
					} else if (uiGroup.other instanceof SinopecApproveDetailEntry.UISelectGroup) {
						// The nested group is recorded on its own terms only. Its own other
						// element is not visited, and its readonly is not checked.
						final SinopecApproveDetailEntry.UISelectGroup uiGroup2 = (SinopecApproveDetailEntry.UISelectGroup) uiGroup.other;
						if (uiGroup2.name != null) {
							uiGroup2.tag = new ApproveViewTag(uiGroup2.parent,
									uiGroup2.submitflag, uiGroup2.required,
									uiGroup2.type, uiGroup2.name,
									uiGroup2.value, uiGroup2.message, "",
									"selectgroup");
							if (uiGroup2.type.equals("file")) {
								// As with a file input, returning here also skips recording the
								// enclosing select group.
								return;
							}
							if (!TextUtils.isEmpty(uiGroup2.value)
									|| TextUtils.isEmpty(uiGroup2.value)) {
								Map<String, ApproveViewTag> list = null;
								if (submitDatas.get(uiGroup2.submitflag) == null) {
									list = new HashMap<String, ApproveViewTag>();
								} else {
									list = submitDatas
											.get(uiGroup2.submitflag);
								}
								if (!list.containsKey(uiGroup2.name)) {
									list.put(uiGroup2.name, uiGroup2.tag);
								}
								submitDatas.put(uiGroup2.submitflag, list);
							}
							if(!TextUtils.isEmpty(uiGroup2.submitflag)){
								if ( requiredDatas.get(uiGroup2.submitflag) == null) {
									Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
									list.put(uiGroup2.name, uiGroup2.tag);
									 requiredDatas.put(uiGroup2.submitflag,
											list);
								} else {
									Map<String, ApproveViewTag> list =  requiredDatas
											.get(uiGroup2.submitflag);
									if ("true".equalsIgnoreCase(uiGroup2.required)) {
										if (!list.containsKey(uiGroup2.name)) {
											list.put(uiGroup2.name,
													uiGroup2.tag);
										}
										Iterator itor = list.keySet()
												.iterator();
										while (itor.hasNext()) {
											String key = (String) itor.next();
											String msg = (list.get(key)).required_tag;
											if (!"true".equalsIgnoreCase(msg))
												itor.remove();
										}
									}
								}
							}
						}
					}
				}
				// The group's own entry comes after its nested element. A nested element sharing
				// its name and submitflag therefore keeps the slot.
				if (!TextUtils.isEmpty(uiGroup.value)
						|| TextUtils.isEmpty(uiGroup.value)) {
					Map<String, ApproveViewTag> list = null;
					if (submitDatas.get(uiGroup.submitflag) == null) {
						list = new HashMap<String, ApproveViewTag>();
					} else {
						list = submitDatas.get(uiGroup.submitflag);
					}
					if (!list.containsKey(uiGroup.name)) {
						list.put(uiGroup.name, uiGroup.tag);
					}
					submitDatas.put(uiGroup.submitflag, list);
				}
				if(!TextUtils.isEmpty(uiGroup.submitflag)){
					if ( requiredDatas.get(uiGroup.submitflag) == null) {
						Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
						list.put(uiGroup.name, uiGroup.tag);
						 requiredDatas.put(uiGroup.submitflag, list);
					} else {
						Map<String, ApproveViewTag> list =  requiredDatas.get(uiGroup.submitflag);
						if ("true".equalsIgnoreCase(uiGroup.required)) {
							if (!list.containsKey(uiGroup.name)) {
								list.put(uiGroup.name, uiGroup.tag);
							}
							Iterator itor = list.keySet().iterator();
							while (itor.hasNext()) {
								String key = (String) itor.next();
								String msg = ( list.get(key)).required_tag;
								if (!"true".equalsIgnoreCase(msg))
									 itor.remove();
							}
						}
					}
				}
			}
		} else if (object instanceof SinopecApproveDetailEntry.UIEmulate) {
			final SinopecApproveDetailEntry.UIEmulate uiEmulate = (SinopecApproveDetailEntry.UIEmulate) object;
			// Only a readonly of "false" counts as editable here. An empty or null readonly leaves
			// the field with no tag and unrecorded, unlike the select group branch.
			if ("false".equalsIgnoreCase(uiEmulate.readonly)) {
				uiEmulate.tag = new ApproveViewTag(uiEmulate.parent,
						uiEmulate.submitflag, uiEmulate.required,
						uiEmulate.type, uiEmulate.name, uiEmulate.value,
						uiEmulate.message, uiEmulate.checked, "emulate",
						uiEmulate.minshow, uiEmulate.text);
				if (uiEmulate.type.equals("file")) {
					// file inputs are not collected here
				} else {
					if (!TextUtils.isEmpty(uiEmulate.value)
							|| TextUtils.isEmpty(uiEmulate.value)) {
						Map<String, ApproveViewTag> list = null;
						if (submitDatas.get(uiEmulate.submitflag) == null) {
							list = new HashMap<String, ApproveViewTag>();
						} else {
							list = submitDatas.get(uiEmulate.submitflag);
						}
						if (!list.containsKey(uiEmulate.name)) {
							list.put(uiEmulate.name, uiEmulate.tag);
						}
						submitDatas.put(uiEmulate.submitflag, list);
					}
					if(!TextUtils.isEmpty(uiEmulate.submitflag)){
						if ( requiredDatas.get(uiEmulate.submitflag) == null) {
							Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
							list.put(uiEmulate.name, uiEmulate.tag);
							 requiredDatas.put(uiEmulate.submitflag, list);
						} else {
							Map<String, ApproveViewTag> list =  requiredDatas.get(uiEmulate.submitflag);
							if ("true".equalsIgnoreCase(uiEmulate.required)) {
								if (!list.containsKey(uiEmulate.name)) {
									list.put(uiEmulate.name, uiEmulate.tag);
								}
								Iterator itor = list.keySet().iterator();
								while (itor.hasNext()) {
									String key = (String) itor.next();
									String msg = ( list.get(key)).required_tag;
									if (!"true".equalsIgnoreCase(msg))
										 itor.remove();
								}
							}
						}
					}
				}
			}
		} else if (object instanceof SinopecApproveDetailEntry.UISelect) {
			final SinopecApproveDetailEntry.UISelect uidSelect = (SinopecApproveDetailEntry.UISelect) object;
			uidSelect.tag = new ApproveViewTag("", uidSelect.submitflag,
					uidSelect.required, uidSelect.type, uidSelect.name,
					uidSelect.value, uidSelect.message, "", "select");
			if (!TextUtils.isEmpty(uidSelect.value)
					|| TextUtils.isEmpty(uidSelect.value)) {
				Map<String, ApproveViewTag> list = null;
				if (submitDatas.get(uidSelect.submitflag) == null) {
					list = new HashMap<String, ApproveViewTag>();

				} else {
					list = submitDatas.get(uidSelect.submitflag);
				}
				if (!list.containsKey(uidSelect.name)) {
					list.put(uidSelect.name, uidSelect.tag);
				}
				submitDatas.put(uidSelect.submitflag, list);
			}
			if(!TextUtils.isEmpty(uidSelect.submitflag)){
				if ( requiredDatas.get(uidSelect.submitflag) == null) {
					Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
					list.put(uidSelect.name, uidSelect.tag);
					 requiredDatas.put(uidSelect.submitflag, list);
				} else {
					Map<String, ApproveViewTag> list =  requiredDatas.get(uidSelect.submitflag);
					if ("true".equalsIgnoreCase(uidSelect.required)) {
						if (!list.containsKey(uidSelect.name)) {
							list.put(uidSelect.name, uidSelect.tag);
						}
						Iterator itor = list.keySet().iterator();
						while (itor.hasNext()) {
							String key = (String) itor.next();
							String msg = ( list.get(key)).required_tag;
							if (!"true".equalsIgnoreCase(msg))
								 itor.remove();
						}
					}
				}
			}
		} else if(object instanceof SinopecApproveDetailEntry.UIImageList){
			SinopecApproveDetailEntry.UIImageList imageList = (SinopecApproveDetailEntry.UIImageList) object;
			// Only image lists of type "unrealistic" are tagged and collected. Any other type is
			// skipped with no tag.
			if("unrealistic".equalsIgnoreCase(imageList.type)){
				imageList.tag = new ApproveViewTag("", imageList.submitflag,
						imageList.required, imageList.type, imageList.name,
						imageList.value, imageList.message, "", "imagelist");
				if (!TextUtils.isEmpty(imageList.value)
						|| TextUtils.isEmpty(imageList.value)) {
					Map<String, ApproveViewTag> list = null;
					if (submitDatas.get(imageList.submitflag) == null) {
						list = new HashMap<String, ApproveViewTag>();
					} else {
						list = submitDatas.get(imageList.submitflag);
					}
					if (!list.containsKey(imageList.name)) {
						list.put(imageList.name, imageList.tag);
					}
					submitDatas.put(imageList.submitflag, list);
				}
				if(!TextUtils.isEmpty(imageList.submitflag)){
					if (ApproveFragment.this.requiredDatas.get(imageList.submitflag) == null) {
						Map<String, ApproveViewTag> list = new HashMap<String, ApproveViewTag>();
						list.put(imageList.name, imageList.tag);
						ApproveFragment.this.requiredDatas.put(imageList.submitflag, list);
					} else {
						Map<String, ApproveViewTag> list =  ApproveFragment.this.requiredDatas.get(imageList.submitflag);
						if ("true".equalsIgnoreCase(imageList.required)) {
							if (!list.containsKey(imageList.name)) {
								list.put(imageList.name, imageList.tag);
							}
							Iterator itor = list.keySet().iterator();
							while (itor.hasNext()) {
								String key = (String) itor.next();
								String msg = ( list.get(key)).required_tag;
								if (!"true".equalsIgnoreCase(msg))
									 itor.remove();
							}
						}
					}
				}
			}
		}
	}

}
