// Stand-in for the app's DiabeteService SOAP web service: the doctor's and butler's profile, project dashboard and patient lists.
package standin.diabeteservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.diabeteservice.Store.Account;
import standin.diabeteservice.Store.Category;
import standin.diabeteservice.Store.Message;
import standin.diabeteservice.Store.Part;
import standin.diabeteservice.Store.Project;
import standin.diabeteservice.Store.Record;

final class StaffMethods extends Methods {

	StaffMethods(Store store) {
		super(store, "getDoctorInfo", "SummaryList", "getOrderPatientList", "getPatientList");
	}

	@Override
	Map<String, Object> call(String method, Params p) {
		switch (method) {
		case "getDoctorInfo":
			return getDoctorInfo(p);
		case "SummaryList":
			return summaryList(p);
		case "getOrderPatientList":
			return getOrderPatientList(p);
		default: // getPatientList
			return getPatientList(p);
		}
	}

	/** Name, department, the projects served (null when none) and, for a butler, each patient's latest message to them. */
	private Map<String, Object> getDoctorInfo(Params p) {
		Account a = staff(p);
		if (a == null) {
			return fail("用户不存在");
		}
		List<Object> projects = new ArrayList<Object>();
		for (Project pr : store.projects.values()) {
			if (Store.serves(a, pr)) {
				projects.add(obj("projectId", pr.id, "projectName", pr.name));
			}
		}
		List<Object> msgs = null;
		if ("4".equals(a.type)) {
			Map<String, Message> latest = new LinkedHashMap<String, Message>();
			List<Message> all = store.sortedMessages();
			Collections.reverse(all);
			for (Message m : all) {
				if (m.receiveId.equals(a.id) && "0".equals(m.type) && !latest.containsKey(m.sendId)) {
					latest.put(m.sendId, m);
				}
			}
			msgs = new ArrayList<Object>();
			for (Message m : latest.values()) {
				msgs.add(messageRow(m));
			}
		}
		String department = a.hospital == null ? orEmpty(a.department) : a.hospital + " " + orEmpty(a.department);
		return list("获取成功", one(obj("loginName", a.displayName, "department", department.trim(),
				"projectList", projects.isEmpty() ? null : projects, "messageList", msgs)));
	}

	/** "全部患者" (categoryId 0) first, then each category of the seed with its count. */
	private Map<String, Object> summaryList(Params p) {
		Account a = staff(p);
		Project pr = a == null ? null : store.project(p.get("projectId"));
		if (!Store.serves(a, pr)) {
			return fail("项目不存在");
		}
		List<Account> patients = store.patientsOf(pr.id);
		List<Object> rows = new ArrayList<Object>();
		rows.add(obj("name", "全部患者", "account", String.valueOf(patients.size()), "categoryId", "0"));
		for (Category c : store.categories) {
			int n = 0;
			for (Account pa : patients) {
				n += in(c, pa) ? 1 : 0;
			}
			rows.add(obj("name", c.name, "account", String.valueOf(n), "categoryId", c.categoryId));
		}
		return list("获取成功", rows);
	}

	/** The project's patients by their latest fasting glucose, lowest first (order 1) or highest (2), at most limit. */
	private Map<String, Object> getOrderPatientList(Params p) {
		Account a = staff(p);
		Project pr = a == null ? null : store.project(p.get("projectId"));
		if (!Store.serves(a, pr)) {
			return fail("项目不存在");
		}
		final String order = p.text("order").trim();
		int limit;
		try {
			limit = Integer.parseInt(p.text("limit").trim());
		} catch (NumberFormatException e) {
			return fail("参数错误");
		}
		if (!order.equals("1") && !order.equals("2")) {
			return fail("参数错误");
		}
		Part glucose = store.event("1").parts.get(0);
		final Map<Account, Double> values = new HashMap<Account, Double>();
		for (Account pa : store.patientsOf(pr.id)) {
			Record r = store.latest(pa.id, glucose);
			if (r != null && Store.number(r.value) != null) {
				values.put(pa, Store.number(r.value));
			}
		}
		if (values.isEmpty()) {
			return fail("暂无患者的血糖记录");
		}
		List<Account> ranked = new ArrayList<Account>(values.keySet());
		Collections.sort(ranked, new Comparator<Account>() {
			@Override
			public int compare(Account x, Account y) {
				int c = values.get(x).compareTo(values.get(y));
				return c != 0 ? (order.equals("1") ? c : -c) : x.id.compareTo(y.id);
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (Account pa : ranked.subList(0, Math.min(limit, ranked.size()))) {
			rows.add(patient(pa, a));
		}
		return list("获取成功", rows);
	}

	/** The category's patients (categoryId 0: all) in id order, rows start to start + limit. */
	private Map<String, Object> getPatientList(Params p) {
		Account a = staff(p);
		Project pr = a == null ? null : store.project(p.get("projectId"));
		if (!Store.serves(a, pr)) {
			return fail("项目不存在");
		}
		String id = p.text("categoryId").trim();
		Category category = null;
		for (Category c : store.categories) {
			if (c.categoryId.equals(id)) {
				category = c;
			}
		}
		if (category == null && !id.equals("0")) {
			return fail("分类不存在");
		}
		int start;
		int limit;
		try {
			start = Integer.parseInt(p.text("start").trim());
			limit = Integer.parseInt(p.text("limit").trim());
		} catch (NumberFormatException e) {
			return fail("参数错误");
		}
		List<Object> rows = new ArrayList<Object>();
		int n = 0;
		for (Account pa : store.patientsOf(pr.id)) {
			if (category == null || in(category, pa)) {
				if (n >= start && rows.size() < limit) {
					rows.add(patient(pa, a));
				}
				n++;
			}
		}
		return list("获取成功", rows);
	}

	/** The doctor (type "0") or butler ("1") doctorId. */
	private Account staff(Params p) {
		String type = p.text("type").trim();
		return store.account(p.get("doctorId"), type.equals("0") ? "5" : type.equals("1") ? "4" : "-");
	}

	/** In the category when a latest reading of its kind has its status, or when nothing was recorded in idleDays days. */
	private boolean in(Category c, Account pa) {
		if (c.idleDays > 0) {
			long since = Store.daysBefore(Store.dayStart(System.currentTimeMillis()), c.idleDays - 1);
			for (Record r : store.records) {
				if (r.memberId.equals(pa.id) && r.day >= since) {
					return false;
				}
			}
			return true;
		}
		for (Part part : store.event(String.valueOf(c.eventId)).parts) {
			Record r = store.latest(pa.id, part);
			if (r != null && store.status(pa.id, part, r.value).equals(c.status)) {
				return true;
			}
		}
		return false;
	}

	/** A PatientBean; messageid is the patient's latest unread message to the staff member, or "0". */
	private Map<String, Object> patient(Account pa, Account staff) {
		String messageId = "0";
		for (Message m : store.sortedMessages()) {
			if (m.sendId.equals(pa.id) && m.receiveId.equals(staff.id) && !m.read) {
				messageId = m.id;
			}
		}
		return obj("memberId", pa.id, "memberName", store.displayName(pa), "name", pa.name, "photo",
				store.photoUrl(pa.id), "mobile", orEmpty(pa.mobile), "messageid", messageId);
	}
}
