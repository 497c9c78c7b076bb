/*
 * Lets the user browse folders from a root picked by the "chooseFileType" extra (100 gives "/",
 * 200 gives external storage) and tick files in several folders before returning their absolute
 * paths. initView sets up the list and adapter, then calls refreshAdapter for the root. Tapping a
 * folder calls refreshAdapter again. Tapping a file flips its checked flag, updates allCheckedPath
 * and redraws the size label and send button. The field list is the same object handed to the
 * adapter. allCheckedPath survives folder changes, so convertList can restore ticks when a folder
 * is listed again. Send returns the paths under "fileList".
 */
package cn.galnevan.mobile.crm.im.file.sdcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.file.ChooseFileType;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 选择SDCard选择界面
 */
public class FileManagerAct extends ArrowIMBaseActivity implements View.OnClickListener {

    /**
     * Screen title, set to a fixed caption in initView.
     */
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Made visible in initView; tapping it closes the screen without a result.
     */
    @ViewInject(R.id.bt_left)
    private Button bt_left;

    /** 展示当前文件路径 */
    @ViewInject(R.id.sd_path_tv)
    private TextView sd_path_tv;
    /** 列表 */
    @ViewInject(R.id.lv)
    private ListView lv;
    /**
     * 发送
     */
    @ViewInject(R.id.send_file_btn)
    private Button send_file_btn;
    /**
     * 展示已经选择的文件的容量
     */
    @ViewInject(R.id.chooseInfor_tv)
    private TextView chooseInfor_tv;
    /** 空数据展示文字 */
    @ViewInject(R.id.empty_data_tv)
    private TextView empty_data_tv;

    /**
     * Wraps the list area and is hidden, in favour of empty_data_tv, when the current folder has
     * no visible entries.
     */
    @ViewInject(R.id.main_rela)
    private RelativeLayout main_rela;

    /**
     * Renders list; it is given the same list object after every change.
     */
    private FileManagerAdapter adapter;
    /**
     * Entries of the folder now shown, directories first; rebuilt by each refreshAdapter call.
     */
    private List<FileInfoBean> list;

    /**
     * Files selected so far in any folder; it is not cleared on navigation and it is the source of
     * the sent path list.
     */
    private List<FileInfoBean> allCheckedPath;

    /**
     * Set only by checkChooseType; it stays null when the extra is unknown.
     */
    private String rootPath;

    @Override
    protected int getContentViewID() {
        return R.layout.c_sd_card_file_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // checkChooseType must run before refreshAdapter(rootPath), because that call needs
        // rootPath.
        super.initView(savedInstanceState);

        // On an unknown type this calls finish(), but finish() does not return from initView, so
        // the setup below still runs with rootPath null.
        checkChooseType();

        tv_title.setText("选择文件");

        bt_left.setVisibility(View.VISIBLE);
        bt_left.setOnClickListener(this);

        // Starts at zero because nothing is selected yet.
        chooseInfor_tv.setText("已选" + StringUtils.getFormatSize(0.0));

        list = new ArrayList<FileInfoBean>();
        allCheckedPath = new ArrayList<FileInfoBean>();

        lv.setOnItemClickListener(itemListener);
        adapter = new FileManagerAdapter(this);
        lv.setAdapter(adapter);

        refreshAdapter(rootPath);
    }

    @Override
    protected void setListener() {
        super.setListener();
        send_file_btn.setOnClickListener(this);
    }

