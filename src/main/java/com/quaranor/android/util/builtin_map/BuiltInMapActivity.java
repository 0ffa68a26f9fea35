/*
 * Shows a job's work location on a Baidu map and plans a driving route to it from the device's
 * position. startBuiltInMapActivity checks the address object, stores it in ObjectSessionStore and
 * passes only its key in the Intent. onInitParams resolves that key, or recoveryData rebuilds the
 * destination after recreation. setupViews then configures the map, starts the location client,
 * and adds the destination marker and info window. Each location fix passed to MapLocationListener
 * sets mCurrentLatLng and starts a driving search, and onGetDrivingRouteResult draws its first
 * route line. The buttons move the map between the current position and the destination or zoom
 * within mMinZoom..mMaxZoom, and onMapStatusChange keeps the zoom buttons' enabled state in step.
 */
package com.quaranor.android.util.builtin_map;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.MapUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.misc.loc.AppLocation;
import com.cysanix.share.util.loc.MultiLocationManager;

import java.text.DecimalFormat;

/**
 * 应用内地图
 * 
 */
public class BuiltInMapActivity extends JobBasicActivity implements
		View.OnClickListener, OnGetRoutePlanResultListener,
		BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener {

	/**
	 * Zoom applied by the two "AtDefaultZoom" methods; showMap first frames the destination at
	 * this level.
	 */
	public static final float DEFAULT_MAP_ZOOM_LEVEL = 16;// 百度地图默认缩放等级
	/**
	 * Value in dp; showTerminalInfoWindow converts it with dip2px before passing it as the
	 * InfoWindow offset.
	 */
	public static final int INFOWINDOW_VERTICAL_OFFSET = -30;// infowindow在坐标点的vertical偏移量

	/**
	 * Bundle key holding the ObjectSessionStore key of the address object, written by
	 * startBuiltInMapActivity and read by onInitParams.
	 */
	public static final String MAP_ADDRESS_PARAM = "mMapAddressParam";
	/**
	 * This key and the three below are written by onSaveInstanceState and read back by
	 * recoveryData.
	 */
	public static final String TERMINAL_LATITUDE = "mTerminalLan";
	public static final String TERMINAL_LONGITUDE = "mTerminalLon";
	public static final String TERMINAL_ADDRESS = "mTerminalAddress";
	public static final String TERMINAL_AGENCY = "mTerminalAgency";
	private Button mJobLocBtn, mMagnifyBtn, mReduceBtn;
	private MapView mMapView;
	private LocationClient mLocationClient;
	private MapLocationListener mMapLocationListener = new MapLocationListener();
	private BaiduMap mBaiduMap;
	private RoutePlanSearch mRoutePlanSearch;
	/**
	 * Filled in initMapView; magnifyBaiduZoom, reduceBaiduZoom and onMapStatusChange compare the
	 * map zoom against them.
	 */
	private float mMaxZoom, mMinZoom;
	/**
	 * mCurrentLatLng stays null until MapLocationListener gets a usable position; mTerminalLatLng
	 * is the destination drawn by showMap.
	 */
	private LatLng mCurrentLatLng, mTerminalLatLng;
	private float mCurrentZoom;
	private String mTerminalAddress, mTerminalAgency;
	private Point mCompassPosition;
	/**
	 * Built in drivingRouteSearch from the current position and the destination.
	 */
	private PlanNode from, to;
	/**
	 * Set by showTerminalInfoWindow and cleared by hideTerminalInfoWindow, so marker taps toggle
	 * the window.
	 */
	private boolean mIsShowInfoWindow;// 当前infowindow是否在显示
	private MapUtil.MapAddressParam mMapAddressParam;// 职位详细地址对象
	
	
	/**
	 * A null address object, a null address, or a latitude or longitude equal to 0.0 counts as
	 * having no location, and work_address is formatted into an alert instead.
	 */
	public static void startBuiltInMapActivity(JobBasicActivity rootActivity,String work_address, MapUtil.MapAddressParam mapAddressParam) {
		if (null == rootActivity || null == mapAddressParam 
			|| mapAddressParam.mLatitude == 0.0 || mapAddressParam.mLongitude == 0.0
			|| null == mapAddressParam.mAddress) {
			TipDialog.showAlert(String.format(rootActivity.getString(R.string.util_map_no_address_info_format), work_address));
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(rootActivity, BuiltInMapActivity.class);
			if (null != mapAddressParam) {
				// Only the string key returned by insertObject travels in the Intent; onInitParams
				// turns it back into the object with popObject.
				bundle.putString(MAP_ADDRESS_PARAM,ObjectSessionStore.insertObject(mapAddressParam));
			}
			intent.putExtras(bundle);
			rootActivity.startActivity(intent);
		}
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		if (null != bundle) {
			// If the bundle or the popped object is null, the destination fields stay unset here
			// and only recoveryData can fill them before showMap uses mTerminalLatLng.
			mMapAddressParam = ((MapUtil.MapAddressParam)ObjectSessionStore.popObject(bundle.getString(MAP_ADDRESS_PARAM)));
			if (null != mMapAddressParam) {
				mTerminalAddress = mMapAddressParam.mAddress;
				mTerminalAgency = mMapAddressParam.mAgency;
				mTerminalLatLng = new LatLng(mMapAddressParam.mLatitude, mMapAddressParam.mLongitude);
			}
		}

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_builtin_map);

		mMapView = (MapView) findViewById(R.id.mapview_builtin_map);
		mJobLocBtn = (Button) findViewById(R.id.img_btn_loc_builtin_map);
		mMagnifyBtn = (Button) findViewById(R.id.img_btn_scale_magnify);
		mReduceBtn = (Button) findViewById(R.id.img_btn_scale_reduce);

		// 数据恢复
		if (null != savedInstanceState) {
			// Runs before initMapView and showMap, so a restored destination is what the marker
			// and info window use.
			recoveryData(savedInstanceState);
		}

		initMapView();
		initEvent();
		showMap();
	}

	/**
	 * Activity重建时，恢复数据
	 * 
	 * @param savedInstanceState
	 */
	private void recoveryData(Bundle savedInstanceState) {
		// 恢复原始工作地点的经纬度、地址、公司名称；
		mTerminalLatLng = new LatLng(savedInstanceState.getDouble(TERMINAL_LATITUDE), savedInstanceState.getDouble(TERMINAL_LONGITUDE));
		// A missing latitude or longitude key reads as 0.0 through getDouble.
		mTerminalAddress = savedInstanceState.getString(TERMINAL_ADDRESS);
		mTerminalAgency = savedInstanceState.getString(TERMINAL_AGENCY);
		
		// Rebuilds the address object when none was popped, so the info window's navigation link
		// still has an address to pass to MapUtil.showMap.
		if(mMapAddressParam == null) {
			mMapAddressParam = new MapUtil.MapAddressParam();
			mMapAddressParam.mAddress = mTerminalAddress;
			mMapAddressParam.mAgency = mTerminalAgency;
			mMapAddressParam.mLatitude = mTerminalLatLng.latitude;
			mMapAddressParam.mLongitude = mTerminalLatLng.longitude;
		}
	}

	private void initMapView() {
		// 隐藏地图缩放控件
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);

		mBaiduMap = mMapView.getMap();
		// 非实时交通图
		mBaiduMap.setTrafficEnabled(false);

		// 设置指南针位置
		mCompassPosition = new Point(
				DeviceUtil.getScreenPixelsWidth() - DeviceUtil.dip2px(30),
				DeviceUtil.dip2px(40) + DeviceUtil.getStatusBarHeight());
		// Places the compass 30dp in from the right screen edge and 40dp below the status bar.
		mBaiduMap.setCompassPosition(mCompassPosition);

		// A reported maximum of 22 is capped to 21; any other value is used as is, e.g. 20 stays
		// 20.
		mMaxZoom = (mBaiduMap.getMaxZoomLevel() == 22 ? 21 : mBaiduMap
				.getMaxZoomLevel());
		mMinZoom = mBaiduMap.getMinZoomLevel();

		// 地图状态监听
		mBaiduMap.setOnMapStatusChangeListener(this);
		// 地图加载完成回调
		mBaiduMap.setOnMapLoadedCallback(this);

		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(mMapLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");// 坐标类型
		mLocationClient.setLocOption(option);
		// Positions arrive in MapLocationListener.onReceiveLocation, which starts the route
		// search.
		mLocationClient.start();
	}

	/**
	 * 保存地图状态 及 终点信息
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (null != outState) {
			// The map view's own state is saved next to the destination fields that recoveryData
			// reads back.
			mMapView.onSaveInstanceState(outState);
			outState.putString(TERMINAL_ADDRESS, mTerminalAddress);
			outState.putString(TERMINAL_AGENCY, mTerminalAgency);
			outState.putDouble(TERMINAL_LATITUDE, mTerminalLatLng.latitude);
			outState.putDouble(TERMINAL_LONGITUDE, mTerminalLatLng.longitude);
		}
		super.onSaveInstanceState(outState);
	}

	private void initEvent() {
		mJobLocBtn.setOnClickListener(this);
		mMagnifyBtn.setOnClickListener(this);
		mReduceBtn.setOnClickListener(this);

		mBaiduMap.setOnMarkerClickListener(this);
	}

	private void showMap() {
		// 添加终点marker
		mBaiduMap.addOverlay(new MarkerOptions().position(mTerminalLatLng)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.job_map_end)).draggable(false)
				.zIndex(11));
		// Centres on the destination before the info window opens over the marker.
		setTerminalAtDefaultZoom();
		// 显示infowindow
		showTerminalInfoWindow(mTerminalLatLng);
	}

	@Override
	public void onMapLoaded() {
	}

	/***************************************** 处理检索 ************************************************/
	private void drivingRouteSearch() {
		/* 处理检索 */
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		// A new RoutePlanSearch is created on every call; mRoutePlanSearch keeps only the newest
		// one, and onDestroy releases that one. Results come back in onGetDrivingRouteResult.
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
		from = PlanNode.withLocation(mCurrentLatLng);
		to = PlanNode.withLocation(mTerminalLatLng);
		mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(from)
				.to(to));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.over_layout:
			//当infowindow在显示时，点击其他地方，隐藏infowindow
			if (mIsShowInfoWindow) {
				hideTerminalInfoWindow();
			}
			break;
		case R.id.img_btn_loc_builtin_map:
			if (mCurrentLatLng != null) {
				// Both the map centre and the fix are rounded to four decimals by retainDecimals.
				// For example, 39.90421 and 39.90418 both become "39.9042" and count as equal, so
				// the press moves to the destination; otherwise it moves back to the current
				// position.
				LatLng mCurrentCenter = mBaiduMap.getMapStatus().target;
				String lat_current_center = retainDecimals(mCurrentCenter.latitude);
				String lon_current_center = retainDecimals(mCurrentCenter.longitude);
				// 当前地图中心位置与定位当前位置不同时移动到定位当前位置；否则移动到目的地；
				if (lat_current_center.equals(retainDecimals(mCurrentLatLng.latitude)) && lon_current_center.equals(retainDecimals(mCurrentLatLng.longitude))) {
					setTerminalMapCenter();
				} else {
					setStartMapCenter();
				}
			}
			break;
		case R.id.img_btn_scale_magnify:
			magnifyBaiduZoom();
			break;
		case R.id.img_btn_scale_reduce:
			reduceBaiduZoom();
			break;
		default:
			break;
		}
	}

	/**
	 * 居中开始位置,缩放等级为默认缩放等级
	 */
	public void setStartMapCenterAtDefaultZoom() {
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(mCurrentLatLng).zoom(DEFAULT_MAP_ZOOM_LEVEL);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
	}

	/**
	 * 居中终点,缩放等级为默认缩放等级
	 */
	public void setTerminalAtDefaultZoom() {
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(mTerminalLatLng).zoom(DEFAULT_MAP_ZOOM_LEVEL);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
	}

	/**
	 * 设置地图显示中心为定位当前坐标点
	 */
	public void setStartMapCenter() {
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(mCurrentLatLng);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
	}

	/**
	 * 设置地图显示中心为终点坐标点
	 */
	public void setTerminalMapCenter() {
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(mTerminalLatLng);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
	}

	/**
	 * 地图放大
	 */
	public void magnifyBaiduZoom() {
		// Zooms in only while below mMaxZoom. At the limit the button is disabled, and
		// onMapStatusChange enables it again once the zoom leaves that bound.
		if (mBaiduMap.getMapStatus().zoom < mMaxZoom) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
		} else {
			mMagnifyBtn.setEnabled(false);
		}
	}

	/**
	 * 地图缩小
	 */
	public void reduceBaiduZoom() {
		// Mirror of magnifyBaiduZoom, bounded by mMinZoom and the reduce button.
		if (mBaiduMap.getMapStatus().zoom > mMinZoom) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
		} else {
			mReduceBtn.setEnabled(false);
		}
	}

	/**
	 * 显示点击infowindow
	 * 
	 * @param point
	 */
	private void showTerminalInfoWindow(LatLng point) {
		View view = LayoutInflater.from(this).inflate(R.layout.builtin_map_infowindow_view, null);
		TextView companyName = (TextView) view.findViewById(R.id.tv_company_name);
		TextView addressInfo = (TextView) view.findViewById(R.id.tv_address_info);
		TextView nav = (TextView) view.findViewById(R.id.tv_nav);

		companyName.setText(mTerminalAgency);
		addressInfo.setText(mTerminalAddress);
		nav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动三方地图进行导航
				MapUtil.showMap(BuiltInMapActivity.this,getString(R.string.job_detail_title_work_address_info),mMapAddressParam);
			}
		});

		// Passes the info window's view, anchor point and offset to the map, which shows it at the
		// marker.
		int offset = DeviceUtil.dip2px(INFOWINDOW_VERTICAL_OFFSET);
		InfoWindow infoWindow = new InfoWindow(view, point, offset);
		mBaiduMap.showInfoWindow(infoWindow);

		// Keeps the state that onMarkerClick and the over_layout click read when deciding whether
		// to hide the window.
		mIsShowInfoWindow = true;
	}

	/**
	 * 隐藏infowindow
	 */
	private void hideTerminalInfoWindow() {
		mBaiduMap.hideInfoWindow();
		mIsShowInfoWindow = false;
	}

	/**
	 * 保留小数点后4位
	 * 
	 * @param value
	 * @return
	 */
	private String retainDecimals(double value) {
		// Pattern gives exactly four decimals, e.g. 116.40739 formats as "116.4074"; every
		// comparison in this class formats both sides this way.
		DecimalFormat decimalFormat = new DecimalFormat("#####0.0000");// 格式化小数
		return decimalFormat.format(value);// 返回String类型
	}

	/**
	 * 1.当点击位置为工作地点时，显示infowindow； 2.当点击位置不为工作地点时，不做任何处理；
	 * 3.infowindow已显示，点击工作地点坐标时，隐藏infowindow；
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The destination marker is recognised by its rounded position, not by marker identity;
		// taps on other markers change nothing.
		LatLng point = marker.getPosition();
		String lat_point = retainDecimals(point.latitude);
		String lon_point = retainDecimals(point.longitude);

		// 当点击位置为终点时
		if (lat_point.equals(retainDecimals(mTerminalLatLng.latitude))
				&& lon_point.equals(retainDecimals(mTerminalLatLng.longitude))) {
			// 终点infowindow显示时，点击终点，隐藏infowindow
			if (mIsShowInfoWindow) {
				hideTerminalInfoWindow();
			}
			// 终点infowindow没显示时，点击终点，显示infowindow；
			else {
				showTerminalInfoWindow(point);
			}
		}

		// Returning true marks the marker click as handled.
		return true;
	}

	/****************************************** 处理事件 *******************************************/
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		// Any error, the ambiguous-address case included, shows the not-found toast; a null result
		// then returns before the error code is read.
		if (drivingRouteResult == null
				|| drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, getString(R.string.builtin_map_not_found),
					Toast.LENGTH_SHORT).show();
		}
		if (drivingRouteResult == null) {
			return;
		}
		// 地址发生该歧义时, 建议询问用户或者进行其他处理
		if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			drivingRouteResult.getSuggestAddrInfo();
		} else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is drawn, through DrivingRouteOverlay, and the locate
			// button is enabled once a route is on the map.
			if (drivingRouteResult.getRouteLines().size() >= 1) {
				DrivingRouteLine drivingRouteLine = drivingRouteResult
						.getRouteLines().get(0);
				DrivingRouteOverlay myDrivingOverlay = new DrivingRouteOverlay(
						mBaiduMap);
				myDrivingOverlay.setData(drivingRouteLine);
				myDrivingOverlay.addToMap();
				mJobLocBtn.setEnabled(true);
			}
		}
	}

	/***************************************** 未操作 ************************************************/
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

	}

	@Override
	public void onGetMassTransitRouteResult(
			MassTransitRouteResult massTransitRouteResult) {

	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

	}

	/**
	 * 地图状态改变回调
	 */
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
		mCurrentZoom = mapStatus.zoom;
		// Uses exact float equality. For example, a zoom of 21 with mMaxZoom 21 disables magnify,
		// and any value strictly between the bounds enables both buttons.
		if (mCurrentZoom == mMaxZoom) {
			mMagnifyBtn.setEnabled(false);
		} else if (mCurrentZoom == mMinZoom) {
			mReduceBtn.setEnabled(false);
		} else {
			mMagnifyBtn.setEnabled(true);
			mReduceBtn.setEnabled(true);
		}
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
	}

	private class MapLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// onDestroy sets mMapView to null, so a position delivered after destruction is
			// ignored.
			if (null == mMapView) {
				return;
			} else {
				if (null == bdLocation) {
					// When the SDK passes no location, the current and then the last position from
					// MultiLocationManager are tried, and a zero latitude or longitude counts as
					// absent. If both are absent, mCurrentLatLng is null and no route search runs.
					AppLocation currentLocation = MultiLocationManager.getManager().getCurrentLocation();
					AppLocation lastLocation = MultiLocationManager.getManager().getLastLocation();
					if (null != currentLocation && currentLocation.lat != 0 && currentLocation.lng != 0) {
						mCurrentLatLng = new LatLng(currentLocation.lat,currentLocation.lng);
					} else {
						if(null != lastLocation && lastLocation.lat != 0 && lastLocation.lng != 0) {
							mCurrentLatLng = new LatLng(lastLocation.lat,lastLocation.lng);
						} else {
							mCurrentLatLng = null;
						}
					}
				} else {
					mCurrentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
				}
				
				if (null != mCurrentLatLng) {
					// 路径检索
					drivingRouteSearch();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Forwards the lifecycle to MapView before the base class.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates. Together with nulling mMapView, this stops the listener from
		// starting more route searches.
		mLocationClient.stop();

		mBaiduMap.setMyLocationEnabled(false);
		if (mRoutePlanSearch != null) {
			// Releases only the last search instance created by drivingRouteSearch.
			mRoutePlanSearch.destroy();
		}
		mMapView.onDestroy();
		mMapView = null;
	}
}
