// Stand-in for the app's DiabeteService SOAP web service: the patient's control and behaviour targets and the doctor's proposals.
package standin.diabeteservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.diabeteservice.Store.Account;
import standin.diabeteservice.Store.Project;
import standin.diabeteservice.Store.Target;

final class TargetMethods extends Methods {

	TargetMethods(Store store) {
		super(store, "getTargetList", "postTargetInfo", "postProjectEventPropose");
	}

	@Override
	Map<String, Object> call(String method, Params p) {
		switch (method) {
		case "getTargetList":
			return getTargetList(p);
		case "postTargetInfo":
			return postTargetInfo(p);
		default: // postProjectEventPropose
			return postProjectEventPropose(p);
		}
	}

	/** The target items of Type (1 control, 2 behaviour) with the patient's value and the doctor's proposal ("" if none). */
	private Map<String, Object> getTargetList(Params p) {
		Account a = store.patient(p.get("memberId"));
		if (a == null) {
			return fail("用户不存在");
		}
		List<Object> rows = new ArrayList<Object>();
		for (Target t : store.targets) {
			if (t.type.equals(p.text("Type").trim())) {
				rows.add(obj("projectEventid", t.projectEventid, "eventId", t.eventId, "eventName", t.eventName,
						"value", store.targetValue(a.id, t), "unit", t.unit,
						"propose", orEmpty(store.proposalsOf(a.id).get(t.projectEventid))));
			}
		}
		return rows.isEmpty() ? fail("暂无目标") : list("获取成功", rows);
	}

	/** StrInfo [{projectEventid, value}]: the patient's own targets, numbers or ""; a repeated item takes the last value. */
	private Map<String, Object> postTargetInfo(Params p) {
		Account a = store.patient(p.get("memberId"));
		List<Map<String, String>> list = items(p.text("StrInfo"));
		if (a == null) {
			return fail("用户不存在");
		}
		if (list == null || list.isEmpty()) {
			return fail("没有要保存的目标");
		}
		for (Map<String, String> item : list) {
			String v = orEmpty(item.get("value")).trim();
			if (store.target(item.get("projectEventid")) == null) {
				return fail("目标不存在");
			}
			if (v.length() > 0 && Store.number(v) == null) {
				return fail("目标值必须为数字");
			}
		}
		for (Map<String, String> item : list) {
			store.targetsOf(a.id).put(item.get("projectEventid"), orEmpty(item.get("value")).trim());
		}
		return ok("目标保存成功");
	}

	/**
	 * StrInfo [{projectEventid, propose}]: the doctor's proposals. The patient is told by a 目标建议 message
	 * (eventType 4) from the project's doctor.
	 */
	private Map<String, Object> postProjectEventPropose(Params p) {
		Account a = store.patient(p.get("memberId"));
		List<Map<String, String>> list = items(p.text("StrInfo"));
		if (a == null) {
			return fail("用户不存在");
		}
		if (list == null || list.isEmpty()) {
			return fail("请修改内容后再保存");
		}
		for (Map<String, String> item : list) {
			if (store.target(item.get("projectEventid")) == null) {
				return fail("目标不存在");
			}
		}
		StringBuilder text = new StringBuilder("医生为您建议了新的目标：");
		for (int i = 0; i < list.size(); i++) {
			Target t = store.target(list.get(i).get("projectEventid"));
			String propose = orEmpty(list.get(i).get("propose")).trim();
			store.proposalsOf(a.id).put(t.projectEventid, propose);
			text.append(i > 0 ? "；" : "").append(t.eventName).append(" ").append(propose).append(t.unit);
		}
		Project project = store.project(a.projectId);
		if (project != null && store.account(project.doctorId) != null) {
			store.addMessage(project.doctorId, a.id, "4", text.toString(), null, System.currentTimeMillis());
		}
		return ok("建议已保存");
	}
}
