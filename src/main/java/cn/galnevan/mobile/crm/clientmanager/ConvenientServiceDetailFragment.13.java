package cn.galnevan.mobile.crm.clientmanager;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds form state for one detail screen. mustAddData fills the three maps below, one form entry
 * per call, and sets each entry's tag.
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, NetworkCallback {

    /**
     * Hidden inputs, by name to value. A later hidden input with the same name overwrites the
     * earlier value.
     */
    Map<String, String> submithiddenmap = new ArrayMap<>();
    /**
     * Groups keyed by submitflag, in the order each flag first appears. Only entries with a
     * non-empty submitflag land here. Once a group holds a required entry, it keeps only entries
     * whose required_tag is "true".
     */
    public Map<String, Map<String, ApproveViewTag>> requiredDatas = new LinkedHashMap<String, Map<String, ApproveViewTag>>();

    /**
     * Every registered entry, grouped by submitflag. The flag may be empty, so one group can sit
     * under an empty or null key. Group order is not kept.
     */
    public Map<String, Map<String, ApproveViewTag>> submitDatas = new HashMap<String, Map<String, ApproveViewTag>>();
    private List<SelectedImage> imageList = Collections
            .synchronizedList(new ArrayList<SelectedImage>());

    // Builds the view tag of a form entry and registers it in submitDatas and,
    // grouped by submitflag, in requiredDatas.
    private void mustAddData(Object obj) {
        // Each branch follows the same pattern. First it builds the tag. Then it adds the entry to
        // submitDatas, keeping the first entry seen for a name. Then, for a non-empty submitflag,
        // it updates requiredDatas. Types not listed here are ignored.
        if (obj instanceof SinopecApproveDetailEntry.UIInput) {

            SinopecApproveDetailEntry.UIInput uiinput = (SinopecApproveDetailEntry.UIInput) obj;
            uiinput.tag = new ApproveViewTag(uiinput.parent, uiinput.submitflag,
                    uiinput.required, uiinput.type, uiinput.name,
                    uiinput.value, uiinput.message, uiinput.checked, "input",
                    uiinput.regex, uiinput.regexmessage, uiinput.readonly);
            // type must not be null here, since equals is called on it. File inputs get a tag but
            // are registered nowhere.
            if (!uiinput.type.equals("file")) {
                if ("hidden".equalsIgnoreCase(uiinput.type)) {
                    // Hidden inputs go only to submithiddenmap. They are never added to
                    // submitDatas or requiredDatas.
                    submithiddenmap.put(uiinput.name, uiinput.value);
                } else {
                    Map<String, ApproveViewTag> fnmap;
                    // This condition holds for any value, empty or not. So every non-file,
                    // non-hidden input reaches submitDatas.
                    if (!TextUtils.isEmpty(uiinput.value) || TextUtils.isEmpty(uiinput.value)) {

                        if (submitDatas.get(uiinput.submitflag) == null) {
                            fnmap = new HashMap<String, ApproveViewTag>();
                        } else {
                            fnmap = submitDatas.get(uiinput.submitflag);
                        }
                        // The first entry registered under a name in a flag group wins. Later
                        // entries with the same name keep their new tag on the object, but that
                        // tag is not stored in the map.
                        if (!fnmap.containsKey(uiinput.name)) {
                            fnmap.put(uiinput.name, uiinput.tag);
                        }
                        submitDatas.put(uiinput.submitflag, fnmap);
                    }
                    // Entries whose submitflag is empty stay out of requiredDatas completely.
                    if (!TextUtils.isEmpty(uiinput.submitflag)) {
                        // The first entry of a new group is stored whether or not it is required.
                        // An optional entry can therefore open a group.
                        if (requiredDatas.get(uiinput.submitflag) == null) {
                            fnmap = new HashMap<String, ApproveViewTag>();
                            fnmap.put(uiinput.name, uiinput.tag);
                            requiredDatas.put(uiinput.submitflag, fnmap);
                        } else {
                            fnmap = requiredDatas.get(uiinput.submitflag);

                            // Once a group exists, an optional entry is not added. A required
                            // entry is added and then prunes the group.
                            if ("true".equalsIgnoreCase(uiinput.required)) {
                                if (!fnmap.containsKey(uiinput.name)) {
                                    fnmap.put(uiinput.name, uiinput.tag);
                                }
                                // This removes every entry whose required_tag is not "true",
                                // including an optional entry that opened the group. Example: a
                                // group holds {a (optional)}, then b arrives required. The group
                                // ends up as {b}, provided b's tag reports required_tag "true".
                                Iterator<String> iterator = fnmap.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String temp = iterator.next();
                                    if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                        // Removal goes through the iterator. Calling fnmap.remove
                                        // inside this loop would throw
                                        // ConcurrentModificationException.
                                        iterator.remove();
                                    }
                                }

                            }

                        }
                    }

                }
            }

        } else if (obj instanceof SinopecApproveDetailEntry.UIDate) {
            SinopecApproveDetailEntry.UIDate uiDate = (SinopecApproveDetailEntry.UIDate) obj;
            // Dates use an empty parent and checked value, and the "date" kind. Registration
            // matches the input branch, except there is no file or hidden check.
            uiDate.tag = new ApproveViewTag("", uiDate.submitflag,
                    uiDate.required, uiDate.type, uiDate.name, uiDate.value,
                    uiDate.message, "", "date");
            Map<String, ApproveViewTag> fnmap;
            if (!TextUtils.isEmpty(uiDate.value) || TextUtils.isEmpty(uiDate.value)) {
                if (submitDatas.get(uiDate.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                } else {
                    fnmap = submitDatas.get(uiDate.submitflag);
                }
                if (!fnmap.containsKey(uiDate.name)) {
                    fnmap.put(uiDate.name, uiDate.tag);
                }
                submitDatas.put(uiDate.submitflag, fnmap);
            }
            if (!TextUtils.isEmpty(uiDate.submitflag)) {
                if (requiredDatas.get(uiDate.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                    fnmap.put(uiDate.name, uiDate.tag);
                    requiredDatas.put(uiDate.submitflag, fnmap);
                } else {
                    fnmap = requiredDatas.get(uiDate.submitflag);
                    if ("true".equalsIgnoreCase(uiDate.required)) {
                        if (!fnmap.containsKey(uiDate.name)) {
                            fnmap.put(uiDate.name, uiDate.tag);
                        }
                        Iterator<String> iterator = fnmap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String temp = iterator.next();
                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                iterator.remove();
                            }
                        }
                    }

                }
            }
        } else if (obj instanceof SinopecApproveDetailEntry.UISearchGroup) {
            SinopecApproveDetailEntry.UISearchGroup uiSearchGroup = (SinopecApproveDetailEntry.UISearchGroup) obj;
            Map<String, ApproveViewTag> fnmap;
            uiSearchGroup.tag = new ApproveViewTag("", uiSearchGroup.submitflag,
                    uiSearchGroup.required, uiSearchGroup.type,
                    uiSearchGroup.name, uiSearchGroup.value,
                    uiSearchGroup.message, "", "searchGroup");
            // Children are registered before the group itself. So when a child and the group share
            // a submitflag, the child's name claims its slot first.
            if (uiSearchGroup.other != null && uiSearchGroup.other.size() > 0) {
                // other is walked one level deep only. A nested search group's own children are
                // not visited.
                for (int i = 0; i < uiSearchGroup.other.size(); i++) {
                    Object object = uiSearchGroup.other.get(i);
                    if (object instanceof SinopecApproveDetailEntry.UIInput) {
                        SinopecApproveDetailEntry.UIInput uiinput = (SinopecApproveDetailEntry.UIInput) object;
                        // Children without a name are skipped completely and get no tag.
                        if (uiinput.name != null) {
                            // Unlike top-level inputs, child inputs get no regex or readonly data
                            // in their tag. They also have no hidden-type check, so a hidden child
                            // still goes into submitDatas.
                            uiinput.tag = new ApproveViewTag(uiinput.parent, uiinput.submitflag,
                                    uiinput.required, uiinput.type, uiinput.name,
                                    uiinput.value, uiinput.message, uiinput.checked, "input");
                            // A child file input gets a tag but is not registered. The loop then
                            // goes on to the next child.
                            if (!uiinput.type.equals("file")) {
                                if (!TextUtils.isEmpty(uiinput.value) || TextUtils.isEmpty(uiinput.value)) {
                                    if (submitDatas.get(uiinput.submitflag) == null) {
                                        fnmap = new HashMap<String, ApproveViewTag>();
                                    } else {
                                        fnmap = submitDatas.get(uiinput.submitflag);
                                    }
                                    if (!fnmap.containsKey(uiinput.name)) {
                                        fnmap.put(uiinput.name, uiinput.tag);
                                    }
                                    submitDatas.put(uiinput.submitflag, fnmap);
                                }
                                if (!TextUtils.isEmpty(uiinput.submitflag)) {
                                    if (requiredDatas.get(uiinput.submitflag) == null) {
                                        fnmap = new HashMap<String, ApproveViewTag>();
                                        fnmap.put(uiinput.name, uiinput.tag);
                                        requiredDatas.put(uiinput.submitflag, fnmap);
                                    } else {
                                        fnmap = requiredDatas.get(uiinput.submitflag);
                                        if ("true".equalsIgnoreCase(uiinput.required)) {
                                            if (!fnmap.containsKey(uiinput.name)) {
                                                fnmap.put(uiinput.name, uiinput.tag);
                                            }
                                            Iterator<String> iterator = fnmap.keySet().iterator();
                                            while (iterator.hasNext()) {
                                                String temp = iterator.next();
                                                if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else if (object instanceof SinopecApproveDetailEntry.UISearchGroup) {
                        // A nested search group is registered even when its name is null. In that
                        // case it lands under a null key in its flag group.
                        SinopecApproveDetailEntry.UISearchGroup uiSGroup = (SinopecApproveDetailEntry.UISearchGroup) object;
                        uiSGroup.tag = new ApproveViewTag("", uiSGroup.submitflag,
                                uiSGroup.required, uiSGroup.type,
                                uiSGroup.name, uiSGroup.value,
                                uiSGroup.message, "", "searchGroup");
                        if (!TextUtils.isEmpty(uiSGroup.value) || TextUtils.isEmpty(uiSGroup.value)) {
                            if (submitDatas.get(uiSGroup.submitflag) == null) {
                                fnmap = new HashMap<String, ApproveViewTag>();
                            } else {
                                fnmap = submitDatas.get(uiSGroup.submitflag);
                            }
                            if (!fnmap.containsKey(uiSGroup.name)) {
                                fnmap.put(uiSGroup.name, uiSGroup.tag);
                            }
                            submitDatas.put(uiSGroup.submitflag, fnmap);
                        }
                        if (!TextUtils.isEmpty(uiSGroup.submitflag)) {
                            if (requiredDatas.get(uiSGroup.submitflag) == null) {
                                fnmap = new HashMap<String, ApproveViewTag>();
                                fnmap.put(uiSGroup.name, uiSGroup.tag);
                                requiredDatas.put(uiSGroup.submitflag, fnmap);
                            } else {
                                fnmap = requiredDatas.get(uiSGroup.submitflag);
                                if ("true".equalsIgnoreCase(uiSGroup.required)) {
                                    if (!fnmap.containsKey(uiSGroup.name)) {
                                        fnmap.put(uiSGroup.name, uiSGroup.tag);
                                    }
                                    Iterator<String> iterator = fnmap.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        String temp = iterator.next();
                                        if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The group itself is registered last, after all its children.
            if (!TextUtils.isEmpty(uiSearchGroup.value) || TextUtils.isEmpty(uiSearchGroup.value)) {
                if (submitDatas.get(uiSearchGroup.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                } else {
                    fnmap = submitDatas.get(uiSearchGroup.submitflag);
                }
                if (!fnmap.containsKey(uiSearchGroup.name)) {
                    fnmap.put(uiSearchGroup.name, uiSearchGroup.tag);
                }
                submitDatas.put(uiSearchGroup.submitflag, fnmap);
            }
            if (!TextUtils.isEmpty(uiSearchGroup.submitflag)) {
                if (requiredDatas.get(uiSearchGroup.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                    fnmap.put(uiSearchGroup.name, uiSearchGroup.tag);
                    requiredDatas.put(uiSearchGroup.submitflag, fnmap);
                } else {
                    fnmap = requiredDatas.get(uiSearchGroup.submitflag);
                    if ("true".equalsIgnoreCase(uiSearchGroup.required)) {
                        if (!fnmap.containsKey(uiSearchGroup.name)) {
                            fnmap.put(uiSearchGroup.name, uiSearchGroup.tag);
                        }
                        Iterator<String> iterator = fnmap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String temp = iterator.next();
                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }


        } else if (obj instanceof SinopecApproveDetailEntry.UISelectGroup) {
            SinopecApproveDetailEntry.UISelectGroup gSelect = (SinopecApproveDetailEntry.UISelectGroup) obj;
            gSelect.tag = new ApproveViewTag("", gSelect.submitflag,
                    gSelect.required, gSelect.type, gSelect.name, gSelect.value,
                    gSelect.message, "", "selectGroup");
            // Select groups are processed only when readonly is "false" in any case, or exactly
            // empty. A null readonly skips the whole branch, tag included.
            if ("false".equalsIgnoreCase(gSelect.readonly) || "".equalsIgnoreCase(gSelect.readonly)) {
                // other is a single object here, not a list. Only an input or a select group is
                // handled.
                if (gSelect.other != null) {
                    if (gSelect.other instanceof SinopecApproveDetailEntry.UIInput) {
                        SinopecApproveDetailEntry.UIInput uiinput = (SinopecApproveDetailEntry.UIInput) gSelect.other;
                        // A nested input without a name is skipped, but the outer select group is
                        // still registered below.
                        if (uiinput.name != null) {
                            uiinput.tag = new ApproveViewTag(uiinput.parent, uiinput.submitflag,
                                    uiinput.required, uiinput.type, uiinput.name,
                                    uiinput.value, uiinput.message, uiinput.checked, "input");
                            // This return leaves mustAddData entirely. The outer select group
                            // below is then never registered in either map.
                            if (uiinput.type.equals("file")) {
                                return;
                            }
                            Map<String, ApproveViewTag> fnmap;
                            if (!TextUtils.isEmpty(uiinput.value) || TextUtils.isEmpty(uiinput.value)) {

                                if (submitDatas.get(uiinput.submitflag) == null) {
                                    fnmap = new HashMap<String, ApproveViewTag>();
                                } else {
                                    fnmap = submitDatas.get(uiinput.submitflag);
                                }
                                if (!fnmap.containsKey(uiinput.name)) {
                                    fnmap.put(uiinput.name, uiinput.tag);
                                }
                                submitDatas.put(uiinput.submitflag, fnmap);
                            }
                            if (!TextUtils.isEmpty(uiinput.submitflag)) {
                                if (requiredDatas.get(uiinput.submitflag) == null) {
                                    fnmap = new HashMap<String, ApproveViewTag>();
                                    fnmap.put(uiinput.name, uiinput.tag);
                                    requiredDatas.put(uiinput.submitflag, fnmap);
                                } else {
                                    fnmap = requiredDatas.get(uiinput.submitflag);

                                    if ("true".equalsIgnoreCase(uiinput.required)) {
                                        if (!fnmap.containsKey(uiinput.name)) {
                                            fnmap.put(uiinput.name, uiinput.tag);
                                        }
                                        Iterator<String> iterator = fnmap.keySet().iterator();
                                        while (iterator.hasNext()) {
                                            String temp = iterator.next();
                                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                                iterator.remove();
                                            }
                                        }

                                    }

                                }
                            }
                        }

                    } else if (gSelect.other instanceof SinopecApproveDetailEntry.UISelectGroup) {
                        SinopecApproveDetailEntry.UISelectGroup uiGroup = (SinopecApproveDetailEntry.UISelectGroup) gSelect.other;
                        if (uiGroup.name != null) {
                            // The nested group's tag uses its own parent and the "selectgroup"
                            // kind. The outer group's tag uses an empty parent and "selectGroup".
                            uiGroup.tag = new ApproveViewTag(uiGroup.parent,
                                    uiGroup.submitflag, uiGroup.required,
                                    uiGroup.type, uiGroup.name, uiGroup.value,
                                    uiGroup.message, "", "selectgroup");
                            // Same as above: a file-typed nested group ends the call before the
                            // outer group is registered.
                            if (uiGroup.type.equals("file")) {
                                return;
                            }
                            Map<String, ApproveViewTag> fnmap;
                            if (!TextUtils.isEmpty(uiGroup.value) || TextUtils.isEmpty(uiGroup.value)) {

                                if (submitDatas.get(uiGroup.submitflag) == null) {
                                    fnmap = new HashMap<String, ApproveViewTag>();
                                } else {
                                    fnmap = submitDatas.get(uiGroup.submitflag);
                                }
                                if (!fnmap.containsKey(uiGroup.name)) {
                                    fnmap.put(uiGroup.name, uiGroup.tag);
                                }
                                submitDatas.put(uiGroup.submitflag, fnmap);
                            }
                            if (!TextUtils.isEmpty(uiGroup.submitflag)) {
                                if (requiredDatas.get(uiGroup.submitflag) == null) {
                                    fnmap = new HashMap<String, ApproveViewTag>();
                                    fnmap.put(uiGroup.name, uiGroup.tag);
                                    requiredDatas.put(uiGroup.submitflag, fnmap);
                                } else {
                                    fnmap = requiredDatas.get(uiGroup.submitflag);

                                    if ("true".equalsIgnoreCase(uiGroup.required)) {
                                        if (!fnmap.containsKey(uiGroup.name)) {
                                            fnmap.put(uiGroup.name, uiGroup.tag);
                                        }
                                        Iterator<String> iterator = fnmap.keySet().iterator();
                                        while (iterator.hasNext()) {
                                            String temp = iterator.next();
                                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                                iterator.remove();
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                }
                // The outer select group is registered after its nested entry. So the nested entry
                // wins a name clash within a shared flag.
                Map<String, ApproveViewTag> fnmap;
                if (!TextUtils.isEmpty(gSelect.value) || TextUtils.isEmpty(gSelect.value)) {
                    if (submitDatas.get(gSelect.submitflag) == null) {
                        fnmap = new HashMap<String, ApproveViewTag>();
                    } else {
                        fnmap = submitDatas.get(gSelect.submitflag);
                    }
                    if (!fnmap.containsKey(gSelect.name)) {
                        fnmap.put(gSelect.name, gSelect.tag);
                    }
                    submitDatas.put(gSelect.submitflag, fnmap);
                }
                if (!TextUtils.isEmpty(gSelect.submitflag)) {
                    if (requiredDatas.get(gSelect.submitflag) == null) {
                        fnmap = new HashMap<String, ApproveViewTag>();
                        fnmap.put(gSelect.name, gSelect.tag);
                        requiredDatas.put(gSelect.submitflag, fnmap);
                    } else {
                        fnmap = requiredDatas.get(gSelect.submitflag);

                        if ("true".equalsIgnoreCase(gSelect.required)) {
                            if (!fnmap.containsKey(gSelect.name)) {
                                fnmap.put(gSelect.name, gSelect.tag);
                            }
                            Iterator<String> iterator = fnmap.keySet().iterator();
                            while (iterator.hasNext()) {
                                String temp = iterator.next();
                                if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                    iterator.remove();
                                }
                            }

                        }

                    }
                }
            }

        } else if (obj instanceof SinopecApproveDetailEntry.UIEmulate) {
            SinopecApproveDetailEntry.UIEmulate uiinput = (SinopecApproveDetailEntry.UIEmulate) obj;
            // Only an exact "false" readonly, case aside, gets a tag and registration. Unlike
            // select groups, an empty or null readonly skips the entry.
            if ("false".equalsIgnoreCase(uiinput.readonly)) {
                // Emulate tags also carry minshow and text, and use the "emulate" kind.
                uiinput.tag = new ApproveViewTag(uiinput.parent, uiinput.submitflag,
                        uiinput.required, uiinput.type, uiinput.name,
                        uiinput.value, uiinput.message, uiinput.checked,
                        "emulate", uiinput.minshow, uiinput.text);

                // type must not be null. A file-typed emulate entry keeps its tag but is not
                // registered.
                if (!uiinput.type.equals("file")) {
                    Map<String, ApproveViewTag> fnmap;
                    if (!TextUtils.isEmpty(uiinput.value) || TextUtils.isEmpty(uiinput.value)) {
                        if (submitDatas.get(uiinput.submitflag) == null) {
                            fnmap = new HashMap<String, ApproveViewTag>();
                        } else {
                            fnmap = submitDatas.get(uiinput.submitflag);
                        }
                        if (!fnmap.containsKey(uiinput.name)) {
                            fnmap.put(uiinput.name, uiinput.tag);
                        }
                        submitDatas.put(uiinput.submitflag, fnmap);
                    }
                    if (!TextUtils.isEmpty(uiinput.submitflag)) {
                        if (requiredDatas.get(uiinput.submitflag) == null) {
                            fnmap = new HashMap<String, ApproveViewTag>();
                            fnmap.put(uiinput.name, uiinput.tag);
                            requiredDatas.put(uiinput.submitflag, fnmap);
                        } else {
                            fnmap = requiredDatas.get(uiinput.submitflag);

                            if ("true".equalsIgnoreCase(uiinput.required)) {
                                if (!fnmap.containsKey(uiinput.name)) {
                                    fnmap.put(uiinput.name, uiinput.tag);
                                }
                                Iterator<String> iterator = fnmap.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String temp = iterator.next();
                                    if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                        iterator.remove();
                                    }
                                }

                            }

                        }
                    }

                }
            }

        } else if (obj instanceof SinopecApproveDetailEntry.UISelect) {
            SinopecApproveDetailEntry.UISelect uidSelect = (SinopecApproveDetailEntry.UISelect) obj;
            // Selects have no readonly or file check. Every select is tagged and goes into
            // submitDatas.
            uidSelect.tag = new ApproveViewTag("", uidSelect.submitflag,
                    uidSelect.required, uidSelect.type, uidSelect.name,
                    uidSelect.value, uidSelect.message, "", "select");

            Map<String, ApproveViewTag> fnmap;
            if (!TextUtils.isEmpty(uidSelect.value) || TextUtils.isEmpty(uidSelect.value)) {
                if (submitDatas.get(uidSelect.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                } else {
                    fnmap = submitDatas.get(uidSelect.submitflag);
                }
                if (!fnmap.containsKey(uidSelect.name)) {
                    fnmap.put(uidSelect.name, uidSelect.tag);
                }
                submitDatas.put(uidSelect.submitflag, fnmap);
            }
            if (!TextUtils.isEmpty(uidSelect.submitflag)) {
                if (requiredDatas.get(uidSelect.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                    fnmap.put(uidSelect.name, uidSelect.tag);
                    requiredDatas.put(uidSelect.submitflag, fnmap);
                } else {
                    fnmap = requiredDatas.get(uidSelect.submitflag);

                    if ("true".equalsIgnoreCase(uidSelect.required)) {
                        if (!fnmap.containsKey(uidSelect.name)) {
                            fnmap.put(uidSelect.name, uidSelect.tag);
                        }
                        Iterator<String> iterator = fnmap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String temp = iterator.next();
                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                iterator.remove();
                            }
                        }

                    }

                }
            }
        } else if (obj instanceof SinopecApproveDetailEntry.UIImageList) {
            SinopecApproveDetailEntry.UIImageList image = (SinopecApproveDetailEntry.UIImageList) obj;
            // Only image lists whose type is "unrealistic", compared ignoring case, are tagged and
            // registered. All other image lists are left without a tag.
            if ("unrealistic".equalsIgnoreCase(image.type)) {
                Map<String, ApproveViewTag> fnmap;
                image.tag = new ApproveViewTag("", image.submitflag,
                        image.required, image.type, image.name, image.value,
                        image.message, "", "imagelist");

                if (!TextUtils.isEmpty(image.value) || TextUtils.isEmpty(image.value)) {
                    if (submitDatas.get(image.submitflag) == null) {
                        fnmap = new HashMap<String, ApproveViewTag>();
                    } else {
                        fnmap = submitDatas.get(image.submitflag);
                    }
                    if (!fnmap.containsKey(image.name)) {
                        fnmap.put(image.name, image.tag);
                    }
                    submitDatas.put(image.submitflag, fnmap);
                }
                if (!TextUtils.isEmpty(image.submitflag)) {
                    if (requiredDatas.get(image.submitflag) == null) {
                        fnmap = new HashMap<String, ApproveViewTag>();
                        fnmap.put(image.name, image.tag);
                        requiredDatas.put(image.submitflag, fnmap);
                    } else {
                        fnmap = requiredDatas.get(image.submitflag);

                        if ("true".equalsIgnoreCase(image.required)) {
                            if (!fnmap.containsKey(image.name)) {
                                fnmap.put(image.name, image.tag);
                            }
                            Iterator<String> iterator = fnmap.keySet().iterator();
                            while (iterator.hasNext()) {
                                String temp = iterator.next();
                                if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                    iterator.remove();
                                }
                            }


                        }

                    }
                }
            }
        } else if (obj instanceof SinopecApproveDetailEntry.UISearchGroupTree) {
            SinopecApproveDetailEntry.UISearchGroupTree uiSearchGroupTree = (SinopecApproveDetailEntry.UISearchGroupTree) obj;
            // Tree search groups are registered like plain selects. Their children, if any, are
            // not walked.
            uiSearchGroupTree.tag = new ApproveViewTag("", uiSearchGroupTree.submitflag,
                    uiSearchGroupTree.required, uiSearchGroupTree.type,
                    uiSearchGroupTree.name, uiSearchGroupTree.value,
                    uiSearchGroupTree.message, "", "uiSearchGroupTree");

            Map<String, ApproveViewTag> fnmap;
            if (!TextUtils.isEmpty(uiSearchGroupTree.value) || TextUtils.isEmpty(uiSearchGroupTree.value)) {
                if (submitDatas.get(uiSearchGroupTree.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                } else {
                    fnmap = submitDatas.get(uiSearchGroupTree.submitflag);
                }
                if (!fnmap.containsKey(uiSearchGroupTree.name)) {
                    fnmap.put(uiSearchGroupTree.name, uiSearchGroupTree.tag);
                }
                submitDatas.put(uiSearchGroupTree.submitflag, fnmap);
            }
            if (!TextUtils.isEmpty(uiSearchGroupTree.submitflag)) {
                if (requiredDatas.get(uiSearchGroupTree.submitflag) == null) {
                    fnmap = new HashMap<String, ApproveViewTag>();
                    fnmap.put(uiSearchGroupTree.name, uiSearchGroupTree.tag);
                    requiredDatas.put(uiSearchGroupTree.submitflag, fnmap);
                } else {
                    fnmap = requiredDatas.get(uiSearchGroupTree.submitflag);
                    if ("true".equalsIgnoreCase(uiSearchGroupTree.required)) {
                        if (!fnmap.containsKey(uiSearchGroupTree.name)) {
                            fnmap.put(uiSearchGroupTree.name, uiSearchGroupTree.tag);
                        }
                        Iterator<String> iterator = fnmap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String temp = iterator.next();
                            if (!"true".equalsIgnoreCase(fnmap.get(temp).required_tag)) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }
}
