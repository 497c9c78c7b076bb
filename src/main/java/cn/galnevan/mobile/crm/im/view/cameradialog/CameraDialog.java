/*
 * Lets the user pick a photo source from a three-button list dialog. It then launches either the
 * camera, writing to a file under a caller-given folder, or the gallery picker, through
 * startActivityForResult on the context, which must be an Activity. The hosting Activity passes
 * its result back through setActivityForResult, which matches the request code, resolves a file
 * path and checks that the file exists. The path goes to onCallCrop when cropping is enabled,
 * otherwise to onCallCamera or onCallAlbum. The camera output path is kept in a field between the
 * launch and the result.
 */
package cn.galnevan.mobile.crm.im.view.cameradialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import cn.galnevan.mobile.crm.im.view.CommonListDialog;
import cn.galnevan.mobile.crm.utils.ArrowLogUtils;
import cn.galnevan.mobile.crm.utils.FileUtil;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.clcong.arrow.im.common.log.ArrowImLog;

import java.io.File;

/**
 * 调取相机/相册
 * @Description 调取相机/相册,必须在onActivityResult中调用setActivityForResult
 */
public class CameraDialog {
    
    private final String TAG = "CameraDialog";
    
    /**
     * CommonListDialog pairs labels with dialogId by index, so this array must stay the same
     * length and order as dialogId.
     */
    private String[] dialogText = new String[] { "拍照", "相册", "取消" };
    /**
     * The click listener switches on these same values to tell the three buttons apart.
     */
    private int[] dialogId = new int[] { 15001, 15002, 15003 };
    private String dialogTitle = "选择照片";
    
    private String fileName = "";
    /**
     * Built when the camera button is clicked and read back in processCamera when the camera
     * result arrives.
     */
    private String sourceFileAbs = "";
    private String fileParentPath;
    private CommonListDialog dialog;
    private Context context;
    private ICameraDialogCallBack callBack;
    /**
     * When true, both camera and album results go to onCallCrop instead of their own callbacks.
     */
    private boolean isCallCrop = false;
    
    /**
     * 构造
     * @param context
     * @param dialogText 为空时使用默认文字
     * @param callBack
     */
    public CameraDialog(Context context, String[] dialogText, ICameraDialogCallBack callBack) {
        this.context = context;
        if (dialogText != null && dialogText.length != 0) {
            this.dialogText = dialogText;
        }
        this.callBack = callBack;
        dialog = new CommonListDialog(context, this.dialogText, dialogId, dialogListener);
        dialog.setTitleText(dialogTitle);
    }
    
    /**
     * 构造
     * @param context
     * @param dialogText 为空时使用默认文字
     * @param fileParentPath 照片存储路径
     * @param callBack
     */
    public CameraDialog(Context context, String[] dialogText, String fileParentPath, ICameraDialogCallBack callBack) {
        // fileParentPath is set after the delegated constructor, before the dialog can be shown.
        this(context, dialogText, callBack);
        this.fileParentPath = fileParentPath;
    }
    
    /**
     * 如果构造方法没有传递fileParentPath,通过此参数设置<br>   
     * 必须在showDialog之前调用
     * @param fileParentPath 照片存储路径
     */
    public void setFileParentPath(String fileParentPath){
        this.fileParentPath = fileParentPath;
    }
    
    /**
     * 是否调用裁剪（截取）
     * @param isCallCrop
     */
    public void setCallCrop(boolean isCallCrop) {
        this.isCallCrop = isCallCrop;
    }
    
