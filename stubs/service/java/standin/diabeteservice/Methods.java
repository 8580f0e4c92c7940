// Stand-in for the app's DiabeteService SOAP web service: base of the handler groups, one group per area.
package standin.diabeteservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import standin.diabeteservice.Store.Account;
import standin.diabeteservice.Store.Message;

abstract class Methods {

	final Store store;
	final List<String> names;

	Methods(Store store, String... names) {
		this.store = store;
		this.names = Arrays.asList(names);
	}

	/** Answers one of the methods named in the constructor; the map becomes the JSON result. */
	abstract Map<String, Object> call(String method, Params p);

	/** A JSON object from key, value, key, value ... */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(String message) {
		return obj("result", "1", "message", message);
	}

	static Map<String, Object> fail(String message) {
		return obj("result", "0", "message", message);
	}

	/** result "1" with the rows as data */
	static Map<String, Object> list(String message, List<?> data) {
		return obj("result", "1", "message", message, "data", data);
	}

	static List<Object> one(Object row) {
		List<Object> l = new ArrayList<Object>();
		l.add(row);
		return l;
	}

	/** A JSON list of objects such as StrInfo or attachmentInfo; null when it is not one. */
	static List<Map<String, String>> items(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {
			}.getType());
		} catch (JsonParseException e) {
			return null;
		}
	}

	/** A message as the app's MessageInfoBean2, with the sender's names and photo. */
	Map<String, Object> messageRow(Message m) {
		Account sender = store.account(m.sendId);
		return obj("messageId", m.id, "sendId", m.sendId, "projectId", m.projectId, "name", sender.name,
				"memberName", store.displayName(sender), "photo", store.photoUrl(sender.id), "content", m.content,
				"title", m.title, "createTime", Store.dateTime(m.time), "eventType", m.eventType, "type", m.type);
	}

	static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
