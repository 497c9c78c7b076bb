/*
 * Checks the server for a newer app version and starts the APK download when one exists. It skips
 * the check if UpdateVersionService is already running or there is no network. It then fetches a
 * VersionBean with a GET request and compares the server's versionShort with the installed
 * versionName. The listener gets 200 before the service starts, 100 when the app is up to date,
 * and -100 when the fetch fails. An empty server version, a version name that does not parse, or a
 * missing package ends the check with no listener call.
 */
package cn.galnevan.mobile.crm.im.version;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.galnevan.mobile.crm.utils.ConnectUtils;
import cn.galnevan.mobile.crm.utils.RunningUtils;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

public class Version
{
	/**
	 * Set again from the PackageManager on each successful reply.
	 */
	private String localVersion;
	private Context CTX = null;

	private IVersionListener versionListener;

	public interface IVersionListener
	{
		/**
		 * 
		 * @param state
		 *            -100: 表示获取版本信息失败
		 *            200：表示要更新了
		 *            100:表示已是最新版本
		 */ 
		void versionInfo(int state);
	}

	public void setVersionListener(IVersionListener listener)
	{
		this.versionListener = listener;
	}

	public Version(Context ctx)
	{
		this.CTX = ctx;
	}

	public void checkVersion()
	{
		// The running-service check matches the fully qualified class name given as a string, so
		// this string must follow the service class if it moves or is renamed.
		boolean isUpdate = RunningUtils.isServiceRunning(CTX,
				"cn.galnevan.mobile.crm.im.version.UpdateVersionService");

		if (isUpdate)
		{// 如果当前的 Service已经运行则 无需在运行 Service
			return;
		}

		// 判断网络是否连接
		if (!ConnectUtils.isNetworkConnected(CTX))
		{
			ToastUtil.showShort(CTX, "请查看网络");
			return;
		}

		// Sends no parameters and uses UpdateUrl directly, not getUpDateUrl.
		HttpProcessor.execute(CTX, HttpRequest.HttpMethod.GET, VersionConfig.UpdateUrl, null,
				VersionBean.class, new IhttpListener<VersionBean>()
				{

					@Override
					public void onStart()
					{

					}

					@Override
					public void onSuccess(VersionBean bean)
					{

						if (bean == null)
						{
							if (versionListener != null)
							{
								versionListener.versionInfo(-100);
							}

							Log.e("Version", "VersionBean == null");

							return;
						}

						PackageInfo info;
						try
						{
							info = CTX.getPackageManager().getPackageInfo(CTX.getPackageName(), 0);

							localVersion = info.versionName;

							String serverVersion = bean.getVersionShort();

							if (StringUtils.isEmpty(serverVersion))
							{
								Log.e("Version", "checkVersion 服务器反回serverVersion为空无法更新!");
								return;
							}

							int versionCompare;
							try
							{
								// Both version names are compared part by part as integers, e.g. "2.10" > "2.9"; a
								// name that does not parse ends the check with no listener call.
								versionCompare = compareVersionNames(serverVersion, localVersion);
							} catch (Exception e)
							{
								e.printStackTrace();
								return;
							}

							if (versionCompare > 0)
							{// 需要升级
								Intent intent = new Intent(CTX, UpdateVersionService.class);
								intent.setAction(VersionConfig.ACTION);
								intent.putExtra(VersionConfig.VersionKey, bean);

								// The listener hears 200 before the service is started with the
								// bean.
								if (versionListener != null)
								{
									versionListener.versionInfo(200);
								}

								CTX.startService(intent);

							} else
							{
								if (versionListener != null)
								{
									versionListener.versionInfo(100);
								}
							}
						} catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
						}

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading)
					{

					}

					@Override
					public void onFailure(HttpException exception, String msg)
					{
						Log.e("Version", "checkVersion onFailure");
						if (versionListener != null)
						{
							versionListener.versionInfo(-100);
						}
					}
				});
	}

	/**
	 * Missing parts count as 0, so "1.2" equals "1.2.0", and "3" beats "2.9.9" on the first part.
	 * A part that is not a plain integer, such as "0-beta", makes parseInt throw; a null name
	 * throws on trim.
	 */
	private static int compareVersionNames(String a, String b)
	{
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++)
		{
			int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (va != vb)
			{
				return va > vb ? 1 : -1;
			}
		}
		return 0;
	}
}
