/*
 * Turns lists of device beans into lists of string-keyed maps, one per device, holding row data
 * such as name, a DID label, type, an on/off drawable and a device icon. buildArrayForMap fills
 * every row with a password taken from the device's extra JSON and can leave out one device type.
 * buildArrayForMapForBindCamera instead marks each device that some bound device names as its
 * master and leaves out camera devices. Both choose the icon with a near-identical ordered chain
 * of type tests, where earlier, more specific prefixes win.
 */
package dalnovex.xiaoli.jiarebang.utils;

import com.dalmenix.pondteam.bean.DeviceListBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import dalnovex.xiaoli.jiarebang.R;

public class MapToArrayList {

	/**
	 * An empty input gives an empty list; nocheck names a type to leave out, matched
	 * case-sensitively with equals, and null leaves nothing out.
	 */
	public static ArrayList<HashMap<String, Object>> buildArrayForMap(
			ArrayList<DeviceListBean> mylist,String nocheck) {
		HashMap<String, Object> map;
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		for (DeviceListBean deviceListBean : mylist) {
			map = new HashMap<String, Object>();
			map.put("ItemName", deviceListBean.getDevice_nickname());
			map.put("ItemDid", "DID:"+deviceListBean.getDid());
			// In this variant the state strings are always empty, ItemStatus is always the guan
			// drawable and ItemSwitch is always "0".
			map.put("ItemState1", "");
			map.put("ItemState2", "");
			map.put("extra", deviceListBean.getExtra());
			map.put("type", deviceListBean.getDevice_type());
			map.put("ItemStatus", R.drawable.guan);
			map.put("ItemSwitch", "0");
			String password;
			try {
				// Non-JSON extra text or a missing pwd key throws JSONException, and an empty pwd
				// value is treated the same way; all three fall back to the fixed default.
				JSONObject jobject = new JSONObject(deviceListBean.getExtra());
				password = jobject.getString("pwd");
				if (password.isEmpty()) {
					password = "dalnovex123456";
				}
			} catch (JSONException e) {
				password = "dalnovex123456";
			}
			// The stored value carries a prefix, so a pwd of abc becomes "Password:abc".
			map.put("pwd", "Password:" + password);
			// The excluded type is checked only after the map is filled, so that map is simply
			// dropped.
			if(nocheck != null && deviceListBean.getDevice_type().equals(nocheck)){
				continue;
			}
			// Order matters because startsWith also matches longer types: S02-3A reaches the S02-3
			// branch, while S02-7 falls through to the plain S02 icon. The S03 family uses exact
			// equalsIgnoreCase, so s03-2 matches S03-2 but S03-6 gets no icon.
			if (deviceListBean.getDevice_type().startsWith("S01")) {
				map.put("ItemIcon", R.drawable.device_chitangguolv);
			} else if (deviceListBean.getDevice_type().startsWith("S02-2")||deviceListBean.getDevice_type().startsWith("S02-1")) {
				// S02-1 and S02-2 share one drawable, distinct from the S02-3 and S02-4 ones.
				map.put("ItemIcon", R.drawable.device_jiarebang_f);
			} else if (deviceListBean.getDevice_type().startsWith("S02-3")) {
				map.put("ItemIcon", R.drawable.device_jiarebang_g);
			} else if (deviceListBean.getDevice_type().startsWith("S02-4")) {
				map.put("ItemIcon", R.drawable.device_jiarebang_h);
			} else if (deviceListBean.getDevice_type().startsWith("S02")) {
				map.put("ItemIcon", R.drawable.device_jiarebang);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03")) {
				map.put("ItemIcon", R.drawable.device_aq);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03-1")) {
				map.put("ItemIcon", R.drawable.device_500);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03-2")) {
				map.put("ItemIcon", R.drawable.device_700);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03-3")) {
				map.put("ItemIcon", R.drawable.device_600);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03-4")) {
				map.put("ItemIcon", R.drawable.device_aq_640);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03-5")) {
				map.put("ItemIcon", R.drawable.device_aq_680);
			} else if (deviceListBean.getDevice_type().startsWith("S04")) {
				map.put("ItemIcon", R.drawable.device_ph);
			} else if (deviceListBean.getDevice_type().startsWith("S05")) {
				map.put("ItemIcon", R.drawable.device_shuibeng);
			} else if (deviceListBean.getDevice_type().startsWith("S06-3")) {
				map.put("ItemIcon", R.drawable.device_shuizudeng_adt_3);
			} else if (deviceListBean.getDevice_type().startsWith("S06-4")) {
				map.put("ItemIcon", R.drawable.device_shuizudeng_adt_8);
			} else if (deviceListBean.getDevice_type().startsWith("S06")) {
				map.put("ItemIcon", R.drawable.device_shuizudeng);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S07")) {
				map.put("ItemIcon", R.drawable.device_jiaozhiliubeng);
			} else if (deviceListBean.getDevice_type().startsWith("chiniao_wifi_camera")) {
				// Camera icons depend on both the device type and its DID, not on the type alone.
				map.put("ItemIcon", DidUtil.getResource(deviceListBean.getDevice_type(), deviceListBean.getDid()));
			} else if (deviceListBean.getDevice_type().startsWith("S08")) {
				map.put("ItemIcon", R.drawable.device_118);
			}else if (deviceListBean.getDevice_type().startsWith("S09")) {
				map.put("ItemIcon", R.drawable.device_weishiqi);
			}
			else if(deviceListBean.getDevice_type().startsWith("S10-1")){
				// S10-1 is tested before S10-2 and the plain S10 prefix; S10-1 and other S10 types
				// share one drawable while S10-2 gets its own.
				map.put("ItemIcon", R.drawable.device_pet_feeder);
			}
			else if(deviceListBean.getDevice_type().startsWith("S10-2")){
				map.put("ItemIcon", R.drawable.icon_pet_feed_dwe);
			}
			else if(deviceListBean.getDevice_type().startsWith("S10")){
				map.put("ItemIcon", R.drawable.device_pet_feeder);
			}
			else if(deviceListBean.getDevice_type().startsWith("S11")){
				map.put("ItemIcon", R.drawable.device_pond_feeder);
			} else if(deviceListBean.getDevice_type().startsWith("S12")){
				map.put("ItemIcon", R.drawable.device_hew_fishbowl);
			} else if(deviceListBean.getDevice_type().startsWith("S14")){
				map.put("ItemIcon", R.drawable.smart_pet_drink);
			} else if(deviceListBean.getDevice_type().startsWith("S15")){
				map.put("ItemIcon", R.drawable.device_aq_610);
			} else if(deviceListBean.getDevice_type().startsWith("S16")){
				map.put("ItemIcon", R.drawable.device_plant_wall);
			} else if(deviceListBean.getDevice_type().startsWith("S19")){
				map.put("ItemIcon", R.drawable.pen_lin_s19_height_bg);
			}
			// Devices whose type matches no branch are still added, with no ItemIcon key in their
			// map.
			list.add(map);
		}
		return list;
	}

