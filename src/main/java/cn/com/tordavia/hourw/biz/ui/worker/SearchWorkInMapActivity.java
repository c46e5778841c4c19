/*
 * Shows nearby part-time jobs as markers on an AMap map around the device's location. Turning on
 * the my-location layer makes the map call activate, which starts a location client. Each location
 * fix is forwarded to the map and starts a SearchWorkInMapTask, whose onSuccess posts the returned
 * job list as a MapDataListEvent. The main-thread event handler replaces the markers and attaches
 * each job's JSON to its marker. Tapping a marker shows an info window from getInfoContents, which
 * copies that JSON into the shared job fields through initData before filling the views, and the
 * apply button then uses the jobId left there.
 */
package cn.com.tordavia.hourw.biz.ui.worker;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.event.CloseMapEvent;
import cn.com.tordavia.hourw.biz.event.MapDataListEvent;
import cn.com.tordavia.hourw.biz.task.BusinessTask;
import cn.com.tordavia.hourw.biz.task.listener.TaskProcessListener;
import cn.com.tordavia.hourw.biz.ui.ProgressActivity;
import cn.com.tordavia.hourw.biz.util.DateStringHelper;
import cn.com.tordavia.hourw.biz.worker.task.SearchWorkInMapTask;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWorkInMapActivity extends ProgressActivity implements LocationSource,
		AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, TaskProcessListener, AMap.OnMapClickListener {
	/**
	 * The job fields below are overwritten by initData for whichever marker's info window was
	 * built last, so render and onClick read that marker's values; createMarker also writes
	 * longitude and latitude.
	 */
	private double longitude;
	private double latitude;// 纬度
	private String companyName;// 公司名称
	private String address;// 单位地址
	private int level;// 单位等级
	private int number;// 兼职总人数
	private int signNumber;// 已报名人数
	private int salary;// 兼职报酬
	private String timeBegin;// 工作起始
	private String timeEnd;// 工作结束
	private String workingDate;// 工作日期
	private int dayInterval;// 日期
	private MapView mapView;
	private AMap aMap;
	private AMapLocationClientOption mLocationOption;
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mClient;
	private MarkerOptions markerOption;
	private JSONArray json;
	private int jobId;// 查看信息框详情
	private ArrayList<MarkerOptions> markerOptionlist;
	private List<Marker> markerlist;
	private BusinessTask applyWorkTask;
	private SearchWorkInMapTask searchWorkTask;
	private ImageView levelImage;
	private TextView companyNameText, salaryText, signNumberText,
					 numberText, workingDateText, addressText, applyWorkButton;
	private Marker currentMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs its own onCreate with the saved state before getMap is used, and the
		// lifecycle forwards at the end of the class pair with it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// Registered before any search can start so that MapDataListEvent and CloseMapEvent are
		// delivered; onDestroy unregisters it.
		EventBus.getDefault().register(this);
        init();
    }

	 private void init() {
	        if (aMap == null) {
	            aMap = mapView.getMap();
	            setUpMap();
	        }
	    }

	/**
	 * Posted from onSuccess; the MainThread handler name makes EventBus deliver it on the UI
	 * thread, where the markers are changed.
	 */
	public void onEventMainThread(MapDataListEvent event)
	{
		json = event.getJsonA();
		addMarkersToMap(json);
	}

	private void setUpMap() {
		aMap = mapView.getMap();
		
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		// 设置地图加载监听事件
		aMap.setOnMapLoadedListener(this);
		// 地图标记事件
		aMap.setOnMarkerClickListener(this);
		// 信息框点击监听
		aMap.setOnInfoWindowClickListener(this);
		// 消除信息框并填充数据
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap(JSONArray json) {
		// the markers of the previous search go first
		if (markerlist != null) {
			for (Marker old : markerlist) {
				old.remove();
			}
		}
		// Both lists are rebuilt for every event, so only the latest search's markers are kept for
		// removal next time.
		markerlist = new LinkedList<Marker>();
		markerOptionlist = new ArrayList<MarkerOptions>();
		for (int i = 0; i < json.length(); i++) {
			try {
				markerOptionlist.add(createMarker((JSONObject) json.get(i)));
				// Each marker carries its job JSON through setObject, and initData reads it back
				// with getObject when the info window is built.
				Marker mk = aMap.addMarker(createMarker((JSONObject) json.get(i)));
				mk.setObject(json.get(i));
				markerlist.add(mk);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private MarkerOptions createMarker(JSONObject jsonObject) {
		markerOption = new MarkerOptions();
		try {
			// The coordinates pass through the shared longitude and latitude fields before
			// becoming the marker position.
			longitude = jsonObject.getDouble("longitude");
			latitude = jsonObject.getDouble("latitude");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		markerOption.position(new LatLng(latitude, longitude));
		markerOption.title("工作");
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_marker)));
		return markerOption;
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Forwarding first updates the map's location dot; then every fix, including repeats at
		// the interval set in activate, starts a new search with the login token and the
		// coordinates.
		mListener.onLocationChanged(aLocation);
		searchWorkTask = new SearchWorkInMapTask(this, this);
		searchWorkTask.execute(AppContext.getLoginToken(),aLocation.getLongitude(),
				aLocation.getLatitude());
	}

	// 激活定位
	@Override
	public void activate(LocationSource.OnLocationChangedListener arg0) {
		mListener = arg0;

		// The client is created once, so later activate calls only replace mListener.
		if (mClient == null) {
			mClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 500000 ms means a new fix, and so a new search, about every 8.3 minutes.
			mLocationOption.setInterval(500000);
			// 设置定位参数
			mClient.setLocationOption(mLocationOption);
			 mClient.startLocation();
		}
	}

	@Override
	protected void renderPage() {
		
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.map;
	}

	@Override
	protected void initContentView(View arg0) {
		
	}

	// 去激活
	@Override
	public void deactivate() {
	}

	// 地图加载后调用
	@Override
	public void onMapLoaded() {
	}

	// 信息框点击
	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	// 点击marker弹出信息框
	@Override
	public boolean onMarkerClick(Marker marker) {
		currentMarker = marker;
		// Returning false leaves the tap unconsumed so the map's default handling still runs; the
		// marker is kept so onMapClick can hide its window.
		return false;
	}

	// 消除信息框并填充数据
	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = mContext.getLayoutInflater().inflate(R.layout.map_info_window, null);
		render(marker, infoContent);
		return infoContent;
	}

	// 消除信息框
	@Override
	public View getInfoWindow(Marker arg0) {
		// Returning null makes the map use its default window frame and ask getInfoContents for
		// the inner view.
		return null;
	}

	// 填充数据
	public void render(Marker marker, View view) {
		// Must run before the setText calls below, because they read the fields that initData
		// fills from this marker's JSON.
		initData(marker);// 初始化加载数据
		companyNameText = (TextView) view.findViewById(R.id.text_map_work_name);
		levelImage = (ImageView) view.findViewById(R.id.img_map_work_level);
		salaryText = (TextView) view.findViewById(R.id.text_map_work_salary);
		signNumberText = (TextView) view.findViewById(R.id.text_map_apply_count);
		numberText = (TextView) view.findViewById(R.id.text_map_total_people);
		workingDateText = (TextView) view.findViewById(R.id.text_map_work_time);
		addressText = (TextView) view.findViewById(R.id.text_map_work_address);
		applyWorkButton = (TextView) view.findViewById(R.id.text_map_work_btn2);
		// Clicks go to onClick, which opens the apply screen with the jobId set by initData.
		applyWorkButton.setOnClickListener(this);


		companyNameText.setText(companyName);
		// A level outside 1 to 5 gives resource id 0.
		levelImage.setImageResource(getEvelStart(level));
		salaryText.setText(salary + "元/小时");
		signNumberText.setText(signNumber+"" );
		numberText.setText(number  + "");
		addressText.setText(address);
		// The shown date text is built by DateStringHelper from the date, the day interval and the
		// start and end times.
		DateStringHelper dateStringHelper = new DateStringHelper(workingDate,dayInterval,timeBegin,timeEnd);
		workingDateText.setText(dateStringHelper.CreateNewDateString());
	}

	// 得到等级
	public int getEvelStart(int evel) {
		int i;
		switch (evel) {
	      case 1 : 
	    	  i = R.drawable.star_1;
              break; 
	      case 2 : 
	    	  i = R.drawable.star_2;
              break; 
	      case 3 : 
	    	  i = R.drawable.star_3;
              break; 
	      case 4 : 
	    	  i = R.drawable.star_4;
              break; 
	      case 5 : 
	    	  i = R.drawable.star_5;
	          break; 
		 default : 
			 i = 0;
		 break;
		}		
		return i;
	}

	/**
	 * getObject returns the JSONObject stored by addMarkersToMap; a missing key stops parsing
	 * there, so later fields keep the previous marker's values.
	 */
	public void initData(Marker marker) {
		JSONObject json = new JSONObject();
		try {
			json = (JSONObject) marker.getObject();
			companyName = json.getString("companyName");
			address = json.getString("address");
			level = json.getInt("level");
			number = json.getInt("number");
			signNumber = json.getInt("signNumber");
			salary = json.getInt("salary");
			timeBegin = json.getString("timeBegin");
			timeEnd = json.getString("timeEnd");
			workingDate = json.getString("workingDate");
			dayInterval = json.getInt("dayInterval");
			longitude = json.getDouble("longitude");
			latitude = json.getDouble("latitude");
			jobId = json.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the info window's apply button is handled here; every click still goes to the
		// superclass first.
		if (v.getId()==R.id.text_map_work_btn2){
			Intent intent = new Intent(SearchWorkInMapActivity.this,
					WorkApplyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", jobId);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Lets another screen close this map through EventBus.
	 */
	public void onEventMainThread(CloseMapEvent event)
	{
		finish();
	}

	public void onComplete(Object... params) throws AppException {

	}

	@Override
	public void onFailed(Object... params) throws AppException {

	}

	@Override
	public void onSuccess(Object... params) throws AppException {
		// params[0] is the response text and params[1] is an Object[] whose first element names
		// the task; only the search task's result is handled.
		if (params != null && params.length > 0) {
			Object[] otherParams = (Object[]) params[1];
			JSONObject data = null;
			String type = (String) otherParams[0];
			if ("searchWorkInMapTask".equalsIgnoreCase(type)) {
				try {
					data = new JSONObject("" + params[0]);
					// When dataList equals "[]" nothing is posted, so the markers from an earlier
					// search stay on the map.
					if (!data.get("dataList").equals("[]")) {
						JSONArray dataList = (JSONArray) data.get("dataList");
						Log.e("dataList",dataList.toString());
						// Posting instead of drawing here moves the marker update onto the main
						// thread through onEventMainThread.
						EventBus.getDefault().post(new MapDataListEvent(dataList));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Null until the first marker tap.
		if(currentMarker!=null){
			currentMarker.hideInfoWindow();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

   
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Unregistering here ends the EventBus span begun in onCreate.
        EventBus.getDefault().unregister(this);
        // Null when activate never ran, so there is no location client to stop.
        if (mClient != null) {
            mClient.onDestroy();
        }
    }
}