    private void checkChooseType() {

        // A missing extra yields -1 and takes the default branch.
        switch (getIntent().getIntExtra("chooseFileType", -1)) {
            case 100:
                rootPath = "/";
                break;
            case 200:
                rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                break;
            default:
                ToastUtil.showShort(this, "选择文件参数错误!");
                //没有选择任何有效文件
                setResult(ChooseFileType.FILE_CODE);
                finish();
                break;
        }
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The activity reads the row's holder from the view tag so it can use the CheckBox
            // that the adapter bound.
            FileManagerAdapter.FileManagerViewHolder holder = (FileManagerAdapter.FileManagerViewHolder) view.getTag();
            File file = new File(list.get(position).getFileAbs());
            // Existence and type are read from disk at tap time; a path that is neither a file nor
            // a directory is ignored.
            if (file.isFile()) {
                //单击切换选择值
                list.get(position).setChecked(!holder.checkBox.isChecked());
                //文件，添加 删除该数据
                setCheckedData(list.get(position), !holder.checkBox.isChecked() ? true : false);
                //切换checkBox
                holder.checkBox.toggle();
                //刷新适配器为了视图立即响应数据变化
                adapter.setData(list);
                // Runs after setCheckedData so the total and count include this tap.
                setChoosedFileInfoDisplay();
            } else if (file.isDirectory()) {
                //文件夹，刷新数据。
                refreshAdapter(list.get(position).getFileAbs());
            }
        }
    };

    private void refreshAdapter(String filePath) {
        //刷新页面前，先清空数据，重新对list添加数据集
        if (list.size() > 0) list.clear();

        // Shows the full path even when it cannot be listed.
        sd_path_tv.setText(filePath);

        //将文件转换成对应的bean对象
        int fileLength = convertList(filePath);
        //判断当前文件是否为空
        setEmptyDisplay(fileLength);
        //排序，文件夹放上面
        sortList();
        adapter.setData(list);
    }

    /**
     * Returns how many visible entries were added to list; hidden entries are skipped.
     * It returns 0 for an empty path, for a path that is not a directory,
     * and when listFiles returns null.
     */
    private int convertList(String filePath) {
        if (StringUtils.isEmpty(filePath)) return 0;
        File f = new File(filePath);
        int i = 0;
        if (f.isDirectory()) {//遍历文件夹下面的所有文件
            File[] files = f.listFiles();
            if (files == null) return i;
            i = files.length;
            if (i > 0) {
                for (int index = 0; index < files.length; index++) {
                    File file = files[index];
                    if (!file.isHidden()) {
                        FileInfoBean fileInfoBean = new FileInfoBean();
                        fileInfoBean.setFileName(file.getName());
                        fileInfoBean.setFileAbs(file.getAbsolutePath());
                        fileInfoBean.setDir(file.isDirectory());
                        if (!fileInfoBean.isDir()) fileInfoBean.setFileLength(file.length());
                        list.add(fileInfoBean);

                        // Only files can be selected, so only file entries are checked against
                        // allCheckedPath. A match copies the stored checked flag, so ticks survive
                        // leaving and re-entering a folder.
                        if (!fileInfoBean.isDir() && allCheckedPath.size() > 0) {//判断从局部文件夹中选择，返回到根目录处理数据
                            for (FileInfoBean ff : allCheckedPath) {
                                if (ff.getFileAbs() == fileInfoBean.getFileAbs() || ff.getFileAbs().equals(fileInfoBean.getFileAbs())) {
                                    fileInfoBean.setChecked(ff.isChecked());
                                }
                            }
                        }
                    }
                }
            }
        }
        return list.size();
    }

    /**
     * Splits list into directories and files, keeping listFiles order within each group, then
     * rebuilds the same list object so the adapter's reference stays valid.
     */
    private void sortList() {
        ArrayList<FileInfoBean> isDirList = new ArrayList<FileInfoBean>();
        ArrayList<FileInfoBean> noDirList = new ArrayList<FileInfoBean>();
        for (FileInfoBean fileInfoBean : list) {
            if (fileInfoBean.isDir()) {
                isDirList.add(fileInfoBean);
            } else {
                noDirList.add(fileInfoBean);
            }
        }
        list.clear();
        list.addAll(isDirList);
        list.addAll(noDirList);
    }

    /*控制当前已选文件数据展示*/
    private void setChoosedFileInfoDisplay() {
        if (allCheckedPath != null) {
            // Sums byte lengths of every selected file; for example, 1024 and 2048 give 3072,
            // which is passed to getFormatSize.
            double length = 0;
            for (FileInfoBean info : allCheckedPath) {
                length += info.getFileLength();
            }

            //检查发送按钮当前样式
            setSendButtonDisplay();

            chooseInfor_tv.setText("已选" + StringUtils.getFormatSize(length));
        }
    }

    /*控制发送按钮样式*/
    private void setSendButtonDisplay() {
        // With 3 selected files the button reads "发送(3)" at full opacity; with none it is disabled
        // and dimmed to 0.3 alpha.
        if (allCheckedPath.size() > 0) {
            send_file_btn.setEnabled(true);
            send_file_btn.setAlpha(1.0f);
            send_file_btn.setText("发送(" + allCheckedPath.size() + ")");
        } else {
            send_file_btn.setEnabled(false);
            send_file_btn.setAlpha(0.3f);
            send_file_btn.setText("发送");
        }
    }

    /**
     * 文件容量为0时空显示
     *
     * @param size 容量大小
     */
    private void setEmptyDisplay(int size) {
        if (size > 0) {
            main_rela.setVisibility(View.VISIBLE);
            empty_data_tv.setVisibility(View.GONE);
        } else {
            main_rela.setVisibility(View.GONE);
            empty_data_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Directories and null are ignored. A removal finds the first entry whose path matches by
     * reference or equals and removes it by index. An add happens only if the bean was already
     * marked checked, which onItemClick does just before.
     */
    private void setCheckedData(FileInfoBean info, boolean isAdd) {
        if (info != null && !info.isDir()) {
            if (!isAdd) {
                int index = 0;
                for (FileInfoBean f : allCheckedPath) {
                    if (f.getFileAbs() == info.getFileAbs() || f.getFileAbs().equals(info.getFileAbs()))
                        break;
                    index++;
                }
                allCheckedPath.remove(index);
            } else {
                if (info.isChecked()) {
                    allCheckedPath.add(info);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.send_file_btn:
                Intent intent = new Intent();
                // This local list of path strings shadows the field list of beans.
                ArrayList<String> list = new ArrayList<String>();
                for (FileInfoBean f : allCheckedPath) {
                    list.add(f.getFileAbs());
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("fileList", list);
                intent.putExtras(bundle);
                // The paths are returned in selection order, and the activity closes after setting
                // the result.
                setResult(ChooseFileType.FILE_CODE, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu's last item is retitled "后退". onOptionsItemSelected adds nothing, so
        // selecting it is left to the superclass.
        getMenuInflater().inflate(R.menu.common_text_menu, menu);
        //取出菜单项
        MenuItem item = menu.getItem(menu.size() - 1);
        item.setTitle("后退");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        return super.onOptionsItemSelected(menu);
    }
}
