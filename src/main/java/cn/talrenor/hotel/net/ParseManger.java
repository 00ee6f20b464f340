/*
 * Turns JSON response strings from the hotel booking server into bean objects, using json-simple's
 * JSONParser, and most methods wrap those beans in a ResultData. Most parsers follow one shape:
 * null or empty input gives null, the top-level "result" object is read, a non-empty "message"
 * ends parsing with a ResultData whose only list element is that message, and otherwise the beans
 * are built and set as the list. Any exception is printed and the method returns null, so a
 * missing required key or a wrong value type makes the whole parse fail. Some parsers also keep
 * data outside the returned object: city JSON in SharedPreferences or the city.txt file, the hotel
 * list version, static fields on AppContext and APIContants, and downloaded cover images. The
 * static fields in this class are shared across calls rather than kept per call.
 */
package cn.talrenor.hotel.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.AboutInfo;
import cn.talrenor.hotel.bean.AccountInfo;
import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.Area;
import cn.talrenor.hotel.bean.CheckIn;
import cn.talrenor.hotel.bean.City;
import cn.talrenor.hotel.bean.CityNew;
import cn.talrenor.hotel.bean.CmbBean;
import cn.talrenor.hotel.bean.CommonPassenger;
import cn.talrenor.hotel.bean.CreditcardBean;
import cn.talrenor.hotel.bean.Domain;
import cn.talrenor.hotel.bean.FindPwdBean;
import cn.talrenor.hotel.bean.GetPayListBean;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.bean.Image;
import cn.talrenor.hotel.bean.LoginAccountInfo;
import cn.talrenor.hotel.bean.Notice;
import cn.talrenor.hotel.bean.Order;
import cn.talrenor.hotel.bean.PayInfo;
import cn.talrenor.hotel.bean.Place;
import cn.talrenor.hotel.bean.QueryHotelGuaranteeBean;
import cn.talrenor.hotel.bean.RegAccountInfo;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.Room;
import cn.talrenor.hotel.bean.UpdateVersion;
import cn.talrenor.hotel.bean.ValidaMsgBean;
import cn.talrenor.hotel.bean.VercodeidrightBean;
import cn.talrenor.hotel.bean.WishTravelCardBean;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.UpdateConfigAsyncImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ParseManger {

	static HashMap<String, ArrayList<Hotel>> hashMap = new HashMap<String, ArrayList<Hotel>>();

	/**** 备份城市信息 ****/
	private static void saveCity(String cityJson, Context mContext) {
		// Stores the raw city JSON under the key "cityJson" in the private preferences file of the
		// same name; getCityList calls it only after the response passes its message check.
		SharedPreferences spf = mContext.getSharedPreferences("cityJson",
				Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread; its boolean result is not checked.
		spf.edit().putString("cityJson", cityJson).commit();
	}

	/**
	 * 解析城市列表
	 * */
	public static ResultData getCityList(String json, Context mContext) {
		// Null or empty input skips parsing and falls through to the final return null.
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				// A malformed string makes parse throw, and the catch below turns that into a null
				// return.
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				// A missing "message" key also counts as non-empty, because "".equals(null) is
				// false, so the list then holds a single null instead of a message; a missing
				// "result" object throws and gives null.
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				/**** 备份城市信息 ****/
				saveCity(json, mContext);

				// "cities" is required; if it is absent, size() throws and the whole call returns
				// null.
				JSONArray JsonArray = (JSONArray) map.get("cities");
				for (int i = 0; i < JsonArray.size(); i++) {
					Map jsonTitems = (Map) JsonArray.get(i);
					City city = new City();
					city.setCityCode((String) jsonTitems.get("code"));// 城市code
					city.setCityName((String) jsonTitems.get("name"));// 城市名称
					city.setCityPinYin((String) jsonTitems.get("pinyin"));// 城市拼音
					// Only the exact string "1" marks a hot city; any other string gives false,
					// while a missing or non-string value throws and drops the whole list.
					city.setHot(((String) jsonTitems.get("hotcity")).equals("1") ? true
							: false);// 是否热门城市
					list.add(city);
				}
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 账户信息接口
	 * */
	public static ResultData getAccount(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				// Account fields are read from the nested "resultBean" object, not from the top
				// level.
				JSONObject hotelJson = (JSONObject) map.get("resultBean");
				AccountInfo info = new AccountInfo();
				info.setMemberid((String) hotelJson.get("memberid"));
				info.setCode((String) hotelJson.get("code"));
				info.setName((String) hotelJson.get("name"));
				info.setBirthday((String) hotelJson.get("birthday"));
				info.setEmail((String) hotelJson.get("email"));
				info.setSex((String) hotelJson.get("sex"));
				// Concatenating with "" turns a numeric JSON value (Long or Double) into text and
				// a missing key into the text "null"; the same applies to xlb.
				info.setAccount((hotelJson.get("account") + ""));
				info.setXlb((hotelJson.get("xlb") + ""));
				/**** 金银币总额 ****/
				if (hotelJson.containsKey("totalGoldNum")) {
					// The gold and silver totals are set only when their keys exist, so otherwise
					// the bean keeps whatever default it has.
					info.setTotalGoldNum((hotelJson.get("totalGoldNum") + ""));
				}
				if (hotelJson.containsKey("totalSilverNum")) {
					info.setTotalSilverNum((hotelJson.get("totalSilverNum") + ""));
				}
				info.setMobile((String) hotelJson.get("mobile"));
				info.setAddr((String) hotelJson.get("addr"));
				/**** 是否绑定手机 ****/
				info.setMobileBinding((String) hotelJson.get("mobileBinding"));
				list.add(info);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 修改密码接口
	 * */
	public static ResultData getUpdatePsw(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				// On success the list holds one null element; callers can tell success from
				// failure only by that element being null rather than a message.
				list.add(null);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/*
	 * 酒店详细接口
	 */
	public static ResultData getHotelDetail(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				// resultBean carries the city code and stay dates at its top level, the hotel
				// itself under "hotel", service items under "details" and pictures under "pics".
				JSONObject hotelJson = (JSONObject) map.get("resultBean");

				Hotel hotel = new Hotel();
				JSONObject subHotelJson = (JSONObject) hotelJson.get("hotel");

				// 城市code及入住、离店日期
				hotel.setCityCode((String) hotelJson.get("citycode"));
				hotel.setIdate((String) hotelJson.get("idate"));
				hotel.setOdate((String) hotelJson.get("odate"));

				hotel.setAddr((String) subHotelJson.get("addr"));
				hotel.setStar((String) subHotelJson.get("star"));

				if (subHotelJson.containsKey("price")) {
					// behindPrice keeps the server price as text exactly as received; for example
					// a Double 299.5 becomes "299.5".
					String behindPrice = subHotelJson.get("price") + "";
					hotel.setBehindPrice(behindPrice);

					if (behindPrice.contains(".")) {
						int front = (int) Math.ceil(Double
								.valueOf(behindPrice));
						hotel.setPrice(String.valueOf(front));
					} else {
						hotel.setPrice(behindPrice);
					}
				}

				hotel.setPrice(subHotelJson.get("price") + "");
				hotel.setHotelName((String) subHotelJson.get("name"));
				hotel.setDetail((String) subHotelJson.get("hdesc"));
				hotel.setTraffic((String) subHotelJson.get("traffic"));// 交通情况
				hotel.setCode((String) subHotelJson.get("code"));// 酒店code
				hotel.setLat((String) subHotelJson.get("latitude"));// 纬度
				hotel.setLon((String) subHotelJson.get("longitude"));
				hotel.setPhone((String) subHotelJson.get("phone"));

				/**** 签到人数 ****/
				if (subHotelJson.containsKey("signin")) {
					// The check-in count may arrive as a number; concatenation stores it as text,
					// for example 12 becomes "12".
					hotel.setCheckInCount((subHotelJson.get("signin") + ""));
				}

				/**** 服务项目 ****/
				JSONObject itemsJson = (JSONObject) hotelJson.get("details");
				hotel.setConference((String) itemsJson.get("conference"));
				hotel.setDinner((String) itemsJson.get("dinner"));
				hotel.setEntertainment((String) itemsJson.get("entertainment"));
				hotel.setHotelEquip((String) itemsJson.get("hotelEquip"));
				hotel.setRoomEquip((String) itemsJson.get("roomEquip"));

				JSONArray images = (JSONArray) hotelJson.get("pics");
				ArrayList<Image> midImages = new ArrayList<Image>();
				for (int i = 0; i < images.size(); i++) {
					JSONObject rateJson = (JSONObject) images.get(i);
					String size = (String) rateJson.get("size");
					// Picture entries without a "size" string are skipped, so midImages may be
					// shorter than "pics" or empty.
					if (size != null) {
						Image image = new Image();
						image.setSize(size);
						image.setName((String) rateJson.get("name"));
						image.setPath((String) rateJson.get("path"));
						midImages.add(image);
					}
				}
				hotel.setMidImages(midImages);
				list.add(hotel);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 房型预定接口
	 * */
	public static ResultData getBookDetail(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				Hotel hotel = new Hotel();// 房型预定
				// Both totals are per room: they sum that room's "rateList" prices and are reset
				// after each room is stored.
				double totalMoney = 0;
				int oneTotalMoney = 0;

				JSONArray hotelJson = (JSONArray) map.get("resultBean");
				ArrayList<Room> roomList = new ArrayList<Room>();
				for (int i = 0; i < hotelJson.size(); i++) {
					JSONObject roomjson = (JSONObject) hotelJson.get(i);
					Room room = new Room();
					room.setCode((String) roomjson.get("code"));// 房间类型
					room.setName((String) roomjson.get("name"));// 房间名称
					room.setBedName((String) roomjson.get("bedName"));// 床型
					room.setnetDesc((String) roomjson.get("netDesc"));// 网络
					room.setinventory(roomjson.get("inventory") + "");// 库存
					room.setpayType((String) roomjson.get("payType"));// 支付方式
					room.setroomPlanCode((String) roomjson.get("roomPlanCode"));// 房型编码
					room.setavgPrice(roomjson.get("avgPrice") + "");// 平均价格
					if (roomjson.containsKey("desc")) {
						room.setDesc(roomjson.get("desc") + "");// 描述
					}
					if (roomjson.containsKey("area")) {
						room.setArea(roomjson.get("area") + "");// 房间面积
					}
					if (roomjson.containsKey("avgSalePrice")) {
						room.setAvgSalePrice(roomjson.get("avgSalePrice") + "");// 平均售价
					}
					if (roomjson.containsKey("isSupport")) {
						room.setIsSupport(roomjson.get("isSupport") + "");// 是否可以预订
					}
					if (roomjson.containsKey("cancelRule")) {
						room.setCancelRule(roomjson.get("cancelRule") + "");// 取消规则
					}
					/**** 平均市场价 ****/
					if (roomjson.containsKey("avgFakePrice")) {
						room.setAvgFakePrice(roomjson.get("avgFakePrice") + "");
					}

					room.setBreakfast((String) roomjson.get("breakfastDesc"));
					// "rateList" is required for every room; a room without it makes the whole
					// parse return null.
					JSONArray rateJson = (JSONArray) roomjson.get("rateList");
					for (int j = 0; j < rateJson.size(); j++) {
						JSONObject roomjson2 = (JSONObject) rateJson.get(j);
						// Each price is summed twice: exactly into totalMoney, and rounded up per
						// entry into oneTotalMoney. For prices 199.5 and 200, totalMoney becomes
						// 399.5 and oneTotalMoney becomes 200 + 200 = 400.
						String behindMoney = roomjson2.get("price") + "";
						double money = Double.valueOf(behindMoney);
						totalMoney += money;

						// The branch is chosen from the text: a value containing a dot is rounded
						// up with Math.ceil, while whole values are parsed as int, so a value
						// beyond the int range throws and the whole call returns null.
						if (behindMoney.contains(".")) {
							double money2 = Double.valueOf(behindMoney);
							int money3 = (int) Math.ceil(money2);
							oneTotalMoney += money3;
						} else {
							int money4 = Integer.valueOf(behindMoney);
							oneTotalMoney += money4;
						}
					}
					room.setOneTotalMoney(String.valueOf(oneTotalMoney));
					// String.valueOf(double) always prints a decimal part, so a whole sum of 400
					// is stored as "400.0" while the rounded total is "400".
					room.setBehindOneTotalMoney(String.valueOf(totalMoney));
					totalMoney = 0;
					oneTotalMoney = 0;
					roomList.add(room);
				}
				// All rooms are returned inside a single Hotel, which is the only element of the
				// list.
				hotel.setRooms(roomList);
				list.add(hotel);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 登录接口
	 * */
	public static ResultData getLoginUserInfo(final String json,
			Context mContext) {
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				LoginAccountInfo info = new LoginAccountInfo();
				// Login fields come from the top level of the response, not from a "resultBean"
				// object.
				info.setMemberid((String) map.get("memberId"));
				info.setEmail((String) map.get("email"));
				info.setCode((String) map.get("code"));
				info.setMobile((String) map.get("mobile"));
				list.add(info);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 发送验证码接口
	 * */
	public static ResultData getSendValiMsg(final String json, Context mContext) {
		// The raw response is logged before the null check, so a null input is logged as "null".
		LogUtil.printInfo("返回json:" + json);
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				ValidaMsgBean info = new ValidaMsgBean();
				// valiMsg is taken from the top level and cast to String; it is null when the key
				// is absent.
				info.setValiMsg((String) map.get("valiMsg"));
				list.add(info);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 注册接口
	 * */
	public static ResultData getRegUserInfo(final String json, Context mContext) {
		LogUtil.printInfo("返回json:" + json);
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				RegAccountInfo info = new RegAccountInfo();
				info.setMemberid((String) map.get("memberId"));
				// email and mobile are copied only when present, while memberId and code are
				// always read and become null when missing.
				if (map.containsKey("email")) {
					info.setEmail((String) map.get("email"));
				}

				if (map.containsKey("mobile")) {
					info.setMobile((String) map.get("mobile"));
				}

				info.setCode((String) map.get("code"));
				list.add(info);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 查询酒店接口
	 * */
	public static String getSearchHotelStr(Context mContext, String json) {
		// On success the same JSON string is returned unchanged; errors, empty input and parse
		// failures all return null, so an error message is not passed on.
		if (null != json && !"".equals(json)) {
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					return null;
				}
				/**** 保存酒店列表版本号 ****/
				if (map.containsKey("version")) {
					String version = (String) map.get("version");
					mContext.getSharedPreferences("hotel_list_version",
							Context.MODE_PRIVATE).edit().putString("currVer", version)
							.commit();
				}
				return json;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Unlike most parsers, this one also fills the paging fields, stay dates and city of the
	 * ResultData itself, and the hotel list stays null when the response holds no hotels.
	 */
	public static ResultData getSearchHotel(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				// list starts as null; it is created in the error branch or only when the hotels
				// array is non-empty, so a successful empty search sets a null list.
				ArrayList list = null;
				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list = new ArrayList();
					list.add(result.get("message"));
					rd.setArrayList(list);
				} else {
					JSONObject resultBean = (JSONObject) map.get("resultBean");
					JSONArray hotelJson = (JSONArray) resultBean.get("hotels");
					JSONObject pagePoJSONObject = null;

					// Paging info is optional; each field is concatenated with "", so a missing
					// sub-key becomes the text "null".
					if (resultBean.containsKey("pageInfo")) {
						pagePoJSONObject = (JSONObject) resultBean
								.get("pageInfo");
						rd.setTotalPageCount(pagePoJSONObject
								.get("totalPageCount") + "");
						rd.setTotalRowCount(pagePoJSONObject
								.get("totalRowCount") + "");
						rd.setCurrentPageNum(pagePoJSONObject
								.get("currentPageNum") + "");
						rd.setRowsOfPage(pagePoJSONObject.get("rowsOfPage")
								+ "");
						rd.setGroupsOfPage(pagePoJSONObject.get("groupsOfPage")
								+ "");
						rd.setCurrentGroupNum(pagePoJSONObject
								.get("currentGroupNum") + "");
						rd.setTotalGroupNum(pagePoJSONObject
								.get("totalGroupNum") + "");
					}

					rd.setIdate((String) resultBean.get("idate"));
					rd.setOdate((String) resultBean.get("odate"));
					rd.setCityName((String) resultBean.get("cityname"));
					// cityCode is copied only when present, whereas idate, odate and cityname are
					// always read and may be null.
					if (resultBean.containsKey("cityCode")) {
						rd.setCityCode((String) resultBean.get("cityCode"));
					}

					if (hotelJson != null && hotelJson.size() > 0) {
						list = new ArrayList();
						for (int i = 0; i < hotelJson.size(); i++) {
							JSONObject item = (JSONObject) hotelJson.get(i);
							Hotel hotel = new Hotel();
							hotel.setCode((String) item.get("code"));
							if (item.containsKey("ecoarea")) {
								hotel.setArea((String) item.get("ecoarea"));
							}
							if (item.containsKey("ecoareaCode")) {
								hotel.setAreaCode((String) item
										.get("ecoareaCode"));
							}
							if (item.containsKey("govareaCode")) {
								hotel.setGovareaCode((String) item
										.get("govareaCode"));
							}
							hotel.setOrigin((String) item.get("origin"));
							hotel.setLat((String) item.get("latitude"));
							hotel.setLon((String) item.get("longitude"));
							hotel.setHotelName((String) item.get("name"));
							if (item.containsKey("picpath")) {
								hotel.setIconUrl((String) item.get("picpath"));
							}

							if (item.containsKey("price")) {
								String behindPrice = item.get("price") + "";

								// A JSON null price concatenates to the text "null", which is
								// stored as an empty price.
								if ("null".equals(behindPrice)) {
									hotel.setPrice("");
								} else {
									// Prices with a fractional part are rounded up for display,
									// for example "188.2" becomes "189"; whole values are kept as
									// they are.
									if (behindPrice.contains(".")) {
										int front = (int) Math.ceil(Double
												.valueOf(behindPrice));
										hotel.setPrice(String.valueOf(front));
									} else {
										hotel.setPrice(behindPrice);
									}
								}
							}

							// Distance is stored as "" both when the key is missing and when its
							// value is JSON null.
							if (item.containsKey("distance")) {
								String distance = item.get("distance") + "";
								if ("null".equals(distance)) {
									hotel.setDistance("");
								} else {
									hotel.setDistance(distance);
								}

							} else {
								hotel.setDistance("");
							}

							if (item.containsKey("star")) {
								// A star value of "null" text becomes "", but a JSON null stored
								// under "star" leaves star null, so equals throws and the whole
								// search result becomes null.
								String star = (String) item.get("star");
								if (star.equals("null")) {
									hotel.setStar("");
								} else {
									hotel.setStar(star);
								}
							} else {
								hotel.setStar("");
							}

							if (item.containsKey("oneModule")) {
								hotel.setOneModule(item.get("oneModule") + "");
							}
							if (item.containsKey("twoModule")) {
								hotel.setTwoModule(item.get("twoModule") + "");
							}
							if (item.containsKey("threeModule")) {
								hotel.setThreeModule(item.get("threeModule")
										+ "");
							}
							if (item.containsKey("addr")) {
								hotel.setAddr(item.get("addr") + "");
							}

							list.add(hotel);
						}
					}
				}
				// One assignment covers both branches; in the error branch it sets again the
				// message list that was already set.
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Set on every call to readFromAssets to the asset file name chosen for the current city.
	 */
	static String fileName;

	private static String readFromAssets(Context mContext) {
		// The current city comes from the "locinfo" preferences and defaults to 北京 when none has
		// been stored.
		String currCityName = mContext.getSharedPreferences("locinfo",
				Context.MODE_PRIVATE).getString("currCityName", "北京");
		LogUtil.printInfo("currCityName : " + currCityName);
		fileName = "";
		// For the three known cities, text already held in StringUtil is returned before any file
		// is read; for any other city no file name is chosen before readFromFile is called.
		if (currCityName.equals("北京")) {
			fileName = "beijing.txt";
			if (StringUtil.beijingStr != null) {
				return StringUtil.beijingStr;
			}
		} else if (currCityName.equals("上海")) {
			fileName = "shanghai.txt";
			if (StringUtil.shanghaiStr != null) {
				return StringUtil.shanghaiStr;
			}
		} else if (currCityName.equals("广州")) {
			fileName = "guangzhou.txt";
			if (StringUtil.guangzhouStr != null) {
				return StringUtil.guangzhouStr;
			}
		}
		LogUtil.printInfo("fileName : " + fileName);
		return StringUtil.readFromFile(mContext, fileName);
	}

	/**
	 * 查询订单接口
	 * */
	public static ResultData getOrderList(final String json, Context mContext) {
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}

				// Each entry of "resultList" becomes one Order; the array is required.
				JSONArray hotelJson = (JSONArray) map.get("resultList");
				for (int i = 0; i < hotelJson.size(); i++) {
					Order order = new Order();
					JSONObject subHotelJson = (JSONObject) hotelJson.get(i);
					order.setBookTime((String) subHotelJson.get("bookTime"));
					order.setCode((String) subHotelJson.get("code"));
					order.setHname((String) subHotelJson.get("hname"));
					order.setIdate((String) subHotelJson.get("idate"));
					order.setOrderId((String) subHotelJson.get("orderId"));
					order.setSts((String) subHotelJson.get("sts"));
					order.setStsValue((String) subHotelJson.get("stsValue"));
					// totalMoney may be numeric, so it is concatenated to text, for example 358.0
					// becomes "358.0".
					order.setTotalMoney(subHotelJson.get("totalMoney") + "");
					order.setType((String) subHotelJson.get("type"));
					if (subHotelJson.containsKey("payType")) {
						order.setPayType((String) subHotelJson.get("payType"));
					}
					list.add(order);
				}
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 订单详细接口
	 * */
	public static ResultData getOrderDetail(final String json, Context mContext) {
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}

				// The single order's details come from "resultBean"; string fields are cast
				// directly, so a missing key gives null and a numeric value throws.
				JSONObject subHotelJson = (JSONObject) map.get("resultBean");
				Order order = new Order();
				order.setCode((String) subHotelJson.get("code"));
				order.setPaySts((String) subHotelJson.get("paySts"));
				order.setBookTime((String) subHotelJson.get("bookTime"));
				order.setHname((String) subHotelJson.get("hname"));
				order.setHaddress((String) subHotelJson.get("haddress"));
				order.setRname((String) subHotelJson.get("rname"));
				order.setRnum(subHotelJson.get("rnum") + "");
				order.setIdate((String) subHotelJson.get("idate"));
				order.setOdate((String) subHotelJson.get("odate"));
				order.setPnames((String) subHotelJson.get("pnames"));
				order.setName((String) subHotelJson.get("name"));
				order.setPhone((String) subHotelJson.get("phone"));
				order.setTotalMoney(subHotelJson.get("totalMoney") + "");
				// actualMoney, totalPaid, changeRmk and both guarantee fields are optional and are
				// set only when their keys exist.
				if (subHotelJson.containsKey("actualMoney")) {
					order.setActualMoney(subHotelJson.get("actualMoney") + "");
				}
				if (subHotelJson.containsKey("totalPaid")) {
					order.setTotalPaid(subHotelJson.get("totalPaid") + "");
				}
				order.setSts((String) subHotelJson.get("sts"));
				order.setStsValue((String) subHotelJson.get("stsValue"));
				order.setRmk((String) subHotelJson.get("rmk"));
				if (subHotelJson.containsKey("changeRmk")) {
					order.setChangeRmk(subHotelJson.get("changeRmk") + "");
				}
				order.setPayType((String) subHotelJson.get("payType"));
				/**** 添加担保规则 ****/
				if (subHotelJson.containsKey("guaranteeRule")) {
					order.setGuaranteeRule((String) subHotelJson
							.get("guaranteeRule"));
				}
				/**** 添加担保金额 ****/
				if (subHotelJson.containsKey("guaranteeMoney")) {
					order.setGuaranteeMoney(subHotelJson.get("guaranteeMoney")
							+ "");
				}

				list.add(order);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 提交订单接口
	 * */
	public static ResultData getBook(final String json, Context mContext) {
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}

				// AccountInfo is reused to carry the booking result: the order code, the account
				// balances and the amount limits.
				JSONObject hotelJson = (JSONObject) map.get("resultBean");
				AccountInfo info = new AccountInfo();
				info.setMemberid((String) hotelJson.get("memberId"));
				info.setOrderCode((String) hotelJson.get("code"));
				info.setEmail((String) hotelJson.get("email"));
				// webAccount and xlbAccount are stored in the account and xlb fields, the same
				// fields getAccount fills from "account" and "xlb".
				info.setAccount((hotelJson.get("webAccount") + ""));
				info.setXlb((hotelJson.get("xlbAccount") + ""));
				info.setTotalMoney((hotelJson.get("totalMoney") + ""));
				info.setPaid((hotelJson.get("paid") + ""));
				info.setPassword((String) hotelJson.get("password"));
				info.setIsFirst((String) hotelJson.get("isFirst"));

				// 可用金额限制
				if (hotelJson.containsKey("webAccountLimit")) {
					info.setWebAccountLimit((hotelJson.get("webAccountLimit") + ""));
				}
				if (hotelJson.containsKey("goldLimit")) {
					info.setGoldLimit((hotelJson.get("goldLimit") + ""));
				}
				if (hotelJson.containsKey("silverLimit")) {
					info.setSilverLimit((hotelJson.get("silverLimit") + ""));
				}

				if (hotelJson.containsKey("rmk")) {
					info.setRmk((hotelJson.get("rmk") + ""));
				}
				list.add(info);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 常用联系人
	 */
	public static void getContact(String json, Context mContext) {
		// Nothing is returned: the parsed passengers replace AppContext.contactList only after the
		// whole array is read, so a failed parse leaves the previous list in place.
		if (null != json && !"".equals(json)) {
			ArrayList<CommonPassenger> list = new ArrayList<CommonPassenger>();
			try {
				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				// No "result" check is made here; the "passenger" array is required.
				JSONArray JsonArray = (JSONArray) map.get("passenger");
				for (int i = 0; i < JsonArray.size(); i++) {
					JSONObject jsonTitems = (JSONObject) JsonArray.get(i);
					CommonPassenger cPassenger = new CommonPassenger();
					cPassenger.setName((String) jsonTitems.get("name"));
					list.add(cPassenger);
				}
				AppContext.contactList = list;
				LogUtil.printInfo("解析常用联系人-----------------" + AppContext.contactList.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 支付之前接口订单接口
	 * */
	public static ResultData getBeforePay(final String json, Context mContext) {
		LogUtil.printInfo("返回json:" + json);
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				AccountInfo info = new AccountInfo();
				// Balances are read from the top level: Balance_P becomes the web account limit,
				// Balance_S the silver limit and Balance_G the gold limit, each set only if
				// present.
				if (map.containsKey("Balance_P")) {
					info.setWebAccountLimit((map.get("Balance_P") + ""));
				}
				if (map.containsKey("Balance_S")) {
					info.setSilverLimit((map.get("Balance_S") + ""));
				}
				if (map.containsKey("Balance_G")) {
					info.setGoldLimit((map.get("Balance_G") + ""));
				}
				list.add(info);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 支付之后接口订单接口
	 * */
	public static ResultData getAfterPay(final String json, Context mContext) {
		LogUtil.printInfo("返回json:" + json);
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				PayInfo payInfo = new PayInfo();
				// All four payment fields are cast to String, so a numeric value for any of them
				// throws and the method returns null.
				payInfo.setPnrFlag((String) map.get("pnrFlag"));
				payInfo.setOrderId((String) map.get("orderId"));
				payInfo.setBatchNo((String) map.get("batchNo"));
				payInfo.setActualPay((String) map.get("actualPay"));

				list.add(payInfo);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 解析服务器签名认证
	 * */
	public static String getSignStr(final String json, String key) {
		// Returns the string under the given key, or null when the input is empty, the key is
		// absent or parsing fails; a non-string value throws ClassCastException, which is caught
		// and also gives null.
		String returnJson = null;
		if (null != json && !"".equals(json)) {
			try {
				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				returnJson = (String) map.get(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnJson;
	}

	/**
	 * 关于我们
	 * */
	public static ResultData getAboutInfo(final String json, Context mContext) {
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}

				JSONObject jsonObject = (JSONObject) map.get("resultBean");
				AboutInfo info = new AboutInfo();
				// toString() is called on each value, so numbers are accepted, but a missing name,
				// website, address or phone throws and the method returns null.
				info.setName(jsonObject.get("name").toString());// 名称
				info.setWebsite(jsonObject.get("website").toString());// 网址
				info.setAddress(jsonObject.get("address").toString());// 地址
				info.setPhone(jsonObject.get("phone").toString());// 电话
				list.add(info);

				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 意见反馈
	 * */
	public static ResultData submitFeedBack(final String json, Context mContext) {
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				// As with the password change, success is signalled by a single null element.
				list.add(null);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取所有城市
	 */
	public static ResultData getAllCity(final String json, Context mContext) {
		if (null != json && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}

				/**** 城市列表 ****/
				if (map.containsKey("version")) {
					String version = (String) map.get("version");
					SharedPreferences sp = mContext.getSharedPreferences(
							"share_city_flag", Context.MODE_PRIVATE);
					if (!version.equals(sp.getString("share_city_version", ""))) {
						saveCity(mContext, json, version);
					}
				}

				JSONArray JsonArray = (JSONArray) map.get("resultList");
				for (int i = 0; i < JsonArray.size(); i++) {
					CityNew cityNew = new CityNew();
					ArrayList<Area> area = new ArrayList<Area>();

					Map jsonTitems = (Map) JsonArray.get(i);
					// Cities are registered in AppContext.cityMap by code before their fields are
					// set; the same object is filled in afterwards, a duplicate code replaces the
					// earlier entry, and entries from earlier calls are not removed here.
					String key = (String) jsonTitems.get("code");
					AppContext.cityMap.put(key, cityNew);

					cityNew.setCityCode((String) jsonTitems.get("code"));// 城市code
					cityNew.setCityName((String) jsonTitems.get("name"));// 城市名称
					cityNew.setCityType((String) jsonTitems.get("type"));// 城市type
					cityNew.setCityPinYin((String) jsonTitems.get("pinyin"));// 城市拼音
					cityNew.setLat((String) jsonTitems.get("latitude"));// 城市纬度
					cityNew.setLon((String) jsonTitems.get("longitude"));// 城市经度

					// "areas" is required for every city; a missing array makes the whole call
					// return null, though cities already put in cityMap stay there.
					JSONArray areas = (JSONArray) jsonTitems.get("areas");
					for (int j = 0; j < areas.size(); j++) {
						JSONObject jsonTitems2 = (JSONObject) areas.get(j);
						Area aArea = new Area();
						aArea.setAreaCOde((String) jsonTitems2.get("code"));
						aArea.setAreaType((String) jsonTitems2.get("type"));
						if (jsonTitems2.containsKey("name")) {
							aArea.setAreaName((String) jsonTitems2.get("name"));
						}

						// Areas of type "2" are dropped from the city's list; every other type,
						// including a null type, is kept.
						if (!"2".equals(aArea.getAreaType())) {
							area.add(aArea);
						}
					}
					// Placemarks are optional; without them setPlaceList is never called for that
					// city.
					if (jsonTitems.containsKey("placemarks")) {
						ArrayList<Place> placeLists = new ArrayList<Place>();
						JSONArray places = (JSONArray) jsonTitems
								.get("placemarks");
						for (int y = 0; y < places.size(); y++) {
							Place place = new Place();
							JSONObject placesJSON = (JSONObject) places.get(y);
							place.setCode((String) placesJSON.get("code"));
							place.setLat((String) placesJSON.get("latitude"));
							place.setLon((String) placesJSON.get("longitude"));
							place.setName((String) placesJSON.get("name"));
							place.setType((String) placesJSON.get("type"));
							placeLists.add(place);
						}

						cityNew.setPlaceList(placeLists);
					}

					cityNew.setAreaList(area);
					list.add(cityNew);

				}
				// The global city list is replaced only when every city has parsed, so a failure
				// leaves the previous list in AppContext.
				AppContext.cityList = list;
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/* 备份城市列表 作为缓存文件 */
	private static void saveCity(Context mContext, String json, String newVer) {
		// This overload, called from getAllCity, saves the full response to the app's internal
		// city.txt file and records its version.
		LogUtil.printInfo("保存城市数据到file文件");
		SharedPreferences sp = mContext.getSharedPreferences("share_city_flag",
				Context.MODE_PRIVATE);
		// The new version is committed before the file is written, and any failure in the write
		// below is only printed.
		sp.edit().putString("share_city_version", newVer).commit();
		File file = mContext.getFileStreamPath("city.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// FileOutputStream without append replaces the whole file, so it always holds just the
			// latest response.
			FileOutputStream out = new FileOutputStream(file);
			// getBytes() uses the platform default charset.
			out.write(json.getBytes());
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 动态域名获取
	 * */
	public static ResultData getDomainInfo(final String json) {
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				// When "result" is absent no exception occurs; the ResultData is returned with no
				// list set.
				if (result != null) {
					if (!"".equals(result.get("message"))) {
						list.add(result.get("message"));
						rd.setArrayList(list);
						return rd;
					}
					Domain domain = new Domain();
					// The domain name and version come from the top level of the response.
					domain.setDomainName((String) map.get("domainName"));
					domain.setVersion((String) map.get("version"));
					list.add(domain);
					rd.setArrayList(list);
				}
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 动态检测更新接口
	 * */
	public static ResultData getUpdateInfo(final String json) {
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				// As in getDomainInfo, a response without "result" gives a ResultData with no list
				// set.
				if (result != null) {
					if (!"".equals(result.get("message"))) {
						list.add(result.get("message"));
						rd.setArrayList(list);
						return rd;
					}
					UpdateVersion version = new UpdateVersion();
					// apkUrl, version and desc are read from the top level and cast to String.
					version.setApkUrl((String) map.get("apkUrl"));
					version.setVersion((String) map.get("version"));

					/**** 下载说明 ****/
					version.setDesc((String) map.get("desc"));

					list.add(version);
					rd.setArrayList(list);
				}
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 公告信息查询
	 * */
	public static ResultData getNoticeInfo(final String json) {
		if (null != json && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				JSONArray noticesArray = (JSONArray) map.get("noticeList");
				// "noticeList" is optional; without it the success result is an empty list.
				if (noticesArray != null) {
					for (int i = 0; i < noticesArray.size(); i++) {
						JSONObject noticeObj = (JSONObject) noticesArray.get(i);
						Notice notice = new Notice();
						notice.setShortTitle((String) noticeObj.get("shortTitle"));
						notice.setTitle((String) noticeObj.get("title"));
						notice.setUrl((String) noticeObj.get("url"));
						notice.setDesc((String) noticeObj.get("desc"));
						String isShow = (String) noticeObj.get("isShow");
						notice.setIsShow(isShow);
						// Each notice with isShow "1" overwrites AppContext.SHORT_TITLE, so when
						// several are flagged the last one in the array wins.
						if ("1".equals(isShow)) {
							AppContext.SHORT_TITLE = notice.getShortTitle();
						}
						list.add(notice);
					}
				}

				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/*
	 * 我的签到
	 */
	public static ResultData getMyCheckIn(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();
				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				// No "result" check is made; "resultBean" must be an array of check-in records.
				JSONArray hotelJson = (JSONArray) map.get("resultBean");
				for (int i = 0; i < hotelJson.size(); i++) {
					Map jsonTitems = (Map) hotelJson.get(i);
					CheckIn ci = new CheckIn();
					ci.setDate((String) jsonTitems.get("date"));
					ci.setImage((String) jsonTitems.get("image"));
					ci.setInfo((String) jsonTitems.get("info"));
					ci.setProdName((String) jsonTitems.get("prodName"));
					ci.setTime((String) jsonTitems.get("time"));
					ci.setName((String) jsonTitems.get("name"));
					list.add(ci);
				}
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 酒店签到
	 * */
	public static ResultData getHotelCheckIn(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();
				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject hotelJson = (JSONObject) map.get("resultBean");
				// The hotel header is optional and goes into rd.setHotel rather than into the
				// list, which holds only the check-ins.
				if (hotelJson.containsKey("hotel")) {
					Hotel hotel = new Hotel();
					JSONObject hotelJsonObj = (JSONObject) hotelJson
							.get("hotel");
					/**** address ***/
					hotel.setAddr((String) hotelJsonObj.get("address"));
					hotel.setCode((String) hotelJsonObj.get("code"));
					/**** 签到图片 ****/
					hotel.setIconUrl((String) hotelJsonObj.get("image"));
					hotel.setHotelName((String) hotelJsonObj.get("name"));
					hotel.setShopManager((String) hotelJsonObj.get("shopManager"));
					hotel.setSignInNum((String) hotelJsonObj.get("signInNum"));
					rd.setHotel(hotel);
				}
				// "signins" is required; without it the call returns null even if the hotel was
				// parsed.
				JSONArray signInArray = (JSONArray) hotelJson.get("signins");
				for (int i = 0; i < signInArray.size(); i++) {
					Map jsonTitems = (Map) signInArray.get(i);
					CheckIn ci = new CheckIn();
					ci.setDate(((String) jsonTitems.get("date")));
					ci.setImage((String) jsonTitems.get("image"));
					ci.setInfo((String) jsonTitems.get("info"));
					ci.setProdName((String) jsonTitems.get("prodName"));
					ci.setTime((String) jsonTitems.get("time"));
					ci.setName((String) jsonTitems.get("name"));
					list.add(ci);
				}
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 去签到
	 * */
	public static ResultData getWriteCheckIn(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				// Each element is a name/value pair stored in a CheckIn.
				JSONArray hotelJson = (JSONArray) map.get("resultBean");

				for (int i = 0; i < hotelJson.size(); i++) {
					JSONObject jsonTiems = (JSONObject) hotelJson.get(i);
					CheckIn ci = new CheckIn();
					ci.setName((String) jsonTiems.get("name"));
					ci.setValue((String) jsonTiems.get("value"));
					list.add(ci);
				}
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 判断是通过邮箱还是手机号
	 * */
	public static ResultData getFindPwd(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();
				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}

				// Without "resultBean" the success result is an empty list.
				if (map.containsKey("resultBean")) {
					JSONObject resultBean = (JSONObject) map.get("resultBean");
					FindPwdBean bean = new FindPwdBean();
					// code and type are concatenated, so a missing key becomes the text "null".
					bean.setCode(resultBean.get("code") + "");
					bean.setType(resultBean.get("type") + "");
					list.add(bean);
				}
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 酒店违约金规则接口
	 * */
	public static ResultData getqueryHotelGuarantee(String json,
			Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();
				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				// A second early exit applies: a resultCode other than "" is returned as the only
				// element; a missing resultCode is also not "", so the list then holds a single
				// null.
				if (!"".equals(result.get("resultCode"))) {
					list.add(result.get("resultCode"));
					rd.setArrayList(list);
					return rd;
				}
				if (map.containsKey("resultBean")) {
					JSONObject resultBean = (JSONObject) map.get("resultBean");
					QueryHotelGuaranteeBean bean = new QueryHotelGuaranteeBean();
					// needGuarantee is always read and becomes "null" when absent; money and rule
					// are optional.
					bean.setneedGuarantee(resultBean.get("needGuarantee") + "");
					if (resultBean.containsKey("guaranteeMoney")) {
						bean.setguaranteeMoney(resultBean.get("guaranteeMoney")
								+ "");
					}
					if (resultBean.containsKey("guaranteeRule")) {
						bean.setguaranteeRule(resultBean.get("guaranteeRule")
								+ "");
					}
					list.add(bean);
				}
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 支付方式列表接口
	 * */
	public static ResultData getPayList(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();
				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				// No "result" check is made; without "payChannelList" the returned ResultData has
				// no list set.
				if (map.containsKey("payChannelList")) {
					JSONArray JsonArray = (JSONArray) map.get("payChannelList");
					for (int i = 0; i < JsonArray.size(); i++) {
						Map jsonTitems = (Map) JsonArray.get(i);
						GetPayListBean bean = new GetPayListBean();
						bean.setId((String) jsonTitems.get("id"));
						bean.setTitle((String) jsonTitems.get("title"));
						bean.setType((String) jsonTitems.get("type"));
						bean.setDesc((String) jsonTitems.get("desc"));
						list.add(bean);
					}
					rd.setArrayList(list);
				}
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 信用卡录入接口
	 * */
	public static ResultData getCREDITPAY(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();
				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				// No message check is made: the result code and message are returned in a bean
				// whether or not the server reports an error.
				CreditcardBean bean = new CreditcardBean();
				bean.setResultCode((String) result.get("resultCode"));
				bean.setMessage((String) result.get("message"));
				list.add(bean);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 记账卡录入接口
	 * */
	public static ResultData getDEBITCARD(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();
				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				// Same handling as the credit card parser: result code and message are always
				// wrapped in a bean.
				CreditcardBean bean = new CreditcardBean();
				bean.setResultCode((String) result.get("resultCode"));
				bean.setMessage((String) result.get("message"));
				list.add(bean);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 招商支付记账卡录入接口
	 * */
	public static ResultData getCMBPAY(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			final ResultData rd = new ResultData();
			// The list and bean are created before the try block, so they exist even if parsing
			// fails, but the catch still leads to a null return.
			ArrayList list = new ArrayList();
			CmbBean cmbBean = new CmbBean();
			try {

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}

				// Every payment field is optional and cast to String; missing keys leave the
				// bean's defaults.
				if (map.containsKey("MfcISAPICommand")) {
					cmbBean.setMfcISAPICommand((String) map
							.get("MfcISAPICommand"));
				}
				if (map.containsKey("MerchantCode")) {
					cmbBean.setMerchantCode((String) map.get("MerchantCode"));
				}
				if (map.containsKey("MerchantPara")) {
					cmbBean.setMerchantPara((String) map.get("MerchantPara"));
				}
				if (map.containsKey("BillNo")) {
					cmbBean.setBillNo((String) map.get("BillNo"));
				}
				if (map.containsKey("BranchID")) {
					cmbBean.setBranchID((String) map.get("BranchID"));
				}
				if (map.containsKey("Date")) {
					cmbBean.setDate((String) map.get("Date"));
				}
				if (map.containsKey("CoNo")) {
					cmbBean.setCoNo((String) map.get("CoNo"));
				}
				if (map.containsKey("Amount")) {
					cmbBean.setAmount((String) map.get("Amount"));
				}
				if (map.containsKey("MerchantUrl")) {
					cmbBean.setMerchantUrl((String) map.get("MerchantUrl"));
				}
				if (map.containsKey("PostUrl")) {
					cmbBean.setPostUrl((String) map.get("PostUrl"));
				}

				list.add(cmbBean);
				LogUtil.printInfo("MerchantUrl------------" + cmbBean.getMerchantUrl());
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 验证码输入验证
	 **/
	public static ResultData getVERCODEISRIGHT(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			final ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();

				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");
				if (!"".equals(result.get("message"))) {
					list.add(result.get("message"));
					rd.setArrayList(list);
					return rd;
				}
				VercodeidrightBean bean = new VercodeidrightBean();
				// Parsing reaches here only when the message equals "", so when the key exists the
				// bean's message is always "".
				if (result.containsKey("resultCode")) {
					bean.setResultCode((String) result.get("resultCode"));
				}
				if (result.containsKey("message")) {
					bean.setMessage((String) result.get("message"));
				}
				list.add(bean);
				rd.setArrayList(list);
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * hurl, murl and date are static and are not reset between array entries or calls, so an entry
	 * lacking one of these keys reuses the value from the previous entry.
	 */
	static String hurl;
	static String murl;
	static String date;

	/**
	 * Always returns null; the method works only through side effects: APIContants.LOADTIP and the
	 * cover image downloads.
	 */
	public static ResultData getUpdateConfigService(final String json,
			Context mContext) {
		if (json != null && !"".equals(json)) {
			final ResultData rd = new ResultData();

			try {
				ArrayList list = new ArrayList();
				JSONParser parse = new JSONParser();
				Map map = (Map) parse.parse(json);
				if (map.containsKey("body")) {
					JSONObject body = (JSONObject) map.get("body");

					if (body.containsKey("appCommentUrl")) {
						String commentUrl = (String) body.get("appCommentUrl");
					}
					if (body.containsKey("loadTip")) {
						String loadTip = (String) body.get("loadTip");
						// The load tip is applied only when it is non-empty and not the text
						// "null"; otherwise the previous APIContants.LOADTIP stays.
						if (!"".equals(loadTip) && loadTip != null
								&& !"null".equals(loadTip)) {
							APIContants.LOADTIP = loadTip;
						}
					}

					if (body.containsKey("coverPics")) {
						JSONArray image = (JSONArray) body.get("coverPics");
						for (int i = 0; i < image.size(); i++) {
							JSONObject seg = (JSONObject) image.get(i);
							if (seg.containsKey("hurl")) {
								hurl = (String) seg.get("hurl");
							}
							if (seg.containsKey("murl")) {
								murl = (String) seg.get("murl");
							}
							if (seg.containsKey("date")) {
								date = (String) seg.get("date");
							}

							// An image is requested only when both its URL and the date are
							// non-empty; the file name is the date plus a suffix.
							if (hurl != null && !"".equals(hurl) && date != null
									&& !"".equals(date)) {
								// 默认为jpg
								String suffix = ".jpg";
								// The suffix follows the URL ending, ignoring case, so a URL
								// ending ".PNG" is saved with ".png" and anything other than png
								// or gif gets ".jpg".
								if (hurl.toLowerCase().endsWith(".png")) {
									suffix = ".png";
								} else if (hurl.toLowerCase().endsWith(".gif")) {
									suffix = ".gif";
								}
								// The third argument differs between the two URLs: true for hurl,
								// false for murl.
								UpdateConfigAsyncImageLoader.loadDrawable(
										hurl, new UpdateConfigAsyncImageLoader.ImageCallback() {

											// The callback is empty, so the loaded bitmap is not
											// used here; the call is made for the image loader's
											// own handling of the named file.
											@Override
											public void imageLoaded(
													Bitmap imageDrawable,
													String imageUrl) {
											}
										}, true, date + suffix);
							}

							if (murl != null && !"".equals(murl) && date != null
									&& !"".equals(date)) {
								// 默认为jpg
								String suffix = ".jpg";
								if (murl.toLowerCase().endsWith(".png")) {
									suffix = ".png";
								} else if (murl.toLowerCase().endsWith(".gif")) {
									suffix = ".gif";
								}

								UpdateConfigAsyncImageLoader.loadDrawable(
										murl, new UpdateConfigAsyncImageLoader.ImageCallback() {

											@Override
											public void imageLoaded(
													Bitmap imageDrawable,
													String imageUrl) {
											}
										}, false, date + suffix);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 许愿旅卡支付接口
	 * */
	public static ResultData getWishTravelCard(String json, Context mContext) {
		if (json != null && !"".equals(json)) {
			ResultData rd = new ResultData();
			try {
				ArrayList list = new ArrayList();
				JSONParser parser = new JSONParser();
				Map map = (Map) parser.parse(json);
				JSONObject result = (JSONObject) map.get("result");

				// A response without "result" returns a ResultData with no list set.
				if (result != null) {
					if (!"".equals(result.get("message"))) {
						list.add(result.get("message"));
						rd.setArrayList(list);
						return rd;
					}
					// The success flag is cast to String and wrapped in a bean only when the key
					// exists; otherwise the ResultData has no list.
					if (map.containsKey("success")) {
						WishTravelCardBean bean = new WishTravelCardBean();
						bean.setSuccess((String) map.get("success"));
						list.add(bean);
						rd.setArrayList(list);
					}
				}
				return rd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
