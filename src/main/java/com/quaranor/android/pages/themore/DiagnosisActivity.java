/*
 * Builds an on-device diagnosis report and shows it as a sectioned list. The list view uses the
 * activity as its DataLoader, and fetchData fills one DataItemResult in a fixed order: network and
 * data, then OS, then maps and location, then hardware. Each row carries "title" and "value"
 * strings, and section headers instead carry "issection" set to true, which the cell selector uses
 * to choose between SectionCell and DiagnosisDataListCell. setupViews starts location updates and
 * registers a battery receiver so the report can read their state later; release undoes both on
 * back navigation or destroy, and the refresh button is disabled while a report is built.
 */
package com.quaranor.android.pages.themore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNews;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.MapUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.SectionTextCell;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUsageInfo;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.misc.loc.AppLocation;
import com.cysanix.lib_v1.misc.loc.AppLocationProvider;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.settings.LocalSettings;
import com.cysanix.settings.cells.ListViewDefaultLoadingCell;
import com.cysanix.share.util.loc.MultiLocationManager;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;

/**
 * Acts as its own loader and click listener; fetchData rebuilds the whole report on each load, so
 * its pageAt and pageSize arguments are not used.
 */
public class DiagnosisActivity extends JobBasicActivity implements DataLoader, View.OnClickListener {
	
	private CommonTopView mTopview;

	private TelephonyManager mTelephonyManager = null;
	private ConnectivityManager mCm = null;
	private DataListView mListView = null;
	
