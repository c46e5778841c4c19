package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.adapter.PoiWorkAddressAdapter;
import cn.com.tordavia.hourw.biz.entity.PoiWorkSearchEntity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作地点搜索：输入关键字，从结果中选择地点并在地图上标出，提交后返回address、longitude、latitude
 */
public class PoiKeywordSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener {

	private AutoCompleteTextView keyWord;
	private TextView detailAddress;
	private MapView mapView;
	private AMap aMap;
	private PoiWorkSearchEntity selected;
	private Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_search);
		findViewById(R.id.imageview_work_address_selector_back).setOnClickListener(this);
		findViewById(R.id.image_work_address_delete).setOnClickListener(this);
		findViewById(R.id.text_work_publish_address_submit).setOnClickListener(this);
		detailAddress = (TextView) findViewById(R.id.text_detail_address);
		keyWord = (AutoCompleteTextView) findViewById(R.id.keyWord);
		keyWord.addTextChangedListener(this);
		keyWord.setOnItemClickListener(this);
		mapView = (MapView) findViewById(R.id.map_view);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		geocoder = new Geocoder(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_work_address_selector_back:
			finish();
			break;
		case R.id.image_work_address_delete:
			keyWord.setText("");
			break;
		case R.id.text_work_publish_address_submit:
			if (selected == null) {
				androidToast(getString(R.string.work_publish_address_notes));
			} else {
				Intent data = new Intent();
				data.putExtra("address", selected.getAddressName());
				data.putExtra("longitude", selected.getPoint().getLongitude());
				data.putExtra("latitude", selected.getPoint().getLatitude());
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		final String key = s.toString().trim();
		if (key.length() == 0 || (selected != null && key.equals(selected.getAddressName()))) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 33) {
			geocoder.getFromLocationName(key, 10, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					showResult(key, addresses);
				}

				@Override
				public void onError(String errorMessage) {
					androidToastOnUi(errorMessage);
				}
			});
		} else {
			AppContext.executeThread(new Runnable() {
				@Override
				public void run() {
					try {
						showResult(key, geocoder.getFromLocationName(key, 10));
					} catch (IOException e) {
						androidToastOnUi(e.getLocalizedMessage());
					}
				}
			});
		}
	}

	/**
	 * 系统地理编码服务找到的地点作为下拉选项
	 */
	private void showResult(final String key, List<Address> addresses) {
		final ArrayList<PoiWorkSearchEntity> result = new ArrayList<PoiWorkSearchEntity>();
		for (Address a : addresses) {
			PoiWorkSearchEntity e = new PoiWorkSearchEntity();
			e.setAddressName(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName());
			e.setDistrict(a.getLocality());
			e.setPoint(new LatLonPoint(a.getLatitude(), a.getLongitude()));
			result.add(e);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing() && key.equals(keyWord.getText().toString().trim())) {
					keyWord.setAdapter(new PoiWorkAddressAdapter(result, mContext, null));
					keyWord.showDropDown();
				}
			}
		});
	}

	private void androidToastOnUi(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				androidToast(msg);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = (PoiWorkSearchEntity) parent.getAdapter().getItem(position);
		detailAddress.setText(selected.getAddressName());
		aMap.addMarker(new MarkerOptions().position(
				new LatLng(selected.getPoint().getLatitude(), selected.getPoint().getLongitude())).title(
				selected.getAddressName()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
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
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