	/**
	 * Each device in mylist is compared with every entry of mylistforbind, so the work grows with
	 * the product of the two sizes; rows here carry no password, extra or state-string keys.
	 */
	public static ArrayList<HashMap<String, Object>> buildArrayForMapForBindCamera(
			ArrayList<DeviceListBean> mylist,ArrayList<DeviceListBean> mylistforbind) {
		HashMap<String, Object> map;
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		for (DeviceListBean deviceListBean : mylist) {
			map = new HashMap<String, Object>();
			map.put("ItemName", deviceListBean.getDevice_nickname());
			map.put("ItemDid", "DID:"+deviceListBean.getDid());

			// "1" when a bound device has this device as its master
			final String[] item_switch = {"0"};
			for (DeviceListBean dlb : mylistforbind) {
				// Matching calls equals on this device's DID, so a bound entry whose master DID is
				// null never marks it; the first match ends the search.
				if (deviceListBean.getDid().equals(dlb.getMaster_did())) {
					item_switch[0] = "1";
					break;
				}
			}
			map.put("ItemSwitch", item_switch[0]);
			// ItemStatus mirrors the switch: kai for "1", guan otherwise.
			if (item_switch[0].equals("1")) {
				map.put("ItemStatus", R.drawable.kai);
			} else {
				map.put("ItemStatus", R.drawable.guan);
			}
			map.put("type", deviceListBean.getDevice_type());
			// The same prefix-order rules as in buildArrayForMap decide the icon here.
			if (deviceListBean.getDevice_type().startsWith("S01")) {
				map.put("ItemIcon", R.drawable.device_chitangguolv);
			} else if (deviceListBean.getDevice_type().startsWith("S02-2")||deviceListBean.getDevice_type().startsWith("S02-1")) {
				map.put("ItemIcon", R.drawable.device_jiarebang_f);
			} else if (deviceListBean.getDevice_type().startsWith("S02-3")) {
				map.put("ItemIcon", R.drawable.device_jiarebang_g);
			} else if (deviceListBean.getDevice_type().startsWith("S02-4")) {
				map.put("ItemIcon", R.drawable.device_jiarebang_h);
			} else if (deviceListBean.getDevice_type().startsWith("S02")) {
				map.put("ItemIcon", R.drawable.device_jiarebang);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03")) {
				map.put("ItemIcon", R.drawable.device_aq);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03-1")) {
				map.put("ItemIcon", R.drawable.device_500);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03-2")) {
				map.put("ItemIcon", R.drawable.device_700);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03-3")) {
				map.put("ItemIcon", R.drawable.device_600);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03-4")) {
				map.put("ItemIcon", R.drawable.device_aq_640);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S03-5")) {
				map.put("ItemIcon", R.drawable.device_aq_680);
			} else if (deviceListBean.getDevice_type().startsWith("S04")) {
				map.put("ItemIcon", R.drawable.device_ph);
			} else if (deviceListBean.getDevice_type().startsWith("S05")) {
				map.put("ItemIcon", R.drawable.device_shuibeng);
			} else if (deviceListBean.getDevice_type().startsWith("S06-3")) {
				map.put("ItemIcon", R.drawable.device_shuizudeng_adt_3);
			} else if (deviceListBean.getDevice_type().startsWith("S06-4")) {
				map.put("ItemIcon", R.drawable.device_shuizudeng_adt_8);
			} else if (deviceListBean.getDevice_type().startsWith("S06")) {
				map.put("ItemIcon", R.drawable.device_shuizudeng);
			} else if (deviceListBean.getDevice_type().equalsIgnoreCase("S07")) {
				map.put("ItemIcon", R.drawable.device_jiaozhiliubeng);
			} else if (deviceListBean.getDevice_type().startsWith("chiniao_wifi_camera")) {
				// Camera devices get no row here at all, unlike buildArrayForMap, which gives them
				// an icon.
				continue;
			} else if (deviceListBean.getDevice_type().startsWith("S08")) {
				map.put("ItemIcon", R.drawable.device_118);
			}else if (deviceListBean.getDevice_type().startsWith("S09")) {
				map.put("ItemIcon", R.drawable.device_weishiqi);
			}
			else if(deviceListBean.getDevice_type().startsWith("S10-1")){
				map.put("ItemIcon", R.drawable.device_pet_feeder);
			}
			else if(deviceListBean.getDevice_type().startsWith("S10-2")){
				map.put("ItemIcon", R.drawable.icon_pet_feed_dwe);
			}
			else if(deviceListBean.getDevice_type().startsWith("S10")){
				map.put("ItemIcon", R.drawable.device_pet_feeder);
			}
			else if(deviceListBean.getDevice_type().startsWith("S11")){
				map.put("ItemIcon", R.drawable.device_pond_feeder);
			}else if(deviceListBean.getDevice_type().startsWith("S12")){
				map.put("ItemIcon", R.drawable.device_pond_feeder);
			}else if(deviceListBean.getDevice_type().startsWith("S14")){
				map.put("ItemIcon", R.drawable.smart_pet_drink);
			}else if(deviceListBean.getDevice_type().startsWith("S15")){
				map.put("ItemIcon", R.drawable.device_aq_610);
			}else if(deviceListBean.getDevice_type().startsWith("S16")){
				map.put("ItemIcon", R.drawable.device_plant_wall);
			} else if(deviceListBean.getDevice_type().startsWith("S19")){
				map.put("ItemIcon", R.drawable.pen_lin_s19_height_bg);
			}
			// No type filter applies here; every non-camera device is added, with or without an
			// icon.
			list.add(map);
		}
		return list;
	}

}
