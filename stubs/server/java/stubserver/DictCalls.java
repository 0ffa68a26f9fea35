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

	/** datadict/get_dd_line_landmark?code=<city>&line=<line> */
	public static void get_dd_line_landmark(Req req, Resp resp) {
		list(req, resp, "dd_line_landmark", req.get("code") + "-" + req.get("line"));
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
