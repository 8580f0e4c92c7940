// Stand-in for the app's DiabeteService SOAP web service: the pages, pictures and files whose addresses it hands out.
package standin.diabeteservice;

import java.nio.charset.Charset;

import standin.diabeteservice.Store.Account;
import standin.diabeteservice.Store.Project;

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
		if (path.equals("/" + store.packageUrl().substring(store.baseUrl.length()))) {
			return new Page("application/vnd.android.package-archive",
					("DiabeteService stand-in package, version " + store.latestVersion + "\n").getBytes(UTF8));
		}
		return null;
	}

	private String projectPage(Project p) {
		Account doctor = store.account(p.doctorId);
		Account butler = store.account(p.butlerId);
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
				+ "<p>参加患者：" + patients + " 人</p></body></html>";
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
