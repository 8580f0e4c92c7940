// Stand-in for the app's DiabeteService SOAP web service: the patient's daily events, their comparison with the targets, trend and report pages, articles.
package standin.diabeteservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import standin.diabeteservice.Store.Account;
import standin.diabeteservice.Store.Article;
import standin.diabeteservice.Store.EventKind;
import standin.diabeteservice.Store.Message;
import standin.diabeteservice.Store.Part;
import standin.diabeteservice.Store.Record;

final class EventMethods extends Methods {

	EventMethods(Store store) {
		super(store, "getNewEvent", "postEventInfo", "getPatientEvent", "getCompareList", "getTrendInfo",
				"getDetailedReport", "getKnowledge");
	}

	@Override
	Map<String, Object> call(String method, Params p) {
		switch (method) {
		case "getNewEvent":
			return getNewEvent(p);
		case "postEventInfo":
			return postEventInfo(p);
		case "getPatientEvent":
			return getPatientEvent(p);
		case "getCompareList":
			return getCompareList(p);
		case "getTrendInfo":
			return getTrendInfo(p);
		case "getDetailedReport":
			return getDetailedReport(p);
		default: // getKnowledge
			return getKnowledge(p);
		}
	}

	/**
	 * One row per day, newest first: limit days back from time (epoch seconds), or for "9999" the day of
	 * time and every earlier day with records or messages. Each row lists every event kind.
	 */
	private Map<String, Object> getNewEvent(Params p) {
		Account a = store.patient(p.get("memberId"));
		if (a == null) {
			return fail("用户不存在");
		}
		long today;
		int limit;
		try {
			today = Store.dayStart(Long.parseLong(p.text("time").trim()) * 1000);
			limit = Integer.parseInt(p.text("limit").trim());
		} catch (NumberFormatException e) {
			return fail("参数错误");
		}
		List<Long> days = new ArrayList<Long>();
		if (limit >= 9999) {
			TreeSet<Long> set = new TreeSet<Long>(Collections.reverseOrder());
			set.add(today);
			for (Record r : store.records) {
				if (r.memberId.equals(a.id) && r.day <= today) {
					set.add(r.day);
				}
			}
			for (Message m : store.messages) {
				if (m.receiveId.equals(a.id) && m.time < today + 86400000L) {
					set.add(Store.dayStart(m.time));
				}
			}
			days.addAll(set);
		} else {
			for (int i = 0; i < Math.max(limit, 1); i++) {
				days.add(Store.daysBefore(today, i));
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (long day : days) {
			List<Object> events = new ArrayList<Object>();
			for (EventKind k : store.events) {
				events.add(event(a.id, k, day));
			}
			List<Object> msgs = new ArrayList<Object>();
			for (Message m : store.sortedMessages()) {
				if (m.receiveId.equals(a.id) && Store.dayStart(m.time) == day) {
					msgs.add(messageRow(m));
				}
			}
			rows.add(obj("time", Store.dateTime(day), "event", events, "message", msgs));
		}
		return list("获取成功", rows);
	}

	/** An EventBean: attachment kinds carry their parts, others value and targetValue. */
	private Map<String, Object> event(String memberId, EventKind k, long day) {
		List<Object> parts = new ArrayList<Object>();
		if (k.attachments != null) {
			for (Part part : k.parts) {
				parts.add(obj("attachmentId", part.attachmentId, "attachmentName", part.attachmentName,
						"value", value(memberId, part, day), "targetValue", store.targetValue(memberId, part.target),
						"max", orEmpty(part.max), "min", orEmpty(part.min)));
			}
		}
		Part own = k.parts.get(0);
		boolean has = k.attachments != null;
		return obj("eventId", k.eventId, "eventName", k.eventName, "unit", k.unit, "isHasAttachement", has ? 1 : 0,
				"value", has ? "" : value(memberId, own, day), "dataType", k.dataType,
				"targetValue", has ? "" : store.targetValue(memberId, own.target), "attachmentInfo", parts);
	}

	private String value(String memberId, Part part, long day) {
		Record r = store.record(memberId, part.kind.eventId, part.attachmentId, day);
		return r == null ? "" : r.value;
	}

	/**
	 * Stores the values of the day of time: attachmentInfo's [{attachmentId, value}] for attachment kinds,
	 * else value ("1" marks a 无数据 kind done). An empty value clears that day's record.
	 */
	private Map<String, Object> postEventInfo(Params p) {
		Account a = store.patient(p.get("memberId"));
		EventKind k = store.event(p.text("eventId").trim());
		if (a == null || k == null) {
			return fail("用户或事件不存在");
		}
		long time;
		try {
			time = Long.parseLong(p.text("time").trim());
		} catch (NumberFormatException e) {
			return fail("时间格式错误");
		}
		if (time <= 0) {
			return fail("时间格式错误");
		}
		Map<Part, String> values = new LinkedHashMap<Part, String>();
		if (k.attachments != null) {
			List<Map<String, String>> list = items(p.text("attachmentInfo"));
			if (list == null || list.isEmpty()) {
				return fail("数据为空");
			}
			for (Map<String, String> item : list) {
				Part part = item.get("attachmentId") == null ? null : store.part(item.get("attachmentId"));
				if (part == null || part.kind != k) {
					return fail("数据格式错误");
				}
				values.put(part, orEmpty(item.get("value")).trim());
			}
		} else {
			values.put(k.parts.get(0), p.text("value").trim());
		}
		for (String v : values.values()) {
			if (!valid(k, v)) {
				return fail("数据格式错误");
			}
		}
		for (Map.Entry<Part, String> e : values.entrySet()) {
			store.putRecord(a.id, k.eventId, e.getKey().attachmentId, time, e.getValue());
		}
		return ok("保存成功");
	}

	private static boolean valid(EventKind k, String v) {
		if (v.length() == 0 || "字符串".equals(k.dataType)) {
			return true;
		}
		if ("无数据".equals(k.dataType)) {
			return v.equals("1");
		}
		return v.matches("整数".equals(k.dataType) ? "\\d+" : "\\d+(\\.\\d+)?");
	}

	/** The patient's records of the kinds in category eventType (1 diet, 2 sport, 3 medication), newest first. */
	private Map<String, Object> getPatientEvent(Params p) {
		Account a = store.patient(p.get("memberId"));
		if (a == null) {
			return fail("用户不存在");
		}
		String category = p.text("eventType").trim();
		List<Record> found = new ArrayList<Record>();
		for (EventKind k : store.events) {
			if (String.valueOf(k.category).equals(category)) {
				for (Part part : k.parts) {
					found.addAll(store.recordsOf(a.id, part));
				}
			}
		}
		if (found.isEmpty()) {
			return fail("暂无记录");
		}
		Collections.sort(found, new Comparator<Record>() {
			@Override
			public int compare(Record x, Record y) {
				return x.time > y.time ? -1 : x.time < y.time ? 1 : 0;
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (Record r : found) {
			EventKind k = store.event(String.valueOf(r.eventId));
			boolean mark = "无数据".equals(k.dataType);
			rows.add(obj("eventId", String.valueOf(k.eventId),
					"name", r.attachmentId == null ? k.eventName : store.part(r.attachmentId).attachmentName,
					"value", mark ? "已完成" : r.value, "unit", mark ? "" : unit(k), "createTime", String.valueOf(r.time)));
		}
		return list("获取成功", rows);
	}

	/** Per part (glucose: fasting and after meals; blood pressure: systolic and diastolic) the latest value against its target. */
	private Map<String, Object> getCompareList(Params p) {
		Account a = store.patient(p.get("memberId"));
		if (a == null) {
			return fail("用户不存在");
		}
		List<Object> rows = new ArrayList<Object>();
		for (EventKind k : store.events) {
			for (Part part : k.parts) {
				Record r = store.latest(a.id, part);
				rows.add(obj("eventId", String.valueOf(k.eventId), "eventName", part.name(),
						"value", r == null ? "" : "无数据".equals(k.dataType) ? "√" : r.value, "unit", unit(k),
						"compareContent", r == null ? "暂无记录" : store.status(a.id, part, r.value),
						"lastTime", r == null ? "" : Store.date(r.day)));
			}
		}
		return list("获取成功", rows);
	}

	private Map<String, Object> getTrendInfo(Params p) {
		Account a = store.patient(p.get("memberId"));
		if (a == null || !hasRecords(a.id)) {
			return fail("暂无趋势数据");
		}
		return list("获取成功", one(obj("url", store.trendUrl(a.id))));
	}

	/** The address is read from the top level. */
	private Map<String, Object> getDetailedReport(Params p) {
		Account a = store.patient(p.get("memberId"));
		if (a == null || !hasRecords(a.id)) {
			return fail("暂无数据");
		}
		return obj("result", "1", "message", "获取成功", "url", store.reportUrl(a.id));
	}

	private boolean hasRecords(String memberId) {
		for (Record r : store.records) {
			if (r.memberId.equals(memberId)) {
				return true;
			}
		}
		return false;
	}

	/** type 1 action advice, 2 health knowledge; content is the article's address. */
	private Map<String, Object> getKnowledge(Params p) {
		List<Object> rows = new ArrayList<Object>();
		for (Article ar : store.articles) {
			if (ar.type.equals(p.text("type").trim())) {
				rows.add(obj("title", ar.title, "content", store.articleUrl(ar.id)));
			}
		}
		return rows.isEmpty() ? fail("暂无文章") : list("获取成功", rows);
	}

	/** The unit before "|". */
	static String unit(EventKind k) {
		return k.unit.split("\\|")[0];
	}
}
