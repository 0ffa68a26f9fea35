package stubserver;

import java.util.Map;

/**
 * datadict/*.php: every get_<ddtype>.php answers the list of that dictionary, or the children
 * of ?code= (items: code, value, evalue, hassub, ishot). A ddtype parameter, where sent, names the
 * list (get_dd_jobarea.php?ddtype=dd_location); city-keyed lists take the city as code.
 */
final class DictCalls {

	/** datadict/get_<ddtype> */
	public static void any(Req req, Resp resp) {
		String name = req.path.substring(req.path.indexOf('/') + 1);
		String ddtype = name.startsWith("get_") ? name.substring(4) : name;
		if (req.get("ddtype").length() > 0 && req.store.hasDict(req.get("ddtype"))) ddtype = req.get("ddtype");
		list(req, resp, ddtype, req.get("code"));
	}

	/** datadict/get_campus_datadict?ddtype&area */
	public static void get_campus_datadict(Req req, Resp resp) {
		list(req, resp, req.get("ddtype"), "");
	}

	/** datadict/get_dd_line_landmark?code=<city>&line=<line>: the stations of a line, or the city's lines without one */
	public static void get_dd_line_landmark(Req req, Resp resp) {
		String city = req.get("code");
		list(req, resp, "dd_line_landmark", req.get("line").length() == 0 ? city : city + "-" + req.get("line"));
		resp.set("currentareacode", city).set("currentareavalue", req.store.dictValue("dd_jobarea", city));
	}

	/**
	 * datadict/get_dd_district?code=<city>: the whole city, "nearby" (isnearby), the hot landmarks
	 * (ishotlandmark), then the city's districts
	 */
	public static void get_dd_district(Req req, Resp resp) {
		String city = req.get("code");
		if (req.store.dict("dd_district", city).isEmpty()) {
			resp.fail(0, "该城市暂无区域数据");
			return;
		}
		district(resp, city, req.store.dictValue("dd_jobarea", city), "0", "0");
		district(resp, "nearby", "附近", "1", "0");
		district(resp, "hotlandmark", "热门地标", "0", "1");
		for (String[] row : req.store.dict("dd_district", city)) {
			district(resp, row[0], row[1], "0", "0");
		}
	}

	private static void district(Resp resp, String code, String value, String nearby, String hot) {
		Map<String, Object> item = resp.addItem();
		item.put("code", code);
		item.put("value", value);
		item.put("isnearby", nearby);
		item.put("ishotlandmark", hot);
	}

	/** datadict/get_dd_landmark?code=<city or district>: the landmarks of the area, which the answer names */
	public static void get_dd_landmark(Req req, Resp resp) {
		Store store = req.store;
		String area = req.get("code");
		String city = JobCalls.city(store, area);
		for (String[] row : store.dict("dd_landmark", city)) {
			if (JobCalls.matches(row[0], area)) {
				Map<String, Object> item = resp.addItem();
				item.put("code", row[0]);
				item.put("value", row[1]);
			}
		}
		String value = store.dictValue("dd_district", area);
		resp.set("currentareacode", area).set("currentareavalue", value.length() > 0 ? value : store.dictValue("dd_jobarea", area));
	}

	/** the list of a dictionary (children of code); a flat dictionary ignores the code */
	private static void list(Req req, Resp resp, String ddtype, String code) {
		Store store = req.store;
		if (!store.hasDict(ddtype)) {
			resp.fail(0, "没有该数据字典：" + ddtype);
			return;
		}
		if (store.dict(ddtype, code).isEmpty() && store.isFlatDict(ddtype)) code = "";
		for (String[] row : store.dict(ddtype, code)) {
			Map<String, Object> item = resp.addItem();
			item.put("code", row[0]);
			item.put("value", row[1]);
			item.put("evalue", row[2].length() > 0 ? row[2] : row[1]);
			item.put("hassub", store.dictHasSub(ddtype, row[0]) ? "1" : "0");
			item.put("ishot", row[3].contains("h") ? "1" : "0");
		}
	}
}
