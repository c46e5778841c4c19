/*
 * Lets the user pick a work location. Each edit of the keyword box starts an asynchronous AMap
 * input-tips request, and the returned tips become dropdown items. Choosing an item stores it in
 * selected, shows its name and adds a map marker. Submit returns the chosen place's name and
 * coordinates with RESULT_OK, or shows a hint if nothing was chosen. The MapView needs the
 * activity lifecycle calls, which onCreate, onResume, onPause and onDestroy forward to it.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.adapter.PoiWorkAddressAdapter;
import cn.com.tordavia.hourw.biz.entity.PoiWorkSearchEntity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作地点搜索：输入关键字，从结果中选择地点并在地图上标出，提交后返回address、longitude、latitude
 */
public class PoiKeywordSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener, Inputtips.InputtipsListener {

	private AutoCompleteTextView keyWord;
	private TextView detailAddress;
	private MapView mapView;
	private AMap aMap;
	/**
	 * Null until a dropdown item is chosen; submit checks it.
	 */
	private PoiWorkSearchEntity selected;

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
		// The MapView gets the saved state here before getMap is used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_work_address_selector_back:
			finish();
			break;
		case R.id.image_work_address_delete:
			// Clearing triggers afterTextChanged with an empty key, which starts no search;
			// selected keeps its previous value.
			keyWord.setText("");
			break;
		case R.id.text_work_publish_address_submit:
			if (selected == null) {
				androidToast(getString(R.string.work_publish_address_notes));
			} else {
				Intent data = new Intent();
				data.putExtra("address", selected.getAddressName());
				// Callers read the coordinates by these extra names; both come from the chosen
				// entry's Tip point.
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
		String key = s.toString().trim();
		// Blank keys skip the request. isPerformingCompletion is true while the view writes a
		// chosen item's text into the box, so picking an item does not start another search.
		if (key.length() == 0 || keyWord.isPerformingCompletion()) {
			return;
		}
		Inputtips inputTips = new Inputtips(this, new InputtipsQuery(key, ""));
		inputTips.setInputtipsListener(this);
		inputTips.requestInputtipsAsyn();
	}

	/**
	 * 关键字搜索找到的地点作为下拉选项
	 */
	@Override
	public void onGetInputtips(List<Tip> tips, int rCode) {
		// Responses with any code but 1000, or arriving after the activity began finishing, are
		// dropped.
		if (rCode != 1000 || isFinishing()) {
			return;
		}
		ArrayList<PoiWorkSearchEntity> result = new ArrayList<PoiWorkSearchEntity>();
		for (Tip tip : tips) {
			PoiWorkSearchEntity e = new PoiWorkSearchEntity();
			e.setAddressName(tip.getName());
			e.setDistrict(tip.getDistrict());
			e.setPoint(tip.getPoint());
			result.add(e);
		}
		// A new adapter replaces the old one on every response, so the dropdown shows only the
		// latest tips.
		keyWord.setAdapter(new PoiWorkAddressAdapter(result, mContext, null));
		keyWord.showDropDown();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter current at click time, the one set by the last
		// onGetInputtips.
		selected = (PoiWorkSearchEntity) parent.getAdapter().getItem(position);
		detailAddress.setText(selected.getAddressName());
		// LatLng takes latitude before longitude.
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
