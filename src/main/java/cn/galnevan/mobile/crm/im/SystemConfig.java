/*
 * Builds the IM connection settings once and hands them to the Arrow IM library. instance() lazily
 * creates one shared object whose host and port come from WebUtils.rootUrl, then derives the
 * endpoint URLs, notification resources and app id from them. initApp copies these values into an
 * AppSettingInfo and stores it through ArrowIMConfig. Setters change the shared object, so they
 * only reach the library if they are called before initApp.
 */
package cn.galnevan.mobile.crm.im;

import android.content.Context;
import android.net.Uri;

import cn.galnevan.mobile.crm.utils.WebUtils;

import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.service.AppSettingInfo;

import zb.s20151026132644538.R;

/**
 * 配置对象
 */

public class SystemConfig
{

    /**
     * 对方ID
     */
    public static final String TARGET_ID = "targetId";
    
    /**
     * 对方头像
     */
    public static final String TARGET_ICON = "targetIcon";
    
    /**
     * 对方昵称
     */
    public static final String TARGET_NAME = "targetName";

	// 应用Id
	private short appId;

	// 子应用Id
	private short subAppId;

	// 设备类型
	private short deviceType;

	// IM服务器主机
	public String imHost = Uri.parse(WebUtils.rootUrl).getHost();

	/**
	 * The IM server is the one of the serverURL setting: this port goes to AppSettingInfo as the IM
	 * port, and the HTTP endpoints built in instance() use it too.
	 */
	private int imPort = Uri.parse(WebUtils.rootUrl).getPort();

	private String imUrl;
	
	private int notifyIconId;

	private int notifyNameId;

	private String notifyClassName;

	private String uploadUrl;

	private String downLoadPath;

	private String grouUrl ;

	/**
	 * Starts true and nothing in this class clears it, so instance() always fills in the endpoints
	 * and resources.
	 */
	private boolean isTest = true;

	/**
	 * Private, so instances come only from instance().
	 */
	private SystemConfig()
	{
	}

	/**
	 * Created on the first instance() call and returned unchanged by every later call.
	 */
	private static SystemConfig inst = null;

	public short getAppId()
	{
		return appId;
	}

	public void setAppId(short appId)
	{
		this.appId = appId;
	}

	public short getSubAppId()
	{
		return subAppId;
	}

	public void setSubAppId(short subAppId)
	{
		this.subAppId = subAppId;
	}

	public short getDeviceType()
	{
		return deviceType;
	}

	public void setDeviceType(short deviceType)
	{
		this.deviceType = deviceType;
	}

	public String getImUrl()
	{
		return imUrl;
	}

	public void setImUrl(String imUrl)
	{
		this.imUrl = imUrl;
	}

	public String getGrouUrl()
	{
		return grouUrl;
	}

	public void setGrouUrl(String grouUrl)
	{
		this.grouUrl = grouUrl;
	}

	/**
	 * 获取配置对象
	 * 
	 * @return
	 */
	public static SystemConfig instance()
	{
		// Only the first call builds the object, and the host and port initializers read
		// WebUtils.rootUrl at that moment; later calls return the same object even if rootUrl has
		// since changed.
		if (inst == null)
		{
			inst = new SystemConfig();
			if (inst.isTest)
			{
				// All four endpoints are built from imHost and imPort only here, so calling
				// setImHost or setImPort later does not rebuild them. If rootUrl has no explicit
				// port, Uri.getPort gives -1 and that number is concatenated as is.
				inst.imUrl = "http://" + inst.imHost + ":" + inst.imPort + "/interface";
				inst.grouUrl = "http://" + inst.imHost + ":" + inst.imPort + "/groupinterface";
				inst.uploadUrl = "http://" + inst.imHost + ":" + inst.imPort + "/uploadFile";
				inst.downLoadPath = "http://" + inst.imHost + ":" + inst.imPort;
				inst.notifyIconId = R.drawable.ic_sunbox_launchers;
				inst.notifyNameId = R.string.app_name;
				inst.notifyClassName = "cn.galnevan.mobile.crm.im.MainAct";
				// subAppId and deviceType are not set here and stay 0 unless their setters run
				// before initApp.
				inst.appId = 520;
			}
		}
		return inst;
	}

	/**
	 * 初始化Application数据
	 * 
	 * @param context
	 */
	public static void initApp(Context context)
	{
		// Going through instance() means calling initApp first also triggers the one-time URL
		// construction.
		SystemConfig c = instance();
		AppSettingInfo info = new AppSettingInfo();
		info.setAppId(c.getAppId());
		// A failure while setting the sub app id is only printed; the remaining settings are still
		// copied.
		try
		{
			info.setSubAppId(c.getSubAppId());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		info.setDeviceType(c.getDeviceType());
		info.setDownLoadUrl(c.getDownLoadPath());
		info.setImIp(c.getImHost());
		info.setImPort(c.getImPort());
		info.setImUrl(c.getImUrl());
		info.setGroupUrl(c.getGrouUrl());
		info.setUploadUrl(c.getUploadUrl());
		info.setDownLoadUrl(c.getDownLoadPath());
		info.setNotifyIconId(c.getNotifyIconId());
		info.setNotifyNameId(c.getNotifyNameId());
		info.setNotifyClassName(c.getNotifyClassName());
		// The info object holds the values read above, so later setter calls on SystemConfig do
		// not change what was passed to this ArrowIMConfig.
		ArrowIMConfig ac = new ArrowIMConfig(context);
		ac.setAppInfo(info);
	}

	public String getUploadUrl()
	{
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl)
	{
		this.uploadUrl = uploadUrl;
	}

	public String getDownLoadPath()
	{
		return downLoadPath;
	}

	public void setDownLoadPath(String downLoadPath)
	{
		this.downLoadPath = downLoadPath;
	}

	public String getImHost()
	{
		return imHost;
	}

	public void setImHost(String imHost)
	{
		this.imHost = imHost;
	}

	public int getImPort()
	{
		return imPort;
	}

	public void setImPort(int imPort)
	{
		this.imPort = imPort;
	}

	public int getNotifyIconId()
	{
		return notifyIconId;
	}

	public void setNotifyIconId(int notifyIconId)
	{
		this.notifyIconId = notifyIconId;
	}

	public int getNotifyNameId()
	{
		return notifyNameId;
	}

	public void setNotifyNameId(int notifyNameId)
	{
		this.notifyNameId = notifyNameId;
	}

	public String getNotifyClassName()
	{
		return notifyClassName;
	}

	public void setNotifyClassName(String notifyClassName)
	{
		this.notifyClassName = notifyClassName;
	}

}
