/*
 * Shows a three-column region picker in a focusable popup, built over the region tree from
 * JsonRegionHandler. The current choice is three indexes (province, city and district), and select
 * is the only place that sets them and rebuilds all three lists from the tree. Each column's click
 * handler calls select, keeping the levels above and resetting the levels below to 0. The OK
 * button walks the tree with the same indexes and reports the names and ids it finds.
 */
package zendevo.xiaotan.com.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendevo.tqmp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zendevo.xiaotan.com.data.bean.JsonRegionHandler;
import zendevo.xiaotan.com.data.bean.JsonRegionHandler.Region;

/**
 * The region picker: province, city and district side by side; "确定" hands the choice to the
 * callback.
 */
public class PopWindowAddress extends PopupWindow {

    public interface AddressOkCallback {
        void onAddressOkClick(String mStringAddress, String provinceID, String cityID, String districtID);
    }

    /**
     * Loaded once per popup, when it is created; each Region gives a name, an id and its children.
     */
    private final List<Region> mProvinces = JsonRegionHandler.getInstance().getDataList();
    private final ListView mProvinceList, mCityList, mDistrictList;
    /**
     * Indexes into the current lists, always 0 or more; one may point past the end of a level that
     * is empty.
     */
    private int mProvince, mCity, mDistrict;

    public PopWindowAddress(Context context, final AddressOkCallback callback) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_window_address, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.xt_white)));
        View view = getContentView();
        mProvinceList = view.findViewById(R.id.lv_province);
        mCityList = view.findViewById(R.id.lv_city);
        mDistrictList = view.findViewById(R.id.lv_district);
        mProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Choosing a new province resets the city and district to their first entries.
                select(position, 0, 0);
            }
        });
        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                select(mProvince, position, 0);
            }
        });
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                select(mProvince, mCity, position);
            }
        });
        view.findViewById(R.id.tv_address_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_address_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Region province = get(mProvinces, mProvince);
                Region city = get(children(province), mCity);
                Region district = get(children(city), mDistrict);
                // Only a full choice down to a district is reported, so a city without districts
                // gives no callback. The three names are joined with no separator.
                if (district != null) {
                    callback.onAddressOkClick(province.name + city.name + district.name,
                            province.id, city.id, district.id);
                }
            }
        });
        // Starts on the first province, its first city and that city's first district.
        select(0, 0, 0);
    }

    /** Preselects the region with these ids; an unknown id selects the first entry of its level. */
    public void setDefaultDatas(String provinceID, String cityID, String districtID) {
        int province = indexOf(mProvinces, provinceID);
        List<Region> cities = children(get(mProvinces, province));
        int city = indexOf(cities, cityID);
        // Each level is looked up inside the one chosen above it. For example, with a known
        // province but an unknown city id, the first city is used and the district id is then
        // searched among that city's districts.
        select(province, city, indexOf(children(get(cities, city)), districtID));
    }

    private void select(int province, int city, int district) {
        mProvince = province;
        mCity = city;
        mDistrict = district;
        // Every select rebuilds all three adapters, even for a district click, so the lists and
        // their checks always match the indexes.
        List<Region> cities = children(get(mProvinces, province));
        show(mProvinceList, mProvinces, province);
        show(mCityList, cities, city);
        show(mDistrictList, children(get(cities, city)), district);
    }

    private static void show(ListView listView, List<Region> regions, int checked) {
        List<String> names = new ArrayList<>();
        for (Region region : regions) {
            names.add(region.name);
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(),
                android.R.layout.simple_list_item_single_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // An empty level has nothing to check, and setSelection scrolls the checked row into view.
        if (checked < names.size()) {
            listView.setItemChecked(checked, true);
            listView.setSelection(checked);
        }
    }

    private static Region get(List<Region> regions, int index) {
        // An index past the end gives null instead of throwing, and children then turns that null
        // into an empty list.
        return index < regions.size() ? regions.get(index) : null;
    }

    private static List<Region> children(Region region) {
        return region == null ? Collections.<Region>emptyList() : region.children;
    }

    private static int indexOf(List<Region> regions, String id) {
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).id.equals(id)) {
                return i;
            }
        }
        // An id that is not found, null included, falls back to index 0.
        return 0;
    }
}
