// Stand-in for the app's DiabeteService SOAP web service: the pages, pictures and files whose addresses it hands out.
package standin.diabeteservice;

import java.nio.charset.Charset;
import java.util.List;

import standin.diabeteservice.Store.Account;
import standin.diabeteservice.Store.Article;
import standin.diabeteservice.Store.EventKind;
import standin.diabeteservice.Store.Part;
import standin.diabeteservice.Store.Project;
import standin.diabeteservice.Store.Record;

final class Pages {

	/** One file to send. */
	static final class Page {
		final String type;
		final byte[] bytes;

		Page(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final Store store;

	Pages(Store store) {
		this.store = store;
	}

	/** The file at that path, or null. */
	Page get(String path) {
		if (path.startsWith("/head/") && path.endsWith(".png")) {
			byte[] photo = store.photos.get(path.substring(6, path.length() - 4));
			return photo == null ? null : new Page("image/png", photo);
		}
		if (path.startsWith("/project/") && path.endsWith(".html")) {
			Project p = store.project(path.substring(9, path.length() - 5));
			return p == null ? null : new Page("text/html; charset=utf-8", projectPage(p).getBytes(UTF8));
		}
		if (path.startsWith("/trend/") && path.endsWith(".html")) {
			Account a = store.patient(path.substring(7, path.length() - 5));
			return a == null ? null : new Page("text/html; charset=utf-8", trendPage(a).getBytes(UTF8));
		}
		if (path.startsWith("/report/") && path.endsWith(".html")) {
			Account a = store.patient(path.substring(8, path.length() - 5));
			return a == null ? null : new Page("text/html; charset=utf-8", reportPage(a).getBytes(UTF8));
		}
		if (path.startsWith("/article/") && path.endsWith(".html")) {
			for (Article ar : store.articles) {
				if (path.equals("/article/" + ar.id + ".html")) {
					return new Page("text/html; charset=utf-8", (head(ar.title) + "<p>" + html(ar.body) + "</p></body></html>").getBytes(UTF8));
				}
			}
			return null;
		}
		// This stub answers the package address with a one-line text body under the Android
		// package type, so the download cannot be installed, unlike the real service's update
		// package.
		if (path.equals("/" + store.packageUrl().substring(store.baseUrl.length()))) {
			return new Page("application/vnd.android.package-archive",
					("DiabeteService stand-in package, version " + store.latestVersion + "\n").getBytes(UTF8));
		}
		return null;
	}

	private String projectPage(Project p) {
		Account doctor = store.account(p.doctorId);
		Account butler = store.account(p.butlerId);
		String kinds = "";
		for (EventKind k : store.events) {
			kinds += (kinds.length() == 0 ? "" : "、") + k.eventName;
		}
		int patients = 0;
		for (Account a : store.accounts.values()) {
			if ("6".equals(a.type) && p.id.equals(a.projectId)) {
				patients++;
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(p.name) + "</title></head><body>"
				+ "<h1>" + html(p.name) + "</h1><p>" + html(p.description) + "</p>"
				+ "<p>医生：" + (doctor == null ? "" : html(doctor.displayName) + "（" + html(Methods.orEmpty(doctor.hospital)) + "）") + "</p>"
				+ "<p>健康管家：" + (butler == null ? "" : html(butler.displayName)) + "</p>"
				+ "<p>记录项目：" + html(kinds) + "</p>"
				+ "<p>参加患者：" + patients + " 人</p></body></html>";
	}

	/** Per measured part a line chart and a table of the patient's values, oldest first. */
	private String trendPage(Account a) {
		StringBuilder b = new StringBuilder(head(name(a) + "的健康趋势"));
		for (EventKind k : store.events) {
			for (Part part : k.parts) {
				List<Record> list = store.recordsOf(a.id, part);
				if (list.isEmpty() || "无数据".equals(k.dataType) || "字符串".equals(k.dataType)) {
					continue;
				}
				String target = store.targetValue(a.id, part.target);
				b.append("<h2>").append(html(part.name())).append("（").append(html(EventMethods.unit(k))).append("）</h2>")
						.append("<p>目标：").append(target.length() == 0 ? "无" : html(target)).append("</p>")
						.append(chart(list)).append("<table border=\"1\"><tr><th>日期</th><th>数值</th><th>结果</th></tr>");
				for (Record r : list) {
					b.append("<tr><td>").append(Store.date(r.day)).append("</td><td>").append(html(r.value)).append("</td><td>")
							.append(html(text(store.status(a.id, part, r.value)))).append("</td></tr>");
				}
				b.append("</table>");
			}
		}
		return b.append("</body></html>").toString();
	}

	/** An SVG polyline of the values, scaled between their lowest and highest. */
	private static String chart(List<Record> list) {
		double lo = Double.MAX_VALUE;
		double hi = -Double.MAX_VALUE;
		for (Record r : list) {
			double v = Store.number(r.value) == null ? 0 : Store.number(r.value);
			lo = Math.min(lo, v);
			hi = Math.max(hi, v);
		}
		StringBuilder points = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			double v = Store.number(list.get(i).value) == null ? lo : Store.number(list.get(i).value);
			int x = list.size() == 1 ? 150 : 10 + i * 280 / (list.size() - 1);
			int y = hi == lo ? 50 : (int) (90 - (v - lo) * 80 / (hi - lo));
			points.append(x).append(',').append(y).append(' ');
		}
		return "<svg width=\"300\" height=\"100\"><polyline fill=\"none\" stroke=\"#2a7ae2\" stroke-width=\"2\" points=\""
				+ points.toString().trim() + "\"/></svg>";
	}

	/** Per part the number of records, lowest, highest and average value, the latest one, target and result. */
	private String reportPage(Account a) {
		StringBuilder b = new StringBuilder(head(name(a) + "的详细报告"));
		b.append("<p>报告日期：").append(Store.date(System.currentTimeMillis())).append("</p><table border=\"1\"><tr><th>项目</th>"
				+ "<th>记录次数</th><th>最低</th><th>最高</th><th>平均</th><th>最近一次</th><th>目标</th><th>结果</th></tr>");
		for (EventKind k : store.events) {
			for (Part part : k.parts) {
				List<Record> list = store.recordsOf(a.id, part);
				if (list.isEmpty()) {
					continue;
				}
				double lo = Double.MAX_VALUE;
				double hi = -Double.MAX_VALUE;
				double sum = 0;
				int n = 0;
				for (Record r : list) {
					Double v = Store.number(r.value);
					if (v != null && !"无数据".equals(k.dataType)) {
						lo = Math.min(lo, v);
						hi = Math.max(hi, v);
						sum += v;
						n++;
					}
				}
				Record last = list.get(list.size() - 1);
				String unit = EventMethods.unit(k);
				b.append("<tr><td>").append(html(part.name())).append("</td><td>").append(list.size()).append("</td><td>")
						.append(n == 0 ? "-" : number(lo) + unit).append("</td><td>").append(n == 0 ? "-" : number(hi) + unit)
						.append("</td><td>").append(n == 0 ? "-" : number(sum / n) + unit).append("</td><td>")
						.append(Store.date(last.day)).append(" ").append("无数据".equals(k.dataType) ? "已完成" : html(last.value + unit))
						.append("</td><td>").append(html(store.targetValue(a.id, part.target))).append("</td><td>")
						.append(html(text(store.status(a.id, part, last.value)))).append("</td></tr>");
			}
		}
		return b.append("</table></body></html>").toString();
	}

	private String name(Account a) {
		String name = store.displayName(a);
		return name.length() == 0 ? a.name : name;
	}

	private static String head(String title) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
				+ html(title) + "</h1>";
	}

	/** A status without its colour letter. */
	private static String text(String status) {
		return status.substring(1);
	}

	/** One decimal, none for a whole number. */
	private static String number(double v) {
		double r = Math.round(v * 10) / 10.0;
		return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