    /**
     * 处理选择图片来源的按钮点击<br>设置拍照结果路径
     */
    private View.OnClickListener dialogListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case 15001:// 拍照
                fileName = FileUtil.getRandomPNG();// 文件名
                // The path is built even when the folder is unset; in that case only an error is
                // logged and the camera is not launched. For example, folder "/sdcard/img" and a
                // generated name "a.png" give "/sdcard/img/a.png".
                sourceFileAbs = fileParentPath + "/" + fileName;// 文件绝对路径
                dialog.dismissDialog();
                // 拍照并选择拍后图片路径
                if (StringUtils.isEmpty(fileParentPath)) {
                    ArrowLogUtils.e(TAG, "---------------请设置文件保存路径---------------");
                } else {
                    callCamera();
                }
                break;
            case 15002://相册
                dialog.dismissDialog();
                callAlbum();
                break;
            // The third button only closes the list.
            case 15003:
                dialog.dismissDialog();
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * 启动相机
     */
    private void callCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the image to sourceFileAbs, so the result intent
        // is not read for this request.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sourceFileAbs)));
        ((Activity) context).startActivityForResult(intent, 7001);
    }
    
    
    /**
     * 启动相册
     */
    private void callAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, 3001);
    }
    
    /**
     * 处理拍照以及图库<br>此方法在所有需要调起相机的Activity的onActivityResult中调用
     * @param cameraDialogBean onActivityResult传递参数
     */
    public void setActivityForResult(CameraDialogBean cameraDialogBean) {
        // Nothing happens without a bean or a callBack; cancelled results return before the
        // request code is checked.
        if (cameraDialogBean != null && callBack != null) {
            int requestCode = cameraDialogBean.getRequestCode();
            int resultCode = cameraDialogBean.getResultCode();
            Intent intent = cameraDialogBean.getIntent();
            if (resultCode == Activity.RESULT_CANCELED)
                return;
            switch (requestCode) {
            case 7001:
                processCamera();
                // Cleared after processing; the next camera click builds a new path.
                sourceFileAbs = null;// 置空
                break;
            case 3001:
                processAlbum(intent);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Reports the path only when the camera actually wrote the file; otherwise it just logs.
     */
    private void processCamera() {
        File file = new File(sourceFileAbs);
        if (file.exists()) {
            if (!isCallCrop) {
                callBack.onCallCamera(sourceFileAbs);
            } else {
                callBack.onCallCrop(sourceFileAbs);
            }
        } else {
            ArrowImLog.e(TAG, "---------------文件不存在---------------");
        }
    }
    
    /**
     * A URI with an authority is treated as a content URI and resolved through its DATA column;
     * one without is used directly as a file path. If the query gives no row or no DATA column,
     * originPath stays null and nothing is reported.
     */
    private void processAlbum(Intent intent) {
        Uri originUri = intent.getData();
        String originPath = null;
        if(originUri!=null){
            if(!StringUtils.isEmpty(originUri.getAuthority())){
                Cursor cursor = context.getContentResolver().query(originUri,new String[] { MediaStore.Images.Media.DATA },null,null,null);
                // A null cursor shows a short toast and stops without a callback.
                if(cursor==null){
                    ToastUtil.showShort(context, "no found");
                    return ;
                }else{
                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst() && dataIndex >= 0) {
                        originPath = cursor.getString(dataIndex);
                    }
                    // The cursor is closed once the path has been read.
                    cursor.close();
                }
                
            }else{
                Log.d("may", "path=" + originUri.getPath());
                originPath = originUri.getPath();
            }
            
            // Only a non-empty path to an existing file reaches the callback.
            if(!StringUtils.isEmpty(originPath)){
                File originFile = new File(originPath);
                if (originFile.exists()) {
                    if (!isCallCrop) {
                        callBack.onCallAlbum(originPath);
                    } else {
                        callBack.onCallCrop(originPath);
                    }
                } else {
                    ArrowImLog.e(TAG, "---------------文件不存在---------------");
                }
            }
        }
    }
    
    /**
     * Shows the source list; the choice is handled by dialogListener.
     */
    public void showDialog() {
        dialog.showDialog();
    }
    
    /**
     * Implemented by the caller; every method receives an absolute file path.
     */
    public interface ICameraDialogCallBack {
        /**
         * 拍照返回的文件的绝对路径<br>如.../sdcard/.../testPNG.PNG
         * @param sourceFileAbs
         */
        abstract void onCallCamera(String sourceFileAbs);
        
        /**
         * 相册选择返回文件绝对路径
         * @param folderPath
         */
        abstract void onCallAlbum(String folderPath);
        
        /**
         * 调用裁剪的返回文件绝对路径,只有在setCallCrop(true)时触发
         * @param folderPath
         */
        abstract void onCallCrop(String folderPath);
    }
}
