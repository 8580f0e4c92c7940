// Stand-in for the app's DiabeteService SOAP web service: the parameters of one call, as text.
package standin.diabeteservice;

import java.util.Map;

final class Params {

	private final Map<String, String> values;

	Params(Map<String, String> values) {
		this.values = values;
	}

	/** The value, or null when absent or sent as i:null. */
	String get(String key) {
		return values.get(key);
	}

	/** The value, "" when absent or null. */
	String text(String key) {
		String v = values.get(key);
		return v == null ? "" : v;
	}

	Map<String, String> all() {
		return values;
	}
}
