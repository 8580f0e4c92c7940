// Stand-in for the app's DiabeteService SOAP web service: the patient's profile and questionnaire.
package standin.diabeteservice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import standin.diabeteservice.Store.Account;
import standin.diabeteservice.Store.Project;
import standin.diabeteservice.Store.Question;

final class ProfileMethods extends Methods {

	/** One item of questionSave's data, as the app's QuestionBean writes it. */
	private static final class Answer {
		int questionId;
		String questionContent;
	}

	ProfileMethods(Store store) {
		super(store, "getPatientInfo", "getQuestion", "questionSave", "joinProject");
	}

	@Override
	Map<String, Object> call(String method, Params p) {
		switch (method) {
		case "getPatientInfo":
			return getPatientInfo(p);
		case "getQuestion":
			return getQuestion(p);
		case "questionSave":
			return questionSave(p);
		default: // joinProject
			return joinProject(p);
		}
	}

	private Map<String, Object> getPatientInfo(Params p) {
		Account a = store.patient(p.get("accountId"));
		if (a == null) {
			return fail("用户不存在");
		}
		Project project = store.project(a.projectId);
		Account doctor = project == null ? null : store.account(project.doctorId);
		Account butler = project == null ? null : store.account(project.butlerId);
		Map<Integer, String> answers = store.answersOf(a.id);
		return list("获取成功", one(obj(
				"memberId", a.id,
				"memberName", orEmpty(answers.get(1)),
				"photo", store.photoUrl(a.id),
				"info_completion", String.valueOf(completion(answers)),
				"doctor", doctor == null ? "" : doctor.displayName,
				"healthManageName", butler == null ? "" : butler.displayName,
				"healthManageId", butler == null ? "" : butler.id,
				"headManage_mobile", butler == null ? "" : orEmpty(butler.mobile),
				"hospital", doctor == null ? "" : orEmpty(doctor.hospital),
				"HealthDanger", risk(answers),
				"mobile", orEmpty(a.mobile),
				"unReadNum", String.valueOf(store.unreadCount(a.id)),
				"projectId", project == null ? "" : project.id,
				"projectName", project == null ? "" : project.name,
				"projectDescriptionUrl", project == null ? "" : store.projectUrl(project.id))));
	}

	/** Every question, answered or "", sub-questions under their parent's subClass. */
	private Map<String, Object> getQuestion(Params p) {
		Account a = store.patient(p.get("memberid"));
		if (a == null) {
			return fail("用户不存在");
		}
		Map<Integer, String> answers = store.answersOf(a.id);
		List<Object> rows = new ArrayList<Object>();
		for (Question q : store.questions) {
			if (q.parent == null) {
				List<Object> sub = new ArrayList<Object>();
				for (Question s : store.questions) {
					if (s.parent != null && s.parent == q.id) {
						sub.add(obj("questionId", String.valueOf(s.id), "questionContent", orEmpty(answers.get(s.id))));
					}
				}
				rows.add(obj("questionId", String.valueOf(q.id), "questionContent", orEmpty(answers.get(q.id)),
						"subClass", sub.isEmpty() ? null : sub));
			}
		}
		return list("获取成功", rows);
	}

	private Map<String, Object> questionSave(Params p) {
		Account a = store.patient(p.get("memberId"));
		if (a == null) {
			return fail("用户不存在");
		}
		List<Answer> list;
		try {
			list = new Gson().fromJson(p.text("data"), new TypeToken<List<Answer>>() {
			}.getType());
		} catch (JsonParseException e) {
			return fail("数据格式错误");
		}
		if (list == null) {
			return fail("数据为空");
		}
		Map<Integer, String> answers = store.answersOf(a.id);
		for (Answer an : list) {
			if (question(an.questionId) != null) {
				answers.put(an.questionId, orEmpty(an.questionContent).trim());
			}
		}
		return ok("提交成功");
	}

	/** Binds the patient to the project of the invite code, leaving any other; url is its description page. */
	private Map<String, Object> joinProject(Params p) {
		Account a = store.patient(p.get("memberId"));
		if (a == null) {
			return fail("用户不存在");
		}
		Project project = store.projectByInvite(p.text("inviteCode").trim());
		if (project == null) {
			return fail("邀请码无效，请确认后重新输入");
		}
		a.projectId = project.id;
		return obj("result", "1", "message", "加入成功", "url", store.projectUrl(project.id));
	}

	private Question question(int id) {
		for (Question q : store.questions) {
			if (q.id == id) {
				return q;
			}
		}
		return null;
	}

	/** 3 per answered top-level question, as the app's bar counts, and 100 once all are answered. */
	int completion(Map<Integer, String> answers) {
		int top = 0;
		int done = 0;
		for (Question q : store.questions) {
			if (q.parent == null) {
				top++;
				if (orEmpty(answers.get(q.id)).length() > 0) {
					done++;
				}
			}
		}
		return done == top ? 100 : done * 3;
	}

	/**
	 * "text;colour" from the risk factors in the answers: a diagnosed disease, smoking, drinking,
	 * diabetes in the family, age 45 or more, BMI 24 or more.
	 */
	static String risk(Map<Integer, String> answers) {
		boolean any = false;
		for (String v : answers.values()) {
			any |= v.length() > 0;
		}
		if (!any) {
			return "未评估;gray";
		}
		int n = 0;
		String disease = orEmpty(answers.get(5));
		if (disease.length() > 0 && !disease.equals("0")) {
			n++;
		}
		if ("1".equals(answers.get(24))) {
			n++;
		}
		if ("1".equals(answers.get(27))) {
			n++;
		}
		if ("1".equals(answers.get(31))) {
			n++;
		}
		if (age(orEmpty(answers.get(4))) >= 45) {
			n++;
		}
		try {
			double m = Double.parseDouble(orEmpty(answers.get(38))) / 100;
			if (Double.parseDouble(orEmpty(answers.get(39))) / (m * m) >= 24) {
				n++;
			}
		} catch (NumberFormatException e) {
			// height or weight not given
		}
		return n == 0 ? "低风险;green" : n < 3 ? "中风险;yellow" : "高风险;red";
	}

	/** Age in years from a "yyyy/M/d" birthday, -1 if none. */
	private static int age(String birthday) {
		Calendar born = Calendar.getInstance();
		try {
			born.setTime(new SimpleDateFormat("yyyy/M/d").parse(birthday));
		} catch (ParseException e) {
			return -1;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
	}
}