	/**
	 * Latest battery percentage taken from the battery-changed broadcast; -1 means no broadcast
	 * has arrived yet, and hardware_diagnosis then shows an unknown value.
	 */
	private int mBatterLevel = -1;
	/**
	 * Set to null by release, which is how release knows the receiver is already unregistered.
	 */
	private BroadcastReceiver mBatterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent without EXTRA_LEVEL yields -1, which keeps the unknown state.
			mBatterLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		}
	};
	
	/**
	 * Opens the screen with an empty intent; onInitParams reads no parameters, so none are needed.
	 */
	public static void showDiagnosisActivity(Activity activity) {
		Intent intent = new Intent(activity, DiagnosisActivity.class);
		
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// Registered before the list is wired up, so mBatterLevel may already hold a level by the
		// time hardware_diagnosis reads it.
		registerReceiver(mBatterReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		// Started early so the providers have time to produce a fix before map_and_gps_diagnosis
		// reads their last locations.
		MultiLocationManager.getManager().startLocation();
		
		setContentView(R.layout.the_more_diagnosis);
		
		setTitle(R.string.activity_title_diagnosis);
		
		mTopview = (CommonTopView) findViewById(R.id.topView);
		mTopview.setRightImageResource(R.drawable.common_title_shuaxin_selector);
        // The refresh button starts unclickable; fetchData enables it once a report has been
        // built.
        mTopview.setRightImageButtonClickable(false);
		
		mListView = (DataListView) findViewById(R.id.diagnosisList);
		mListView.setDivider(null);
		
		// getCellClasses must list every class that getCellClass can return, here the header cell
		// and the detail cell.
		mListView.setDataCellSelector(new DataListCellSelector() {
			@Override
			protected Class<?>[] getCellClasses() {
				return new Class<?>[] { SectionCell.class, DiagnosisDataListCell.class };
			}

			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int position) {
				// Only the header rows built by the section methods set issection to true.
				return adapter.getItem(position).getBoolean("issection") ? SectionCell.class : DiagnosisDataListCell.class;
			}
		});
		
		mListView.setLoadingCellClass(LoadingCell.class);
		
		// From here on the list obtains its rows by calling fetchData on this activity.
		mListView.setDataLoader(this);
	}
	
	@Override
    protected void backToParentActivity() {
		// release runs both here and in onDestroy, so it must tolerate being called twice.
		release();
        super.backToParentActivity();
    }

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	/**
	 * Stops location updates and unregisters the battery receiver; stopLocation can run on both
	 * paths.
	 */
	private void release() {
		MultiLocationManager.getManager().stopLocation();
		
		// The receiver is unregistered once and then nulled, so a later back action or destroy
		// skips unregisterReceiver.
		synchronized (this) {
			if (null != mBatterReceiver) {
				unregisterReceiver(mBatterReceiver);
				mBatterReceiver = null;
			}
		}
	}

	/**
	 * Posts the change to the UI thread, so fetchData can toggle the button whichever thread it
	 * runs on.
	 */
	private void refreshButtonEnable(final boolean enable) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mTopview.setRightImageButtonClickable(enable);
            }
        });
	}
	
	/**
	 * Gets the telephony and connectivity services once from the application object; both are set
	 * in the same branch, so the check on mTelephonyManager covers mCm too.
	 */
	private void init_diagnosis() {
		if (null == mTelephonyManager) {
			mTelephonyManager = (TelephonyManager) AppMain.getApp().getSystemService(Context.TELEPHONY_SERVICE);
			mCm = (ConnectivityManager) AppMain.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	}
	
	/**
	 * Appends the network section in this order: connectivity, type and proxy, a timed server
	 * request, carrier details on mobile networks, then rows for storage persistence,
	 * serialization and the server address lookup.
	 */
	private void network_and_data_diagnosis(DataItemResult list) {
		DataItemDetail item = null;

		item = new DataItemDetail();
		item.setStringValue("value", "网络和数据诊断");
		item.setBooleanValue("issection", true);
		list.addItem(item);
		
		if (NetworkManager.networkIsConnected()) {
			item = new DataItemDetail();
			item.setStringValue("title", "网络情况");
			item.setStringValue("value", "有可用网络");
			list.addItem(item);

			// Relies on init_diagnosis having set mCm before this point.
			NetworkInfo netInfo = mCm.getActiveNetworkInfo();
			if (null == netInfo) {
				item = new DataItemDetail();
				item.setStringValue("title", "网络类型");
				item.setStringValue("value", "无法得知");
				list.addItem(item);
			} else {
				String extra = netInfo.getExtraInfo();

				item = new DataItemDetail();
				item.setStringValue("title", "网络类型");
				// Joins the type name and extra info with no separator; for example, a type name
				// with a null extra shows just the type name.
				item.setStringValue("value", netInfo.getTypeName() + (null == extra ? "" : extra));
				list.addItem(item);

				HttpHost proxyHost = NetworkManager.getProxyHttpHost();
				if (null == proxyHost) {
					item = new DataItemDetail();
					item.setStringValue("title", "网络代理");
					item.setStringValue("value", "无");
					list.addItem(item);
				} else {
					item = new DataItemDetail();
					item.setStringValue("title", "网络代理");
					item.setStringValue("value", proxyHost.toHostString());
					list.addItem(item);
				}
			}
			
			// get_top_list returns its result directly, so the interval between the two timestamps
			// covers the whole request.
			final long startTs = System.currentTimeMillis();
			DataItemResult result = ApiNews.get_top_list();
			final long endTs = System.currentTimeMillis();
			
			final long costTs = endTs - startTs;
			final boolean requestSuccess = result.isValidListData();
			String secondMsg = "";
			// Below 3000 ms a speed label is shown only on success; from 3000 ms up a label is
			// shown either way. For example, a failed request in 2000 ms gets no suffix, while a
			// successful one in 4000 ms falls in the 3000–5000 band.
			if (costTs < 1500) {
				secondMsg = requestSuccess ? "网速很好" : "";
			} else if (costTs < 3000) {
				secondMsg = requestSuccess ? "网速较慢" : "";
			} else if (costTs < 5000) {
				secondMsg = "网速很慢";
			} else if (costTs < 10000) {
				secondMsg = "网速超慢";
			} else {
				secondMsg = "网速巨慢无比";
			}
			// The parentheses are added only when a label was chosen, so an empty label leaves the
			// value bare.
			if (secondMsg.length() > 0) {
				secondMsg = " (" + secondMsg + ")";
			}
			
			item = new DataItemDetail();
			item.setStringValue("title", "服务器通信");
			item.setStringValue("value", (requestSuccess ? "正常" : "出错") + secondMsg);
			
			// A failed request keeps its message and error stack under extra keys;
			// DiagnosisDataListCell displays only title and value.
			if (!result.isValidListData()) {
				item.setStringValue("error", result.message);
				item.setStringValue("stack", result.getErrorStack());
			}
			
			list.addItem(item);
		} else {
			item = new DataItemDetail();
			item.setStringValue("title", "网络情况");
			item.setStringValue("value", "当前无可用网络");
			list.addItem(item);
		}
		
		// Carrier rows appear only on a mobile network; a missing telephony service gives a single
		// unknown-carrier row.
		if (NetworkManager.isMobileNetwork()) {
			if (null == mTelephonyManager) {
				item = new DataItemDetail();
				item.setStringValue("title", "运营商");
				item.setStringValue("value", "无法获知");
				list.addItem(item);
			} else {
				int simState = mTelephonyManager.getSimState();
				// When the SIM is not ready, the connection mode and APN rows are skipped, but the
				// roaming row below is still added.
				if (TelephonyManager.SIM_STATE_READY != simState) {
					item = new DataItemDetail();
					item.setStringValue("title", "运营商");
					item.setStringValue("value", "SIM卡未就绪");
					list.addItem(item);
				} else {
					String simOperator = mTelephonyManager.getSimOperatorName();
					if (null == simOperator || simOperator.length() < 1) {
						simOperator = "无";
					}
					// The subscriber id is appended in parentheses only when it is non-empty.
					String simNum = DeviceUtil.getSubscriberId();
					if (simNum.length() > 0) {
						simNum = " (" + simNum + ")";
					}
					
					item = new DataItemDetail();
					item.setStringValue("title", "运营商");
					item.setStringValue("value", simOperator + simNum);
					list.addItem(item);
					
					if (NetworkManager.isMobileNetwork()) {
						String connectMode = DeviceUtil.getMobileNetworkTypeName();
						item = new DataItemDetail();
						item.setStringValue("title", "通信方式");
						item.setStringValue("value", (connectMode.length() <= 0 ? "未知" : connectMode));
						list.addItem(item);
						
						String apn = NetworkManager.getActiveApn();
						item = new DataItemDetail();
						item.setStringValue("title", "接入点类型");
						item.setStringValue("value", (apn.length() <= 0 ? "UNKOWN" : apn));
						list.addItem(item);
					}
				}

				item = new DataItemDetail();
				item.setStringValue("title", "是否漫游");
				item.setStringValue("value", (mTelephonyManager.isNetworkRoaming() ? "是" : "否"));
				list.addItem(item);
			}
		}

		item = new DataItemDetail();
		item.setStringValue("title", "数据持久化");
		item.setStringValue("value", check_data_persistence());
		list.addItem(item);

		item = new DataItemDetail();
		item.setStringValue("title", "数据序列化");
		item.setStringValue("value", getDataIsSerializable());
		list.addItem(item);

		item = new DataItemDetail();
		item.setStringValue("title", "服务器IP");
		// The DNS lookup is timed; the millisecond suffix is added only when the clock advanced,
		// so a lookup under 1 ms shows the bare address.
		try {
			final long findServerStart = System.currentTimeMillis();
			String ipTs = "";
			final InetAddress addr = InetAddress.getByName(LocalSettings.REQUEST_DOMAIN);
			final long findServerEnd = System.currentTimeMillis();
			if (findServerEnd > findServerStart) {
				ipTs = " (" + (findServerEnd - findServerStart) + " ms)";
			}
			item.setStringValue("value", addr.getHostAddress() + ipTs);
		} catch (UnknownHostException e) {
			item.setStringValue("value", "无法解析服务器IP");
		}
		list.addItem(item);
	}
	
	/**
	 * Appends the OS section: model, system version, process count, root probe, user identity and
	 * app name with version.
	 */
	private void os_diagnosis(DataItemResult list) {
		DataItemDetail item = null;

		item = new DataItemDetail();
		item.setStringValue("value", "手机系统诊断");
		item.setBooleanValue("issection", true);
		list.addItem(item);

		item = new DataItemDetail();
		item.setStringValue("title", "手机型号");
		item.setStringValue("value", DeviceUtil.getDeviceModel());
		list.addItem(item);

		item = new DataItemDetail();
		item.setStringValue("title", "系统版本");
		item.setStringValue("value", DeviceUtil.getOSMainVersion());
		list.addItem(item);

		final List<String> programList = DeviceUtil.getRunningPrograms();
		// An empty list is reported as not readable rather than as zero running processes.
		if (programList.size() > 0) {
			item = new DataItemDetail();
			item.setStringValue("title", "系统进程");
			item.setStringValue("value", "共 " + programList.size() + " 个进程正在运行");
			list.addItem(item);
		} else {
			item = new DataItemDetail();
			item.setStringValue("title", "系统进程");
			item.setStringValue("value", "无法获取当前进程数");
			list.addItem(item);
		}
		
		item = new DataItemDetail();
		item.setStringValue("title", "是否root");
		item.setStringValue("value", getIsRoot());
		list.addItem(item);

		item = new DataItemDetail();
		item.setStringValue("title", "用户身份");
		item.setStringValue("value", getUserIdentity());
		list.addItem(item);

		item = new DataItemDetail();
		item.setStringValue("title", "客户端版本");
		item.setStringValue("value", AppUtil.appName() + " --> " + AppUtil.appVersionName());
		list.addItem(item);
	}

	/**
	 * Appends the map and location section: installed map apps found by MapUtil, one per line,
	 * then one row per location provider.
	 */
	private void map_and_gps_diagnosis(DataItemResult list) {
		final DataItemResult mapList = MapUtil.findAllMapTypes();
		DataItemDetail item = null;

		item = new DataItemDetail();
		item.setStringValue("value", "地图和定位诊断");
		item.setBooleanValue("issection", true);
		list.addItem(item);

		if (mapList.getDataCount() < 1) {
			item = new DataItemDetail();
			item.setStringValue("title", "本机地图");
			item.setStringValue("value", "无匹配");
			list.addItem(item);
		} else {
			item = new DataItemDetail();
			item.setStringValue("title", "本机地图");
			item.setStringValue("value", "有匹配");
			list.addItem(item);
			
			StringBuilder mapListBuilder = new StringBuilder();
			// Entries are joined with CRLF, and the separator is added before every entry except
			// the first.
			for (int mapIndex = 0;mapIndex < mapList.getDataCount();mapIndex++) {
				item = mapList.getItem(mapIndex);
				
				if (mapListBuilder.toString().length() > 0) {
					mapListBuilder.append("\r\n");
				}
				
				mapListBuilder.append(item.getString("appname") + " --> " + item.getString("versionName"));
			}
			
			item = new DataItemDetail();
			item.setStringValue("title", "地图清单");
			item.setStringValue("value", mapListBuilder.toString());
			list.addItem(item);
		}

		// Calls startLocation on the same manager that setupViews started, so that providers exist
		// before they are listed.
		MultiLocationManager.getManager().startLocation();
		final Map<String, AppLocationProvider> providerMap = MultiLocationManager.getManager().getProviders();
		if (providerMap.size() < 1) {
			item = new DataItemDetail();
			item.setStringValue("title", "定位功能");
			item.setStringValue("value", "无法使用该功能");
			list.addItem(item);
		} else {
			for (String providerName : providerMap.keySet()) {
				final AppLocationProvider provider = providerMap.get(providerName);
				final AppLocation lastLocation = provider.getLastLocation();
				
				// Without a last location, the status is picked in priority order: updating,
				// disabled, unavailable, then no result. A provider that is still updating shows
				// as running even if it is also disabled.
				String locval = null;
				if (null == lastLocation) {
					if (provider.isUpdating()) {
						locval = "运行中";
					} else if (!provider.isEnabled()) {
						locval = "已禁用";
					} else if (!provider.isAvailable()) {
						locval = "不可用";
					} else {
						locval = "暂无结果";
					}
				} else {
					// Shows longitude first, then latitude.
					locval = lastLocation.lng + ", " + lastLocation.lat;
				}
				
				item = new DataItemDetail();
				item.setStringValue("title", providerName);
				item.setStringValue("value", locval);
				list.addItem(item);
			}
		}
	}
	
	/**
	 * Appends the hardware section: manufacturer, external and internal storage, battery, CPU,
	 * memory and screen.
	 */
	private void hardware_diagnosis(DataItemResult list) {
		final DataItemDetail item = new DataItemDetail();

		item.setStringValue("value", "硬件状况诊断");
		item.setBooleanValue("issection", true);
		list.addItem(item);

		final DataItemDetail deviceItem = new DataItemDetail();
		deviceItem.setStringValue("title", "手机厂商");
		deviceItem.setStringValue("value", DeviceUtil.getDeviceManufacturer());
		list.addItem(deviceItem);

		// Usage is read only when external storage is mounted; otherwise a not-ready row is added.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			final DataItemDetail item5 = new DataItemDetail();
			item5.setStringValue("title", "存储卡");
			item5.setStringValue("value", getExternalStorage());
			list.addItem(item5);
		} else {
			final DataItemDetail item5 = new DataItemDetail();
			item5.setStringValue("title", "存储卡");
			item5.setStringValue("value", "未就绪");
			list.addItem(item5);
		}
		
		final DataItemDetail item6 = new DataItemDetail();
		item6.setStringValue("title", "内部存储");
		item6.setStringValue("value", getInternalStorage());
		list.addItem(item6);

		final DataItemDetail item2 = new DataItemDetail();
		item2.setStringValue("title", "电池电量");
		item2.setStringValue("value", (mBatterLevel < 0 ? "未知" : mBatterLevel + "%"));
		list.addItem(item2);

		final String cpuFreq = DeviceUtil.getCpuFrequency();
		final int cpuCoreCount = DeviceUtil.getCpuCoreCount();
		final DataItemDetail item3 = new DataItemDetail();
		item3.setStringValue("title", "CPU主频");
		// A frequency text F with 4 cores gives "F * 4"; a core count of 0 or less drops the
		// multiplier, and empty frequency text becomes an unknown marker.
		item3.setStringValue("value", (cpuFreq.length() <= 0 ? "未知" : cpuFreq) + (cpuCoreCount > 0 ? " * " + cpuCoreCount : ""));
		list.addItem(item3);

		final DataItemDetail item4 = new DataItemDetail();
		item4.setStringValue("title", "内存大小");
		item4.setStringValue("value", getMemoryStatus());
		list.addItem(item4);

		final int screenDpi = DeviceUtil.getScreenDpi();
		String extraScreenInfo = "";
		if (screenDpi > 0) {
			extraScreenInfo = " (Dpi: " + screenDpi + ", " + getFormattedScreenDpi(screenDpi) + ")";
		}
		final DataItemDetail item7 = new DataItemDetail();
		item7.setStringValue("title", "屏幕分辨率");
		// Height is listed before width, followed by the dpi suffix when a positive dpi was read.
		item7.setStringValue("value", DeviceUtil.getScreenPixelsHeight() + " * " + DeviceUtil.getScreenPixelsWidth() + extraScreenInfo);
		list.addItem(item7);
	}
	
	private String getFormattedScreenDpi(int dpi) {
		// Maps dpi to density buckets with upper bounds 140, 200, 280, 400 and 570; for example,
		// 320 gives xhdpi and 480 gives xxhdpi.
		return dpi < 140 ? "ldpi" : (dpi < 200 ? "mdpi" : (dpi < 280 ? "hdpi" : (dpi < 400 ? "xhdpi" : (dpi < 570 ? "xxhdpi" : "xxxhdpi"))));
	}

	private String getFormattedDeviceInfo(DeviceUsageInfo dev) {
		// Used and total sizes are both formatted by AppUtil.getStringSize into one "used / total"
		// string.
		return String.format("已用 %s / 共 %s", AppUtil.getStringSize(dev.getUsedSize()), AppUtil.getStringSize(dev.getTotalSize()));
	}

	private String getExternalStorage() {
		String deviceInfoText = null;

		final List<DeviceUsageInfo> deviceList = DeviceUtil.getAdditionalStorageUsageInfo();
		// With more than one extra volume, each is listed on its own line with its label. With one
		// or none, this falls back to the primary external storage, or a not-readable text if its
		// info is invalid.
		if (deviceList.size() > 1) {
			StringBuilder storageBuilder = new StringBuilder();
			for (DeviceUsageInfo deviceInfo : deviceList) {
				if (storageBuilder.length() > 0) {
					storageBuilder.append("\r\n");
				}
				
				storageBuilder.append(deviceInfo.getLabel());
				storageBuilder.append(": ");
				storageBuilder.append(getFormattedDeviceInfo(deviceInfo));
			}
			
			deviceInfoText = storageBuilder.toString();
		} else {
			DeviceUsageInfo sdcardInfo = DeviceUtil.getExternalStorageUsageInfo();
			deviceInfoText = (!sdcardInfo.isValid() ? "无法读取" : getFormattedDeviceInfo(sdcardInfo));
		}
		
		return deviceInfoText;
	}

	private String getInternalStorage() {
		String deviceInfoText = null;

		final DeviceUsageInfo devInfo = DeviceUtil.getInternalStorageUsageInfo();
		deviceInfoText = (!devInfo.isValid() ? "无法读取" : getFormattedDeviceInfo(devInfo));

		return deviceInfoText;
	}

	private String getMemoryStatus() {
		String memoryInfoText = null;

		final DeviceUsageInfo memInfo = DeviceUtil.getMemoryUsageInfo();
		memoryInfoText = (!memInfo.isValid() ? "无法读取" : getFormattedDeviceInfo(memInfo));

		return memoryInfoText;
	}

	/**
	 * Reports support only when the core database path is non-empty, the file exists with non-zero
	 * length, and the core DB has the DATA_BIN_VALUE table; an empty path short-circuits before
	 * any file check.
	 */
	private String check_data_persistence() {
		String status = null;

		String dbpath = AppUtil.getCoreDbPath();
		if (dbpath.length() < 1) {
			status = "不支持";
		} else {
			final File dbfile = new File(dbpath);
			status = (dbfile.exists() && dbfile.length() > 0L && AppCoreInfo.getCoreDB().hasTable("DATA_BIN_VALUE") ? "支持" : "不支持");
		}

		return status;
	}

	/**
	 * Round-trip test on a one-key detail and a result holding it: support is reported only if
	 * both serialize to non-null bytes and each decoded copy equals its original.
	 */
	private String getDataIsSerializable() {
		String status = null;

		DataItemDetail detail = new DataItemDetail();
		detail.setStringValue("test-key", "test-value");

		byte[] detailBytes = detail.toBytes();
		if (null == detailBytes) {
			status = "不支持";
		} else {
			DataItemResult item = new DataItemResult();
			item.addItem(detail);

			byte[] itemBytes = item.toBytes();
			if (null == itemBytes) {
				status = "不支持";
			} else {
				DataItemDetail readDetail = DataItemDetail.fromBytes(detailBytes);
				DataItemResult readItem = DataItemResult.fromBytes(itemBytes);

				status = (readDetail.equals(detail) && readItem.equals(item) ? "支持" : "不支持");
			}
		}

		return status;
	}

	/**
	 * Root probe that starts "su". If exec throws, the device is reported as not rooted; otherwise
	 * the process is destroyed at once, and a process that started counts as root. The second
	 * catch also absorbs the null process left when exec failed.
	 */
	private String getIsRoot() {
		Process suProcess = null;
		boolean has_root = true;

		try {
			suProcess = Runtime.getRuntime().exec("su");
		} catch (Throwable e) {
			has_root = false;
		}

		try {
			suProcess.destroy();
		} catch (Throwable e) {
			;
		}

		return has_root ? "是" : "否";
	}

	/**
	 * Uses the USER environment variable, falling back to Build.USER when it is unset or empty; a
	 * null result shows as unknown.
	 */
	private String getUserIdentity() {
		String userType = System.getenv("USER");
		if ((null == userType || userType.length() < 1) && null != Build.USER) {
			userType = Build.USER;
		}

		return userType == null ? "未知" : userType;
	}

	/**
	 * init_diagnosis must run before network_and_data_diagnosis, which reads mCm. The button is
	 * disabled while the four sections are appended in display order to one fresh list.
	 */
	@Override
	public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
		refreshButtonEnable(false);
		
		final DataItemResult list = new DataItemResult();

		init_diagnosis();
		network_and_data_diagnosis(list);
		os_diagnosis(list);
		map_and_gps_diagnosis(list);
		hardware_diagnosis(list);
		
		refreshButtonEnable(true);

		return list;
	}

	@Override
	public void onClick(View v) {
		// Only the right title image button reacts, and it asks the list to reload its data.
		if (v.getId() == R.id.rightImageButton) {
			mListView.refreshData();
		}
	}

	/**
	 * Loading row that replaces the default text with a please-wait message while the report is
	 * built.
	 */
	private class LoadingCell extends ListViewDefaultLoadingCell {
        @Override
        public void bindData() {
            if (null != mTextView) {
                mTextView.setText("诊断中，请稍等");
            }
        }
    }

	/**
	 * Detail row cell: bindView caches the three views from the item layout, and bindData fills
	 * them from the row's detail.
	 */
	private class DiagnosisDataListCell extends DataListCell {
		private TextView mTitle = null;
		private TextView mValue = null;
		private View mDividerLine = null;

		@Override
		public void bindData() {
			mTitle.setText(mDetail.getString("title"));
			mValue.setText(mDetail.getString("value"));

			final int dataCount = mAdapter.getListData().getDataCount();
			// The last row, and any row just before a section header, gets a full-width grey
			// divider; other rows get a left-inset line. For example, in rows [header, A, B,
			// header, C], rows B and C get the full line and A gets the inset one.
			if (mPosition == (dataCount - 1) || (mPosition + 1) < dataCount && mAdapter.getItem(mPosition + 1).getBoolean("issection")) {
				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			} else {
				mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
		}

		@Override
		public void bindView() {
			mTitle = (TextView) findViewById(R.id.left_textview);
			mValue = (TextView) findViewById(R.id.right_textview);
			mDividerLine = findViewById(R.id.divider_line);
		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.the_more_diagnosis_item;
		}
	}

	/**
	 * Header row that differs only by its layout; text binding comes from SectionTextCell.
	 */
	private class SectionCell extends SectionTextCell {
		@Override
		public int getCellViewLayoutID() {
			return R.layout.the_more_diagnosis_section;
		}
	}
}
