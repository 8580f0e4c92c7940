// Stand-in for the app's DiabeteService SOAP web service: the settings page's version check and feedback.
package standin.diabeteservice;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class SettingMethods extends Methods {

	SettingMethods(Store store) {
		super(store, "versionUpdate", "feedBack");
	}

	@Override
	Map<String, Object> call(String method, Params p) {
		switch (method) {
		case "versionUpdate":
			return versionUpdate(p);
		default: // feedBack
			return feedBack(p);
		}
	}

	/** The latest release when it is newer than the app's version, else "0". */
	private Map<String, Object> versionUpdate(Params p) {
		if (compare(store.latestVersion, p.text("version")) <= 0) {
			return fail("当前为最新版本");
		}
		return list("发现新版本", one(obj("url", store.packageUrl(), "lastVersion", store.latestVersion)));
	}

	private Map<String, Object> feedBack(Params p) {
		if (p.text("content").trim().length() == 0) {
			return fail("反馈内容不能为空");
		}
		Map<String, String> f = new LinkedHashMap<String, String>(p.all());
		f.put("time", String.valueOf(new Date().getTime() / 1000));
		store.feedbacks.add(f);
		return ok("提交成功");
	}

	/** Compares dotted versions part by part as numbers; a missing part counts as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(x, i) - number(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}
}
